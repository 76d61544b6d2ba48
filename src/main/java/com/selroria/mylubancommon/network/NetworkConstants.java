/*
 * Holds the default server base address as a shared constant.
 */
package com.selroria.mylubancommon.network;

public class NetworkConstants {

    public static final String DEFAULT_SERVER_ADDR = "http://server.example";
}
