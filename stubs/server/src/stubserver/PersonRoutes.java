/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The personnel part (LubanSphere personmgr/..., the project list and sections it picks from): people of each
 * project section with their type, post and presence, their safety scores (rewards and punishments), and the
 * dashboard figures built from them. Seeded from seed-person.json; answers use the {code, success, msg, data}
 * envelope the app's DataRestMethod reads.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PersonRoutes {

    private static final String SYS = "LubanSphere";
    private static final StubServer.Style ENV = StubServer.Style.ENVELOPE;
    private static final long DAY = 86_400_000L;

    private final Store store;
    private final JsonObject seed;
    private final List<JsonObject> persons = new ArrayList<>();
    private final List<JsonObject> scores = new ArrayList<>();
    private int nextScore = 1;

    private PersonRoutes(Store store) {
        this.store = store;
        this.seed = store.part("person");
        Store.User u = store.user("stub.user");
        if (u != null && seed.has("authCodes"))
            for (Store.Membership m : u.memberships)
                for (JsonElement c : seed.getAsJsonArray("authCodes"))
                    if (m.epid == 1001 && !m.authCodes.contains(c.getAsString())) m.authCodes.add(c.getAsString());
        if (seed.has("persons")) for (JsonElement e : seed.getAsJsonArray("persons")) persons.add(e.getAsJsonObject().deepCopy());
        long now = System.currentTimeMillis();
        if (seed.has("scores"))
            for (JsonElement e : seed.getAsJsonArray("scores")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("id", String.valueOf(nextScore++));
                s.addProperty("createTime", now - s.remove("daysAgo").getAsLong() * DAY);
                scores.add(s);
            }
    }

    static void register(StubServer s, Store store) {
        PersonRoutes p = new PersonRoutes(store);
        s.add("pdscommon", "GET", "rs/org/list", ENV, true, r -> p.orgs(r.session));
        s.add(SYS, "GET", "rest/deptOrg/loadOrgList/{deptId}", ENV, true, r -> p.sections(r.params.get("deptId")));
        s.add(SYS, "POST", "personmgr/app/home", ENV, true, r -> p.home(r.body));
        s.add(SYS, "GET", "personmgr/person/detail/{id}", ENV, true, r -> p.person(r.params.get("id")));
        s.add(SYS, "GET", "personmgr/person/check-code-exist", ENV, true, r -> p.taken(r.query, "code"));
        s.add(SYS, "GET", "personmgr/person/check-phone-exist", ENV, true, r -> p.taken(r.query, "phone"));
        s.add(SYS, "GET", "personmgr/person/checkIdcardExist", ENV, true, r -> p.taken(r.query, "idCard"));
        s.add(SYS, "POST", "personmgr/personType/queryAll", ENV, true, r -> p.list("personTypes"));
        s.add(SYS, "POST", "personmgr/person/update", ENV, true, r -> p.update(r.body));
    }

    // ------------------------------------------------------------------ projects and sections

    private List<Object> orgs(Store.Session s) {
        Store.Enterprise e = store.current(s);
        List<Object> out = new ArrayList<>();
        for (Store.Org o : e.orgs) out.add(obj("id", o.orgId, "name", o.orgName, "type", 1, "deptDataType", null));
        for (Store.Project pr : e.projects) out.add(obj("id", pr.orgId, "name", pr.orgName, "type", 2, "deptDataType", pr.deptDataType));
        return out;
    }

    private List<Object> sections(String deptId) {
        List<Object> out = new ArrayList<>();
        if (seed.has("sections"))
            for (JsonElement e : seed.getAsJsonArray("sections")) {
                JsonObject sec = e.getAsJsonObject();
                if (!deptId.equals(str(sec, "parentId"))) continue;
                long n = persons.stream().filter(x -> str(sec, "nodeId").equals(str(x, "partId"))).count();
                Map<String, Object> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : sec.entrySet()) m.put(f.getKey(), f.getValue());
                m.put("totalPerson", n);
                out.add(m);
            }
        return out;
    }

    private List<JsonElement> list(String key) {
        List<JsonElement> out = new ArrayList<>();
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(out::add);
        return out;
    }

    // ------------------------------------------------------------------ dashboard

    /** POST personmgr/app/home {projectId, buildType (classification), partId}: the section's figures. */
    private synchronized Map<String, Object> home(JsonObject b) throws StubServer.ApiError {
        String project = str(b, "projectId"), part = str(b, "partId");
        if (project == null || project.isEmpty()) throw new StubServer.ApiError(1000, "请选择项目");
        Integer buildType = StubServer.integer(b, "buildType");
        List<JsonObject> in = new ArrayList<>();
        for (JsonObject x : persons)
            if (project.equals(str(x, "projectId")) && (buildType == null || buildType == x.get("buildType").getAsInt())
                    && (part == null || part.isEmpty() || part.equals(str(x, "partId")))) in.add(x);
        Map<String, Integer> types = new LinkedHashMap<>();
        for (JsonObject x : in) if (x.get("presenceStatus").getAsInt() == 1) types.merge(str(x, "typeName"), 1, Integer::sum);
        long monthStart = LocalDate.now(ZoneId.systemDefault()).withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        Map<String, Integer> byArea = new LinkedHashMap<>(), byType = new LinkedHashMap<>();
        for (JsonObject sc : scores) {
            JsonObject who = find(str(sc, "personId"));
            if (who == null || !in.contains(who) || sc.get("createTime").getAsLong() < monthStart || sc.get("score").getAsInt() >= 0) continue;
            byArea.merge(str(who, "areaName"), -sc.get("score").getAsInt(), Integer::sum);
            byType.merge(str(sc, "category"), -sc.get("score").getAsInt(), Integer::sum);
        }
        List<Object[]> ranked = new ArrayList<>();
        for (JsonObject x : in) ranked.add(new Object[] {x, total(x)});
        ranked.sort(Comparator.comparingInt((Object[] o) -> -(Integer) o[1]).thenComparing(o -> str((JsonObject) o[0], "name")));
        List<Object> top = new ArrayList<>(), bottom = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            if (i < 5) top.add(rank(ranked.get(i), i + 1));
            int j = ranked.size() - 1 - i;
            if (i < 5) bottom.add(rank(ranked.get(j), j + 1));
        }
        return obj("personTypeSummary", kv(types), "scoreMinusSummaryByArea", kv(byArea), "scoreMinusSummaryByType", kv(byType),
                "scoreRankRet", top, "scoreEndRankRet", bottom);
    }

    private static List<Object> kv(Map<String, Integer> m) {
        List<Object> out = new ArrayList<>();
        m.entrySet().stream().sorted((a, c) -> c.getValue() - a.getValue())
                .forEach(e -> out.add(obj("k", e.getKey(), "v", String.valueOf(e.getValue()))));
        return out;
    }

    private static Map<String, Object> rank(Object[] r, int n) {
        JsonObject x = (JsonObject) r[0];
        return obj("jobOrPostName", str(x, "jobOrPostName"), "name", str(x, "name"), "orgName", str(x, "orgName"),
                "partName", str(x, "partName"), "rank", n, "score", r[1]);
    }

    /** A person's safety score: 100 plus every reward and punishment recorded. */
    private int total(JsonObject x) {
        int t = 100;
        for (JsonObject sc : scores) if (str(x, "id").equals(str(sc, "personId"))) t += sc.get("score").getAsInt();
        return t;
    }

    // ------------------------------------------------------------------ people

    private JsonObject find(String id) {
        for (JsonObject x : persons) if (str(x, "id").equals(id)) return x;
        return null;
    }

    private synchronized JsonObject person(String id) throws StubServer.ApiError {
        JsonObject x = find(id);
        if (x == null) throw new StubServer.ApiError(1000, "人员不存在");
        return x;
    }

    /** Whether another person of the project's classification already has this code, phone or ID card. */
    private synchronized boolean taken(Map<String, String> q, String field) throws StubServer.ApiError {
        String value = q.get(field);
        if (value == null || value.isEmpty()) throw new StubServer.ApiError(1000, field + "不能为空");
        for (JsonObject x : persons)
            if (value.equals(str(x, field)) && !str(x, "id").equals(q.get("personId"))
                    && (q.get("deptId") == null || q.get("deptId").equals(str(x, "projectId")))) return true;
        return false;
    }

    private synchronized Object update(JsonObject b) throws StubServer.ApiError {
        JsonObject x = find(str(b, "id"));
        if (x == null) throw new StubServer.ApiError(1000, "人员不存在");
        if (isBlank(str(b, "name"))) throw new StubServer.ApiError(1000, "姓名不能为空");
        if (isBlank(str(b, "phone"))) throw new StubServer.ApiError(1000, "手机号码不能为空");
        for (String f : List.of("code", "phone", "idCard"))
            if (!isBlank(str(b, f)) && taken(Map.of(f, str(b, f), "personId", str(x, "id"), "deptId", str(x, "projectId")), f))
                throw new StubServer.ApiError(1000, f + "已存在");
        for (Map.Entry<String, JsonElement> e : b.entrySet())
            if (!e.getValue().isJsonNull() && !e.getKey().equals("id") && !e.getKey().equals("projectId")) x.add(e.getKey(), e.getValue());
        for (JsonElement t : list("personTypes"))
            if (b.has("type") && !b.get("type").isJsonNull() && t.getAsJsonObject().get("type").getAsInt() == b.get("type").getAsInt())
                x.addProperty("typeName", str(t.getAsJsonObject(), "typeName"));
        return null;
    }

    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
}
