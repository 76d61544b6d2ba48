/*
 * Stand-in for the app's backend (not the real service): the IM part's calls. The enterprise's other users (from
 * seed-im.json "users", joined to the store at start) and the IM connection on home: the RongCloud app key
 * (LubanIMAPServer rest/appkey), a one-time cross token (pds rs/casLogin/crossToken) traded for the user's IM token
 * (LubanIMAPServer rest/token/{crossToken}), and the enterprise's org tree with its users
 * (LBBV rs/bvm/projectinfo/listEpOrgUser/{epid}).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class ImRoutes {

    private final Store store;
    private final JsonObject seed;
    /** Issued cross tokens → username; each is good for one trade. */
    private final Map<String, String> crossTokens = new ConcurrentHashMap<>();

    private ImRoutes(Store store) {
        this.store = store;
        this.seed = store.part("im");
        if (seed.has("users")) {
            List<Store.User> users = new Gson().fromJson(seed.get("users"), new TypeToken<List<Store.User>>() {}.getType());
            for (Store.User u : users) if (store.user(u.username) == null) store.users().add(u);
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
            return obj("userId", user, "token", "im-" + user);
        }));
        s.add("LBBV", "GET", "rs/bvm/projectinfo/listEpOrgUser/{epid}", StubServer.Style.RAW, true, im::orgUsers);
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
