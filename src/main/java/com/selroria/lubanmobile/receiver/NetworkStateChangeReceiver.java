/*
 * Forwards connectivity changes to one optional listener. registerForConnectivity subscribes to
 * the connectivity broadcast, and each broadcast makes onReceive ask ConnectivityManager for the
 * active network and pass it on.
 */
package com.selroria.lubanmobile.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateChangeReceiver extends BaseBroadcastReceiver {

    public void setStateChangeListener(NetworkStateListener networkStateChangeListener) {
        this.stateListener = networkStateChangeListener;
    }

    public static interface NetworkStateListener {
        public void onNetworkStateChanged(NetworkInfo networkInfo);
    }

    private NetworkStateListener stateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, and that null goes to the listener
        // unchanged.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (null != stateListener) stateListener.onNetworkStateChanged(networkInfo);
    }

    public void registerForConnectivity(Activity activity) {
        if (null == activity) return;
        this.registerForAction(activity, ConnectivityManager.CONNECTIVITY_ACTION);
    }

}
