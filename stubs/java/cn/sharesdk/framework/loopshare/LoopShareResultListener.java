// Stand-in for the share SDK's LoopShareResultListener (cn.sharesdk.framework.loopshare): the parameters of a
// shared link that opened the app.
package cn.sharesdk.framework.loopshare;

public interface LoopShareResultListener<T> {
    void onResult(T result);

    void onError(Throwable t);
}
