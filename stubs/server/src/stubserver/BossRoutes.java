/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The management dashboards part (boss rs/problem/..., rs/funds/..., rs/deptMap/...): rectification problems
 * by marker (category) and priority with their operations and followers, and output value (plan and actual
 * by period) of each project, summed up the org tree; LBBV rs/bvm/progress/...: the progress map, node types and
 * progress photo records (added, edited and deleted by the app; their pictures are file uuids of the upload chain). Seeded from seed-boss.json; answers are bare JSON
 * (the app's BVRestMethod), errors HTTP 500 with {infoCode, message}.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BossRoutes {

    private static final String SYS = "boss";
    private static final StubServer.Style RAW = StubServer.Style.RAW;
    private static final long DAY = 86_400_000L;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final Store store;
    private final JsonObject seed;
    private final List<JsonObject> problems = new ArrayList<>();
    /** deptId -> its progress node types {nodeTypeId, nodeTypeName}. */
    private final Map<String, List<Map<String, Object>>> nodeTypes = new LinkedHashMap<>();
    private int nextNodeType = 1;
    /** Progress photo records {progressId, deptId, nodeId, photoDesc, photoDate, location, ppid, attachments, photoPeople, updateTime}. */
    private final List<JsonObject> progress = new ArrayList<>();
    private int nextProgress = 1;
    /** coid -> users following it. */
    private final Map<String, Set<String>> followers = new LinkedHashMap<>();

    private BossRoutes(Store store) {
        this.store = store;
        this.seed = store.part("boss");
        store.grant(1001, seed.getAsJsonObject("authCodes"));
        long now = System.currentTimeMillis();
        if (seed.has("problems"))
            for (JsonElement e : seed.getAsJsonArray("problems")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                p.addProperty("createTimeDate", now - p.remove("createdDaysAgo").getAsLong() * DAY);
                p.addProperty("deadlineDate", now + p.remove("deadlineInDays").getAsLong() * DAY);
                Set<String> f = new HashSet<>();
                for (JsonElement who : p.remove("followers").getAsJsonArray()) f.add(who.getAsString().toLowerCase());
                followers.put(str(p, "coid"), f);
                for (JsonElement op : p.getAsJsonArray("operations")) {
                    JsonObject o = op.getAsJsonObject();
                    o.addProperty("operationDateTime", now - o.remove("daysAgo").getAsLong() * DAY);
                }
                problems.add(p);
            }
    }

    static void register(StubServer s, Store store) {
        BossRoutes b = new BossRoutes(store);
        s.add(SYS, "GET", "rs/problem/condition", RAW, true, r -> b.list("conditions"));
        s.add(SYS, "GET", "rs/problem/append/{limit}", RAW, true, r -> b.appends());
        s.add(SYS, "POST", "rs/problem/stats", RAW, true, r -> b.stats(r));
        s.add(SYS, "POST", "rs/problem/list", RAW, true, r -> b.page(r));
        s.add(SYS, "GET", "rs/problem/detail/{coid}", RAW, true, r -> b.detail(r, r.params.get("coid")));
        s.add(SYS, "GET", "rs/problem/operation/{coid}", RAW, true, r -> b.operations(r.params.get("coid")));
        s.add(SYS, "POST", "rs/problem/follow/{coid}/{markerid}/{follow}", RAW, true,
                r -> b.follow(r, r.params.get("coid"), Boolean.parseBoolean(r.params.get("follow"))));
        s.add(SYS, "GET", "rs/deptMap/getAllDeptInfos", RAW, true, r -> b.deptLocations(r.session));
        s.add("pdscommon", "GET", "rs/org/getOrgAndProjectTree", RAW, true, r -> b.tree(store.current(r.session), null, r.session.username));
        s.add("LBBV", "GET", "rs/bvm/progress/map/ProessMap", RAW, true, r -> b.progressMap(r.session));
        s.add("LBBV", "GET", "rs/bvm/progress/map/Condition", RAW, true, r -> b.list("progressConditions"));
        s.add("LBBV", "GET", "rs/bvm/progress/nodeType/deptId/{deptId}", RAW, true, r -> b.nodeTypes(r.params.get("deptId")));
        s.add("LBBV", "POST", "rs/bvm/progress/nodeType", RAW, true, r -> b.addNodeType(r.body));
        s.add("LBBV", "DELETE", "rs/bvm/progress/nodeType/nodeTypeId/{id}", RAW, true, r -> b.deleteNodeType(r.params.get("id")));
        s.add("LBBV", "GET", "rs/bvm/progress/map/slideshow/deptId/{deptId}", RAW, true, r -> b.banner(r.params.get("deptId")));
        s.add("LBBV", "POST", "rs/bvm/progress/photo/addProgress", RAW, true, r -> b.saveProgress(r, null));
        s.add("LBBV", "POST", "rs/bvm/progress/photo/updateProgress", RAW, true, r -> b.saveProgress(r, str(r.body, "progressId")));
        s.add("LBBV", "DELETE", "rs/bvm/progress/photo/deleteProgress/{progressId}", RAW, true, r -> b.deleteProgress(r.params.get("progressId")));
        s.add("LBBV", "GET", "rs/bvm/progress/photo/progressPhotoDetail/{progressId}", RAW, true, r -> b.progressDetail(r.params.get("progressId")));
        s.add("LBBV", "POST", "rs/bvm/progress/photo/timerShaftPhotoView", RAW, true, r -> b.timeline(r.body, null));
        s.add("LBBV", "POST", "rs/bvm/progress/photo/progressPhotoGroupDetail", RAW, true, r -> b.timeline(r.body, str(r.body, "groupId")));
        s.add("LBBV", "POST", "rs/bvm/progress/photo/myProgressPhotoList", RAW, true, r -> b.mine(r.session, r.body));
        s.add("LBBV", "GET", "rs/bvm/progress/photo/progressGroupList/deptId/{deptId}/type/{type}/groupNum/{groupNum}", RAW, true,
                r -> b.groups(r.params.get("deptId"), Integer.parseInt(r.params.get("groupNum"))));
        s.add(SYS, "GET", "rs/funds/getFundsList/{parNodeId}/{nodeType}", RAW, true,
                r -> b.funds(r.session, r.params.get("parNodeId")));
    }

    private List<JsonElement> list(String key) {
        List<JsonElement> out = new ArrayList<>();
        if (seed.has(key)) seed.getAsJsonArray(key).forEach(out::add);
        return out;
    }

    // ------------------------------------------------------------------ problems

    /** Problems still open (not closed) of a marker, the basis of the counts. */
    private static boolean open(JsonObject p) { return p.get("status").getAsInt() != 3; }

    private List<Object> appends() {
        List<Object> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonElement m : list("markers")) {
            JsonObject mk = m.getAsJsonObject();
            int id = mk.get("markerid").getAsInt();
            long urgent;
            synchronized (this) {
                urgent = problems.stream().filter(p -> p.get("markerId").getAsInt() == id && open(p) && "1".equals(str(p, "priority"))
                        && p.get("createTimeDate").getAsLong() > now - 7 * DAY).count();
            }
            out.add(obj("markerid", id, "markerName", str(mk, "markerName"), "markerColor", str(mk, "markerColor"),
                    "typeIdList", mk.get("typeIdList"), "priority1Append", urgent, "lastSearchTime", now - 7 * DAY));
        }
        return out;
    }

    /** POST rs/problem/stats [filters]: open problems of each filter's marker by priority. */
    private synchronized List<Object> stats(StubServer.Req r) throws StubServer.ApiError {
        JsonElement body = com.google.gson.JsonParser.parseString(new String(r.raw, java.nio.charset.StandardCharsets.UTF_8));
        if (!body.isJsonArray()) throw new StubServer.ApiError(1000, "参数应为数组");
        List<Object> out = new ArrayList<>();
        for (JsonElement f : body.getAsJsonArray()) {
            JsonObject filter = f.getAsJsonObject();
            int id = filter.get("markerid").getAsInt();
            Map<String, Integer> byPriority = new LinkedHashMap<>();
            for (String k : List.of("1", "2", "3")) byPriority.put(k, 0);
            for (JsonObject p : problems)
                if (p.get("markerId").getAsInt() == id && open(p)) byPriority.merge(str(p, "priority"), 1, Integer::sum);
            out.add(obj("markerid", id, "markerName", str(filter, "markerName"), "markerColor", str(filter, "markerColor"),
                    "typeIdList", filter.get("typeIdList"), "statsMap", byPriority));
        }
        return out;
    }

    private Map<String, Object> item(JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : List.of("coid", "name", "priority", "status", "markerId", "pictureList", "modifyStatus", "createTimeDate", "deadlineDate"))
            m.put(k, p.get(k));
        m.put("deadline", DATE.format(LocalDate.ofInstant(java.time.Instant.ofEpochMilli(p.get("deadlineDate").getAsLong()), ZoneId.systemDefault())));
        m.put("priorityStr", itemName(701, str(p, "priority")));
        m.put("statusStr", itemName(703, str(p, "status")));
        return m;
    }

    private String itemName(int type, String key) {
        for (JsonElement g : list("conditions"))
            if (g.getAsJsonObject().get("type").getAsInt() == type)
                for (JsonElement i : g.getAsJsonObject().getAsJsonArray("list"))
                    if (str(i.getAsJsonObject(), "key").equals(key)) return str(i.getAsJsonObject(), "name");
        return null;
    }

    private static List<String> strings(JsonObject b, String k) {
        List<String> out = new ArrayList<>();
        if (b.has(k) && b.get(k).isJsonArray()) for (JsonElement e : b.getAsJsonArray(k)) out.add(e.getAsString());
        return out;
    }

    /** POST rs/problem/list: the condition's marker, priorities, project types and states; follow = followed by me (仅查看我关注的, and the "mine" list). */
    private synchronized Map<String, Object> page(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        int size = b.has("pageSize") && !b.get("pageSize").isJsonNull() ? b.get("pageSize").getAsInt() : 10;
        int current = b.has("currentPage") && !b.get("currentPage").isJsonNull() ? b.get("currentPage").getAsInt() : 1;
        if (size < 1 || current < 1) throw new StubServer.ApiError(1000, "分页参数错误");
        Integer marker = b.has("markerid") && !b.get("markerid").isJsonNull() ? b.get("markerid").getAsInt() : null;
        List<String> prio = strings(b, "priorityList"), types = strings(b, "projTypeList"), states = strings(b, "statusList"), ppids = strings(b, "ppidList");
        boolean follow = b.has("follow") && !b.get("follow").isJsonNull() && b.get("follow").getAsBoolean();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject p : problems) {
            if (marker != null && p.get("markerId").getAsInt() != marker) continue;
            if (!prio.isEmpty() && !prio.contains(str(p, "priority"))) continue;
            if (!types.isEmpty() && !types.contains(str(p, "projType"))) continue;
            if (!states.isEmpty() && !states.contains(str(p, "status"))) continue;
            if (!ppids.isEmpty() && !ppids.contains(str(p, "ppid"))) continue;
            if (follow && !followers.get(str(p, "coid")).contains(r.session.username.toLowerCase())) continue;
            hits.add(p);
        }
        boolean byDeadline = b.has("orderBy") && !b.get("orderBy").isJsonNull() && b.get("orderBy").getAsInt() == 2;
        hits.sort(Comparator.comparingLong((JsonObject p) -> -p.get(byDeadline ? "deadlineDate" : "createTimeDate").getAsLong()));
        List<Object> rows = new ArrayList<>();
        for (int i = (current - 1) * size; i < Math.min(hits.size(), current * size); i++) rows.add(item(hits.get(i)));
        return obj("total", hits.size(), "problemList", rows);
    }

    private JsonObject problem(String coid) throws StubServer.ApiError {
        for (JsonObject p : problems) if (str(p, "coid").equals(coid)) return p;
        throw new StubServer.ApiError(1000, "问题不存在或已删除");
    }

    private synchronized Map<String, Object> detail(StubServer.Req r, String coid) throws StubServer.ApiError {
        JsonObject p = problem(coid);
        Map<String, Object> m = item(p);
        m.put("attachment", p.get("attachment"));
        m.put("follow", followers.get(coid).contains(r.session.username.toLowerCase()));
        m.put("contractList", p.get("contractList"));
        m.put("desc", str(p, "desc"));
        m.put("location", p.get("location"));
        m.put("createTime", DATE.format(LocalDate.ofInstant(java.time.Instant.ofEpochMilli(p.get("createTimeDate").getAsLong()), ZoneId.systemDefault())));
        m.put("problemLocations", p.get("problemLocations"));
        return m;
    }

    private synchronized JsonArray operations(String coid) throws StubServer.ApiError {
        JsonArray ops = problem(coid).getAsJsonArray("operations").deepCopy();
        for (JsonElement e : ops) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("operationTime", DATE.format(LocalDate.ofInstant(java.time.Instant.ofEpochMilli(o.get("operationDateTime").getAsLong()), ZoneId.systemDefault())));
        }
        return ops;
    }

    private synchronized Object follow(StubServer.Req r, String coid, boolean follow) throws StubServer.ApiError {
        problem(coid);
        Set<String> f = followers.get(coid);
        if (follow) f.add(r.session.username.toLowerCase()); else f.remove(r.session.username.toLowerCase());
        return StubServer.NO_CONTENT;
    }

    /**
     * GET rs/org/getOrgAndProjectTree: the orgs under parent (the enterprise's root when null, type 1), the projects
     * the user may see (type 2) and their BIM projects of seed-bim.json (type 3, value the ppid the list filters by).
     */
    private List<Object> tree(Store.Enterprise e, String parent, String username) {
        List<Object> out = new ArrayList<>();
        for (Store.Org o : e.orgs)
            if (parent == null ? o.orgId.equals(o.parentId) : parent.equals(o.parentId) && !o.orgId.equals(o.parentId))
                out.add(obj("type", 1, "value", o.orgId, "name", o.orgName, "parId", parent, "children", tree(e, o.orgId, username)));
        for (Store.Project p : e.projects)
            if (p.parentId.equals(parent) && Store.hasAuth(p, username))
                out.add(obj("type", 2, "value", p.orgId, "name", p.orgName, "parId", parent, "children", bimProjects(p.orgId)));
        return out;
    }

    private List<Object> bimProjects(String deptId) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : store.part("bim").getAsJsonArray("projects")) {
            JsonObject bp = e.getAsJsonObject();
            if (deptId.equals(str(bp, "deptId")))
                out.add(obj("type", 3, "value", str(bp, "ppid"), "name", str(bp, "projName"), "parId", deptId, "children", null));
        }
        return out;
    }

    // ------------------------------------------------------------------ progress

    /** GET rs/bvm/progress/map/ProessMap: the placed projects with their progress ratio, and the totals. */
    private Map<String, Object> progressMap(Store.Session s) {
        List<Object> depts = new ArrayList<>();
        int done = 0;
        double sum = 0;
        JsonObject ratios = seed.has("progressRatios") ? seed.getAsJsonObject("progressRatios") : new JsonObject();
        long now = System.currentTimeMillis();
        for (Object o : deptLocations(s)) {
            @SuppressWarnings("unchecked") Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) o);
            double ratio = ratios.has((String) m.get("id")) ? ratios.get((String) m.get("id")).getAsDouble() : 0;
            m.put("progressRatio", ratio);
            m.put("startDate", now - 300 * DAY);
            m.put("endDate", now + 200 * DAY);
            if (ratio >= 1) done++;
            sum += ratio;
            depts.add(m);
        }
        return obj("completedDeptCount", done, "allDeptCount", depts.size(),
                "progressTotalRatio", depts.isEmpty() ? 0 : sum / depts.size(), "deptInfos", depts);
    }

    // ------------------------------------------------------------------ progress photos

    private synchronized Object saveProgress(StubServer.Req r, String id) throws StubServer.ApiError {
        JsonObject b = r.body;
        if (str(b, "deptId") == null || str(b, "deptId").isEmpty()) throw new StubServer.ApiError(1000, "缺少项目");
        if (!b.has("attachments") || b.getAsJsonArray("attachments").size() == 0) throw new StubServer.ApiError(1000, "请添加照片");
        JsonObject p = id == null ? new JsonObject() : photo(id);
        if (id == null) {
            p.addProperty("progressId", "PG" + nextProgress++);
            p.addProperty("photoPeople", r.session.username);
            progress.add(p);
        }
        for (String k : new String[]{"deptId", "nodeId", "photoDesc", "photoDate", "location", "ppid"}) if (b.has(k)) p.add(k, b.get(k));
        JsonArray atts = new JsonArray();
        int n = 1;
        for (JsonElement e : b.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            if (str(a, "attachmentId") == null) a.addProperty("attachmentId", str(p, "progressId") + "-" + n);
            n++;
            atts.add(a);
        }
        p.add("attachments", atts);
        p.addProperty("updateTime", System.currentTimeMillis());
        return StubServer.NO_CONTENT;
    }

    private JsonObject photo(String id) throws StubServer.ApiError {
        for (JsonObject p : progress) if (id != null && id.equals(str(p, "progressId"))) return p;
        throw new StubServer.ApiError(1017, "照片已被删除");
    }

    private synchronized Object deleteProgress(String id) throws StubServer.ApiError {
        progress.remove(photo(id));
        return StubServer.NO_CONTENT;
    }

    private String nodeName(String deptId, String nodeId) {
        for (Map<String, Object> n : nodeTypes(deptId)) if (n.get("nodeTypeId").equals(nodeId)) return (String) n.get("nodeTypeName");
        return null;
    }

    private synchronized JsonObject progressDetail(String id) throws StubServer.ApiError {
        JsonObject p = photo(id).deepCopy();
        Store.User u = store.user(str(p, "photoPeople"));
        p.addProperty("photoPeopleRealName", u == null ? str(p, "photoPeople") : u.realName);
        p.addProperty("nodeName", nodeName(str(p, "deptId"), str(p, "nodeId")));
        return p;
    }

    /** One entry a picture, newest photo date first, then newest update. */
    private List<JsonObject> pictures(String deptId, String nodeId) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonObject p : progress)
            if (deptId.equals(str(p, "deptId")) && (nodeId == null || nodeId.equals(str(p, "nodeId")))) sorted.add(p);
        sorted.sort(Comparator.comparingLong((JsonObject p) -> p.get("photoDate").getAsLong())
                .thenComparingLong(p -> p.get("updateTime").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : sorted)
            for (JsonElement a : p.getAsJsonArray("attachments")) {
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.addProperty("progressId", str(p, "progressId"));
                o.add("photoDate", p.get("photoDate"));
                o.add("updateTime", p.get("updateTime"));
                out.add(o);
            }
        return out;
    }

    /** A page after (lastPhotoDate, lastUpdateTime) of the project's pictures, of one node when groupId is given. */
    private synchronized List<JsonObject> timeline(JsonObject b, String groupId) {
        List<JsonObject> all = pictures(str(b, "deptId"), groupId);
        int size = b.has("size") ? b.get("size").getAsInt() : 20;
        int from = 0;
        if (b.has("lastPhotoDate") && !b.get("lastPhotoDate").isJsonNull()) {
            long d = b.get("lastPhotoDate").getAsLong(), t = b.get("lastUpdateTime").getAsLong();
            while (from < all.size() && (all.get(from).get("photoDate").getAsLong() > d
                    || all.get(from).get("photoDate").getAsLong() == d && all.get(from).get("updateTime").getAsLong() >= t)) from++;
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private synchronized List<Object> mine(Store.Session s, JsonObject b) {
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject p : progress)
            if (str(b, "deptId").equals(str(p, "deptId")) && s.username.equalsIgnoreCase(str(p, "photoPeople"))) own.add(p);
        own.sort(Comparator.comparingLong((JsonObject p) -> p.get("updateTime").getAsLong()).reversed());
        long last = b.has("lastUpdateTime") && !b.get("lastUpdateTime").isJsonNull() ? b.get("lastUpdateTime").getAsLong() : Long.MAX_VALUE;
        int size = b.has("size") ? b.get("size").getAsInt() : 20;
        List<Object> out = new ArrayList<>();
        for (JsonObject p : own) {
            if (p.get("updateTime").getAsLong() >= last || out.size() >= size) continue;
            JsonArray photos = new JsonArray();
            for (JsonElement a : p.getAsJsonArray("attachments")) {
                JsonObject o = a.getAsJsonObject().deepCopy();
                o.addProperty("progressId", str(p, "progressId"));
                o.add("photoDate", p.get("photoDate"));
                o.add("updateTime", p.get("updateTime"));
                photos.add(o);
            }
            out.add(obj("progressId", str(p, "progressId"), "updateTime", p.get("updateTime").getAsLong(), "photoList", photos));
        }
        return out;
    }

    /** The thumbnails of the project's five newest pictures. */
    private synchronized List<String> banner(String deptId) {
        List<String> out = new ArrayList<>();
        for (JsonObject p : pictures(deptId, null)) if (out.size() < 5 && str(p, "thumbUuid") != null) out.add(str(p, "thumbUuid"));
        return out;
    }

    /** The project's pictures by node type, the first groupNum of each. */
    private synchronized List<Object> groups(String deptId, int groupNum) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> n : nodeTypes(deptId)) {
            List<JsonObject> pics = pictures(deptId, (String) n.get("nodeTypeId"));
            if (pics.isEmpty()) continue;
            out.add(obj("groupId", n.get("nodeTypeId"), "groupName", n.get("nodeTypeName"),
                    "photoList", new ArrayList<>(pics.subList(0, Math.min(groupNum, pics.size())))));
        }
        return out;
    }

    private synchronized List<Map<String, Object>> nodeTypes(String deptId) {
        return nodeTypes.computeIfAbsent(deptId, k -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement n : list("nodeTypes")) l.add(obj("nodeTypeId", "NT" + nextNodeType++, "nodeTypeName", n.getAsString()));
            return l;
        });
    }

    private synchronized Object addNodeType(JsonObject b) throws StubServer.ApiError {
        String dept = str(b, "deptId"), name = str(b, "nodeTypeName");
        if (dept == null || dept.isEmpty()) throw new StubServer.ApiError(1000, "缺少项目");
        if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(1000, "节点名称不能为空");
        for (Map<String, Object> n : nodeTypes(dept))
            if (name.trim().equals(n.get("nodeTypeName"))) throw new StubServer.ApiError(1000, "节点名称已存在");
        nodeTypes(dept).add(obj("nodeTypeId", "NT" + nextNodeType++, "nodeTypeName", name.trim()));
        return new JsonObject();
    }

    private synchronized Object deleteNodeType(String id) throws StubServer.ApiError {
        for (List<Map<String, Object>> l : nodeTypes.values())
            if (l.removeIf(n -> id.equals(n.get("nodeTypeId")))) return new JsonObject();
        throw new StubServer.ApiError(1000, "节点不存在");
    }

    // ------------------------------------------------------------------ output value

    /** GET rs/deptMap/getAllDeptInfos: the enterprise's projects with their place (seed "deptLocations"). */
    private List<Object> deptLocations(Store.Session s) {
        Store.Enterprise e = store.current(s);
        JsonObject locs = seed.has("deptLocations") ? seed.getAsJsonObject("deptLocations") : new JsonObject();
        List<Object> out = new ArrayList<>();
        for (Store.Project p : e.projects) {
            if (!locs.has(p.orgId)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", p.orgId);
            m.put("parentId", p.parentId);
            m.put("name", p.orgName);
            m.put("epid", e.epid);
            for (Map.Entry<String, JsonElement> f : locs.getAsJsonObject(p.orgId).entrySet()) m.put(f.getKey(), f.getValue());
            out.add(m);
        }
        return out;
    }

    /** GET rs/funds/getFundsList/{parNodeId}/{nodeType}: the children of the node ("-1" = the top orgs) with their sums. */
    private List<Object> funds(Store.Session s, String parent) throws StubServer.ApiError {
        Store.Enterprise e = store.current(s);
        List<Object> out = new ArrayList<>();
        if ("-1".equals(parent)) {
            for (Store.Org o : e.orgs) if (!o.orgId.equals(o.parentId) && isTop(e, o)) out.add(node(e, o.orgId, o.orgName, 1, true));
            return out;
        }
        boolean known = false;
        for (Store.Org o : e.orgs) {
            if (o.orgId.equals(parent)) known = true;
            if (parent.equals(o.parentId) && !o.orgId.equals(o.parentId)) out.add(node(e, o.orgId, o.orgName, 1, true));
        }
        for (Store.Project p : e.projects) if (parent.equals(p.parentId)) out.add(node(e, p.orgId, p.orgName, 2, false));
        if (!known) throw new StubServer.ApiError(1000, "节点不存在: " + parent);
        return out;
    }

    private static boolean isTop(Store.Enterprise e, Store.Org o) {
        for (Store.Org x : e.orgs) if (x.orgId.equals(o.parentId)) return x.orgId.equals(x.parentId);
        return false;
    }

    private Map<String, Object> node(Store.Enterprise e, String id, String name, int type, boolean hasChildren) {
        double[][] sums = new double[7][2];
        for (Store.Project p : e.projects) {
            if (!p.orgId.equals(id) && !under(e, p.parentId, id)) continue;
            JsonObject f = seed.has("funds") && seed.getAsJsonObject("funds").has(p.orgId) ? seed.getAsJsonObject("funds").getAsJsonObject(p.orgId) : null;
            if (f == null) continue;
            for (int t = 1; t <= 6; t++) {
                JsonArray pf = f.getAsJsonArray(String.valueOf(t));
                if (pf == null) continue;
                sums[t][0] += pf.get(0).getAsDouble();
                sums[t][1] += pf.get(1).getAsDouble();
            }
        }
        List<Object> funds = new ArrayList<>();
        for (int t = 1; t <= 6; t++) funds.add(obj("timeType", t, "planMoney", sums[t][0], "factMoney", sums[t][1]));
        return obj("nodeType", type, "hasChildren", hasChildren, "nodeName", name, "nodeId", id, "dataMap", null,
                "allFaceMoney", 0, "allPlanMoney", 0, "sortType", type, "funds", funds);
    }

    private static boolean under(Store.Enterprise e, String orgId, String ancestor) {
        for (int guard = 0; orgId != null && guard < 20; guard++) {
            if (orgId.equals(ancestor)) return true;
            String up = null;
            for (Store.Org o : e.orgs) if (o.orgId.equals(orgId) && !o.parentId.equals(o.orgId)) up = o.parentId;
            orgId = up;
        }
        return false;
    }
}
