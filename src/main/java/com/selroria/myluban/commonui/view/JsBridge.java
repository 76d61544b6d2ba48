/*
 * Exposes two methods to JavaScript in a WebView: one forwards a success signal to an optional
 * callback, the other returns the server address stored under key "ac".
 */
package com.selroria.myluban.commonui.view;

import android.webkit.JavascriptInterface;

import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;

public class JsBridge {

    private ValidateCallback callback;

    public JsBridge(ValidateCallback callBack) {
        this.callback = callBack;
    }

    @JavascriptInterface
    public void validateSuccess() {
        // The callback may be null, so the JavaScript call then does nothing; it runs on the
        // WebView's bridge thread, not the UI thread.
        if (callback != null) {
            callback.onValidated();
        }
    }

    @JavascriptInterface
    public String getHostUrl() {
        return ServerAddrMgr.Instance().get("ac");
    }

    public interface ValidateCallback {
        void onValidated();
    }
}
