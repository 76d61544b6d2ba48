/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The real-time push socket (sub-system msgPushRealtime), served with the Java-WebSocket package's server on a
 * loopback port of its own. A client logs in with the query the app's PushService sends (username as hex of its
 * lowercase bytes, the MD5 password, productId); a wrong login is closed with 4001. Once in, the messages kept
 * for the user (seed-shell.json's "pushMessages", each with its receiver "ru") that it has not had yet are sent
 * as one batch {time, datas}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PushSocketServer extends WebSocketServer {

    private final Store store;
    private final JsonArray messages;
    /** Indexes of the kept messages already delivered. */
    private final Set<Integer> delivered = new HashSet<>();

    PushSocketServer(int port, Store store, JsonArray messages) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        this.messages = messages;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> q = new HashMap<>();
        String raw = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        Store.User u = store.user(fromHex(q.get("username")));
        if (u == null || !Store.passwordMd5(u).equalsIgnoreCase(String.valueOf(q.get("password")))) {
            conn.close(4001, "用户名或密码错误");
            return;
        }
        JsonArray datas = new JsonArray();
        synchronized (delivered) {
            for (int i = 0; i < messages.size(); i++) {
                JsonObject m = messages.get(i).getAsJsonObject();
                if (!delivered.contains(i) && u.username.equalsIgnoreCase(m.get("ru").getAsString())) {
                    datas.add(m);
                    delivered.add(i);
                }
            }
        }
        if (datas.size() == 0) return;
        JsonObject batch = new JsonObject();
        batch.addProperty("time", String.valueOf(System.currentTimeMillis()));
        batch.add("datas", datas);
        conn.send(batch.toString());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }

    private static String fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] b = new byte[hex.length() / 2];
        try {
            for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Starts the socket on a free loopback port and hands its address out as msgPushRealtime. */
    static void register(StubServer s, Store store) {
        JsonElement kept = store.part("shell").get("pushMessages");
        try (java.net.ServerSocket probe = new java.net.ServerSocket(0)) {
            PushSocketServer ws = new PushSocketServer(probe.getLocalPort(), store,
                    kept == null ? new JsonArray() : kept.getAsJsonArray());
            probe.close();
            ws.start();
            s.ownAddress.put("msgPushRealtime", "ws://127.0.0.1:" + ws.getPort() + "/msgPushRealtime");
            s.onStop.add(() -> {
                try { ws.stop(0); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            });
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
