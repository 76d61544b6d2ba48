/*
 * Stand-in routes for the BIM part's "more" jobs (consumption, patrol, cameras, QR codes, web login,
 * user config, document trends, contacts, project info by ppid, LDN H5 app tokens). Seeded from seed-bimmore.json; every
 * list reads the in-memory store below, and creates/edits/deletes change it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * register builds one instance per StubServer and keeps it in a weak map, so the static helpers
 * webLoginState, ldnTokenApp and ptzCommands can read that server's state. The constructor copies
 * each seed list, so edits never touch the stored seed, and it gives every seeded record a
 * creation entry in its history. Records, attributes, logs and LDN tokens all take their ids from
 * one counter that starts at 90000. Most handlers are synchronized on the instance, so each
 * request's reads and writes of these lists happen one at a time. Department scope is checked by
 * walking up the store's org tree from a project's department.
 */
public final class BimMoreRoutes {

    private static final long DAY = 24L * 3600 * 1000;
    private static final Map<StubServer, BimMoreRoutes> INSTANCES = java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    private final Store store;
    private final List<JsonObject> projects = new ArrayList<>();
    private final List<JsonObject> attrs = new ArrayList<>();
    private final List<JsonObject> consumptions = new ArrayList<>();
    private final Map<String, List<JsonObject>> operations = new HashMap<>();
    private final List<JsonObject> marks = new ArrayList<>();
    private final List<JsonObject> points = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final List<JsonObject> cameras = new ArrayList<>();
    private final List<JsonObject> qrcodes = new ArrayList<>();
    private final List<JsonObject> trends = new ArrayList<>();
    private final Map<String, String> webLogins = new LinkedHashMap<>();
    /** LDN H5 apps (appid -> secret) and the tokens given out to them (token -> appid). */
    private final Map<String, String> ldnApps = new HashMap<>();
    private final Map<String, String> ldnTokens = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> configs = new HashMap<>();
    /** PTZ commands the cameras were sent, oldest first (cameraKey:operation; an IoT camera's id:direction). */
    final List<String> ptzLog = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(90000);

    private BimMoreRoutes(Store store) {
        this.store = store;
        JsonObject seed = store.part("bimmore");
        store.grant(1001, seed.getAsJsonObject("authCodes"));
        fill(projects, seed, "projects");
        fill(attrs, seed, "consumptionAttrs");
        fill(consumptions, seed, "consumptions");
        fill(marks, seed, "patrolMarks");
        fill(points, seed, "patrolPoints");
        fill(logs, seed, "patrolLogs");
        fill(cameras, seed, "cameras");
        fill(qrcodes, seed, "qrcodes");
        fill(trends, seed, "docTrends");
        if (seed.has("webLogins"))
            for (JsonElement e : seed.getAsJsonArray("webLogins")) webLogins.put(e.getAsString(), "waiting");
        if (seed.has("ldnApps"))
            for (JsonElement e : seed.getAsJsonArray("ldnApps")) ldnApps.put(str(e.getAsJsonObject(), "appid"), str(e.getAsJsonObject(), "secret"));
        for (JsonObject c : consumptions) operation(c, 0, c.get("username").getAsString(), c.get("realname").getAsString());
    }

    static void register(StubServer s, Store store) {
        BimMoreRoutes m = new BimMoreRoutes(store);
        INSTANCES.put(s, m);
        StubServer.Style RAW = StubServer.Style.RAW, ENV = StubServer.Style.ENVELOPE;
        // ---- project info (job 52)
        s.add("LBBV", "POST", "rs/bvm/projectinfo/searchDepartment", RAW, true, r -> m.locationGroup(r));
        s.add("pdscommon", "POST", "rs/proj/proj_node_path", ENV, true, r -> m.paths(r));
        // ---- consumption (jobs 30-35)
        s.add("LBBV", "GET", "rs/bvm/consumptionattr/listcsattr/{csType}", RAW, true, r -> m.attrs(Integer.parseInt(r.params.get("csType"))));
        s.add("LBBV", "POST", "rs/bvm/consumptionattr/create", RAW, true, r -> m.createAttr(r.body));
        s.add("LBBV", "POST", "rs/bvm/consumptionattr/update", RAW, true, r -> m.updateAttr(r.body));
        s.add("LBBV", "POST", "rs/bvm/consumptionattr/delete", RAW, true, r -> m.deleteAttrs(r.body));
        s.add("LBBV", "POST", "rs/bvm/consumption/create", RAW, true, r -> m.createConsumption(r));
        s.add("LBBV", "POST", "rs/bvm/consumption/update", RAW, true, r -> m.updateConsumption(r));
        s.add("LBBV", "GET", "rs/bvm/consumption/detail/{id}", RAW, true, r -> m.consumptionDetail(r.params.get("id")));
        s.add("LBBV", "GET", "rs/bvm/consumption/operation/{csId}", RAW, true, r -> m.operations.getOrDefault(r.params.get("csId"), List.of()));
        s.add("LBBV", "POST", "rs/bvm/consumption/countconsumption", RAW, true, r -> m.count(r, false));
        s.add("LBBV", "POST", "rs/bvm/consumption/countdeptconsumption", RAW, true, r -> m.count(r, true));
        s.add("LBBV", "POST", "rs/bvm/consumption/listconsumptiondynamicByGroups", RAW, true, r -> m.dynamics(r));
        s.add("LBBV", "POST", "rs/bvm/consumption/multiQueryConsumeDetail", RAW, true, r -> m.multiDetail(r));
        s.add("LBBV", "POST", "rs/bvm/consumption/consumptioncondition", RAW, true, r -> m.projectCondition(r, str(r.body, "deptId")));
        s.add("LBBV", "POST", "rs/bvm/consumption/multilevelcountconsumption", RAW, true, r -> m.compCount(r.body.get("ppid").getAsInt(), m.namedComps(r.body)));
        s.add("LBBV", "POST", "rs/bvm/consumption/multicompcountconsumption", RAW, true, r -> m.compCount(r.body.get("ppId").getAsInt(), m.pickedComps(r.body)));
        // ---- patrol (jobs 36-41)
        s.add("LBBV", "GET", "rs/bvm/routinginspectionpoint/enterprisersmarks", RAW, true, r -> m.marks);
        s.add("LBBV", "POST", "rs/bvm/routinginspectiontask/listRsPoint", RAW, true, r -> m.dayPoints(r));
        s.add("LBBV", "POST", "rs/bvm/routinginspectiontask/countRsTaskDay", RAW, true, r -> m.taskDays(r, str(r.body, "deptId"), null,
                lng(r.body, "startDateMillis"), lng(r.body, "endDateMillis")));
        s.add("LBBV", "GET", "rs/bvm/routinginspectiontask/countrstaskday/{ppId}/{start}/{end}", RAW, true, r -> m.taskDays(r, null,
                Integer.valueOf(r.params.get("ppId")), Long.parseLong(r.params.get("start")), Long.parseLong(r.params.get("end"))));
        s.add("LBBV", "GET", "rs/bvm/routinginspectiontask/routindinspectioncondition/{deptId}", RAW, true, r -> m.projectCondition(r, r.params.get("deptId")));
        s.add("LBBV", "GET", "rs/bvm/routinginspectiontask/rstask/{id}", RAW, true, r -> m.task(r.params.get("id")));
        s.add("LBBV", "GET", "rs/bvm/routinginspectionpoint/rspoint/{id}", RAW, true, r -> m.pointVo(m.point(r.params.get("id")), null));
        s.add("LBBV", "GET", "rs/bvm/routinginspectionpoint/rstaskpoint/proxyid/{proxyId}", RAW, true, r -> m.pointVo(m.point(r.params.get("proxyId")), null));
        s.add("LBBV", "POST", "rs/bvm/routinginspectionpoint/listRsTasksOfRsPoint", RAW, true, r -> m.pointVo(m.point(str(r.body, "proxyId")), lng(r.body, "dateMillis")));
        s.add("LBBV", "POST", "rs/bvm/routinginspectionlog/listrslog", RAW, true, r -> m.listLogs(r.body));
        s.add("LBBV", "POST", "rs/bvm/routinginspectionlog/rslog", RAW, true, r -> m.addLogs(r));
        s.add("LBBV", "GET", "rs/bvm/routinginspectionlog/rslog/{id}", RAW, true, r -> m.log(r.params.get("id")));
        s.add("LBBV", "DELETE", "rs/bvm/routinginspectionlog/rslog/{id}", RAW, true, r -> m.deleteLog(r));
        s.add("LBBV", "POST", "rs/bvm/routinginspectionlog/rslogsco", RAW, true, r -> m.linkCo(r.body));
        // ---- cameras (jobs 42-43)
        s.add("pdscommon", "POST", "rs/iot/listIotVideoByDeptIds", ENV, true, r -> m.cameraList(r));
        s.add("pdscommon", "POST", "rs/iot/getVideoUrl", ENV, true, r -> m.videoUrl(r.body));
        s.add("pdscommon", "POST", "rs/iot/getControlPointInfosByCameraId", ENV, true, r -> m.controlPoints(r.body));
        s.add("LBBV", "POST", "rs/bvm/camera/monitor/new/capturePicUrl", RAW, true, r -> m.capturePics(r.body));
        s.add("LBBV", "POST", "rs/bvm/camera/monitor/new/controlCamera", RAW, true, r -> m.control(r.body));
        IotCameraRoutes.register(s, m);
        // ---- QR codes, web login (jobs 45-46)
        s.add("pdscommon", "GET", "rs/qrcode/app/{id}", RAW, true, r -> m.qrcode(r.params.get("id")));
        s.add("myluban", "GET", "rest/qrcodelogin/qrcode/qrshare/{token}/5", RAW, false, r -> m.webScan(r.params.get("token")));
        s.add("myluban", "POST", "rest/qrcodelogin/qrcode/authorize", RAW, false, r -> m.webAuthorize(r.body));
        s.add("myluban", "GET", "rest/qrcodelogin/qrcode/cancle/{token}", RAW, false, r -> m.webCancel(r.params.get("token")));
        // ---- LDN H5 app token (job 58, bridge fc=3)
        s.add("motor", "GET", "v1.0/service/uc/auth/token", ENV, true, r -> m.ldnToken(r.query.get("appid"), r.query.get("secret")));
        // ---- user config (job 48), document trends (job 28), contacts (job 51)
        s.add("bimco", "GET", "rs/co/config", RAW, true, r -> m.config(r.session.username));
        s.add("bimco", "PUT", "rs/co/config", RAW, true, r -> m.setConfig(r));
        s.add("pdsdoc", "POST", "rs/docTrend/list", RAW, true, r -> m.center(m.trendList(r)));
        s.add("pdsdoc", "POST", "rs/docTrend/condition", RAW, true, r -> m.center(m.trendCondition(r)));
        s.add("bimco", "POST", "rs/co/userList", RAW, true, r -> m.contacts(r));
    }

    // ------------------------------------------------------------------ projects

    /** Each asked project's place in the org tree: its department (node type 2). */
    List<JsonObject> paths(StubServer.Req r) throws StubServer.ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : com.google.gson.JsonParser.parseString(new String(r.raw, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray()) {
            JsonObject p = project(e.getAsInt());
            JsonObject dept = new JsonObject();
            dept.addProperty("nodeType", 2);
            dept.add("nodeId", p.get("deptId"));
            dept.add("nodeName", p.get("deptName"));
            JsonArray path = new JsonArray();
            path.add(dept);
            JsonObject o = new JsonObject();
            o.add("ppid", p.get("ppid"));
            o.addProperty("deptDateType", 1);
            o.add("path", path);
            out.add(o);
        }
        return out;
    }

    JsonObject project(int ppid) throws StubServer.ApiError {
        for (JsonObject p : projects) if (p.get("ppid").getAsInt() == ppid) return p;
        throw new StubServer.ApiError(404, "工程不存在");
    }

    /** True when the project's department is deptId or lies under it in the enterprise's org tree. */
    private boolean inDept(StubServer.Req r, JsonObject project, String deptId) {
        if (deptId == null || deptId.isEmpty()) return true;
        Store.Enterprise e = store.current(r.session);
        String id = project.get("deptId").getAsString();
        for (int guard = 0; id != null && guard < 20; guard++) {
            if (id.equals(deptId)) return true;
            String parent = null;
            for (Store.Project p : e.projects) if (p.orgId.equals(id)) parent = p.parentId;
            for (Store.Org o : e.orgs) if (o.orgId.equals(id)) parent = o.parentId;
            if (id.equals(parent)) return false;
            id = parent;
        }
        return false;
    }

    private List<JsonObject> projectsIn(StubServer.Req r, String deptId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : projects) if (inDept(r, p, deptId)) out.add(p);
        return out;
    }

    /** The "项目" filter group (type 105, key ppid) of the projects under a department. */
    JsonArray projectCondition(StubServer.Req r, String deptId) {
        JsonArray items = new JsonArray();
        items.add(item("all", "全部项目"));
        for (JsonObject p : projectsIn(r, deptId)) items.add(item(p.get("ppid").getAsString(), p.get("projName").getAsString()));
        JsonObject group = new JsonObject();
        group.addProperty("name", "项目");
        group.addProperty("type", 105);
        group.add("list", items);
        JsonArray out = new JsonArray();
        out.add(group);
        return out;
    }

    private static JsonObject item(String key, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("name", name);
        return o;
    }

    /** The ppid picked in a type-105 group, or null for none / "all". */
    private static Integer pickedPpid(JsonObject body) {
        if (!body.has("groups") || !body.get("groups").isJsonArray()) return null;
        for (JsonElement g : body.getAsJsonArray("groups")) {
            JsonObject o = g.getAsJsonObject();
            if (o.has("type") && o.get("type").getAsInt() == 105 && o.has("value") && o.get("value").isJsonObject()) {
                String key = str(o.getAsJsonObject("value"), "key");
                if (key != null && !key.isEmpty() && !"all".equals(key)) return Integer.valueOf(key);
            }
        }
        return null;
    }

    JsonObject locationGroup(StubServer.Req r) {
        JsonObject group = new JsonObject();
        group.addProperty("name", "项目");
        group.addProperty("type", 105);
        JsonArray items = new JsonArray();
        for (JsonObject p : projects) {
            boolean here = true; // a posted province, city or county the project is not in leaves it out
            for (String k : new String[]{"provinceName", "cityName", "countyName"})
                if (str(r.body, k) != null && !str(r.body, k).isEmpty() && !str(r.body, k).equals(str(p, k))) here = false;
            JsonObject dept = item(str(p, "deptId"), str(p, "deptName"));
            if (here && !items.contains(dept)) items.add(dept);
        }
        group.add("list", items);
        return group;
    }

    // ------------------------------------------------------------------ consumption

    List<JsonObject> attrs(int type) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : attrs) if (a.get("consumptionType").getAsInt() == type) out.add(a);
        return out;
    }

    synchronized Object createAttr(JsonObject body) throws StubServer.ApiError {
        String name = str(body, "attrName");
        if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(400, "名称不能为空");
        int type = body.get("consumptionType").getAsInt();
        for (JsonObject a : attrs(type))
            if (a.get("attrName").getAsString().equals(name)) throw new StubServer.ApiError(409, "名称已存在");
        JsonObject a = new JsonObject();
        a.addProperty("id", "attr-" + ids.incrementAndGet());
        a.addProperty("attrName", name);
        a.addProperty("consumptionType", type);
        a.addProperty("isCustom", 1);
        a.add("type", body.has("type") ? body.get("type") : new JsonPrimitive(0));
        attrs.add(a);
        return a.get("id").getAsString();
    }

    synchronized Object updateAttr(JsonObject body) throws StubServer.ApiError {
        JsonObject arg = body.has("attrArg") ? body.getAsJsonObject("attrArg") : body;
        String name = str(arg, "attrName");
        if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(400, "名称不能为空");
        for (JsonObject a : attrs)
            if (a.get("id").getAsString().equals(str(body, "id"))) { a.addProperty("attrName", name); return StubServer.NO_CONTENT; }
        throw new StubServer.ApiError(404, "元素不存在");
    }

    synchronized Object deleteAttrs(JsonObject body) {
        List<String> gone = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray("ids")) gone.add(e.getAsString());
        attrs.removeIf(a -> gone.contains(a.get("id").getAsString()));
        return StubServer.NO_CONTENT;
    }

    synchronized Object createConsumption(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        JsonObject p = project(checkConsumption(b));
        JsonObject c = new JsonObject();
        c.addProperty("id", "cs-" + ids.incrementAndGet());
        c.addProperty("ppid", p.get("ppid").getAsInt());
        c.addProperty("consumptionType", b.get("consumptionType").getAsInt());
        c.add("startDateMillis", b.get("startDateMillis"));
        c.add("endDateMillis", b.get("endDateMillis"));
        c.add("consumptionItemList", b.get("consumptionItemList"));
        c.add("attachmentList", b.has("attechmentList") ? b.get("attechmentList") : new JsonArray());
        Store.User u = store.user(r.session.username);
        c.addProperty("username", u.username);
        c.addProperty("realname", u.realName);
        c.addProperty("createTimeMills", System.currentTimeMillis());
        c.addProperty("updateTimeMills", System.currentTimeMillis());
        consumptions.add(c);
        operation(c, 0, u.username, u.realName);
        return c.get("id").getAsString();
    }

    synchronized Object updateConsumption(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        checkConsumption(b);
        JsonObject c = consumption(str(b, "id"));
        c.add("startDateMillis", b.get("startDateMillis"));
        c.add("endDateMillis", b.get("endDateMillis"));
        c.add("consumptionItemList", b.get("consumptionItemList"));
        if (b.has("attachmentList")) c.add("attachmentList", b.get("attachmentList"));
        c.addProperty("updateTimeMills", System.currentTimeMillis());
        Store.User u = store.user(r.session.username);
        operation(c, 1, u.username, u.realName);
        return StubServer.NO_CONTENT;
    }

    /** The checks the server makes on a record: a project, dates in order, at least one named item. */
    private static int checkConsumption(JsonObject b) throws StubServer.ApiError {
        if (!b.has("ppId") || b.get("ppId").isJsonNull()) throw new StubServer.ApiError(400, "请选择工程");
        if (lng(b, "startDateMillis") == null || lng(b, "endDateMillis") == null || lng(b, "startDateMillis") > lng(b, "endDateMillis"))
            throw new StubServer.ApiError(400, "时间范围不正确");
        JsonArray items = b.has("consumptionItemList") && b.get("consumptionItemList").isJsonArray() ? b.getAsJsonArray("consumptionItemList") : new JsonArray();
        if (items.size() == 0) throw new StubServer.ApiError(400, "请添加消耗量");
        for (JsonElement e : items)
            if (str(e.getAsJsonObject(), "consumptionName") == null) throw new StubServer.ApiError(400, "消耗量名称不能为空");
        return b.get("ppId").getAsInt();
    }

    private JsonObject consumption(String id) throws StubServer.ApiError {
        for (JsonObject c : consumptions) if (c.get("id").getAsString().equals(id)) return c;
        throw new StubServer.ApiError(404, "消耗量不存在");
    }

    private void operation(JsonObject c, int type, String username, String realname) {
        JsonObject o = new JsonObject();
        o.addProperty("operationType", type);
        o.addProperty("username", username);
        o.addProperty("realname", realname);
        o.addProperty("createTimeMills", c.get("updateTimeMills").getAsLong());
        operations.computeIfAbsent(c.get("id").getAsString(), k -> new ArrayList<>()).add(0, o);
    }

    synchronized JsonObject consumptionDetail(String id) throws StubServer.ApiError {
        JsonObject c = consumption(id);
        JsonObject d = c.deepCopy();
        d.addProperty("projName", project(c.get("ppid").getAsInt()).get("projName").getAsString());
        return d;
    }

    private boolean inRange(JsonObject c, Long start, Long end) {
        long s = c.get("startDateMillis").getAsLong(), e = c.get("endDateMillis").getAsLong();
        return (start == null || e >= start) && (end == null || s <= end);
    }

    /** Sums item quantities by name and unit over the records of a project or of a department's projects. */
    synchronized List<JsonObject> count(StubServer.Req r, boolean dept) {
        JsonObject b = r.body;
        Integer ppid = dept ? pickedPpid(b) : Integer.valueOf(b.get("ppId").getAsInt());
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject c : consumptions) {
            if (c.get("consumptionType").getAsInt() != b.get("consumptionType").getAsInt()) continue;
            if (ppid != null && c.get("ppid").getAsInt() != ppid) continue;
            if (dept && !inDeptPpid(r, c.get("ppid").getAsInt(), str(b, "deptId"))) continue;
            if (!inRange(c, lng(b, "startDateMillis"), lng(b, "endDateMillis"))) continue;
            for (JsonElement e : c.getAsJsonArray("consumptionItemList")) add(sums, e.getAsJsonObject(), c.get("consumptionType").getAsInt());
        }
        return new ArrayList<>(sums.values());
    }

    /** Adds the item's quantity to the sum of its type, name and unit. */
    private static void add(Map<String, JsonObject> sums, JsonObject it, int type) {
        String key = type + "|" + str(it, "consumptionName") + "|" + str(it, "consumptionUnit");
        JsonObject sum = sums.computeIfAbsent(key, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("consumptionType", type);
            o.addProperty("consumptionName", str(it, "consumptionName"));
            o.addProperty("consumptionUnit", str(it, "consumptionUnit"));
            o.addProperty("quantity", 0.0);
            return o;
        });
        double q = it.has("quantity") && !it.get("quantity").isJsonNull() ? it.get("quantity").getAsDouble() : 0;
        sum.addProperty("quantity", sum.get("quantity").getAsDouble() + q);
    }

    /** The project's (seed-bim) components on the asked floor that a pick takes (name, sub-class, class; what is left out takes all). */
    List<JsonObject> namedComps(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : BimCompInfoRoutes.components(store.part("bim"), str(b, "ppid"))) {
            boolean take = b.get("allFloor").getAsBoolean() || !b.has("compParam") || !b.get("compParam").isJsonArray();
            if (!take) for (JsonElement e : b.getAsJsonArray("compParam")) {
                JsonObject p = e.getAsJsonObject();
                take |= BimCompInfoRoutes.same(p, "compName", c, "compName") && BimCompInfoRoutes.same(p, "subCompClass", c, "subClass")
                        && BimCompInfoRoutes.same(p, "compClass", c, "compClass");
            }
            if (take && eq(str(c, "floor"), str(b, "floor"))) out.add(c);
        }
        return out;
    }

    /** The components picked in the model, each with only the picked handle. */
    List<JsonObject> pickedComps(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("handles"))
            for (JsonObject c : BimCompInfoRoutes.components(store.part("bim"), str(b, "ppId")))
                if (c.getAsJsonArray("handles").contains(e.getAsJsonObject().get("handle"))) {
                    JsonObject one = c.deepCopy();
                    one.add("handles", new JsonArray());
                    one.getAsJsonArray("handles").add(e.getAsJsonObject().get("handle"));
                    out.add(one);
                }
        return out;
    }

    /** Sums by type, name and unit the items of the project's records that are related to one of the components. */
    synchronized List<JsonObject> compCount(int ppid, List<JsonObject> comps) throws StubServer.ApiError {
        project(ppid);
        Map<String, JsonObject> sums = new LinkedHashMap<>();
        for (JsonObject c : consumptions)
            if (c.get("ppid").getAsInt() == ppid)
                for (JsonElement e : c.getAsJsonArray("consumptionItemList"))
                    if (related(e.getAsJsonObject(), comps)) add(sums, e.getAsJsonObject(), c.get("consumptionType").getAsInt());
        return new ArrayList<>(sums.values());
    }

    /** Whether an item is related to one of the components: by its handle, or by floor, class and sub-class (a component type). */
    private static boolean related(JsonObject item, List<JsonObject> comps) {
        if (!item.has("consumptionRefModelList") || !item.get("consumptionRefModelList").isJsonArray()) return false;
        for (JsonElement e : item.getAsJsonArray("consumptionRefModelList")) {
            JsonObject ref = e.getAsJsonObject();
            for (JsonObject c : comps)
                if (!blank(str(ref, "handle")) ? c.getAsJsonArray("handles").contains(ref.get("handle"))
                        : eq(str(ref, "floor"), str(c, "floor")) && eq(str(ref, "compclass"), str(c, "compClass")) && eq(str(ref, "subclass"), str(c, "subClass")))
                    return true;
        }
        return false;
    }

    private boolean inDeptPpid(StubServer.Req r, int ppid, String deptId) {
        for (JsonObject p : projects) if (p.get("ppid").getAsInt() == ppid) return inDept(r, p, deptId);
        return false;
    }

    /** Newest first by update time; a page goes on after lastTime, skipping the count records already shown at it. */
    synchronized List<JsonObject> dynamics(StubServer.Req r) {
        JsonObject b = r.body;
        Integer ppid = pickedPpid(b);
        String key = str(b, "keyWords");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : consumptions) {
            if (ppid != null && c.get("ppid").getAsInt() != ppid) continue;
            if (!inDeptPpid(r, c.get("ppid").getAsInt(), str(b, "deptId"))) continue;
            if (key != null && !key.isEmpty() && !c.toString().contains(key)) continue;
            all.add(c);
        }
        all.sort(Comparator.comparingLong((JsonObject c) -> c.get("updateTimeMills").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        Long last = lng(b, "lastTime");
        int skip = last == null ? 0 : (b.has("count") && !b.get("count").isJsonNull() ? b.get("count").getAsInt() : 0);
        int size = b.has("pageSize") && !b.get("pageSize").isJsonNull() ? b.get("pageSize").getAsInt() : 12;
        for (JsonObject c : all) {
            long t = c.get("updateTimeMills").getAsLong();
            if (last != null && t > last) continue;
            if (last != null && t == last && skip-- > 0) continue;
            JsonObject d = new JsonObject();
            d.add("id", c.get("id"));
            d.add("consumptionType", c.get("consumptionType"));
            d.add("createTimeMills", c.get("createTimeMills"));
            d.add("updateTimeMills", c.get("updateTimeMills"));
            d.add("username", c.get("username"));
            d.add("realname", c.get("realname"));
            d.addProperty("groupNumber", String.valueOf(c.getAsJsonArray("consumptionItemList").size()));
            out.add(d);
            if (out.size() >= size) break;
        }
        return out;
    }

    /** Records holding an item of the given name and unit, paged by pageNum/pageSize. */
    synchronized List<JsonObject> multiDetail(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        Integer ppid = pickedPpid(b);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : consumptions) {
            if (c.get("consumptionType").getAsInt() != b.get("consumptionType").getAsInt()) continue;
            if (ppid != null && c.get("ppid").getAsInt() != ppid) continue;
            if (ppid == null && !inDeptPpid(r, c.get("ppid").getAsInt(), str(b, "deptId"))) continue;
            if (!inRange(c, lng(b, "startDateMillis"), lng(b, "endDateMillis"))) continue;
            boolean has = false;
            for (JsonElement e : c.getAsJsonArray("consumptionItemList")) {
                JsonObject it = e.getAsJsonObject();
                has |= eq(str(it, "consumptionName"), str(b, "consumptionName")) && eq(str(it, "consumptionUnit"), str(b, "consumptionUnit"));
            }
            if (has) all.add(consumptionDetail(c.get("id").getAsString()));
        }
        int size = b.has("pageSize") && !b.get("pageSize").isJsonNull() ? b.get("pageSize").getAsInt() : 10;
        int from = Math.max(0, (b.get("pageNum").getAsInt() - 1) * size);
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ------------------------------------------------------------------ patrol

    JsonObject point(String proxyId) throws StubServer.ApiError {
        for (JsonObject p : points) if (p.get("proxyId").getAsString().equals(proxyId)) return p;
        throw new StubServer.ApiError(404, "巡检点不存在");
    }

    /** A point as the app reads it: project name, tasks with the latest result of the day asked (today when null). */
    synchronized JsonObject pointVo(JsonObject p, Long dateMillis) throws StubServer.ApiError {
        JsonObject vo = p.deepCopy();
        JsonObject proj = project(p.get("ppId").getAsInt());
        vo.add("ppIdName", proj.get("projName"));
        vo.add("productId", proj.get("productId"));
        vo.add("projType", proj.get("projType"));
        long day = dayStart(dateMillis == null ? System.currentTimeMillis() : dateMillis);
        JsonArray tasks = new JsonArray();
        int latest = -1;
        for (JsonElement e : p.getAsJsonArray("rsTasks")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            int result = -1;
            for (JsonObject l : logs) {
                if (!l.get("proxyId").getAsString().equals(p.get("proxyId").getAsString())) continue;
                if (!l.get("rsMarkId").getAsString().equals(t.get("rsMarkId").getAsString())) continue;
                long time = Long.parseLong(l.get("clientCreateTimeMills").getAsString());
                if (time >= day && time < day + DAY) result = l.get("result").getAsInt();
            }
            t.addProperty("latestResult", result);
            latest = Math.max(latest, result);
            tasks.add(t);
        }
        vo.add("rsTasks", tasks);
        vo.addProperty("latestResult", latest);
        return vo;
    }

    private static long dayStart(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The points of a department's projects (or the picked project) that have tasks; tasks run daily. */
    synchronized List<JsonObject> dayPoints(StubServer.Req r) throws StubServer.ApiError {
        Integer ppid = pickedPpid(r.body);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : points) {
            if (ppid != null && p.get("ppId").getAsInt() != ppid) continue;
            if (!inDeptPpid(r, p.get("ppId").getAsInt(), str(r.body, "deptId"))) continue;
            out.add(pointVo(p, lng(r.body, "dateMillis")));
        }
        return out;
    }

    /** Every day in [start, end] on which some point of the scope has a task. */
    synchronized List<Long> taskDays(StubServer.Req r, String deptId, Integer ppid, Long start, Long end) {
        boolean any = false;
        for (JsonObject p : points) {
            if (ppid != null && p.get("ppId").getAsInt() != ppid) continue;
            if (ppid == null && !inDeptPpid(r, p.get("ppId").getAsInt(), deptId)) continue;
            any |= p.getAsJsonArray("rsTasks").size() > 0;
        }
        List<Long> days = new ArrayList<>();
        if (!any || start == null || end == null) return days;
        for (long d = dayStart(start); d <= end; d += DAY) days.add(d);
        return days;
    }

    synchronized JsonObject task(String taskId) throws StubServer.ApiError {
        for (JsonObject p : points)
            for (JsonElement e : p.getAsJsonArray("rsTasks")) {
                JsonObject t = e.getAsJsonObject();
                if (!t.get("taskId").getAsString().equals(taskId)) continue;
                JsonObject vo = t.deepCopy();
                vo.add("ppIdName", project(p.get("ppId").getAsInt()).get("projName"));
                return vo;
            }
        throw new StubServer.ApiError(404, "巡检任务不存在");
    }

    synchronized List<JsonObject> listLogs(JsonObject b) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject l : logs) {
            // An empty id or a negative result (-1) asks for all.
            if (!blank(str(b, "proxyId")) && !l.get("proxyId").getAsString().equals(str(b, "proxyId"))) continue;
            if (!blank(str(b, "rsMarkId")) && !l.get("rsMarkId").getAsString().equals(str(b, "rsMarkId"))) continue;
            if (lng(b, "result") != null && lng(b, "result") >= 0 && lng(b, "result") != l.get("result").getAsInt()) continue;
            all.add(l);
        }
        all.sort(Comparator.comparingLong((JsonObject l) -> Long.parseLong(l.get("clientCreateTimeMills").getAsString())).reversed());
        String last = str(b, "lastTime");
        int skip = last == null ? 0 : (b.has("count") && !b.get("count").isJsonNull() ? b.get("count").getAsInt() : 0);
        int size = b.has("pageSize") && !b.get("pageSize").isJsonNull() ? b.get("pageSize").getAsInt() : 10;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : all) {
            long t = Long.parseLong(l.get("clientCreateTimeMills").getAsString());
            if (last != null && t > Long.parseLong(last)) continue;
            if (last != null && t == Long.parseLong(last) && skip-- > 0) continue;
            out.add(l);
            if (out.size() >= size) break;
        }
        return out;
    }

    /** One log a checked mark; a mark must belong to the point, an abnormal result needs a remark or a photo. */
    synchronized JsonObject addLogs(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        JsonObject p = point(str(b, "proxyId"));
        JsonArray datas = b.has("rsLogDatas") && b.get("rsLogDatas").isJsonArray() ? b.getAsJsonArray("rsLogDatas") : new JsonArray();
        if (datas.size() == 0) throw new StubServer.ApiError(400, "至少添加一组巡检记录");
        Store.User u = store.user(r.session.username);
        long time = lng(b, "clientCreateTime") != null ? lng(b, "clientCreateTime") : System.currentTimeMillis();
        JsonArray newIds = new JsonArray();
        for (JsonElement e : datas) {
            JsonObject d = e.getAsJsonObject();
            String markName = null;
            for (JsonElement t : p.getAsJsonArray("rsTasks"))
                if (t.getAsJsonObject().get("rsMarkId").getAsString().equals(str(d, "rsMarkId"))) markName = str(t.getAsJsonObject(), "rsMarkName");
            if (markName == null) throw new StubServer.ApiError(400, "巡检类型不存在");
            JsonObject l = new JsonObject();
            l.addProperty("id", "rslog-" + ids.incrementAndGet());
            l.add("proxyId", p.get("proxyId"));
            l.add("rsMarkId", d.get("rsMarkId"));
            l.addProperty("rsMarkName", markName);
            l.addProperty("result", d.has("result") && !d.get("result").isJsonNull() ? d.get("result").getAsInt() : 0);
            l.addProperty("rsLogRemark", str(d, "remark"));
            l.add("rsLogAttachmentList", d.has("rsLogAttachmentList") ? d.get("rsLogAttachmentList") : new JsonArray());
            l.addProperty("clientCreateTimeMills", String.valueOf(time));
            l.addProperty("userName", u.username);
            l.addProperty("realName", u.realName);
            logs.add(l);
            newIds.add(l.get("id"));
        }
        JsonObject res = new JsonObject();
        res.add("nRsLogIds", newIds);
        return res;
    }

    synchronized JsonObject log(String id) throws StubServer.ApiError {
        for (JsonObject l : logs) if (l.get("id").getAsString().equals(id)) return l;
        throw new StubServer.ApiError(404, "巡检记录不存在");
    }

    /** The collaboration started from abnormal logs: each log keeps its id, which the log's page reads (coId). */
    synchronized Object linkCo(JsonObject b) throws StubServer.ApiError {
        if (blank(str(b, "coId"))) throw new StubServer.ApiError(400, "缺少协作id");
        if (!b.has("rsLogIds") || !b.get("rsLogIds").isJsonArray()) throw new StubServer.ApiError(400, "缺少巡检记录id");
        for (JsonElement id : b.getAsJsonArray("rsLogIds")) log(id.getAsString()).addProperty("coId", str(b, "coId"));
        return StubServer.NO_CONTENT;
    }

    /** Only the author deletes a log. */
    synchronized Object deleteLog(StubServer.Req r) throws StubServer.ApiError {
        JsonObject l = log(r.params.get("id"));
        if (!l.get("userName").getAsString().equals(r.session.username)) throw new StubServer.ApiError(403, "只能删除自己的巡检记录");
        logs.remove(l);
        return StubServer.NO_CONTENT;
    }

    // ------------------------------------------------------------------ cameras

    synchronized List<JsonObject> cameraList(StubServer.Req r) {
        List<String> depts = new ArrayList<>();
        JsonArray arr = com.google.gson.JsonParser.parseString(new String(r.raw, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : arr) depts.add(str(e.getAsJsonObject(), "deptId"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cameras) {
            boolean in = false;
            for (String d : depts) in |= inDeptPpid(r, c.get("ppid").getAsInt(), d);
            if (!in) continue;
            JsonObject o = c.deepCopy();
            o.remove("hlsUrl");
            o.remove("picUrl");
            if (c.has("baseUrl")) {
                o.addProperty("baseUrl", r.base + str(c, "baseUrl"));
                o.addProperty("accessToken", r.token);
            }
            out.add(o);
        }
        return out;
    }

    JsonObject camera(String id) throws StubServer.ApiError {
        for (JsonObject c : cameras) if (c.get("id").getAsString().equals(id)) return c;
        throw new StubServer.ApiError(404, "摄像头不存在");
    }

    synchronized JsonObject videoUrl(JsonObject b) throws StubServer.ApiError {
        JsonObject c = camera(str(b, "cameraId"));
        if (!c.has("online") || !c.get("online").getAsBoolean()) throw new StubServer.ApiError(500, "设备不在线");
        JsonObject o = new JsonObject();
        o.add("hlsUrl", c.get("hlsUrl"));
        return o;
    }

    synchronized JsonArray controlPoints(JsonObject b) throws StubServer.ApiError {
        JsonObject info = b.has("monitorInfo") ? b.getAsJsonObject("monitorInfo") : b;
        JsonObject c = camera(str(info, "id"));
        return c.has("controlPoints") ? c.getAsJsonArray("controlPoints") : new JsonArray();
    }

    synchronized List<JsonObject> capturePics(JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("cameras")) {
            JsonObject q = e.getAsJsonObject();
            for (JsonObject c : cameras) {
                if (!c.get("id").getAsString().equals(str(q, "cameraId"))) continue;
                JsonObject o = new JsonObject();
                o.add("cameraKey", c.get("id"));
                o.add("configId", c.get("manufacturerId"));
                o.add("picUrl", c.get("picUrl"));
                out.add(o);
            }
        }
        return out;
    }

    synchronized Object control(JsonObject b) throws StubServer.ApiError {
        camera(str(b, "cameraKey"));
        String op = str(b, "operation");
        if (op == null || op.isEmpty()) throw new StubServer.ApiError(400, "缺少控制指令");
        ptzLog.add(str(b, "cameraKey") + ":" + op);
        return StubServer.NO_CONTENT;
    }

    // ------------------------------------------------------------------ QR codes, web login

    /** The key/value pairs a code stands for. */
    synchronized List<JsonObject> qrcode(String id) throws StubServer.ApiError {
        for (JsonObject q : qrcodes) {
            if (!q.get("id").getAsString().equals(id)) continue;
            List<JsonObject> out = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : q.getAsJsonObject("values").entrySet()) out.add(item(e.getKey(), e.getValue().getAsString()));
            for (JsonObject o : out) o.add("value", o.remove("name"));
            return out;
        }
        throw new StubServer.ApiError(404, "二维码已失效");
    }

    /** The MylubanWeb envelope: code 1 is success. */
    private static Map<String, Object> web(int code, Object data, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("data", data);
        m.put("msg", msg);
        return m;
    }

    synchronized Map<String, Object> webScan(String token) {
        if (!webLogins.containsKey(token)) return web(0, null, "二维码已失效");
        webLogins.put(token, "scanned");
        return web(1, token, "");
    }

    synchronized Map<String, Object> webAuthorize(JsonObject b) {
        String token = str(b, "token");
        if (!"scanned".equals(webLogins.get(token))) return web(0, false, "二维码已失效");
        webLogins.put(token, "authorized");
        return web(1, true, "");
    }

    synchronized Map<String, Object> webCancel(String token) {
        if (!webLogins.containsKey(token)) return web(0, false, "二维码已失效");
        webLogins.put(token, "cancelled");
        return web(1, true, "");
    }

    /** State of a web-login token on a server: waiting, scanned, authorized, cancelled (null when unknown). */
    public static String webLoginState(StubServer s, String token) {
        BimMoreRoutes m = INSTANCES.get(s);
        synchronized (m) { return m.webLogins.get(token); }
    }

    /** A token for an LDN app whose appid and secret match the seed's. */
    synchronized String ldnToken(String appid, String secret) throws StubServer.ApiError {
        if (secret == null || !secret.equals(ldnApps.get(appid))) throw new StubServer.ApiError(401, "appid或secret错误");
        String token = "ldn-" + ids.incrementAndGet();
        ldnTokens.put(token, appid);
        return token;
    }

    /** The app a token was given out to (null when it was not). */
    public static String ldnTokenApp(StubServer s, String token) {
        BimMoreRoutes m = INSTANCES.get(s);
        synchronized (m) { return m.ldnTokens.get(token); }
    }

    /** The PTZ commands a server's cameras were sent, oldest first (cameraKey:operation or id:direction). */
    public static List<String> ptzCommands(StubServer s) {
        BimMoreRoutes m = INSTANCES.get(s);
        synchronized (m) { return new ArrayList<>(m.ptzLog); }
    }

    // ------------------------------------------------------------------ config, trends, contacts

    synchronized Map<String, String> config(String username) {
        return configs.computeIfAbsent(username, k -> new LinkedHashMap<>(Map.of("blockStatus", "true")));
    }

    synchronized Object setConfig(StubServer.Req r) {
        Map<String, String> c = config(r.session.username);
        for (Map.Entry<String, JsonElement> e : r.body.entrySet()) c.put(e.getKey(), e.getValue().getAsString());
        return StubServer.NO_CONTENT;
    }

    private static Map<String, Object> center(Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("code", 200);
        m.put("msg", "");
        m.put("result", result);
        return m;
    }

    synchronized List<JsonObject> trendList(StubServer.Req r) {
        JsonObject b = r.body;
        JsonObject page = b.has("timestampPageParam") && b.get("timestampPageParam").isJsonObject() ? b.getAsJsonObject("timestampPageParam") : new JsonObject();
        Long last = lng(page, "lastUploadTime");
        int size = page.has("size") && !page.get("size").isJsonNull() ? page.get("size").getAsInt() : 12;
        String key = str(b, "searchKey");
        List<JsonObject> all = new ArrayList<>(trends);
        all.sort(Comparator.comparingLong((JsonObject t) -> t.get("updateTime").getAsLong()).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : all) {
            long time = t.get("updateTime").getAsLong();
            if (last != null && time >= last) continue;
            if (lng(b, "startDateOfModifytime") != null && time < lng(b, "startDateOfModifytime")) continue;
            if (lng(b, "endDateOfModifytime") != null && time > lng(b, "endDateOfModifytime")) continue;
            if (key != null && !key.isEmpty() && !str(t, "docName").contains(key)) continue;
            if (str(b, "updater") != null && !str(b, "updater").isEmpty() && !str(t, "createUser").equals(str(b, "updater"))) continue;
            out.add(t);
            if (out.size() >= size) break;
        }
        return out;
    }

    /** The updater group (608) the trend filter reads: each creator of a stored trend, once, under 按人员. */
    synchronized JsonArray trendCondition(StubServer.Req r) {
        JsonArray people = new JsonArray();
        Map<String, String> creators = new LinkedHashMap<>();
        for (JsonObject t : trends) creators.putIfAbsent(str(t, "createUser"), str(t, "createUserRealName"));
        for (Map.Entry<String, String> c : creators.entrySet()) people.add(item(c.getKey(), c.getValue()));
        JsonObject byPerson = item("person", "按人员");
        byPerson.add("childList", people);
        JsonArray items = new JsonArray();
        items.add(item("all", "全部"));
        items.add(byPerson);
        JsonObject group = new JsonObject();
        group.addProperty("name", "更新人");
        group.addProperty("type", 608);
        group.add("list", items);
        JsonArray out = new JsonArray();
        out.add(group);
        return out;
    }

    /** Everyone with a membership in the current enterprise, grouped by role; searchText matches name or account. */
    List<JsonObject> contacts(StubServer.Req r) {
        Store.Enterprise e = store.current(r.session);
        String key = str(r.body, "searchText");
        Map<String, JsonObject> roles = new LinkedHashMap<>();
        for (Store.User u : store.users()) {
            Store.Membership m = Store.membership(u, e.epid);
            if (m == null) continue;
            if (key != null && !key.isEmpty() && !u.username.contains(key) && !(u.realName != null && u.realName.contains(key))) continue;
            JsonObject role = roles.computeIfAbsent(m.roleName, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("role", k);
                o.add("users", new JsonArray());
                return o;
            });
            JsonObject user = new JsonObject();
            user.addProperty("username", u.username);
            user.addProperty("realname", u.realName);
            role.getAsJsonArray("users").add(user);
        }
        return new ArrayList<>(roles.values());
    }

    // ------------------------------------------------------------------ helpers

    private static void fill(List<JsonObject> list, JsonObject seed, String key) {
        if (!seed.has(key)) return;
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject().deepCopy());
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static Long lng(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
