/*
 * Stand-in for the shared services of the app's backend (not the real service): feedback, operation logs, the
 * approval flow chart, the contact / org pickers and the user, portrait and org lookups the common screens make.
 * Seed: seed-common.json ("feedbackTypes" per product id, "people" per enterprise with their org nodes and role,
 * "approvalFlows" per process instance id, "sphereQrcodes" the sphere pages' patrol points, devices and electric
 * boxes whose QR codes are saved). Other parts may add flow nodes with addFlowNode(s, id, node).
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CommonRoutes {

    /** One contact of an enterprise: a user name, a role and the org nodes (projects, sections) it belongs to. */
    static final class Person { int epid; String userName, realName, roleId, roleName, portraitUuid; List<String> orgIds = new ArrayList<>(); }

    /** What the shared services keep for one server. */
    static final class State {
        final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> operLogs = new CopyOnWriteArrayList<>();
        final Map<String, List<Object>> flows = new ConcurrentHashMap<>();
        final List<Person> people = new ArrayList<>();
        final AtomicInteger ids = new AtomicInteger(1);
    }

    private static final Map<StubServer, State> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private CommonRoutes() {}

    /** The feedback problems the server keeps (for tests: what the app posted). */
    public static List<Map<String, Object>> feedbacks(StubServer s) { return STATES.get(s).feedbacks; }

    /** The operation logs the server keeps, each with the user who sent it. */
    public static List<Map<String, Object>> operLogs(StubServer s) { return STATES.get(s).operLogs; }

    /** Adds one node to a process instance's approval flow (for other parts' approval routes). */
    static void addFlowNode(StubServer s, String processInstanceId, Object node) {
        STATES.get(s).flows.computeIfAbsent(processInstanceId, k -> new CopyOnWriteArrayList<>()).add(node);
    }

    /** The flow chart of an approval other parts' routes do not hold. */
    static List<Object> flow(StubServer s, String processInstanceId) throws StubServer.ApiError {
        List<Object> flow = STATES.get(s).flows.get(processInstanceId);
        if (flow == null) throw new StubServer.ApiError(1000, "审批流程不存在");
        return flow;
    }

    static void register(StubServer s, Store store) {
        State st = new State();
        STATES.put(s, st);
        JsonObject seed = store.part("common");
        if (seed.has("people"))
            st.people.addAll(new com.google.gson.Gson().fromJson(seed.get("people"), new TypeToken<List<Person>>() {}.getType()));
        if (seed.has("approvalFlows"))
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("approvalFlows").entrySet())
                for (JsonElement n : e.getValue().getAsJsonArray()) addFlowNode(s, e.getKey(), n);
        JsonObject types = seed.has("feedbackTypes") ? seed.getAsJsonObject("feedbackTypes") : new JsonObject();

        models(s, store, st, seed);

        // ---- feedback
        s.add("feedback", "GET", "rest/feedback/pdsclient/problem/type/{productId}", StubServer.Style.RAW, true,
                r -> types.has(r.params.get("productId")) ? types.get(r.params.get("productId")) : new JsonArray());
        s.add("feedback", "POST", "rest/feedback/pdsclient/attach", StubServer.Style.RAW, false, r -> {
            Object[] part = FileRoutes.firstPart(r);
            byte[] data = (byte[]) part[1];
            if (data.length == 0) throw new StubServer.ApiError(1000, "附件为空");
            return FileRoutes.files(store).put(null, data).uuid.getBytes(StandardCharsets.UTF_8);
        });
        s.add("feedback", "POST", "rest/feedback/pdsclient/problem", StubServer.Style.RAW, true, r -> {
            String content = str(r.body, "content");
            if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(1000, "反馈内容不能为空");
            String productId = str(r.body, "productId");
            boolean known = false;
            if (productId != null && types.has(productId))
                for (JsonElement t : types.getAsJsonArray(productId))
                    known |= t.getAsJsonObject().get("typeId").getAsString().equals(str(r.body, "type"));
            if (!known) throw new StubServer.ApiError(1000, "反馈类型不存在");
            List<String> attachs = new ArrayList<>();
            if (r.body.has("attachs") && r.body.get("attachs").isJsonArray())
                for (JsonElement a : r.body.getAsJsonArray("attachs")) {
                    String id = str(a.getAsJsonObject(), "fileId");
                    if (FileRoutes.files(store).get(id) == null) throw new StubServer.ApiError(1000, "附件不存在: " + id);
                    attachs.add(id);
                }
            Map<String, Object> fb = obj("id", st.ids.getAndIncrement(), "username", r.session.username,
                    "type", str(r.body, "type"), "content", content, "contactinfo", str(r.body, "contactinfo"),
                    "attachs", attachs);
            st.feedbacks.add(fb);
            return obj("id", fb.get("id"));
        });

        // ---- operation logs
        s.add("pdscommon", "POST", "rs/log/addOperLog", StubServer.Style.RAW, true, r -> {
            JsonElement list = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (!list.isJsonArray()) throw new StubServer.ApiError(1000, "日志列表格式错误");
            List<Map<String, Object>> batch = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                String function = str(e.getAsJsonObject(), "function");
                if (function == null || function.isEmpty()) throw new StubServer.ApiError(1000, "function不能为空");
                batch.add(obj("username", r.session.username, "epid", r.session.epid,
                        "functionGroup", str(e.getAsJsonObject(), "functionGroup"), "function", function));
            }
            st.operLogs.addAll(batch);
            return StubServer.NO_CONTENT;
        });

        // ---- approval flow chart
        s.add("iworks", "GET", "process/approval/common/new/approvalProcessFlow/{processInstanceId}",
                StubServer.Style.ENVELOPE, true, r -> flow(s, r.params.get("processInstanceId")));

        // ---- contact pickers
        s.add("pdscommon", "POST", "rs/userInfo/searchUsersOfOrg", StubServer.Style.RAW, true, r -> {
            Store.Enterprise e = store.current(r.session);
            Store.Project p = project(e, str(r.body, "deptId"));
            String only = str(r.body, "nodeId");
            String key = str(r.body, "searchKey");
            List<Object> out = new ArrayList<>();
            // the org chain from the enterprise root down to the project, then its sections
            List<Store.Org> chain = new ArrayList<>();
            for (String id = p.parentId; id != null; ) {
                Store.Org o = org(e, id);
                if (o == null) break;
                chain.add(0, o);
                id = o.type == -1 ? null : o.parentId;
            }
            if (only == null) {
                for (Store.Org o : chain)
                    out.add(obj("id", o.orgId, "type", o.type, "name", o.orgName,
                            "parentId", o.type == -1 ? "-1" : o.parentId, "users", new ArrayList<>()));
                out.add(obj("id", p.orgId, "type", 2, "name", p.orgName, "parentId", p.parentId,
                        "users", users(st, store, e, p, p.orgId, key)));
            }
            for (Store.Section sec : p.sections)
                if (only == null || only.equals(sec.nodeId))
                    out.add(obj("id", sec.nodeId, "type", 3, "name", sec.name,
                            "parentId", only == null ? p.orgId : "-1", "users", users(st, store, e, p, sec.nodeId, key)));
            return out;
        });
        s.add("pdscommon", "POST", "rs/userInfo/searchUsersOfRole", StubServer.Style.RAW, true, r -> {
            Store.Enterprise e = store.current(r.session);
            Store.Project p = project(e, str(r.body, "deptId"));
            String node = str(r.body, "nodeId") != null ? str(r.body, "nodeId") : p.orgId;
            Map<String, List<Object>> byRole = new LinkedHashMap<>();
            for (Person who : members(st, store, e, p, node))
                if (matches(who, str(r.body, "searchKey")))
                    byRole.computeIfAbsent(who.roleName, k -> new ArrayList<>()).add(contact(who));
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> g : byRole.entrySet()) out.add(obj("role", g.getKey(), "users", g.getValue()));
            return out;
        });
        s.add("pdscommon", "POST", "rs/userInfo/batchGetUserPortraitInfo/{epid}", StubServer.Style.RAW, true, r -> {
            JsonElement names = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (!names.isJsonArray()) throw new StubServer.ApiError(1000, "用户名列表格式错误");
            int epid = Integer.parseInt(r.params.get("epid"));
            List<Object> out = new ArrayList<>();
            for (JsonElement n : names.getAsJsonArray())
                for (Person who : everyone(st, store, epid))
                    if (who.userName.equalsIgnoreCase(n.getAsString()))
                        out.add(obj("userName", who.userName, "realName", who.realName, "portraitUuid", who.portraitUuid, "sourceType", 0));
            return out;
        });
        s.add("pdscommon", "GET", "rs/org/detailByDeptId/{deptId}", StubServer.Style.RAW, true, r -> {
            Store.Enterprise e = store.current(r.session);
            Store.Project p = Store.project(e, r.params.get("deptId"));
            if (p != null) return obj("id", p.orgId, "name", p.orgName, "type", 2, "parentId", p.parentId, "deptDataType", p.deptDataType, "status", 1);
            Store.Org o = org(e, r.params.get("deptId"));
            if (o == null) throw new StubServer.ApiError(1000, "组织不存在");
            return obj("id", o.orgId, "name", o.orgName, "type", o.type, "parentId", o.parentId, "status", 1);
        });
        s.add("pdscommon", "GET", "rs/org/listProjNodeByDeptId/{deptId}", StubServer.Style.RAW, true, r -> {
            Store.Enterprise e = store.current(r.session);
            Store.Project p = project(e, r.params.get("deptId"));
            List<Object> out = new ArrayList<>();
            out.add(obj("id", p.orgId, "name", p.orgName, "parentId", p.parentId, "type", 0, "epid", e.epid,
                    "hasAuth", true, "deptDataType", p.deptDataType, "uuid", p.uuid));
            for (Store.Section sec : p.sections)
                out.add(obj("id", sec.nodeId, "name", sec.name, "parentId", p.orgId, "type", 1, "epid", e.epid,
                        "hasAuth", true, "deptDataType", p.deptDataType));
            return out;
        });

        // ---- sphere QR codes (the H5 pages' saveQRCode): a PNG of the code of a patrol point, device or
        // electric box the seed's "sphereQrcodes" holds, or of an exam's address
        JsonObject codes = seed.has("sphereQrcodes") ? seed.getAsJsonObject("sphereQrcodes") : new JsonObject();
        s.add("LubanSphere", "GET", "routingInspectionPlan/detailRoutingPointQrcode/{id}", StubServer.Style.RAW, true,
                r -> qrcode(codes, "patrol", r.params.get("id")));
        s.add("LubanSphere", "GET", "rest/device/loadQrcodeFlow/{id}", StubServer.Style.RAW, true,
                r -> qrcode(codes, "device", r.params.get("id")));
        s.add("LubanSphere", "GET", "electric-box/loadQrcodeFlow/{id}", StubServer.Style.RAW, true,
                r -> qrcode(codes, "electricBox", r.params.get("id")));
        s.add("LubanSphere", "POST", "personmgr/exam/sync-export-qrcode", StubServer.Style.RAW, true, r -> {
            String url = str(r.body, "qrcodeUrl");
            if (url == null || url.isBlank()) throw new StubServer.ApiError(1000, "考试地址不能为空");
            return png(url);
        });
    }

    private static byte[] qrcode(JsonObject codes, String kind, String id) throws StubServer.ApiError {
        if (codes.has(kind))
            for (JsonElement c : codes.getAsJsonArray(kind))
                if (c.getAsJsonObject().get("id").getAsString().equals(id))
                    return png(kind + ":" + id + ":" + str(c.getAsJsonObject(), "name"));
        throw new StubServer.ApiError(1000, "二维码对象不存在");
    }

    /** The QR code of text as a PNG. */
    private static byte[] png(String text) throws StubServer.ApiError {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new StubServer.ApiError(1000, "二维码生成失败");
        }
    }

    /** One BIM model of a project node (seed "models"): ppid, name, type and the project or section it sits in. */
    static final class Model { int epid; Integer ppid, projType; String projName, projModel, nodeId; }

    private static void models(StubServer s, Store store, State st, JsonObject seed) {
        List<Model> models = seed.has("models")
                ? new com.google.gson.Gson().fromJson(seed.get("models"), new TypeToken<List<Model>>() {}.getType()) : new ArrayList<>();
        s.add("pdscommon", "GET", "rs/proj/listProj/{deptId}", StubServer.Style.RAW, true, MlCenter.of(r -> {
            Store.Enterprise e = store.current(r.session);
            Store.Project p = project(e, r.params.get("deptId"));
            List<Object> out = new ArrayList<>();
            for (Model m : models)
                if (m.epid == e.epid && (m.nodeId.equals(p.orgId) || p.sections.stream().anyMatch(x -> x.nodeId.equals(m.nodeId))))
                    out.add(obj("ppid", m.ppid, "projName", m.projName, "projModel", m.projModel, "projType", m.projType));
            return out;
        }));
        // A collaboration's marks on one of its PDF documents (its "modifys", kept in the BIM part's store).
        s.add("bimco", "GET", "rs/co/docModifys/{coid}/{uuid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = null;
            for (JsonElement e : BimRoutes.data(s).getAsJsonArray("collaborations"))
                if (r.params.get("coid").equals(str(e.getAsJsonObject(), "coid"))) c = e.getAsJsonObject();
            if (c == null || c.has("deleted")) throw new StubServer.ApiError(1005, "当前协作不存在或已删除");
            JsonArray out = new JsonArray();
            if (c.has("modifys"))
                for (JsonElement m : c.getAsJsonArray("modifys")) if (r.params.get("uuid").equals(str(m.getAsJsonObject(), "uuid"))) out.add(m);
            return out;
        });
        s.add("pdscommon", "POST", "rs/proj/proj_node_path", StubServer.Style.ENVELOPE, true, r -> {
            Store.Enterprise e = store.current(r.session);
            JsonElement ids = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (!ids.isJsonArray()) throw new StubServer.ApiError(1000, "ppid列表格式错误");
            List<Object> out = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray())
                for (Model m : models)
                    if (m.epid == e.epid && m.ppid == id.getAsInt())
                        out.add(obj("ppid", m.ppid, "deptDateType", dataType(e, m.nodeId), "path", path(e, m.nodeId)));
            return out;
        });
        s.add("pdscommon", "POST", "rs/proj/node_path", StubServer.Style.ENVELOPE, true, r -> {
            Store.Enterprise e = store.current(r.session);
            JsonElement list = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (!list.isJsonArray()) throw new StubServer.ApiError(1000, "节点列表格式错误");
            List<Object> out = new ArrayList<>();
            for (JsonElement g : list.getAsJsonArray()) {
                JsonObject o = g.getAsJsonObject();
                if (!o.has("nodeIds") || !o.get("nodeIds").isJsonArray()) continue;
                for (JsonElement id : o.getAsJsonArray("nodeIds")) {
                    List<Object> path = path(e, id.getAsString());
                    if (!path.isEmpty())
                        out.add(obj("deptDateType", dataType(e, id.getAsString()), "nodeType", str(o, "nodeType") == null ? null : o.get("nodeType").getAsInt(),
                                "nodeId", id.getAsString(), "path", path));
                }
            }
            return out;
        });
    }

    /** The path from the enterprise root to a project (type 2) or section (type 3) node; empty when unknown. */
    private static List<Object> path(Store.Enterprise e, String nodeId) {
        List<Object> out = new ArrayList<>();
        for (Store.Project p : e.projects) {
            Store.Section sec = p.sections.stream().filter(x -> x.nodeId.equals(nodeId)).findFirst().orElse(null);
            if (!p.orgId.equals(nodeId) && sec == null) continue;
            for (String id = p.parentId; id != null; ) {
                Store.Org o = org(e, id);
                if (o == null) break;
                out.add(0, obj("nodeType", 1, "nodeId", o.orgId, "nodeName", o.orgName));
                id = o.type == -1 ? null : o.parentId;
            }
            out.add(obj("nodeType", 2, "nodeId", p.orgId, "nodeName", p.orgName));
            if (sec != null) out.add(obj("nodeType", 3, "nodeId", sec.nodeId, "nodeName", sec.name));
        }
        return out;
    }

    private static Integer dataType(Store.Enterprise e, String nodeId) {
        for (Store.Project p : e.projects)
            if (p.orgId.equals(nodeId) || p.sections.stream().anyMatch(x -> x.nodeId.equals(nodeId))) return p.deptDataType;
        return null;
    }

    private static Store.Project project(Store.Enterprise e, String id) throws StubServer.ApiError {
        Store.Project p = id == null ? null : Store.project(e, id);
        if (p == null) throw new StubServer.ApiError(1000, "项目不存在");
        return p;
    }

    private static Store.Org org(Store.Enterprise e, String id) {
        for (Store.Org o : e.orgs) if (o.orgId.equals(id)) return o;
        return null;
    }

    /** The enterprise's login users (with their membership role) and its seeded people. */
    private static List<Person> everyone(State st, Store store, int epid) {
        List<Person> out = new ArrayList<>();
        for (Store.User u : store.users()) {
            Store.Membership m = Store.membership(u, epid);
            if (m == null) continue;
            Person p = new Person();
            p.epid = epid; p.userName = u.username; p.realName = u.realName; p.roleId = m.roleId; p.roleName = m.roleName;
            p.portraitUuid = u.portraitUuid;
            out.add(p);
        }
        for (Person p : st.people) if (p.epid == epid) out.add(p);
        return out;
    }

    /** The people of a project node: login users with access to the project sit on the project node itself. */
    private static List<Person> members(State st, Store store, Store.Enterprise e, Store.Project project, String nodeId) {
        List<Person> out = new ArrayList<>();
        for (Person who : everyone(st, store, e.epid)) {
            boolean seeded = st.people.contains(who);
            if (seeded ? who.orgIds.contains(nodeId)
                    : nodeId.equals(project.orgId) && (project.members == null || project.members.stream().anyMatch(who.userName::equalsIgnoreCase)))
                out.add(who);
        }
        return out;
    }

    private static List<Object> users(State st, Store store, Store.Enterprise e, Store.Project p, String nodeId, String key) {
        List<Object> out = new ArrayList<>();
        for (Person who : members(st, store, e, p, nodeId)) if (matches(who, key)) out.add(contact(who));
        return out;
    }

    private static boolean matches(Person who, String key) {
        if (key == null || key.isEmpty()) return true;
        String k = key.toLowerCase(Locale.ROOT);
        return who.userName.toLowerCase(Locale.ROOT).contains(k) || (who.realName != null && who.realName.contains(key));
    }

    private static Map<String, Object> contact(Person who) {
        return obj("userName", who.userName, "realName", who.realName, "portraitUuid", who.portraitUuid, "sourceType", null, "isLeave", false);
    }
}
