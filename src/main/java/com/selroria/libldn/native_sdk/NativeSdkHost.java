/*
 * Contract for a host that routes request strings by fc code and exposes its bridge.
 */
package com.selroria.libldn.native_sdk;

public interface NativeSdkHost {
    public static interface ResultHandler {
        void handleResult(Protocol.Result result);
    }

    boolean canHandle(String fc);

    /**
     * The outcome of the call is delivered through handler as a Protocol.Result.
     */
    void callNative(String data, ResultHandler handler);

    int dispatch(String data);

    void reset();

    NativeBridge getBridge();
}
