/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The combined search and the home news counts: projects and BIM projects whose names hold the key word
 * (colligatesearch), the enterprise's users by name (usernameSearch), the co-work and project-news counts of each
 * of the user's enterprises (enterpriseInfoList) and a project's details (getDeptDetails), all read from the store
 * (the BIM part's projects and collaborations, seed-shell.json's "orgInfo").
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SearchRoutes {

    private SearchRoutes() {}

    /** The project ids a user follows in an enterprise, newest first (for tests: what the app posted). */
    public static List<String> followed(StubServer s, String username, int epid) {
        Store.Session session = new Store.Session("", username);
        session.epid = epid;
        List<String> ids = new ArrayList<>();
        for (Object o : s.store.attentions(session)) ids.add(String.valueOf(((Map<?, ?>) o).get("deptId")));
        return ids;
    }

    static void register(StubServer s, Store store) {
        JsonObject bim = store.part("bim");
        s.add("LBBV", "POST", "rs/bvm/projectinfo/colligatesearch", StubServer.Style.RAW, true, r -> {
            String key = str(r.body, "keyWord");
            if (key == null || key.trim().isEmpty()) throw new StubServer.ApiError(1000, "搜索关键字不能为空");
            Store.Enterprise e = store.current(r.session);
            List<String> followed = followed(s, r.session.username, e.epid);
            List<Object> depts = new ArrayList<>();
            List<Object> projects = new ArrayList<>();
            for (Store.Project p : e.projects) {
                if (!visible(p, r.session.username)) continue;
                if (p.orgName.contains(key))
                    depts.add(obj("deptId", p.orgId, "deptName", p.orgName, "uuid", p.uuid, "hasNew", p.hasNew,
                            "attention", followed.contains(p.orgId), "deptDataType", p.deptDataType, "hasAuth", true));
                if (bim.has("projects") && Integer.valueOf(e.epid).equals(bim.has("epid") ? bim.get("epid").getAsInt() : 1001))
                    for (JsonElement el : bim.getAsJsonArray("projects")) {
                        JsonObject bp = el.getAsJsonObject();
                        if (!p.orgId.equals(str(bp, "deptId")) || !str(bp, "projName").contains(key)) continue;
                        projects.add(obj("ppid", bp.get("ppid").getAsLong(), "deptId", p.orgId, "deptName", p.orgName,
                                "projName", str(bp, "projName"), "projType", bp.get("projType").getAsInt(),
                                "productId", bp.get("productId").getAsInt(), "projModle", bp.get("projModle").getAsInt(),
                                "subType", str(bp, "subType"), "updateTime", str(bp, "updateTime")));
                    }
            }
            return obj("departmentInfoList", depts, "projectInfoList", projects);
        });
        s.add("LBBV", "POST", "rs/bvm/projectinfo/usernameSearch", StubServer.Style.RAW, true, r -> {
            String key = str(r.body, "keyWord");
            if (key == null || key.trim().isEmpty()) throw new StubServer.ApiError(1000, "搜索关键字不能为空");
            Integer size = r.body.has("size") && !r.body.get("size").isJsonNull() ? r.body.get("size").getAsInt() : null;
            int epid = store.current(r.session).epid;
            List<Object> out = new ArrayList<>();
            for (Store.User u : store.users()) {
                if (size != null && out.size() >= size) break;
                if (Store.membership(u, epid) == null) continue;
                if (!u.username.contains(key) && (u.realName == null || !u.realName.contains(key))) continue;
                out.add(obj("userName", u.username, "realName", u.realName, "portraitUuid", u.portraitUuid, "sourceType", 0));
            }
            return out;
        });
        s.add("bimco", "POST", "rs/co/enterpriseInfoList", StubServer.Style.RAW, true, r -> {
            int only = r.body.has("epid") && !r.body.get("epid").isJsonNull() ? r.body.get("epid").getAsInt() : 0;
            List<Object> out = new ArrayList<>();
            for (Store.Membership m : store.user(r.session.username).memberships) {
                Store.Enterprise e = store.enterprise(m.epid);
                if (e == null || (only != 0 && only != e.epid)) continue;
                int news = 0;
                for (Store.Project p : e.projects) if (p.hasNew && visible(p, r.session.username)) news++;
                int co = 0;
                if (bim.has("collaborations") && e.epid == (bim.has("epid") ? bim.get("epid").getAsInt() : 1001))
                    for (JsonElement el : bim.getAsJsonArray("collaborations"))
                        for (JsonElement who : el.getAsJsonObject().getAsJsonArray("collaborators"))
                            if (who.getAsString().equalsIgnoreCase(r.session.username)) co++;
                out.add(obj("enterpriseId", e.epid, "enterpriseName", e.nameCn, "trendsCount", news, "coCount", co));
            }
            return out;
        });
        s.add("LBBV", "GET", "rs/sl/project/getDeptDetails/{deptId}", StubServer.Style.RAW, true, r -> {
            Store.Project p = Store.project(store.current(r.session), r.params.get("deptId"));
            if (p == null || !visible(p, r.session.username)) throw new StubServer.ApiError(1000, "项目不存在");
            JsonObject info = store.part("shell").has("orgInfo") && store.part("shell").getAsJsonObject("orgInfo").has(p.orgId)
                    ? store.part("shell").getAsJsonObject("orgInfo").getAsJsonObject(p.orgId) : new JsonObject();
            Map<String, Object> out = obj("name", p.orgName);
            for (String k : new String[] {"location", "managerName", "buildOrg", "supervisorOrg", "constructionOrg", "remarks"})
                out.put(k, str(info, k));
            return out;
        });
    }

    private static boolean visible(Store.Project p, String username) {
        if (p.members == null) return true;
        for (String m : p.members) if (m.equalsIgnoreCase(username)) return true;
        return false;
    }
}
