/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * One HTTP server on 127.0.0.1 serves every sub-system under one address:
 *   http://127.0.0.1:<port>/<sub-system>/<path>, optionally behind a leading "gateway/" segment.
 * Sub-system names match case-insensitively (the app lowercases them in ServerAddrMgr); a path with
 * no known sub-system prefix is matched against every sub-system's routes.
 * Two answer styles, matching the app's parsers:
 *   ENVELOPE {code, success, msg, data}: errors are HTTP 200 with code != 200 (DataRestMethod,
 *            MlCommonRes via LubanMethod, and the Hilt LubanGsonConverterFactory).
 *   RAW      bare JSON body (BVRestMethod): errors are HTTP 500 with LbExceptionInfo {infoCode, message}.
 * Every error body carries both key sets, so TokenExpiredInterceptor (reads "code") and
 * RestMethod.handleHttpException (reads "infoCode") both see e.g. 1002 for a missing/stale token.
 * Usage: java -cp gson.jar:classes stubserver.StubServer [port|0] [seed.json]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Sub-system names handed out by subsystem/subsystem-urls (the app's CSProtocol list). */
    static final List<String> SUBSYSTEMS = List.of("res-baseurl", "LBBV", "pds", "pdscommon",
            "BuilderCommonBusinessdata", "boss", "pdsdoc", "bimco", "motor", "misc", "ac", "LubanIMAPServer",
            "auth-server", "myluban", "LubanSphere", "LBprocess", "LBIM", "msgPushRealtime", "msgPush",
            "iot_new", "processInspect", "feedback");
    /** Gateway-only prefixes (used by the Hilt Retrofit) that are not in the hand-out list. */
    static final List<String> EXTRA_PREFIXES = List.of("iworks");
    static final String DEFAULT_SEED = "stubs/server/seed.json";

    enum Style { ENVELOPE, RAW }

    /** A business error: code goes to "code"/"infoCode", message to "msg"/"message". */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        ApiError(int code, String msg) { super(msg); this.code = code; }
    }

    /** One parsed request as handed to a route. */
    static final class Req {
        String method, token, base;
        Map<String, String> query = new HashMap<>();
        /** Values of the route's {name} path segments. */
        Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        /** The body as sent (JSON arrays, form fields, file bytes), and its Content-Type. */
        byte[] raw = new byte[0];
        String contentType;
        Store.Session session;
    }

    interface Handler { Object handle(Req r) throws ApiError; }

    record Route(String subsystem, String method, String path, Style style, boolean needsToken, Handler handler) {}

    /** Returned by a handler to answer 204 No Content. */
    static final Object NO_CONTENT = new Object();

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    /** The store its routes work on (the parts read it for their test accessors). */
    final Store store;
    private final List<Route> routes = new ArrayList<>();
    /** Sub-systems a part serves on a listener of its own (name -> address), and what stop() closes with it. */
    final Map<String, String> ownAddress = new java.util.concurrent.ConcurrentHashMap<>();
    final List<Runnable> onStop = new ArrayList<>();
    private volatile boolean log;

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        authServer();
        pds();
        pdsCommon();
        lbbv();
        iworks();
        // one line a part: its routes live in their own file
        ImRoutes.register(this, store);
        NoticeRoutes.register(this, store);
        DisclosureRoutes.register(this, store);
        SecurityRoutes.register(this, store);
        CoRoutes.register(this, store);
        PersonRoutes.register(this, store);
        BossRoutes.register(this, store);
        BimRoutes.register(this, store);
        BimMoreRoutes.register(this, store);
        ProcessInspectionRoutes.register(this, store);
        ShellRoutes.register(this, store);
        BimCompInfoRoutes.register(this, store);
        FileRoutes.register(this, store);
        CommonRoutes.register(this, store);
        DrawingRoutes.register(this, store);
        MineRoutes.register(this, store);
        SearchRoutes.register(this, store);
        BimGraphRoutes.register(this, store);
        BimStateRoutes.register(this, store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the default seed file or classpath seed.json. */
    public static StubServer start(int port) throws IOException {
        Path p = Paths.get(DEFAULT_SEED);
        return start(port, Files.isRegularFile(p) ? p : null);
    }

    /** Starts with an explicit seed file (null = classpath resource seed.json). */
    public static StubServer start(int port, Path seed) throws IOException {
        StubServer s = new StubServer(port, Store.load(seed));
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        onStop.forEach(Runnable::run);
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : null;
        StubServer s = seed != null ? start(port, seed) : start(port);
        s.log = true;
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stub server listening on http://127.0.0.1:" + s.port());
        try { Thread.currentThread().join(); } catch (InterruptedException ignored) { s.stop(); }
    }

    // ------------------------------------------------------------------ routes per sub-system

    private void authServer() {
        add("auth-server", "GET", "subsystem/subsystem-urls", Style.ENVELOPE, false, r -> subsystemUrls(r.base));
        add("auth-server", "POST", "auth/token", Style.ENVELOPE, false,
                r -> store.login(str(r.body, "username"), str(r.body, "password"), str(r.body, "loginType")));
        add("auth-server", "PUT", "auth/enterprise", Style.ENVELOPE, true,
                r -> store.enterEnterprise(r.session, integer(r.body, "epid")));
        add("auth-server", "GET", "user/passwordExpired", Style.ENVELOPE, true,
                r -> store.passwordExpired(r.query.get("username")));
    }

    private void pds() {
        add("pds", "POST", "rs/casLogin/companyList", Style.ENVELOPE, true,
                r -> store.companyList(r.session, str(r.body, "userName")));
        add("pds", "GET", "rs/casLogin/login_password_regular", Style.ENVELOPE, true, r -> store.passwordRegular());
        add("pds", "GET", "rs/casLogin/logout", Style.ENVELOPE, false, r -> { store.logout(r.token); return null; });
    }

    private void pdsCommon() {
        add("pdscommon", "POST", "rs/common/clientupdate/checkAppUpdate", Style.RAW, false, r -> {
            Map<String, Object> res = store.checkAppUpdate(integer(r.body, "productId"),
                    str(r.body, "platform"), str(r.body, "clientVersion"));
            return res == null ? NO_CONTENT : res;
        });
        add("pdscommon", "GET", "rs/image/infolist", Style.ENVELOPE, true, r -> store.images(r.session));
    }

    private void lbbv() {
        add("LBBV", "GET", "rs/bvm/module/listModule", Style.RAW, true, r -> store.listModules(r.session, r.base));
        add("LBBV", "GET", "rs/bvm/projectinfo/listEpOrgInfo", Style.RAW, true, r -> store.listOrgNodes(r.session));
        add("LBBV", "GET", "rs/bvm/attentionDepartment/getAttentionDepartments", Style.RAW, true,
                r -> store.attentions(r.session));
        add("LBBV", "POST", "rs/bvm/attentionDepartment/attentionDepartments", Style.RAW, true, r -> {
            JsonElement ids = r.body.get("deptIds");
            if (ids == null || !ids.isJsonArray()) throw new ApiError(1000, "deptIds必须是数组");
            List<String> list = new ArrayList<>();
            for (JsonElement e : ids.getAsJsonArray()) list.add(e.getAsString());
            JsonElement att = r.body.get("attention");
            return store.setAttention(r.session, list, att != null && att.isJsonPrimitive() && att.getAsBoolean());
        });
    }

    private void iworks() {
        add("iworks", "GET", "work-bench/module-list", Style.ENVELOPE, true,
                r -> store.workspaceModules(r.session, Boolean.parseBoolean(r.query.get("loadTotalNum"))));
    }

    private List<Object> subsystemUrls(String base) {
        List<Object> out = new ArrayList<>();
        for (String name : SUBSYSTEMS) out.add(obj("name", name, "url", ownAddress.getOrDefault(name, base + "/" + name)));
        return out;
    }

    void add(String subsystem, String method, String path, Style style, boolean needsToken, Handler h) {
        routes.add(new Route(subsystem, method, path, style, needsToken, h));
    }

    // ------------------------------------------------------------------ dispatch

    private void serve(HttpExchange ex) throws IOException {
        Style style = Style.ENVELOPE;
        int status;
        try {
            List<String> segs = new ArrayList<>();
            for (String s : ex.getRequestURI().getRawPath().split("/"))
                if (!s.isEmpty()) segs.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
            while (!segs.isEmpty() && segs.get(0).equalsIgnoreCase("gateway")) segs.remove(0);
            String prefix = null;
            if (!segs.isEmpty() && isPrefix(segs.get(0))) prefix = segs.remove(0).toLowerCase(Locale.ROOT);
            String path = String.join("/", segs);
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);

            Route route = null;
            boolean pathKnown = false;
            Map<String, String> params = null;
            for (Route r : routes) {
                if (prefix != null && !r.subsystem.equalsIgnoreCase(prefix)) continue;
                Map<String, String> p = match(r.path, segs);
                if (p == null) continue;
                pathKnown = true;
                if (r.method.equals(method)) { route = r; params = p; break; }
            }
            if (route == null) {
                status = pathKnown ? 405 : 404;
                send(ex, status, error(status, (pathKnown ? "method not allowed: " : "no such endpoint: ")
                        + method + " " + ex.getRequestURI().getPath()));
                return;
            }
            style = route.style;

            Req req = new Req();
            req.method = method;
            req.token = ex.getRequestHeaders().getFirst("access-token");
            String host = ex.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host != null && !host.isEmpty() ? host : "127.0.0.1:" + port());
            req.query = query(ex.getRequestURI().getRawQuery());
            req.params = params;
            req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (route.needsToken) {
                if (req.token == null || req.token.isEmpty()) throw new ApiError(1002, "未登录：缺少access-token");
                req.session = store.session(req.token);
                if (req.session == null) throw store.kickedOut(req.token)
                        ? new ApiError(1007, "您的账号已在其他设备登录，请重新登录") : new ApiError(1002, "登录已失效，请重新登录");
            }
            if (method.equals("POST") || method.equals("PUT") || method.equals("DELETE")) {
                req.raw = ex.getRequestBody().readAllBytes();
                req.body = body(req);
            }

            Object result = route.handler.handle(req);
            if (result instanceof byte[] bytes) {
                status = 200;
                // a download resumed with "Range: bytes=N-" gets the bytes from N on
                String range = ex.getRequestHeaders().getFirst("Range");
                int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
                if (from > 0 && from <= bytes.length) {
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                    bytes = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
                }
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
            } else if (result == NO_CONTENT) {
                status = 204;
                ex.sendResponseHeaders(204, -1);
                ex.close();
            } else {
                status = 200;
                send(ex, 200, style == Style.RAW ? result
                        : obj("code", 200, "success", true, "msg", "success", "data", result));
            }
        } catch (ApiError e) {
            status = style == Style.RAW ? 500 : 200;
            send(ex, status, error(e.code, e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            send(ex, 500, error(-1, "stub server error: " + e));
        }
        if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private static boolean isPrefix(String seg) {
        for (String s : SUBSYSTEMS) if (s.equalsIgnoreCase(seg)) return true;
        for (String s : EXTRA_PREFIXES) if (s.equalsIgnoreCase(seg)) return true;
        return false;
    }

    /** Error body readable both as {code, success, msg, data} and as LbExceptionInfo {infoCode, message}. */
    static Map<String, Object> error(int code, String msg) {
        return obj("code", code, "success", false, "msg", msg, "data", null, "infoCode", code, "message", msg);
    }

    /** Matches "a/{id}/b" against the request's segments; the {name} values, or null. */
    private static Map<String, String> match(String pattern, List<String> segs) {
        String[] p = pattern.split("/");
        if (p.length != segs.size()) return null;
        Map<String, String> out = new HashMap<>();
        for (int i = 0; i < p.length; i++) {
            if (p[i].startsWith("{") && p[i].endsWith("}")) out.put(p[i].substring(1, p[i].length() - 1), segs.get(i));
            else if (!p[i].equals(segs.get(i))) return null;
        }
        return out;
    }

    /** The JSON object body; empty for a body that is not JSON (see Req.raw), an error for a JSON non-object. */
    private static JsonObject body(Req r) throws ApiError {
        String text = new String(r.raw, StandardCharsets.UTF_8).trim();
        boolean json = r.contentType == null ? text.startsWith("{") : r.contentType.contains("json");
        if (text.isEmpty() || !json || text.startsWith("[")) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // falls through to the error below
        }
        throw new ApiError(1000, "请求体不是JSON对象");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            q.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    // ------------------------------------------------------------------ small JSON helpers

    /** Ordered map from key/value pairs (nulls allowed), serialised with nulls kept. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static Integer integer(JsonObject o, String k) throws ApiError {
        String s = str(o, k);
        if (s == null || s.isEmpty()) return null;
        try { return (int) Double.parseDouble(s); } catch (NumberFormatException e) { throw new ApiError(1000, k + "不是数字"); }
    }
}
