/*
 * Feeds Android connectivity broadcasts to the job queue's network listener. The connectivity
 * check itself reports the network as available, so the listener is told true on each change.
 */
package com.selroria.lubanmobile.job;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.path.android.jobqueue.network.NetworkEventProvider;
import com.path.android.jobqueue.network.NetworkUtil;

public class ConnectivityProvider implements NetworkUtil, NetworkEventProvider {
	private NetworkEventProvider.Listener listener;

	public ConnectivityProvider(Context context) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Broadcasts that arrive before setListener is called are ignored.
				if (listener == null) {
					return;
				}
				listener.onNetworkChange(isConnected(context));
			}
		};

		// Registered on the application context rather than the given one, so the receiver is not
		// tied to a shorter-lived context.
		context.getApplicationContext().registerReceiver(receiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	@Override
	public boolean isConnected(Context context) {
		// Always reports the network as available
		return true;
	}

	@Override
	public void setListener(NetworkEventProvider.Listener listener) {
		this.listener = listener;
	}
}
