package com.selroria.lbcommon.network.CommonPush;

/**
 * Hands the messages received on a push channel to the app.
 */
public interface IPNDispatcher {
    void onMessageReceived(String messages);
}
