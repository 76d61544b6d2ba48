/*
 * Receives the token requested by ActivityWebClient. Unless the user cancelled the wait, it stores
 * the token globally and under the activity's tag and re-offers the pending URL to the SDK
 * service; an empty token shows a toast instead.
 */
package com.selroria.libldn;

import android.text.TextUtils;

import app.webview.WebSdkManager;

import com.selroria.lbcommon.business.rest.LDNTokenMgr;
import com.selroria.libldn.native_sdk.NativeBridge;

class TokenCallback implements NativeBridge.MessageListener {
	final ActivityWebClient client;
	final String url;

	TokenCallback(ActivityWebClient client, String url) {
		this.client = client;
		this.url = url;
	}

	@Override
	public void onMessage(String token) {
		// The indicator is dismissed before the cancel check, so it closes in every case.
		client.activity.dismissBusyIndicator();
		if (client.activity.tokenRequestCanceled) {
			// 用户取消操作
			return;
		}
		if (!TextUtils.isEmpty(token)) {
			LDNTokenMgr.Instance().token = token;
			LDNTokenMgr.Instance().tokenMap.put(client.activity.mTag, token);
			WebSdkManager.getInstance().getService(client.activity.mTag).canHandle(url);
		} else {
			client.activity.showToast("获取token失败");
		}
	}
}
