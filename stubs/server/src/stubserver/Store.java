/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * This file is the in-memory store behind StubServer: it is loaded once from seed.json and then
 * holds live state (login sessions, chosen enterprise, followed projects). Every answer the server
 * gives is built here from that state; response field names follow the app's entity classes.
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Store {

    // ---- seed model (field names = seed.json keys) ----
    static final class Seed {
        int productId = 94;
        int tokenIdleMinutes = 120;
        int passwordMaxAgeDays;
        Map<String, String> passwordRegular;
        List<Release> appReleases = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Enterprise> enterprises = new ArrayList<>();
    }
    static final class Release {
        Integer productId; String platform, version, minVersion, description, fileName, fileMD5;
        long fileSize; List<String> downloadUrls;
    }
    static final class User {
        String username, password, realName, status, passwordChangedAt;
        /** The uploaded file the user took as portrait (rs/userInfo/portraitInfo). */
        String portraitUuid;
        /** MD5 of a password set through the app; the plain seed password counts until then. */
        String passwordMd5;
        List<Membership> memberships = new ArrayList<>();
        Map<String, List<String>> attentions = new HashMap<>();
    }
    static final class Membership {
        int epid; String roleId, roleName; int roleType; boolean admin; List<String> authCodes = new ArrayList<>();
    }
    static final class Enterprise {
        int epid; String nameCn, nameEn, platformName, deployType, logoUrl, welcomeBackgroundUrl;
        List<Org> orgs = new ArrayList<>(); List<Project> projects = new ArrayList<>();
        List<ModuleGroup> moduleGroups = new ArrayList<>(); List<Module> modules = new ArrayList<>();
        List<WorkModule> workspaceModules = new ArrayList<>(); List<Image> images = new ArrayList<>();
    }
    static final class Org { String orgId, orgName, parentId; int type; }
    static final class Project {
        String orgId, orgName, parentId, uuid; int deptDataType; boolean hasNew;
        List<String> members; List<Section> sections = new ArrayList<>();
    }
    static final class Section { String nodeId, name; }
    static final class ModuleGroup { String moduleId, moduleName, iconUrl, recommendUrl, authCode; int sort; boolean isRecommend; }
    static final class Module { String moduleId, moduleName, iconUrl, url, loginApi, groupId; int moduleType, sort; boolean visible; }
    static final class WorkModule { String moduleName, moduleType; int undealNum; }
    static final class Image { String uuid, md5; int type; }

    /** A login session: one issued token. */
    static final class Session {
        final String token, username; volatile Integer epid; volatile long lastSeen = System.currentTimeMillis();
        Session(String token, String username) { this.token = token; this.username = username; }
    }

    private final Seed seed;
    /** Each part's own seed file beside seed.json: "bim" for seed-bim.json. */
    private final Map<String, JsonObject> parts = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Tokens dropped because their user logged in again elsewhere: they answer 1007. */
    private final Map<String, Boolean> kicked = new ConcurrentHashMap<>();
    /** "username|epid" -> followed project id -> follow time (ms), insertion ordered. */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Seed seed) {
        this.seed = seed;
        long now = System.currentTimeMillis();
        for (User u : seed.users) {
            for (Map.Entry<String, List<String>> e : u.attentions.entrySet()) {
                LinkedHashMap<String, Long> m = followsOf(u.username, Integer.parseInt(e.getKey()));
                for (String id : e.getValue()) m.put(id, now);
            }
        }
    }

    /**
     * Loads the seed from a file, or from the classpath resource "seed.json" when path is null. Beside a seed
     * file, each part's seed-PART.json is read too; its "modules" and "moduleGroups" join the enterprise named by
     * its "epid" (1001 when absent), so the home grid shows the part's modules.
     */
    static Store load(Path path) throws IOException {
        Gson gson = new Gson();
        if (path != null) {
            Store store;
            try (Reader r = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                store = new Store(gson.fromJson(r, Seed.class));
            }
            Path dir = path.toAbsolutePath().getParent();
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "seed-*.json")) {
                for (Path f : files) {
                    String name = f.getFileName().toString();
                    JsonObject part;
                    try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                        part = JsonParser.parseReader(r).getAsJsonObject();
                    }
                    store.parts.put(name.substring(5, name.length() - 5), part);
                    Enterprise e = store.enterprise(part.has("epid") ? part.get("epid").getAsInt() : 1001);
                    if (e == null) continue;
                    if (part.has("moduleGroups"))
                        e.moduleGroups.addAll(gson.fromJson(part.get("moduleGroups"), new TypeToken<List<ModuleGroup>>() {}.getType()));
                    if (part.has("modules"))
                        e.modules.addAll(gson.fromJson(part.get("modules"), new TypeToken<List<Module>>() {}.getType()));
                }
            }
            return store;
        }
        InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found (no path given, not on classpath)");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Store(gson.fromJson(r, Seed.class));
        }
    }

    /** A part's seed (seed-PART.json beside seed.json), as read; an empty object when it has none. */
    JsonObject part(String name) {
        JsonObject o = parts.get(name);
        return o == null ? new JsonObject() : o;
    }

    // ---- sessions ----

    /** Returns the live session for a token, or null when unknown or idle for too long. */
    Session session(String token) {
        if (token == null) return null;
        Session s = sessions.get(token);
        if (s == null) return null;
        long now = System.currentTimeMillis();
        if (seed.tokenIdleMinutes > 0 && now - s.lastSeen > seed.tokenIdleMinutes * 60_000L) {
            sessions.remove(token);
            return null;
        }
        s.lastSeen = now;
        return s;
    }

    // ---- auth-server ----

    /** POST auth/token: checks user + MD5(password) + loginType and issues a fresh token. */
    String login(String username, String passwordMd5, String loginType) throws StubServer.ApiError {
        if (isBlank(username) || isBlank(passwordMd5)) throw new StubServer.ApiError(1000, "用户名或密码不能为空");
        if (loginType != null && !loginType.equals(String.valueOf(seed.productId)))
            throw new StubServer.ApiError(1000, "不支持的登录类型: " + loginType);
        User u = user(username);
        if (u == null || !passwordMd5(u).equalsIgnoreCase(passwordMd5.trim()))
            throw new StubServer.ApiError(1000, "用户名或密码错误");
        if ("abnormal".equals(u.status))
            throw new StubServer.ApiError(1000, "您的通行证账号状态异常，请及时修改账号密码");
        byte[] b = new byte[16];
        random.nextBytes(b);
        String token = hex(b);
        sessions.values().removeIf(o -> o.username.equals(u.username) && kicked.put(o.token, true) == null);
        sessions.put(token, new Session(token, u.username));
        return token;
    }

    /** True when the token was dropped by a later login of its user. */
    boolean kickedOut(String token) { return token != null && kicked.containsKey(token); }

    static String passwordMd5(User u) { return u.passwordMd5 != null ? u.passwordMd5 : md5(u.password == null ? "" : u.password); }

    /** GET rs/casLogin/logout: drops the token if it is known. */
    void logout(String token) {
        if (token != null) sessions.remove(token);
    }

    /** PUT auth/enterprise: enters one of the user's enterprises (1001 when not a member). */
    Map<String, Object> enterEnterprise(Session s, Integer epid) throws StubServer.ApiError {
        if (epid == null) throw new StubServer.ApiError(1001, "未指定企业");
        User u = user(s.username);
        Membership m = membership(u, epid);
        Enterprise e = enterprise(epid);
        if (m == null || e == null) throw new StubServer.ApiError(1001, "当前账号不是该企业的成员或企业状态异常");
        s.epid = epid;
        return obj("nameEn", e.nameEn, "epid", e.epid, "deployType", e.deployType,
                "platformName", e.platformName, "nameCn", e.nameCn, "logoUrl", e.logoUrl,
                "welcomeBackgroundUrl", e.welcomeBackgroundUrl, "authCodes", String.join(";", m.authCodes),
                "user", obj("username", u.username, "realName", u.realName, "roleId", m.roleId,
                        "roleName", m.roleName, "roleType", m.roleType, "admin", m.admin),
                "systemCurrentTime", System.currentTimeMillis());
    }

    /** GET user/passwordExpired?username=: true when the password is older than the policy allows. */
    boolean passwordExpired(String username) throws StubServer.ApiError {
        User u = user(username);
        if (u == null) throw new StubServer.ApiError(1000, "用户不存在");
        if (seed.passwordMaxAgeDays <= 0 || u.passwordChangedAt == null) return false;
        long changed = LocalDate.parse(u.passwordChangedAt).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return System.currentTimeMillis() - changed > seed.passwordMaxAgeDays * 86_400_000L;
    }

    // ---- pds ----

    /** POST rs/casLogin/companyList: the enterprises the token's user belongs to. */
    List<Object> companyList(Session s, String userNameInBody) throws StubServer.ApiError {
        if (userNameInBody != null && !userNameInBody.equalsIgnoreCase(s.username))
            throw new StubServer.ApiError(1000, "请求用户与登录用户不一致");
        List<Object> out = new ArrayList<>();
        for (Membership m : user(s.username).memberships) {
            Enterprise e = enterprise(m.epid);
            if (e != null) out.add(obj("enterpriseId", e.epid, "enterpriseName", e.nameCn));
        }
        return out;
    }

    Map<String, String> passwordRegular() { return seed.passwordRegular; }

    // ---- pdscommon ----

    /** POST checkAppUpdate: the newer release for productId/platform, or null when up to date. */
    Map<String, Object> checkAppUpdate(Integer productId, String platform, String clientVersion) {
        int pid = productId == null ? seed.productId : productId;
        Release best = null;
        for (Release r : seed.appReleases) {
            if (r.productId != null && r.productId != pid) continue;
            if (platform != null && r.platform != null && !r.platform.equals(platform)) continue;
            if (best == null || compareVersions(r.version, best.version) > 0) best = r;
        }
        if (best == null || compareVersions(best.version, clientVersion) <= 0) return null;
        boolean forced = best.minVersion != null && compareVersions(clientVersion, best.minVersion) < 0;
        return obj("version", best.version, "description", best.description, "forced", forced,
                "degrade", false, "uninstallApk", null,
                "versionDownloadInfo", obj("downloadUrls", best.downloadUrls, "fileMD5", best.fileMD5,
                        "fileSize", best.fileSize, "fileName", best.fileName, "fileUUID", best.fileMD5));
    }

    /** GET rs/image/infolist: welcome/login images of the current enterprise. */
    Map<String, Object> images(Session s) {
        List<Object> list = new ArrayList<>();
        for (Image i : current(s).images) list.add(obj("uuid", i.uuid, "md5", i.md5, "type", i.type));
        return obj("logoList", list);
    }

    // ---- LBBV ----

    /** GET rs/bvm/module/listModule: ModuleServer list, parent isAuth from the role's auth codes; a group's iconUrl is a path on this server. */
    List<Object> listModules(Session s, String base) {
        Enterprise e = current(s);
        Membership m = membership(user(s.username), e.epid);
        List<Object> out = new ArrayList<>();
        List<Module> mods = new ArrayList<>(e.modules);
        mods.sort(Comparator.comparingInt((Module x) -> group(e, x.groupId) == null ? Integer.MAX_VALUE : group(e, x.groupId).sort)
                .thenComparingInt(x -> x.sort));
        for (Module mod : mods) {
            ModuleGroup g = group(e, mod.groupId);
            Object parent = g == null ? null : obj("moduleId", g.moduleId, "moduleName", g.moduleName, "sort", g.sort,
                    "isAuth", g.authCode == null || (m != null && m.authCodes.contains(g.authCode)),
                    "isRecommend", g.isRecommend, "iconUrl", g.iconUrl == null ? null : base + g.iconUrl, "recommendUrl", g.recommendUrl);
            out.add(obj("moduleId", mod.moduleId, "moduleType", mod.moduleType, "parentModule", parent,
                    "moduleName", mod.moduleName, "iconUrl", mod.iconUrl, "sort", mod.sort, "visible", mod.visible,
                    "url", mod.url, "loginApi", mod.loginApi, "errorCode", 0, "errorDetail", null));
        }
        return out;
    }

    /** GET rs/bvm/projectinfo/listEpOrgInfo: org nodes, then the projects the user may see. */
    List<Object> listOrgNodes(Session s) {
        Enterprise e = current(s);
        Map<String, Long> followed = followsOf(s.username, e.epid);
        List<Object> out = new ArrayList<>();
        for (Org o : e.orgs)
            out.add(obj("type", o.type, "orgId", o.orgId, "orgName", o.orgName, "parentId", o.parentId,
                    "unitInfoList", new ArrayList<>(), "deptInfo", null));
        for (Project p : e.projects) {
            if (!hasAuth(p, s.username)) continue;
            List<Object> sections = new ArrayList<>();
            for (Section sec : p.sections)
                sections.add(obj("name", sec.name, "nodeId", sec.nodeId, "nodeType", 1, "ppids", new ArrayList<>()));
            Long t = followed.get(p.orgId);
            out.add(obj("type", 1, "orgId", p.orgId, "orgName", p.orgName, "parentId", p.parentId,
                    "unitInfoList", sections,
                    "deptInfo", obj("hasAuth", true, "isRead", !p.hasNew, "attention", t != null,
                            "attentionTime", t == null ? -1L : t, "uuid", p.uuid,
                            "deptDataType", p.deptDataType, "hasNew", p.hasNew)));
        }
        return out;
    }

    /** GET rs/bvm/attentionDepartment/getAttentionDepartments: followed projects, newest first. */
    synchronized List<Object> attentions(Session s) {
        Enterprise e = current(s);
        List<Map.Entry<String, Long>> entries = new ArrayList<>(followsOf(s.username, e.epid).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Long> en : entries) {
            Project p = project(e, en.getKey());
            if (p == null) continue;
            out.add(obj("uuid", p.uuid, "deptId", p.orgId, "deptName", p.orgName, "deptDataType", p.deptDataType,
                    "hasNew", p.hasNew, "hasAuth", hasAuth(p, s.username), "attentionTime", en.getValue()));
        }
        return out;
    }

    /** POST rs/bvm/attentionDepartment/attentionDepartments {deptIds, attention}: follow/unfollow. */
    synchronized List<Object> setAttention(Session s, List<String> deptIds, boolean attention) throws StubServer.ApiError {
        Enterprise e = current(s);
        if (deptIds == null || deptIds.isEmpty()) throw new StubServer.ApiError(1000, "deptIds不能为空");
        for (String id : deptIds)
            if (project(e, id) == null) throw new StubServer.ApiError(1000, "项目不存在: " + id);
        LinkedHashMap<String, Long> m = followsOf(s.username, e.epid);
        long now = System.currentTimeMillis();
        for (String id : deptIds) {
            if (attention) m.putIfAbsent(id, now); else m.remove(id);
        }
        return attentions(s);
    }

    // ---- iworks ----

    /** GET iworks/work-bench/module-list: workspace modules, with pending counts when asked. */
    List<Object> workspaceModules(Session s, boolean loadTotalNum) {
        List<Object> out = new ArrayList<>();
        for (WorkModule w : current(s).workspaceModules)
            out.add(obj("moduleName", w.moduleName, "moduleType", w.moduleType,
                    "undealNum", loadTotalNum ? (Object) w.undealNum : null));
        return out;
    }

    // ---- helpers ----

    List<User> users() { return seed.users; }
    User user(String name) {
        if (name == null) return null;
        for (User u : seed.users) if (u.username.equalsIgnoreCase(name.trim())) return u;
        return null;
    }
    Enterprise enterprise(int epid) {
        for (Enterprise e : seed.enterprises) if (e.epid == epid) return e;
        return null;
    }
    static Membership membership(User u, int epid) {
        if (u != null) for (Membership m : u.memberships) if (m.epid == epid) return m;
        return null;
    }
    /** A part seed's rights {roleId: [auth code, ...]}: each role's codes join every user's membership of it in epid. */
    void grant(int epid, JsonObject byRole) {
        if (byRole != null) for (User u : seed.users) for (Membership m : u.memberships)
            if (m.epid == epid && byRole.has(m.roleId))
                for (com.google.gson.JsonElement c : byRole.getAsJsonArray(m.roleId))
                    if (!m.authCodes.contains(c.getAsString())) m.authCodes.add(c.getAsString());
    }
    /** The session's enterprise; before auth/enterprise it is the user's first enterprise. */
    Enterprise current(Session s) {
        if (s.epid != null) return enterprise(s.epid);
        User u = user(s.username);
        Enterprise e = u.memberships.isEmpty() ? null : enterprise(u.memberships.get(0).epid);
        if (e == null) { e = new Enterprise(); e.epid = -100; }
        return e;
    }
    private static ModuleGroup group(Enterprise e, String id) {
        if (id != null) for (ModuleGroup g : e.moduleGroups) if (g.moduleId.equals(id)) return g;
        return null;
    }
    static Project project(Enterprise e, String id) {
        for (Project p : e.projects) if (p.orgId.equals(id)) return p;
        return null;
    }
    static boolean hasAuth(Project p, String username) {
        if (p.members == null) return true;
        for (String m : p.members) if (m.equalsIgnoreCase(username)) return true;
        return false;
    }
    private synchronized LinkedHashMap<String, Long> followsOf(String username, int epid) {
        return follows.computeIfAbsent(username.toLowerCase() + "|" + epid, k -> new LinkedHashMap<>());
    }

    /** Numeric dotted compare: "4.10.0" > "4.9"; missing or non-numeric parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) return c;
        }
        return 0;
    }
    private static int num(String[] p, int i) {
        try { return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D.*$", "")) : 0; }
        catch (NumberFormatException ex) { return 0; }
    }
    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }
    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
}
