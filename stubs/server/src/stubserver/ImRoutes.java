/*
 * Stand-in for the app's backend (not the real service): the IM part's calls. The enterprise's other users (from
 * seed-im.json "users", joined to the store at start) and the IM connection on home: the RongCloud app key
 * (LubanIMAPServer rest/appkey), a one-time cross token (pds rs/casLogin/crossToken) traded for the user's IM token
 * (LubanIMAPServer rest/token/{crossToken}; it names the IM server stand-in, ImChatRoutes), and the enterprise's org tree with its users
 * (LBBV rs/bvm/projectinfo/listEpOrgUser/{epid}). The IM server's users (a user's IM id is their username), each
 * user's frequent contacts, the groups (created, joined, left, handed over, renamed, dismissed) and a user's detail
 * (LBBV rs/sl/userInfo/userDetail/{epid}/{username}: the org nodes seed-im.json places them in).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ImRoutes {

    private final Store store;
    private final JsonObject seed;
    /** Issued cross tokens → username; each is good for one trade. */
    private final Map<String, String> crossTokens = new ConcurrentHashMap<>();

    /** Frequent contacts: username → their contacts' IM ids. */
    private final Map<String, Set<String>> contacts = new ConcurrentHashMap<>();
    private final Map<String, Group> groups = new ConcurrentHashMap<>();

    private static final class Group {
        String groupId, groupName, admin; int epid; final Set<String> members = new LinkedHashSet<>();
    }

    private ImRoutes(Store store) {
        this.store = store;
        this.seed = store.part("im");
        if (seed.has("users")) {
            List<Store.User> users = new Gson().fromJson(seed.get("users"), new TypeToken<List<Store.User>>() {}.getType());
            for (Store.User u : users) if (store.user(u.username) == null) store.users().add(u);
        }
        if (seed.has("groups")) for (JsonElement e : seed.getAsJsonArray("groups")) {
            JsonObject o = e.getAsJsonObject();
            Group g = new Group();
            g.groupId = o.get("groupId").getAsString();
            g.groupName = o.get("groupName").getAsString();
            g.admin = o.get("admin").getAsString();
            g.epid = o.get("epid").getAsInt();
            for (JsonElement m : o.getAsJsonArray("members")) g.members.add(m.getAsString());
            groups.put(g.groupId, g);
        }
    }

    static void register(StubServer s, Store store) {
        ImRoutes im = new ImRoutes(store);
        s.add("LubanIMAPServer", "GET", "rest/appkey", StubServer.Style.RAW, true,
                MlCenter.of(r -> im.seed.has("appKey") ? im.seed.get("appKey").getAsString() : "stub-app-key"));
        s.add("pds", "GET", "rs/casLogin/crossToken", StubServer.Style.ENVELOPE, true, r -> {
            String t = UUID.randomUUID().toString().replace("-", "");
            im.crossTokens.put(t, r.session.username);
            return t;
        });
        s.add("LubanIMAPServer", "POST", "rest/token/{crossToken}", StubServer.Style.RAW, false, MlCenter.of(r -> {
            String user = im.crossTokens.remove(r.params.get("crossToken"));
            if (user == null) throw new StubServer.ApiError(1002, "crossToken无效或已使用");
            return obj("userId", user, "token", "im-" + user + "@" + r.base + "/LubanIMAPServer");
        }));
        s.add("LBBV", "GET", "rs/bvm/projectinfo/listEpOrgUser/{epid}", StubServer.Style.RAW, true, im::orgUsers);
        s.add("LBBV", "GET", "rs/sl/userInfo/userDetail/{epid}/{username}", StubServer.Style.RAW, true, im::userDetail);
        String im4 = "LubanIMAPServer";
        s.add(im4, "POST", "rest/user/list", StubServer.Style.RAW, true, MlCenter.of(r -> im.userInfos(strings(r))));
        s.add(im4, "POST", "rest/user/id", StubServer.Style.RAW, true, MlCenter.of(r -> im.userInfos(strings(r))));
        s.add(im4, "GET", "rest/user/contact", StubServer.Style.RAW, true,
                MlCenter.of(r -> im.userInfos(new ArrayList<>(im.contactsOf(r)))));
        s.add(im4, "POST", "rest/user/contact/add", StubServer.Style.RAW, true, MlCenter.of(r -> {
            for (String id : strings(r)) if (!im.userInfos(List.of(id)).isEmpty()) im.contactsOf(r).add(id);
            return "ok";
        }));
        s.add(im4, "POST", "rest/user/contact/remove", StubServer.Style.RAW, true,
                MlCenter.of(r -> { im.contactsOf(r).removeAll(strings(r)); return "ok"; }));
        s.add(im4, "POST", "rest/group/create", StubServer.Style.RAW, true, MlCenter.of(im::createGroup));
        s.add(im4, "GET", "rest/user/groupcontact/list", StubServer.Style.RAW, true, MlCenter.of(r -> im.groupsOf(r, null)));
        s.add(im4, "GET", "rest/group/mygroups/{epid}", StubServer.Style.RAW, true,
                MlCenter.of(r -> im.groupsOf(r, Integer.valueOf(r.params.get("epid")))));
        s.add(im4, "POST", "rest/group/list", StubServer.Style.RAW, true, MlCenter.of(r -> {
            List<Object> out = new ArrayList<>();
            for (String id : strings(r)) if (im.groups.containsKey(id)) out.add(groupInfo(im.groups.get(id)));
            return out;
        }));
        s.add(im4, "GET", "rest/group/{groupId}/users", StubServer.Style.RAW, true, MlCenter.of(r -> {
            Group g = im.group(r.params.get("groupId"));
            List<Object> out = new ArrayList<>();
            for (String id : g.members) out.add(obj("appKey", im.appKey(), "userId", id, "username", id,
                    "portraitUri", null, "level", id.equals(g.admin) ? 1 : 0));
            return out;
        }));
        s.add(im4, "POST", "rest/group/join", StubServer.Style.RAW, true, MlCenter.of(r -> {
            Group g = im.group(StubServer.str(r.body, "groupId"));
            for (String id : ids(r.body)) if (!im.userInfos(List.of(id)).isEmpty()) g.members.add(id);
            return "ok";
        }));
        s.add(im4, "POST", "rest/group/leave", StubServer.Style.RAW, true, MlCenter.of(r -> {
            Group g = im.group(StubServer.str(r.body, "groupId"));
            List<String> ids = ids(r.body);
            if (ids.contains(g.admin)) throw new StubServer.ApiError(1003, "群主不能移出群组");
            g.members.removeAll(ids);
            return "ok";
        }));
        s.add(im4, "POST", "rest/group/transfer_admin", StubServer.Style.RAW, true, MlCenter.of(r -> {
            Group g = im.group(StubServer.str(r.body, "groupId"));
            String to = StubServer.str(r.body, "adminId");
            if (!g.members.contains(to)) throw new StubServer.ApiError(1003, "新群主不在群组中");
            g.admin = to;
            return "ok";
        }));
        s.add(im4, "POST", "rest/group/modify", StubServer.Style.RAW, true, MlCenter.of(r -> {
            im.group(StubServer.str(r.body, "groupId")).groupName = StubServer.str(r.body, "groupName");
            return "ok";
        }));
        s.add(im4, "POST", "rest/group/dismissGroup", StubServer.Style.RAW, true, MlCenter.of(r -> {
            String id = new String(r.raw, StandardCharsets.UTF_8).replace("\"", "").trim();
            if (im.groups.remove(id) == null) throw new StubServer.ApiError(1004, "群组不存在");
            return "ok";
        }));
        ImChatRoutes.register(s, store, id -> im.groups.containsKey(id) ? im.groups.get(id).members : Set.of());
    }

    /** The JSON array of strings the request sends as its body. */
    private static List<String> strings(StubServer.Req r) {
        List<String> out = new Gson().fromJson(new String(r.raw, StandardCharsets.UTF_8), new TypeToken<List<String>>() {}.getType());
        return out == null ? new ArrayList<>() : out;
    }

    private static List<String> ids(JsonObject body) {
        List<String> out = new ArrayList<>();
        if (body.has("userIds")) for (JsonElement e : body.getAsJsonArray("userIds")) out.add(e.getAsString());
        return out;
    }

    private String appKey() {
        return seed.has("appKey") ? seed.get("appKey").getAsString() : "stub-app-key";
    }

    /** The IM users among the given usernames (their IM ids), in the order asked; unknown ones are left out. */
    private List<Object> userInfos(List<String> names) {
        List<Object> out = new ArrayList<>();
        for (String n : names) {
            Store.User u = store.user(n);
            if (u != null) out.add(obj("appKey", appKey(), "username", u.username, "userId", u.username, "portraitUri", null));
        }
        return out;
    }

    private Set<String> contactsOf(StubServer.Req r) {
        return contacts.computeIfAbsent(r.session.username, k -> new LinkedHashSet<>());
    }

    private Group group(String id) throws StubServer.ApiError {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw new StubServer.ApiError(1004, "群组不存在");
        return g;
    }

    private static Object groupInfo(Group g) {
        return obj("groupId", g.groupId, "groupName", g.groupName, "groupIcon", null, "epid", g.epid);
    }

    private Object createGroup(StubServer.Req r) throws StubServer.ApiError {
        String name = StubServer.str(r.body, "groupName");
        if (name == null || name.isEmpty()) throw new StubServer.ApiError(1001, "群名称不能为空");
        Group g = new Group();
        g.groupId = UUID.randomUUID().toString().replace("-", "");
        g.groupName = name;
        g.admin = r.session.username;
        g.epid = store.current(r.session).epid;
        g.members.add(g.admin);
        for (String id : ids(r.body)) if (!userInfos(List.of(id)).isEmpty()) g.members.add(id);
        groups.put(g.groupId, g);
        return g.groupId;
    }

    /** The groups the session's user is in (of one enterprise when epid is given). */
    private List<Object> groupsOf(StubServer.Req r, Integer epid) {
        List<Object> out = new ArrayList<>();
        for (Group g : groups.values())
            if (g.members.contains(r.session.username) && (epid == null || g.epid == epid)) out.add(groupInfo(g));
        return out;
    }

    /** A user of the enterprise: name and the org nodes seed-im.json places them in. */
    private Object userDetail(StubServer.Req r) throws StubServer.ApiError {
        Store.User u = store.user(r.params.get("username"));
        Store.Enterprise e = store.enterprise(Integer.parseInt(r.params.get("epid")));
        if (u == null || e == null || Store.membership(u, e.epid) == null) throw new StubServer.ApiError(1004, "用户不存在");
        JsonObject placed = seed.has("orgUsers") ? seed.getAsJsonObject("orgUsers") : new JsonObject();
        List<Object> depts = new ArrayList<>();
        for (Store.Org o : e.orgs)
            if (placed.has(o.orgId) && placed.getAsJsonArray(o.orgId).contains(new com.google.gson.JsonPrimitive(u.username)))
                depts.add(obj("deptId", o.orgId, "deptName", o.orgName));
        return obj("userName", u.username, "realName", u.realName, "mobile", null, "portraitUuid", null, "email", null,
                "departments", depts, "postList", new ArrayList<>(), "enterpriseName", e.nameCn, "epid", e.epid);
    }

    /** The enterprise's org nodes (from seed.json) with the members seed-im.json places in each ("orgUsers"). */
    private Object orgUsers(StubServer.Req r) throws StubServer.ApiError {
        Store.Enterprise e = store.current(r.session);
        if (!String.valueOf(e.epid).equals(r.params.get("epid"))) throw new StubServer.ApiError(1001, "不是当前企业");
        JsonObject placed = seed.has("orgUsers") ? seed.getAsJsonObject("orgUsers") : new JsonObject();
        List<Object> out = new ArrayList<>();
        int order = 0;
        for (Store.Org o : e.orgs) {
            List<Object> users = new ArrayList<>();
            JsonElement names = placed.get(o.orgId);
            if (names != null) for (JsonElement n : names.getAsJsonArray()) {
                Store.User u = store.user(n.getAsString());
                if (u != null && Store.membership(u, e.epid) != null)
                    users.add(obj("userName", u.username, "realName", u.realName, "portraitUuid", null, "sourceType", 0));
            }
            out.add(obj("id", o.orgId, "name", o.orgName, "parentId", o.orgId.equals(o.parentId) ? null : o.parentId,
                    "type", o.type, "sortOrder", order++, "users", users));
        }
        return out;
    }
}
