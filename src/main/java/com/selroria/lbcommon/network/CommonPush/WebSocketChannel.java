/*
 * Implements the push channel over a WebSocket client. init stores the URL and headers.
 * startConnect replaces any current client and starts an asynchronous connect, and the inner
 * client's callbacks update the shared state field and forward open, remote close and messages to
 * the registered IPNEvent. A client closed through disConnect is flagged, so its late callbacks
 * trigger no reconnect or delivery.
 */
package com.selroria.lbcommon.network.CommonPush;

import java.net.URI;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketChannel implements IPNChannel {

    private IPNEvent notify;
    private PNDataDef.ChannelState state = PNDataDef.ChannelState.DISCONNECT;
    private PNDataDef.ChannelInitArg param;
    private SocketClient client;

    @Override
    public void registerNotify(IPNEvent notify) {
        this.notify = notify;
    }

    @Override
    public boolean init(final PNDataDef.ChannelInitArg param) {
        this.param = param;
        return true;
    }

    @Override
    public PNDataDef.ChannelState getState() {
        // The live socket takes precedence over the cached field; the cached value is returned
        // only when the socket reports none of closed, closing, connecting or open.
        WebSocket ws = client != null ? client.getConnection() : null;
        if (ws == null || ws.isClosed() || ws.isClosing()) {
            return PNDataDef.ChannelState.DISCONNECT;
        }
        if (ws.isConnecting()) {
            return PNDataDef.ChannelState.CONNECT_ING;
        }
        if (ws.isOpen()) {
            return PNDataDef.ChannelState.CONNECTED;
        }
        return state;
    }

    @Override
    public boolean startConnect() {
        // Checks the cached field rather than getState(), so a connect that is already under way
        // is not restarted.
        if (this.state == PNDataDef.ChannelState.CONNECT_ING) {
            return true;
        }

        boolean ret = true;
        try {
            disConnect();

            this.state = PNDataDef.ChannelState.CONNECT_ING;

            printLog("push", "start asy-connect");

            // init must have run first: a null param throws here, and the catch below returns
            // false with the state back at DISCONNECT.
            client = new SocketClient(URI.create(param.url), new Draft_17(), param.conHeaders, 0);

            // connect() returns at once; the outcome arrives later through onOpen, onError or
            // onClose.
            client.connect();
        } catch (Exception ex) {
            printLog("push", "startConnect exception " + ex.getMessage());
            this.state = PNDataDef.ChannelState.DISCONNECT;
            ret = false;
        }

        return ret;
    }

    @Override
    public void disConnect() {
        if (client != null) {
            // close() sets isClosedFlag, so this client's onClose skips notify.onDisconnect and a
            // deliberate disconnect schedules no reconnect.
            state = PNDataDef.ChannelState.DISCONNECT;
            printLog("push", "pre asy-disconnect");
            client.close();
            client = null;
        }
    }

    protected void printLog(String tag, String log) {

    }

    private class SocketClient extends WebSocketClient {

        protected volatile boolean isClosedFlag = false;

        public SocketClient(URI serverURI) {
            super(serverURI);
        }

        public SocketClient(URI serverUri, Draft draft) {
            super(serverUri, draft);
        }

        public SocketClient(URI serverUri, Draft protocolDraft, Map<String, String> httpHeaders, int connectTimeout) {
            super(serverUri, protocolDraft, httpHeaders, connectTimeout);
        }

        @Override
        public void close() {
            isClosedFlag = true;
            super.close();
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (reason != null && !reason.isEmpty()) {
                printLog("push", String.format("websocket onClose , %s", reason));
            } else {
                printLog("push", "websocket onClose");
            }

            // Only unexpected closes get past this point; they reset the state and let the
            // listener schedule a reconnect.
            if (isClosedFlag) {
                return;
            }

            state = PNDataDef.ChannelState.DISCONNECT;
            if (notify != null) {
                notify.onDisconnect();
            }
        }

        @Override
        public void onError(Exception ex) {
            printLog("push", "websocket error " + ex.getMessage());
            // No listener call is made here; onDisconnect is reached only from onClose.
            state = PNDataDef.ChannelState.DISCONNECT;
        }

        @Override
        public void onMessage(String message) {

            if (message == null) return;

            printLog("push", String.format("websocket recv message , msg-len:%d", message.length()));

            // A message that arrives after close() was requested is dropped, and the close is
            // repeated.
            if (isClosedFlag) {
                close();
                return;
            }

            if (notify == null) return;

            notify.onMessage(message);
        }

        @Override
        public void onOpen(ServerHandshake handshakedata) {
            printLog("push", "websocket connect success");

            // If disConnect ran while the handshake was in flight, the late open is closed again
            // instead of marking the channel CONNECTED.
            if (isClosedFlag) {
                close();
                return;
            }

            state = PNDataDef.ChannelState.CONNECTED;
            if (null != notify) {
                notify.onConnect();
            }
        }

        @Override
        public void run() {
            // Errors escaping the client's run loop, AssertionError included, are turned into
            // onError calls, which leave the state at DISCONNECT.
            try {
                super.run();
            } catch (final AssertionError aE) {
                onError(new Exception("java.lang.AssertionError"));
            } catch (Exception e) {
                onError(e);
            }
        }
    }
}
