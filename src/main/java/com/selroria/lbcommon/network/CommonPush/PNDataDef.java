package com.selroria.lbcommon.network.CommonPush;

import java.util.Map;

/**
 * Types shared by the push channel classes.
 */
public class PNDataDef {

    public enum ChannelState {
        DISCONNECT,
        CONNECT_ING,
        CONNECTED
    }

    /**
     * Where the channel connects to and the headers of the handshake.
     */
    public static class ChannelInitArg {
        public String url;
        public Map<String, String> conHeaders;
    }
}
