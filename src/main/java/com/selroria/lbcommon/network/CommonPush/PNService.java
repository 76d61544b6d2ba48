package com.selroria.lbcommon.network.CommonPush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the background service that keeps the push channel open. It is started, not bound.
 */
public abstract class PNService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
