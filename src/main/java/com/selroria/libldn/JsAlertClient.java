/*
 * Chrome client that logs each JavaScript alert's message under the tag "zt", cancels the alert's
 * result, and then lets the parent class handle the call and supply the return value.
 */
package com.selroria.libldn;

import android.webkit.JsResult;
import android.webkit.WebView;

import app.util2.Logger;

import com.selroria.lbcommon.ui.webview.LubanWebView;
import com.selroria.libldn.view.LDNWebView;

class JsAlertClient extends LubanWebView.ProgressChromeClient {

	private final LBWebDevActivity activity;

	JsAlertClient(LBWebDevActivity activity, LDNWebView webView) {
		webView.super();
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Logger.debug("zt", message);
		result.cancel();
		return super.onJsAlert(view, url, message, result);
	}
}
