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
        store.grant(1001, seed.getAsJsonObject("authCodes"));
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
        s.add(SYS, "GET", "personmgr/center/querySectionList", ENV, true,
                r -> p.under("units", r.query.get("parentId"), r.query.get("buildType"), "orgId", "orgName", "partId"));
        s.add(SYS, "GET", "personmgr/center/queryTeamList", ENV, true, r -> p.under("units", r.query.get("partId"), null, "orgId", "orgName"));
        s.add(SYS, "GET", "personmgr/center/queryPostList", ENV, true, r -> p.posts(r.query.get("orgId")));
        s.add(SYS, "GET", "personmgr/center/queryCraftList", ENV, true, r -> p.crafts(r.query.get("projectId"), r.query.get("craftType")));
        s.add(SYS, "GET", "personmgr/center/queryAreaList", ENV, true, r -> p.under("areas", r.query.get("partId"), null, "areaId", "areaName"));
        s.add(SYS, "GET", "personmgr/person/load-iworks-user-by-centeruser-v2", ENV, true, r -> p.summaries(r.session, r.query));
        s.add(SYS, "GET", "personmgr/person/loadPersonOriginal", ENV, true, r -> p.origins(r.query));
        s.add(SYS, "GET", "personmgr/person/loadPersonTree", ENV, true, r -> p.tree(r.query.get("projectId")));
        s.add(SYS, "POST", "personmgr/rule/queryHisByParam", ENV, true, r -> p.rules(r.body));
        s.add(SYS, "POST", "personmgr/score/create", ENV, true, r -> p.saveScore(r.session, r.body, null));
        s.add(SYS, "POST", "personmgr/score/update", ENV, true, r -> p.saveScore(r.session, r.body, str(r.body, "id")));
        s.add(SYS, "GET", "personmgr/score/detail", ENV, true, r -> p.scoreDetail(r.query.get("id")));
        s.add(SYS, "POST", "personmgr/score/detele", ENV, true, r -> p.deleteScores(r.body));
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

    /**
     * The seed's key rows (units, areas) of a section, or of every section of a project when id is the project's;
     * of a build type when asked. Each row gives its fields, partId as parentId.
     */
    private List<Object> under(String key, String id, String buildType, String... fields) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list(key)) {
            JsonObject row = e.getAsJsonObject();
            String part = str(row, "partId");
            boolean in = part.equals(id);
            for (JsonElement sec : list("sections"))
                in |= part.equals(str(sec.getAsJsonObject(), "nodeId")) && str(sec.getAsJsonObject(), "parentId").equals(id);
            if (!in || buildType != null && !buildType.equals(row.get("buildType").getAsString())) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            for (String f : fields) m.put(f.equals("partId") ? "parentId" : f, str(row, f));
            out.add(m);
        }
        return out;
    }

    private List<Object> posts(String orgId) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list("posts"))
            if (str(e.getAsJsonObject(), "orgId").equals(orgId))
                out.add(obj("jobOrPostId", str(e.getAsJsonObject(), "jobOrPostId"), "jobOrPostName", str(e.getAsJsonObject(), "jobOrPostName")));
        return out;
    }

    /** The project's crafts of a craft type (the person's extended type). */
    private List<Object> crafts(String projectId, String craftType) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list("crafts")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "projectId").equals(projectId) && c.get("craftType").getAsString().equals(craftType))
                out.add(obj("craftType", c.get("craftType"), "jobOrPostId", str(c, "jobOrPostId"), "jobOrPostName", str(c, "jobOrPostName")));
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
        named(x, b, "jobOrPostId", "jobOrPostName", "posts", "crafts");
        named(x, b, "areaId", "areaName", "areas");
        named(x, b, "orgId", "orgName", "units");
        return null;
    }

    /** Gives x the name the seed's rows of keys hold for the id the body picked. */
    private void named(JsonObject x, JsonObject b, String id, String name, String... keys) {
        for (String k : keys)
            for (JsonElement e : list(k))
                if (str(e.getAsJsonObject(), id).equals(str(b, id))) x.addProperty(name, str(e.getAsJsonObject(), name));
    }

    private static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }

    // ------------------------------------------------------------------ rewards and punishments

    /** The logged-in user's person records in the project (the people whose userName is the user's). */
    private synchronized List<Object> summaries(Store.Session s, Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        for (JsonObject x : persons)
            if (s.username.equals(str(x, "userName")) && str(x, "projectId").equals(q.get("deptid")))
                out.add(obj("buildType", x.get("buildType"), "partId", str(x, "partId"), "partName", str(x, "partName"),
                        "name", str(x, "name"), "personId", str(x, "id"), "jobName", str(x, "jobOrPostName"), "type", x.get("type")));
        return out;
    }

    /** The project's people of a person type (and build type, section when asked), as their units place them. */
    private synchronized List<Object> origins(Map<String, String> q) {
        List<Object> out = new ArrayList<>();
        for (JsonObject x : persons) {
            if (!str(x, "projectId").equals(q.get("deptId"))) continue;
            if (q.get("personType") != null && !q.get("personType").equals(x.get("type").getAsString())) continue;
            if (q.get("buildType") != null && !q.get("buildType").equals(x.get("buildType").getAsString())) continue;
            if (q.get("partId") != null && !q.get("partId").equals(str(x, "partId"))) continue;
            out.add(obj("buildType", x.get("buildType"), "deptId", str(x, "projectId"), "orgId", str(x, "orgId"),
                    "orgName", str(x, "orgName"), "orgType", x.get("orgType"), "partId", str(x, "partId"),
                    "partName", str(x, "partName"), "personId", str(x, "id"), "personName", str(x, "name"), "personType", x.get("type")));
        }
        return out;
    }

    /**
     * The project's on-site managers by unit: 施工单位 holds a node per construction section (its id), 监理单位 the
     * supervising unit of the project's sections (the stand-in hangs sections under the project, so it takes the
     * sections' parent id); people are type 5 nodes.
     */
    private synchronized Map<String, Object> tree(String projectId) {
        List<Object> builders = new ArrayList<>(), supervisors = new ArrayList<>();
        for (JsonElement e : list("sections")) {
            JsonObject sec = e.getAsJsonObject();
            if (!str(sec, "parentId").equals(projectId) || sec.get("classification").getAsInt() != 0) continue;
            builders.add(obj("id", str(sec, "nodeId"), "title", str(sec, "constructionOrg"), "type", 3, "children", people(projectId, 0, str(sec, "nodeId"))));
            if (supervisors.isEmpty())
                supervisors.add(obj("id", projectId, "title", str(sec, "supervisorOrg"), "type", 3, "children", people(projectId, 1, null)));
        }
        return obj("id", projectId, "title", "项目", "type", 1, "children", List.of(
                obj("id", projectId + "-build", "title", "施工单位", "type", 2, "children", builders),
                obj("id", projectId + "-supervise", "title", "监理单位", "type", 2, "children", supervisors)));
    }

    private List<Object> people(String projectId, int buildType, String partId) {
        List<Object> out = new ArrayList<>();
        for (JsonObject x : persons)
            if (projectId.equals(str(x, "projectId")) && x.get("buildType").getAsInt() == buildType && x.get("type").getAsInt() == 1
                    && x.get("presenceStatus").getAsInt() == 1 && (partId == null || partId.equals(str(x, "partId"))))
                out.add(obj("id", str(x, "id"), "title", str(x, "name"), "type", 5, "centerUserName", str(x, "userName")));
        return out;
    }

    /** type 1: the categories; 2: the rule types of a category; 3: the rules (behaviours) of a rule type. */
    private List<Object> rules(JsonObject b) throws StubServer.ApiError {
        Integer type = StubServer.integer(b, "type");
        if (type == null) throw new StubServer.ApiError(1000, "type不能为空");
        List<Object> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : list("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (type > 1 && !str(rule, "changeType").equals(str(b, "changeType"))) continue;
            if (type > 2 && !str(rule, "ruleType").equals(str(b, "ruleType"))) continue;
            String title = str(rule, type == 1 ? "changeType" : type == 2 ? "ruleType" : "title");
            if (type == 3) out.add(obj("id", str(rule, "id"), "score", str(rule, "score"), "title", title, "type", rule.get("type")));
            else if (!seen.contains(title)) { seen.add(title); out.add(obj("title", title)); }
        }
        return out;
    }

    private JsonObject rule(String id) throws StubServer.ApiError {
        for (JsonElement e : list("rules")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new StubServer.ApiError(1000, "奖罚细则不存在");
    }

    private JsonObject score(String id) throws StubServer.ApiError {
        for (JsonObject sc : scores) if (str(sc, "id").equals(id)) return sc;
        throw new StubServer.ApiError(1000, "奖罚记录不存在");
    }

    /** Records a reward (+) or punishment (-) within the rule's range; an update keeps the record's creator. */
    private synchronized Object saveScore(Store.Session s, JsonObject b, String id) throws StubServer.ApiError {
        JsonObject sc = id == null ? new JsonObject() : score(id);
        if (id != null && sc.has("examined") && sc.get("examined").getAsBoolean()) throw new StubServer.ApiError(1000, "该成员已参与考试，不能编辑历史扣分信息");
        JsonObject who = find(str(b, "targetId"));
        if (who == null) throw new StubServer.ApiError(1000, "人员不存在");
        JsonObject rule = rule(str(b, "ruleId"));
        if (find(str(b, "operatorId")) == null) throw new StubServer.ApiError(1000, "请选择操作人");
        Integer value = StubServer.integer(b, "score");
        String[] range = str(rule, "score").split("-");
        int lo = Integer.parseInt(range[0]), hi = Integer.parseInt(range[range.length - 1]);
        if (value == null || value < Math.min(lo, hi) || value > Math.max(lo, hi)) throw new StubServer.ApiError(1000, "分值不在范围内");
        if (!b.has("enclosureVos") || !b.get("enclosureVos").isJsonArray() || b.getAsJsonArray("enclosureVos").size() == 0)
            throw new StubServer.ApiError(1000, "请添加附件");
        if (id == null) {
            sc.addProperty("id", String.valueOf(nextScore++));
            sc.addProperty("createTime", System.currentTimeMillis());
            sc.addProperty("creator", s.username);
            scores.add(sc);
        }
        sc.addProperty("personId", str(who, "id"));
        sc.addProperty("ruleId", str(rule, "id"));
        sc.addProperty("score", rule.get("type").getAsInt() == 2 ? -value : value);
        sc.addProperty("category", str(rule, "ruleType"));
        sc.addProperty("ruleType", str(rule, "title"));
        sc.addProperty("operatorId", str(b, "operatorId"));
        sc.add("enclosureVos", b.get("enclosureVos"));
        return Integer.valueOf(str(sc, "id"));
    }

    private synchronized Map<String, Object> scoreDetail(String id) throws StubServer.ApiError {
        JsonObject sc = score(id);
        JsonObject rule = rule(str(sc, "ruleId")), who = find(str(sc, "personId")), operator = find(str(sc, "operatorId"));
        boolean examined = sc.has("examined") && sc.get("examined").getAsBoolean();
        return obj("id", id, "targetId", str(sc, "personId"), "targetName", str(who, "name"), "areaId", str(who, "areaId"),
                "areaName", str(who, "areaName"), "changeType", str(rule, "changeType"), "ruleType", str(rule, "ruleType"),
                "behavior", str(rule, "title"), "ruleId", str(rule, "id"), "scoreSection", str(rule, "score"), "type", rule.get("type"),
                "score", Math.abs(sc.get("score").getAsInt()), "operatorId", str(sc, "operatorId"),
                "operatorName", operator == null ? null : str(operator, "name"), "createUserName", str(sc, "creator"),
                "createTime", sc.get("createTime"), "changeTime", sc.get("createTime"), "canDel", !examined,
                "enclosureVos", sc.has("enclosureVos") ? sc.get("enclosureVos") : new com.google.gson.JsonArray());
    }

    /** Deletes the records; one whose person has sat an exam since is kept and refuses the whole call. */
    private synchronized Object deleteScores(JsonObject b) throws StubServer.ApiError {
        List<JsonObject> gone = new ArrayList<>();
        if (b.has("ids")) for (JsonElement e : b.getAsJsonArray("ids")) gone.add(score(e.getAsString()));
        if (gone.isEmpty()) throw new StubServer.ApiError(1000, "请选择奖罚记录");
        for (JsonObject sc : gone)
            if (sc.has("examined") && sc.get("examined").getAsBoolean()) throw new StubServer.ApiError(1000, "该成员已参与考试，不能删除历史扣分信息");
        scores.removeAll(gone);
        return gone.size();
    }
}
