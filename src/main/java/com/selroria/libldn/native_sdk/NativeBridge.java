/*
 * Contract for the channel to web-page code: incoming messages go to a listener, and outgoing
 * packets carry fc, sn and rver headers.
 */
package com.selroria.libldn.native_sdk;

import android.webkit.ValueCallback;

public interface NativeBridge {
    void setMessageListener(MessageListener listener);

    void sendPacket(int fc, int sn, int rver, String data);

    /**
     * The script's outcome arrives asynchronously as a Protocol.Result through the callback.
     */
    void evaluateJs(String script, ValueCallback<Protocol.Result> callback);

    void destroy();

    interface MessageListener {
        void onMessage(String data);
    }

    /**
     * 结果回调
     */
    public static interface ResultCallback {
        String getRequestId();

        void onResult(Protocol.Result result);
    }

}
