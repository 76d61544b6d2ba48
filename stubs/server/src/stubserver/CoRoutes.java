/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The approvals part (LBprocess approval/...): templates with their approval nodes and form components,
 * started approvals (processes) that move from node to node as users submit, send back, CC, revoke,
 * comment, transfer and delete them, their opinions and flow chart, and the statistics over them.
 * Seeded from seed-co.json. Answers use the MLCenter shape {success, code, msg, result} the app reads.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CoRoutes {

    static final String SYS = "LBprocess";
    private static final Gson GSON = new Gson();
    private static final long DAY = 86_400_000L;

    /** One started approval. node: index of the template's current approval node, -1 = the start (creator). */
    static final class Proc {
        String serialNum, name, typeId, creator, deptId, nodeId, subcontract, status = "in-progress";
        Integer nodeType, ppid;
        int node, task;
        long createTime, lastUpdateTime, endTime;
        /** Current approvers when a transfer replaced the node's own. */
        List<String> approvers;
        Map<String, JsonObject> values = new LinkedHashMap<>();
        List<Map<String, Object>> comments = new ArrayList<>();
        Set<String> handledBy = new LinkedHashSet<>(), ccTo = new LinkedHashSet<>();
        /** The rectification this process carries (SecurityRoutes: its check, deadline, module), or null. */
        JsonObject reform;
    }

    private final Store store;
    private final JsonObject seed;
    private final List<Proc> procs = new ArrayList<>();
    /** Deleted approvals, kept for the statistics' deleted count. */
    private final List<Proc> deleted = new ArrayList<>();
    private int nextSerial = 1;
    /** One approval store per server store, shared with the parts whose processes run on it (rectifications). */
    private static final Map<Store, CoRoutes> OF = new java.util.WeakHashMap<>();

    static synchronized CoRoutes of(Store store) { return OF.computeIfAbsent(store, CoRoutes::new); }

    private CoRoutes(Store store) {
        this.store = store;
        this.seed = store.part("co");
        store.grant(1001, seed.getAsJsonObject("authCodes"));
        if (seed.has("processes")) for (JsonElement e : seed.getAsJsonArray("processes")) seedProc(e.getAsJsonObject());
    }

    static void register(StubServer s, Store store) {
        CoRoutes co = of(store);
        s.add(SYS, "POST", "approval/common/new/listApprovalType", StubServer.Style.RAW, true, r -> ok(co.types(r.body)));
        s.add(SYS, "GET", "approval/common/new/approvalFormTemplateDetail/{id}", StubServer.Style.RAW, true,
                r -> co.templateDetail(r.params.get("id")));
        s.add(SYS, "GET", "approval/flow/listApprovalNode/{id}", StubServer.Style.RAW, true, r -> co.nodes(r.params.get("id")));
        s.add(SYS, "GET", "approval/common/approvalQueryFilter/{source}", StubServer.Style.RAW, true, r -> ok(co.filter()));
        s.add(SYS, "POST", "approval/common/new/pageApprovalForm", StubServer.Style.RAW, true, r -> co.page(r));
        s.add(SYS, "POST", "approval/operation/ApprovalForm", StubServer.Style.RAW, true, r -> co.create(r));
        s.add(SYS, "GET", "approval/common/new/approvalFormDetail/{serialNum}", StubServer.Style.RAW, true,
                r -> co.detail(r, r.params.get("serialNum")));
        s.add(SYS, "GET", "approval/flow/flowChart/{serialNum}/{typeId}", StubServer.Style.RAW, true,
                r -> co.flowChart(r.params.get("serialNum"), r.params.get("typeId")));
        s.add(SYS, "GET", "approval/flow/flowChart/forwardUrl", StubServer.Style.RAW, true, r -> co.forwardUrl(r));
        s.add(SYS, "GET", "approval/flow/flowChart/page", StubServer.Style.RAW, false,
                r -> co.flowChartPage(r.query.get("serialNum"), r.query.get("approvalTypeId")));
        s.add(SYS, "POST", "approval/operation/submit", StubServer.Style.RAW, true, r -> co.submit(r));
        s.add(SYS, "POST", "approval/operation/back", StubServer.Style.RAW, true, r -> co.back(r));
        s.add(SYS, "POST", "approval/operation/copyTo", StubServer.Style.RAW, true, r -> co.copyTo(r));
        s.add(SYS, "POST", "approval/operation/cancel", StubServer.Style.RAW, true, r -> co.cancel(r));
        s.add(SYS, "POST", "approval/operation/comment", StubServer.Style.RAW, true, r -> co.comment(r));
        s.add(SYS, "POST", "approval/operation/transfer", StubServer.Style.RAW, true, r -> co.transfer(r));
        s.add(SYS, "DELETE", "approval/operation/ApprovalForm/{serialNum}", StubServer.Style.RAW, true,
                r -> co.delete(r, r.params.get("serialNum")));
        s.add(SYS, "POST", "approval/statistic/overall/indicator", StubServer.Style.RAW, true, r -> ok(co.indicator(r)));
        s.add(SYS, "POST", "approval/statistic/overall/trendgram", StubServer.Style.RAW, true, r -> ok(co.overallTrend(r)));
        s.add(SYS, "POST", "approval/statistic/overview/trendgram", StubServer.Style.RAW, true, r -> co.overviewTrend(r));
        s.add(SYS, "POST", "approval/statistic/groupByDirectOrg", StubServer.Style.RAW, true, r -> ok(co.byDirectOrg(r)));
        s.add(SYS, "POST", "approval/statistic/overview/groupByDept", StubServer.Style.RAW, true, r -> ok(co.byDept(r)));
        s.add(SYS, "POST", "approval/statistic/groupByApprovalType", StubServer.Style.RAW, true, r -> ok(co.byType(r)));
        s.add(SYS, "POST", "approval/statistic/groupByCreateUser", StubServer.Style.RAW, true, r -> ok(co.byCreator(r)));
        s.add(SYS, "POST", "approval/statistic/subcontract/count", StubServer.Style.RAW, true, r -> ok(co.subcontractCount(r)));
        s.add(SYS, "POST", "approval/statistic/subcontract/speed", StubServer.Style.RAW, true, r -> ok(co.subcontractSpeed(r)));
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> ok(Object result) {
        return obj("success", true, "code", 200, "msg", "success", "result", result);
    }

    static Map<String, Object> fail(int code, String msg) {
        return obj("success", false, "code", code, "msg", msg, "result", null);
    }

    // ------------------------------------------------------------------ templates

    List<JsonObject> templates() {
        List<JsonObject> out = new ArrayList<>();
        if (seed.has("templates")) for (JsonElement e : seed.getAsJsonArray("templates")) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject template(String typeId) {
        for (JsonObject t : templates()) if (t.get("typeId").getAsString().equals(typeId)) return t;
        return null;
    }

    private List<Object> types(JsonObject body) {
        List<String> want = new ArrayList<>();
        if (body.has("types") && body.get("types").isJsonArray())
            for (JsonElement e : body.getAsJsonArray("types")) want.add(e.getAsString());
        List<Object> out = new ArrayList<>();
        for (JsonObject t : templates()) {
            boolean match = want.isEmpty() && !t.has("reformOf");
            for (JsonObject c : components(t)) if (want.contains(c.get("type").getAsString())) match = true;
            if (match) out.add(obj("typeId", str(t, "typeId"), "typeName", str(t, "typeName")));
        }
        return out;
    }

    private static List<JsonObject> components(JsonObject t) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement row : t.getAsJsonArray("components"))
            for (JsonElement c : row.getAsJsonArray()) out.add(c.getAsJsonObject());
        return out;
    }

    private Object templateDetail(String typeId) {
        JsonObject t = template(typeId);
        if (t == null) return fail(1032, "审批类型不存在");
        JsonArray rows = t.getAsJsonArray("components").deepCopy();
        for (JsonElement row : rows) for (JsonElement c : row.getAsJsonArray()) c.getAsJsonObject().addProperty("auth", 4);
        return ok(obj("authEntityId", str(t, "authEntityId"), "procTmplId", str(t, "procTmplId"),
                "formTmplId", str(t, "formTmplId"), "components", rows));
    }

    private Object nodes(String typeId) {
        JsonObject t = template(typeId);
        if (t == null) return fail(1032, "审批类型不存在");
        List<Object> out = new ArrayList<>();
        for (JsonElement n : t.getAsJsonArray("nodes"))
            out.add(obj("approvalNodeId", str(n.getAsJsonObject(), "approvalNodeId"),
                    "approvalNodeName", str(n.getAsJsonObject(), "approvalNodeName")));
        return ok(out);
    }

    private List<Object> filter() {
        List<Object> types = new ArrayList<>();
        for (JsonObject t : templates()) types.add(obj("key", str(t, "typeName"), "name", str(t, "typeName"), "childList", null));
        List<Object> dates = List.of(obj("key", "301", "name", "近7天", "childList", null),
                obj("key", "302", "name", "近30天", "childList", null), obj("key", "303", "name", "30天前", "childList", null));
        return List.of(obj("name", "审批类型", "type", 1001, "list", types), obj("name", "发起时间", "type", 1004, "list", dates));
    }

    private static JsonArray nodesOf(JsonObject t) { return t.getAsJsonArray("nodes"); }

    private static String startNodeId(JsonObject t) { return str(t, "typeId") + "-start"; }

    // ------------------------------------------------------------------ people and places

    String realName(String userName) {
        Store.User u = store.user(userName);
        if (u != null) return u.realName;
        if (seed.has("people"))
            for (JsonElement p : seed.getAsJsonArray("people"))
                if (str(p.getAsJsonObject(), "userName").equalsIgnoreCase(userName)) return str(p.getAsJsonObject(), "realName");
        return userName;
    }

    Map<String, Object> user(String userName) {
        return obj("userName", userName, "realName", realName(userName), "portraitUuid", null, "sourceType", 1, "isLeave", false);
    }

    private String[] place(Store.Session s, String id) {
        Store.Enterprise e = store.current(s);
        for (Store.Project p : e.projects)
            if (p.orgId.equals(id)) return new String[] {p.orgName, p.parentId, orgName(e, p.parentId)};
        return new String[] {orgName(e, id), null, null};
    }

    private static String orgName(Store.Enterprise e, String id) {
        for (Store.Org o : e.orgs) if (o.orgId.equals(id)) return o.orgName;
        return null;
    }

    // ------------------------------------------------------------------ processes

    private void seedProc(JsonObject o) {
        JsonObject t = template(str(o, "typeId"));
        Proc p = new Proc();
        p.serialNum = str(o, "serialNum");
        p.name = str(o, "name");
        p.typeId = str(o, "typeId");
        p.creator = str(o, "creator");
        p.deptId = str(o, "deptId");
        p.nodeId = str(o, "deptId");
        p.nodeType = 3;
        p.status = str(o, "status");
        p.node = o.get("node").getAsInt();
        // early on the day that many days back: "1" is yesterday at any hour the tests run (the statistics' ranges end at a day's start)
        p.createTime = dayOf(System.currentTimeMillis() - o.get("daysAgo").getAsLong() * DAY) + 3_600_000L;
        p.lastUpdateTime = p.createTime + 3_600_000L;
        if ("passed".equals(p.status)) p.endTime = p.lastUpdateTime;
        for (Map.Entry<String, JsonElement> v : o.getAsJsonObject("values").entrySet()) {
            JsonObject val = new JsonObject();
            val.add("value", v.getValue());
            // a reference (a drawing, a document) is seeded as the value object the form posts
            p.values.put(v.getKey(), v.getValue().isJsonObject() ? v.getValue().getAsJsonObject() : val);
        }
        addComment(p, 1, p.creator, startNodeId(t), "发起", null, p.createTime);
        for (JsonElement h : o.getAsJsonArray("handledBy")) {
            p.handledBy.add(h.getAsString());
            addComment(p, 5, h.getAsString(), nodeId(t, 0), "同意", null, p.lastUpdateTime);
        }
        p.subcontract = str(o, "subcontract");
        if (o.has("ccTo")) for (JsonElement c : o.getAsJsonArray("ccTo")) p.ccTo.add(c.getAsString());
        procs.add(p);
        nextSerial++;
    }

    List<Proc> procs() { return procs; }

    private Proc proc(String serialNum) {
        for (Proc p : procs) if (p.serialNum.equals(serialNum)) return p;
        return null;
    }

    private Proc byTask(String formTaskId) {
        for (Proc p : procs) if (formTaskId != null && formTaskId.equals(taskId(p))) return p;
        return null;
    }

    private static String taskId(Proc p) { return p.serialNum + "-T" + p.task; }

    private static String nodeId(JsonObject t, int i) {
        return i < 0 ? startNodeId(t) : str(nodesOf(t).get(i).getAsJsonObject(), "approvalNodeId");
    }

    private static String nodeName(JsonObject t, int i) {
        return i < 0 ? "发起人" : str(nodesOf(t).get(i).getAsJsonObject(), "approvalNodeName");
    }

    /** Who acts at the process's current point: the creator at the start, else the node's approvers. */
    List<String> approvers(Proc p) {
        if (p.approvers != null) return p.approvers;
        if (p.node < 0) return List.of(p.creator);
        List<String> out = new ArrayList<>();
        for (JsonElement u : nodesOf(template(p.typeId)).get(p.node).getAsJsonObject().getAsJsonArray("users")) out.add(u.getAsString());
        return out;
    }

    private boolean waitsOn(Proc p, String user) {
        boolean open = "in-progress".equals(p.status) || ("backed".equals(p.status) && p.node >= 0);
        return open && contains(approvers(p), user);
    }

    private static boolean contains(Iterable<String> names, String user) {
        for (String n : names) if (n.equalsIgnoreCase(user)) return true;
        return false;
    }

    private void addComment(Proc p, int op, String who, String flowNodeId, String msg, JsonElement attachments, long time) {
        JsonObject t = template(p.typeId);
        String nodeName = flowNodeId.equals(startNodeId(t)) ? "发起人" : null;
        for (JsonElement n : nodesOf(t))
            if (str(n.getAsJsonObject(), "approvalNodeId").equals(flowNodeId)) nodeName = str(n.getAsJsonObject(), "approvalNodeName");
        List<Object> atts = new ArrayList<>();
        if (attachments != null && attachments.isJsonArray())
            for (JsonElement a : attachments.getAsJsonArray()) {
                JsonObject ao = a.getAsJsonObject();
                JsonObject th = ao.has("thumbnail") && ao.get("thumbnail").isJsonObject() ? ao.getAsJsonObject("thumbnail") : null;
                atts.add(obj("uuid", str(ao, "uuid"), "name", str(ao, "name"), "thumbnailUuid", th == null ? null : str(th, "thumbnailUuid"),
                        "size", ao.has("size") ? ao.get("size").getAsLong() : 0L, "extension", str(ao, "extension")));
            }
        p.comments.add(obj("flowNodeId", flowNodeId, "flowNodeName", nodeName, "operationType", op, "commentator", user(who),
                "commentTime", time, "commentMsg", msg, "nextFlowNodeName", null, "nextReceivers", new ArrayList<>(),
                "attachments", atts, "transferFromUser", null, "transferToUser", null));
    }

    private Map<String, Object> item(Store.Session s, Proc p) {
        JsonObject t = template(p.typeId);
        String[] pl = place(s, p.deptId);
        List<Object> users = new ArrayList<>();
        for (String u : approvers(p)) users.add(user(u));
        return obj("serialNum", p.serialNum, "name", p.name, "nodeId", p.nodeId, "nodeType", p.nodeType, "nodeName", pl[0],
                "deptId", p.deptId, "deptName", pl[2] != null ? pl[2] : pl[0], "lastUpdateTime", p.lastUpdateTime,
                "processStatus", p.status, "creator", user(p.creator),
                "currentFlowNodeName", "passed".equals(p.status) || "canceled".equals(p.status) ? null : nodeName(t, p.node),
                "createTime", p.createTime, "endTime", p.endTime, "approvalUsers", users);
    }

    /** The tab a process shows in for a user: 1 started, 2 waiting, 3 handled, 4 copied to. */
    boolean inTab(Proc p, String user, int tab) {
        switch (tab) {
            case 1: return p.creator.equalsIgnoreCase(user);
            case 2: return waitsOn(p, user);
            case 3: return contains(p.handledBy, user);
            case 4: return contains(p.ccTo, user);
            default: return contains(p.handledBy, user) || p.creator.equalsIgnoreCase(user) || waitsOn(p, user) || contains(p.ccTo, user);
        }
    }

    /** Whether the process belongs to the org node (a project, or an org holding the project). */
    boolean under(Store.Session s, Proc p, String nodeId) {
        if (nodeId == null || nodeId.equals(p.deptId)) return true;
        String parent = place(s, p.deptId)[1];
        Store.Enterprise e = store.current(s);
        while (parent != null) {
            if (parent.equals(nodeId)) return true;
            String up = null;
            for (Store.Org o : e.orgs) if (o.orgId.equals(parent) && !o.parentId.equals(o.orgId)) up = o.parentId;
            parent = up;
        }
        return false;
    }

    private Object page(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        int tab = b.has("processType") ? b.get("processType").getAsInt() : 0;
        String key = str(b, "searchKey"), typeName = str(b, "approvalTypeName"), nodeId = str(b, "nodeId");
        Long start = b.has("startTime") && !b.get("startTime").isJsonNull() ? b.get("startTime").getAsLong() : null;
        Long end = b.has("endTime") && !b.get("endTime").isJsonNull() ? b.get("endTime").getAsLong() : null;
        List<String> typeIds = strings(b, "approvalTypeIds"), excluded = strings(b, "excludedSerialNums");
        JsonObject pp = b.has("pageParam") && b.get("pageParam").isJsonObject() ? b.getAsJsonObject("pageParam") : new JsonObject();
        int page = pp.has("page") ? pp.get("page").getAsInt() : 1, size = pp.has("size") ? pp.get("size").getAsInt() : 12;
        if (page < 1 || size < 1) return fail(1000, "分页参数错误");
        List<Proc> hits = new ArrayList<>();
        synchronized (this) {
            for (Proc p : procs) {
                if (p.reform != null || !inTab(p, r.session.username, tab) || !under(r.session, p, nodeId)) continue;
                if (key != null && !key.isEmpty() && !p.name.contains(key) && !p.serialNum.contains(key)) continue;
                if (typeName != null && !typeName.equals(str(template(p.typeId), "typeName"))) continue;
                if (start != null && p.createTime < start || end != null && p.createTime > end) continue;
                if (!typeIds.isEmpty() && !typeIds.contains(p.typeId) || excluded.contains(p.serialNum)) continue;
                hits.add(p);
            }
        }
        hits.sort(Comparator.comparingLong((Proc p) -> p.lastUpdateTime).reversed());
        List<Object> content = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) content.add(item(r.session, hits.get(i)));
        int pages = (hits.size() + size - 1) / size;
        return ok(obj("totalPages", pages, "totalElements", hits.size(), "last", page >= pages, "size", size,
                "number", page - 1, "content", content, "numberOfElements", content.size(), "first", page == 1));
    }

    private static List<String> strings(JsonObject b, String k) {
        List<String> out = new ArrayList<>();
        if (b.has(k) && b.get(k).isJsonArray()) for (JsonElement e : b.getAsJsonArray(k)) out.add(e.getAsString());
        return out;
    }

    synchronized Object create(StubServer.Req r) {
        JsonObject b = r.body;
        JsonObject t = null;
        for (JsonObject x : templates()) if (x.get("procTmplId").getAsString().equals(str(b, "procTmplId"))) t = x;
        if (t == null) return fail(1032, "审批模板不存在");
        String name = str(b, "name");
        if (name == null || name.trim().isEmpty()) return fail(1000, "审批主题不能为空");
        String nodeId = str(b, "nodeId") != null && !str(b, "nodeId").isEmpty() ? str(b, "nodeId") : str(b, "deptId");
        if (nodeId == null || place(r.session, nodeId)[0] == null) return fail(1000, "请选择项目");
        Proc p = new Proc();
        p.serialNum = String.format("SP%s%04d", LocalDate.now(ZoneId.systemDefault()).toString().replace("-", ""), nextSerial++);
        p.name = name.trim();
        p.typeId = str(t, "typeId");
        p.creator = r.session.username;
        p.deptId = nodeId;
        p.nodeId = nodeId;
        p.nodeType = b.has("nodeType") && !b.get("nodeType").isJsonNull() ? b.get("nodeType").getAsInt() : 3;
        p.ppid = b.has("ppid") && !b.get("ppid").isJsonNull() ? b.get("ppid").getAsInt() : null;
        String missing = putValues(p, t, b.get("jsonValues"), true);
        if (missing != null) return fail(1000, missing + "不能为空");
        p.createTime = p.lastUpdateTime = System.currentTimeMillis();
        addComment(p, 1, p.creator, startNodeId(t), null, null, p.createTime);
        procs.add(p);
        return ok(p.serialNum);
    }

    /** Keeps the posted component values; the title of the first empty required component, or null. */
    private String putValues(Proc p, JsonObject t, JsonElement jsonValues, boolean checkRequired) {
        if (jsonValues != null && jsonValues.isJsonArray())
            for (JsonElement e : jsonValues.getAsJsonArray()) {
                String raw = str(e.getAsJsonObject(), "jsonVaule");
                if (raw == null) continue;
                JsonObject v = JsonParser.parseString(raw).getAsJsonObject();
                String id = str(v, "componentId");
                if (id != null) p.values.put(id, v);
            }
        if (!checkRequired) return null;
        for (JsonObject c : components(t)) {
            if (!required(c)) continue;
            JsonObject v = p.values.get(str(c, "id"));
            if (v == null || isEmpty(v)) return title(c);
        }
        return null;
    }

    private static boolean required(JsonObject c) {
        if (c.has("booleanAttributes"))
            for (JsonElement a : c.getAsJsonArray("booleanAttributes"))
                if ("REQUIRED".equals(str(a.getAsJsonObject(), "name"))) return a.getAsJsonObject().get("value").getAsBoolean();
        return false;
    }

    static String title(JsonObject c) {
        if (c.has("stringAttributes"))
            for (JsonElement a : c.getAsJsonArray("stringAttributes"))
                if ("TITLE".equals(str(a.getAsJsonObject(), "name"))) return str(a.getAsJsonObject(), "value");
        return str(c, "id");
    }

    private static boolean isEmpty(JsonObject v) {
        for (String k : List.of("value", "optionIds", "attachments", "valueElements", "docValueElements", "notDocValueElements")) {
            JsonElement e = v.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray() ? e.getAsJsonArray().size() > 0 : !e.getAsString().isEmpty()) return false;
        }
        return true;
    }

    Object detail(StubServer.Req r, String serialNum) {
        Proc p;
        synchronized (this) { p = proc(serialNum); }
        if (p == null) return fail(1032, "该审批已被删除");
        String me = r.session.username;
        JsonObject t = template(p.typeId);
        String[] pl = place(r.session, p.deptId);
        List<Integer> roles = new ArrayList<>();
        if (p.creator.equalsIgnoreCase(me)) roles.add(1);
        if (waitsOn(p, me)) roles.add(2);
        else if (contains(p.ccTo, me) || contains(p.handledBy, me)) roles.add(3);
        boolean atStart = "canceled".equals(p.status) || ("backed".equals(p.status) && p.node < 0);
        boolean canEdit = atStart && p.creator.equalsIgnoreCase(me);
        JsonArray rows = new JsonArray();
        for (JsonElement row : t.getAsJsonArray("components")) {
            JsonArray out = new JsonArray();
            for (JsonElement ce : row.getAsJsonArray()) {
                JsonObject c = ce.getAsJsonObject().deepCopy();
                c.addProperty("auth", canEdit ? 4 : 2);
                c.addProperty("valueId", p.serialNum + "-" + str(c, "id"));
                JsonObject v = p.values.get(str(c, "id"));
                if (v != null) mergeValue(c, v);
                JsonObject wrap = new JsonObject();
                wrap.addProperty("type", str(c, "type"));
                wrap.addProperty("componentJson", c.toString());
                out.add(wrap);
            }
            rows.add(out);
        }
        boolean closed = "passed".equals(p.status) || "canceled".equals(p.status);
        return ok(obj("formTaskId", taskId(p), "name", p.name, "approvalTypeName", str(t, "typeName"), "approvalTypeId", p.typeId,
                "formId", str(t, "formTmplId"), "serialNum", p.serialNum, "productId", 94, "ppid", p.ppid,
                "projName", pl[0], "nodeId", p.nodeId, "nodeName", pl[0], "nodeType", p.nodeType,
                "deptId", p.deptId, "deptName", pl[2], "creatorInfo", user(p.creator), "startFlowNode", p.node < 0,
                "currentFlowNodeName", closed ? null : nodeName(t, p.node), "currentFlowNodeId", closed ? null : nodeId(t, p.node),
                "comments", p.comments, "componentJsons", rows, "createTime", p.createTime,
                "endTime", p.endTime == 0 ? null : p.endTime, "processStatus", p.status, "approvalRoles", roles));
    }

    /** Puts a posted value into the component's detail form (people and references as the detail reads them). */
    private void mergeValue(JsonObject c, JsonObject v) {
        String type = str(c, "type");
        for (Map.Entry<String, JsonElement> e : v.entrySet())
            if (!e.getKey().equals("componentId") && !e.getKey().equals("valueId")) c.add(e.getKey(), e.getValue());
        if ("PERSON".equals(type) && v.has("optionIds")) {
            JsonArray people = new JsonArray();
            for (JsonElement u : v.getAsJsonArray("optionIds"))
                people.add(GSON.toJsonTree(user(u.isJsonObject() ? str(u.getAsJsonObject(), "userName") : u.getAsString())));
            c.add("optionIds", people);
        } else if ("REF_PROC".equals(type) && v.has("notDocValueElements")) {
            JsonArray els = new JsonArray();
            for (JsonElement e : v.getAsJsonArray("notDocValueElements")) {
                Proc ref = proc(str(e.getAsJsonObject(), "refKey"));
                els.add(GSON.toJsonTree(obj("refKey", str(e.getAsJsonObject(), "refKey"), "refName", str(e.getAsJsonObject(), "refName"),
                        "processStatus", ref == null ? null : ref.status)));
            }
            c.add("valueElements", els);
        } else if ("REF_DOC".equals(type) && v.has("docValueElements")) {
            JsonArray els = new JsonArray();
            for (JsonElement e : v.getAsJsonArray("docValueElements")) {
                JsonObject d = e.getAsJsonObject();
                els.add(GSON.toJsonTree(obj("refId", str(d, "docId"), "refName", str(d, "docName"), "refUuid", str(d, "docUuid"),
                        "refMd5", str(d, "docMd5"), "refExtension", str(d, "extension"), "refSize", d.has("size") ? d.get("size").getAsInt() : 0,
                        "refKey", str(d, "docId"), "refType", d.has("docType") ? d.get("docType").getAsInt() : null)));
            }
            c.add("valueElements", els);
        }
    }

    private Object flowChart(String serialNum, String typeId) {
        Proc p;
        synchronized (this) { p = proc(serialNum); }
        if (p == null) return fail(1032, "该审批已被删除");
        JsonObject t = template(p.typeId);
        List<Object> nodes = new ArrayList<>();
        nodes.add(obj("flowNodeId", startNodeId(t), "flowNodeName", "发起人", "type", 1, "flowNodeType", "START",
                "approvalRoles", new ArrayList<>(), "isOrApproval", false, "approvalUsers", List.of(user(p.creator)),
                "approvalPosts", new ArrayList<>()));
        List<String> history = new ArrayList<>();
        history.add(startNodeId(t));
        for (int i = 0; i < nodesOf(t).size(); i++) {
            List<Object> users = new ArrayList<>();
            for (JsonElement u : nodesOf(t).get(i).getAsJsonObject().getAsJsonArray("users")) users.add(user(u.getAsString()));
            nodes.add(obj("flowNodeId", nodeId(t, i), "flowNodeName", nodeName(t, i), "type", 2, "flowNodeType", "APPROVAL",
                    "approvalRoles", new ArrayList<>(), "isOrApproval", false, "approvalUsers", users, "approvalPosts", new ArrayList<>()));
            history.add(nodeId(t, i));
        }
        List<Object> lines = new ArrayList<>();
        for (int i = 1; i < history.size(); i++) lines.add(obj("sourceTenantTaskId", history.get(i - 1), "targetTenantTaskId", history.get(i)));
        return ok(obj("flowNodeList", nodes, "flowLineList", lines, "historyFlowNodeIds", history, "rootNodeId", startNodeId(t)));
    }

    /** The flow-chart page's address: a new approval's ("null" serial) or a started one's while it is held. */
    private synchronized Object forwardUrl(StubServer.Req r) {
        String serialNum = r.query.get("serialNum");
        if (!"null".equals(serialNum) && proc(serialNum) == null) return fail(1032, "该审批已被删除");
        return ok(r.base + "/LBprocess/approval/flow/flowChart/page?approvalTypeId=" + r.query.get("approvalTypeId")
                + "&serialNum=" + serialNum);
    }

    /** The page the flow-chart web view loads: the template's nodes, the current one marked. */
    private byte[] flowChartPage(String serialNum, String typeId) throws StubServer.ApiError {
        Proc p = serialNum == null ? null : proc(serialNum);
        JsonObject t = template(p != null ? p.typeId : typeId);
        if (t == null) throw new StubServer.ApiError(1032, "审批类型不存在");
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(str(t, "typeName")).append("</h3><ol>");
        for (int i = -1; i < nodesOf(t).size(); i++)
            sb.append("<li>").append(nodeName(t, i)).append(p != null && p.node == i && "in-progress".equals(p.status) ? " ←" : "").append("</li>");
        return sb.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ operations

    Object submit(StubServer.Req r) {
        String me = r.session.username;
        synchronized (this) {
            Proc p = byTask(str(r.body, "formTaskId"));
            if (p == null) p = proc(str(r.body, "serialNum"));
            if (p == null) return fail(1032, "该审批已被删除");
            JsonObject t = template(p.typeId);
            boolean atStart = "canceled".equals(p.status) || ("backed".equals(p.status) && p.node < 0);
            if (atStart && p.creator.equalsIgnoreCase(me)) {
                String missing = putValues(p, t, r.body.get("jsonValues"), true);
                if (missing != null) return fail(1000, missing + "不能为空");
                addComment(p, 1, me, startNodeId(t), str(r.body, "message"), r.body.get("attachments"), now(p));
                p.status = "in-progress";
                p.node = 0;
            } else if (waitsOn(p, me)) {
                putValues(p, t, r.body.get("jsonValues"), false);
                addComment(p, 5, me, nodeId(t, p.node), str(r.body, "message"), r.body.get("attachments"), now(p));
                p.handledBy.add(me);
                if (p.node + 1 >= nodesOf(t).size()) {
                    p.status = "passed";
                    p.endTime = p.lastUpdateTime;
                } else {
                    p.node++;
                    p.status = "in-progress";
                }
            } else {
                return fail(1000, "您不是当前节点的审批人");
            }
            p.approvers = null;
            p.task++;
            return ok(null);
        }
    }

    private Object back(StubServer.Req r) {
        String me = r.session.username;
        synchronized (this) {
            Proc p = byTask(str(r.body, "formTaskId"));
            if (p == null) return fail(1032, "该审批已被删除");
            if (!waitsOn(p, me)) return fail(1000, "您不是当前节点的审批人");
            JsonObject t = template(p.typeId);
            String target = str(r.body, "flowNodeId");
            int to = -2;
            for (int i = -1; i < p.node; i++) if (nodeId(t, i).equals(target)) to = i;
            if (to == -2) return fail(1000, "只能退回到之前的审批节点");
            addComment(p, 6, me, nodeId(t, p.node), str(r.body, "message"), r.body.get("attachments"), now(p));
            p.comments.get(p.comments.size() - 1).put("nextFlowNodeName", nodeName(t, to));
            p.handledBy.add(me);
            p.node = to;
            p.status = "backed";
            p.approvers = null;
            p.task++;
            return ok(null);
        }
    }

    private Object copyTo(StubServer.Req r) {
        List<String> users = strings(r.body, "copyToUsers");
        synchronized (this) {
            Proc p = byTask(str(r.body, "formTaskId"));
            if (p == null) return fail(1032, "该审批已被删除");
            if (users.isEmpty()) return fail(1000, "请选择抄送人");
            JsonObject t = template(p.typeId);
            addComment(p, 7, r.session.username, nodeId(t, Math.max(p.node, -1)), str(r.body, "message"), r.body.get("attachments"), now(p));
            List<Object> receivers = new ArrayList<>();
            for (String u : users) receivers.add(user(u));
            p.comments.get(p.comments.size() - 1).put("nextReceivers", receivers);
            p.ccTo.addAll(users);
            return ok(new ArrayList<String>());
        }
    }

    private Object cancel(StubServer.Req r) {
        synchronized (this) {
            Proc p = proc(str(r.body, "serialNum"));
            if (p == null) return fail(1032, "该审批已被删除");
            if (!p.creator.equalsIgnoreCase(r.session.username)) return fail(1000, "只有发起人可以撤销");
            if ("passed".equals(p.status) || "canceled".equals(p.status)) return fail(1000, "该审批已结束，无法撤销");
            JsonObject t = template(p.typeId);
            addComment(p, 4, r.session.username, startNodeId(t), str(r.body, "message"), r.body.get("attachments"), now(p));
            p.status = "canceled";
            p.node = -1;
            p.approvers = null;
            p.task++;
            return ok(null);
        }
    }

    private Object comment(StubServer.Req r) {
        String msg = str(r.body, "message");
        JsonElement atts = r.body.get("attachments");
        synchronized (this) {
            Proc p = byTask(str(r.body, "formTaskId"));
            if (p == null) return fail(1032, "该审批已被删除");
            if ((msg == null || msg.isEmpty()) && (atts == null || !atts.isJsonArray() || atts.getAsJsonArray().size() == 0))
                return fail(1000, "评论内容不能为空");
            addComment(p, 8, r.session.username, nodeId(template(p.typeId), Math.max(p.node, -1)), msg, atts, now(p));
            return ok(null);
        }
    }

    private Object transfer(StubServer.Req r) {
        String me = r.session.username, to = str(r.body, "toUser");
        synchronized (this) {
            Proc p = byTask(str(r.body, "formTaskId"));
            if (p == null) return fail(1032, "该审批已被删除");
            if (!waitsOn(p, me)) return fail(1000, "您不是当前节点的审批人");
            if (to == null || to.isEmpty()) return fail(1000, "请选择转交人");
            if (to.equalsIgnoreCase(me)) return fail(1000, "不能转交给自己");
            addComment(p, 10, me, nodeId(template(p.typeId), p.node), str(r.body, "message"), r.body.get("attachments"), now(p));
            p.comments.get(p.comments.size() - 1).put("transferFromUser", user(me));
            p.comments.get(p.comments.size() - 1).put("transferToUser", user(to));
            List<String> now = new ArrayList<>();
            for (String u : approvers(p)) if (!u.equalsIgnoreCase(me)) now.add(u);
            now.add(to);
            p.approvers = now;
            p.handledBy.add(me);
            p.task++;
            return ok(null);
        }
    }

    private Object delete(StubServer.Req r, String serialNum) {
        synchronized (this) {
            Proc p = proc(serialNum);
            if (p == null) return fail(1032, "该审批已被删除");
            boolean atStart = "canceled".equals(p.status) || ("backed".equals(p.status) && p.node < 0);
            if (!p.creator.equalsIgnoreCase(r.session.username) || !atStart) return fail(1000, "只有撤销或退回到发起人的审批可以删除");
            procs.remove(p);
            deleted.add(p);
            return ok(null);
        }
    }

    private static long now(Proc p) {
        p.lastUpdateTime = Math.max(System.currentTimeMillis(), p.lastUpdateTime + 1);
        return p.lastUpdateTime;
    }

    // ------------------------------------------------------------------ statistics

    /** The approvals the statistics request covers: created in [startDate, endDate] under nodeId. */
    private synchronized List<Proc> scope(StubServer.Req r, boolean withDeleted) {
        JsonObject b = r.body;
        Long start = b.has("startDate") && !b.get("startDate").isJsonNull() ? b.get("startDate").getAsLong() : null;
        Long end = b.has("endDate") && !b.get("endDate").isJsonNull() ? b.get("endDate").getAsLong() : null;
        List<Proc> all = new ArrayList<>(procs);
        if (withDeleted) all.addAll(deleted);
        List<Proc> out = new ArrayList<>();
        for (Proc p : all)
            if (p.reform == null && (start == null || p.createTime >= start) && (end == null || p.createTime <= end) && under(r.session, p, str(b, "nodeId")))
                out.add(p);
        return out;
    }

    private static long backs(Proc p) {
        return p.comments.stream().filter(c -> Integer.valueOf(6).equals(c.get("operationType"))).count();
    }

    private List<Object> indicator(StubServer.Req r) {
        List<Proc> live = scope(r, false), all = scope(r, true);
        long back = 0;
        for (Proc p : all) back += backs(p);
        return List.of(obj("key", "CREATE", "value", all.size()),
                obj("key", "FINISHED", "value", live.stream().filter(p -> "passed".equals(p.status)).count()),
                obj("key", "BACK", "value", back), obj("key", "DELETE", "value", all.size() - live.size()));
    }

    private static long dayOf(long t) {
        return LocalDate.ofInstant(java.time.Instant.ofEpochMilli(t), ZoneId.systemDefault()).atStartOfDay(ZoneId.systemDefault())
                .toInstant().toEpochMilli();
    }

    private List<Object> overallTrend(StubServer.Req r) {
        Map<Long, long[]> days = new java.util.TreeMap<>();
        List<Proc> live = scope(r, false);
        for (Proc p : scope(r, true)) {
            long[] c = days.computeIfAbsent(dayOf(p.createTime), k -> new long[4]);
            c[0]++;
            if ("passed".equals(p.status)) c[1]++;
            if (!live.contains(p)) c[2]++;
            c[3] += backs(p);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, long[]> d : days.entrySet())
            out.add(obj("key", d.getKey(), "value", obj("createCount", d.getValue()[0], "finishedCount", d.getValue()[1],
                    "deletedCount", d.getValue()[2], "backCount", d.getValue()[3])));
        return out;
    }

    /** Start of the period (MONTH, QUARTER, HALF_YEAR, YEAR) holding t. */
    private static LocalDate period(long t, String type) {
        LocalDate d = LocalDate.ofInstant(java.time.Instant.ofEpochMilli(t), ZoneId.systemDefault()).withDayOfMonth(1);
        int months = "YEAR".equals(type) ? 12 : "HALF_YEAR".equals(type) ? 6 : "QUARTER".equals(type) ? 3 : 1;
        return d.withMonth((d.getMonthValue() - 1) / months * months + 1);
    }

    private Object overviewTrend(StubServer.Req r) {
        String type = r.query.getOrDefault("dateGroupType", "MONTH");
        if (!List.of("MONTH", "QUARTER", "HALF_YEAR", "YEAR").contains(type)) return fail(1000, "不支持的统计周期: " + type);
        int months = "YEAR".equals(type) ? 12 : "HALF_YEAR".equals(type) ? 6 : "QUARTER".equals(type) ? 3 : 1;
        Map<LocalDate, Integer> counts = new java.util.TreeMap<>();
        List<Proc> every;
        synchronized (this) { every = new ArrayList<>(procs); every.addAll(deleted); }
        for (Proc p : every) if (under(r.session, p, str(r.body, "nodeId"))) counts.merge(period(p.createTime, type), 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        for (Proc p : scope(r, true)) counts.putIfAbsent(period(p.createTime, type), 0);
        for (LocalDate d : counts.keySet()) {
            if (scope(r, true).stream().noneMatch(p -> period(p.createTime, type).equals(d))) continue;
            int n = counts.get(d);
            Integer prev = counts.get(d.minusMonths(months)), lastYear = counts.get(d.minusYears(1));
            out.add(obj("key", d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(), "value", obj("count", n,
                    "monthToMonth", prev == null || prev == 0 ? null : (n - prev) * 1.0 / prev,
                    "yearToYear", lastYear == null || lastYear == 0 ? null : (n - lastYear) * 1.0 / lastYear)));
        }
        return ok(out);
    }

    private List<Object> byDirectOrg(StubServer.Req r) {
        Store.Enterprise e = store.current(r.session);
        List<Proc> in = scope(r, false);
        List<Object> out = new ArrayList<>();
        for (Store.Org o : e.orgs) {
            if (o.orgId.equals(o.parentId)) continue;
            long n = in.stream().filter(p -> under(r.session, p, o.orgId)).count();
            out.add(obj("key", o.orgName, "value", n));
        }
        return out;
    }

    private List<Object> byDept(StubServer.Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Proc p : scope(r, false)) counts.merge(p.deptId, 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            String[] pl = place(r.session, c.getKey());
            out.add(obj("key", obj("deptId", c.getKey(), "deptName", pl[0], "parentOrgName", pl[2]), "value", c.getValue()));
        }
        return out;
    }

    private List<Object> byType(StubServer.Req r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Proc p : scope(r, false)) counts.merge(str(template(p.typeId), "typeName"), 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> c : counts.entrySet()) out.add(obj("key", c.getKey(), "value", c.getValue()));
        return out;
    }

    private List<Object> byCreator(StubServer.Req r) {
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (Proc p : scope(r, false)) {
            int[] c = counts.computeIfAbsent(p.creator, k -> new int[2]);
            c[0]++;
            if ("passed".equals(p.status)) c[1]++;
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, int[]> c : counts.entrySet())
            out.add(obj("key", obj("realName", realName(c.getKey()), "userName", c.getKey()), "value",
                    obj("createCount", c.getValue()[0], "finishedCount", c.getValue()[1], "unfinishedCount", c.getValue()[0] - c.getValue()[1])));
        return out;
    }

    private Map<String, List<Proc>> bySubcontract(StubServer.Req r) {
        Map<String, List<Proc>> out = new LinkedHashMap<>();
        for (Proc p : scope(r, false))
            if (p.subcontract != null) out.computeIfAbsent(p.deptId + "|" + p.subcontract, k -> new ArrayList<>()).add(p);
        return out;
    }

    private Map<String, Object> subcontractKey(StubServer.Req r, List<Proc> ps) {
        return obj("deptId", ps.get(0).deptId, "deptName", place(r.session, ps.get(0).deptId)[0], "subcontractName", ps.get(0).subcontract);
    }

    private List<Object> subcontractCount(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (List<Proc> ps : bySubcontract(r).values())
            out.add(obj("key", subcontractKey(r, ps), "value", obj("createCount", ps.size(),
                    "finishedCount", ps.stream().filter(p -> "passed".equals(p.status)).count())));
        return out;
    }

    /** Average hours from start to pass of each subcontractor's passed approvals. */
    private List<Object> subcontractSpeed(StubServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (List<Proc> ps : bySubcontract(r).values()) {
            double hours = ps.stream().filter(p -> "passed".equals(p.status)).mapToLong(p -> p.endTime - p.createTime)
                    .average().orElse(0) / 3_600_000d;
            out.add(obj("key", subcontractKey(r, ps), "value", (int) Math.round(hours)));
        }
        return out;
    }
}
