package com.selroria.lbcommon.network.CommonPush;

/**
 * A push connection to the server (WebSocketChannel).
 */
public interface IPNChannel {
    void registerNotify(IPNEvent notify);

    boolean init(PNDataDef.ChannelInitArg param);

    PNDataDef.ChannelState getState();

    boolean startConnect();

    void disConnect();
}
