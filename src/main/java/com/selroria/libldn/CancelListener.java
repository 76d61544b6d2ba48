/*
 * Marks the activity's token request as cancelled when the busy indicator is cancelled, so
 * TokenCallback drops the token that arrives later.
 */
package com.selroria.libldn;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final ActivityWebClient client;

	CancelListener(ActivityWebClient client) {
		this.client = client;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		client.activity.tokenRequestCanceled = true;
	}
}
