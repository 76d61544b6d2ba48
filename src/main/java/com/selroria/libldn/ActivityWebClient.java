/*
 * Web client for LBWebDevActivity that routes each URL through the web SDK service registered
 * under the activity's tag. When the dispatcher asks for a token and none is held, it first
 * fetches one, and it starts the SDK's native init on every page start.
 */
package com.selroria.libldn;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import app.webview.WebSdkManager;

import com.selroria.lbcommon.business.rest.LDNTokenMgr;
import com.selroria.libldn.view.LDNWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ActivityWebClient extends LDNWebView.ErrorHandler {
	final LBWebDevActivity activity;

	ActivityWebClient(LBWebDevActivity activity, LDNWebView webView) {
		// ErrorHandler is an inner class of LDNWebView, so the superclass needs this qualified
		// call to bind it to the given web view.
		webView.super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		int dispatchResult = WebSdkManager.getInstance().getService(activity.mTag).dispatch(url);

		switch (dispatchResult) {
			// For dispatch codes 6 and 7 with no token, the load is consumed, a cancellable busy
			// indicator is shown, and TokenCallback later re-offers the URL; when a token exists
			// these cases fall through to default.
			case 6:
			case 7:
				// 还没有token时，先获取token，拿到后再处理该url
				if (TextUtils.isEmpty(LDNTokenMgr.Instance().token)) {
					activity.tokenRequestCanceled = false;
					activity.showBusyIndicator("", new CancelListener(this));
					WebSdkManager.getInstance().getService(activity.mTag).getBridge().setMessageListener(new TokenCallback(this, url));
					return true;
				}
			default:
				boolean retVal = WebSdkManager.getInstance().getService(activity.mTag).canHandle(url);
				if (!retVal) {
					retVal = super.shouldOverrideUrlLoading(view, url);
				}
				return retVal;
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Stays empty unless initParam exists and UTF-8 encoding succeeds.
		String initParam = "";
		if (activity.webParam != null && activity.webParam.initParam != null) {
			try {
				initParam = URLEncoder.encode(activity.webParam.initParam, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		WebSdkManager.getInstance().getService(activity.mTag).callNative(initParam, new SdkInitCallback(this));
	}
}
