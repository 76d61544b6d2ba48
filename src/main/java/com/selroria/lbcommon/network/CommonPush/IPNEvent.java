package com.selroria.lbcommon.network.CommonPush;

/**
 * What a push channel tells its manager: connected, lost, or a message arrived.
 */
public interface IPNEvent {
    void onConnect();

    void onDisconnect();

    void onMessage(String messages);
}
