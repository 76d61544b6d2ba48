/*
 * Receives the result of the native SDK init started on page load and shows a toast on the
 * activity when it failed, falling back to a fixed message when errmsg is empty; null or
 * successful results are ignored.
 */
package com.selroria.libldn;

import android.text.TextUtils;
import android.widget.Toast;

import com.selroria.libldn.native_sdk.NativeSdkHost;
import com.selroria.libldn.native_sdk.Protocol;

class SdkInitCallback implements NativeSdkHost.ResultHandler {
	final ActivityWebClient client;

	SdkInitCallback(ActivityWebClient client) {
		this.client = client;
	}

	@Override
	public void handleResult(Protocol.Result result) {
		if (result != null && !result.succ) {
			String msg = !TextUtils.isEmpty(result.errmsg) ? result.errmsg : "SDK初始化失败";
			Toast.makeText(client.activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
