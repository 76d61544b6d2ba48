package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Drawings part: the DWG list of a department or project (pdsdoc rs/doc/listDrawing, MLCenter answer) and the PDF
 * drawing list (LBBV rs/pds/docinfos/listPdfDrawing, bare list), a saved DWG and its detail (pdsdoc editOrNewDrawing, LBBV
 * getDocDetail), their filter conditions (LBBV drawingCondition), the
 * LBIM process form, pending steps and logs
 * (bare, as the Hilt converter reads them), the Things login, and the login ticket an LDN H5 page asks for (pds
 * rs/casLogin/summary-info, kept with its user's token), from seed-drawing.json.
 */
public final class DrawingRoutes {

    /** The drawing part of a server's store (for tests: the DWGs as saved). */
    public static JsonObject data(StubServer s) {
        return s.store.part("drawing");
    }

    /** Someone else saves a new version of a DWG (for tests: the server's copy gets newer than one being edited). */
    public static void saveVersion(StubServer s, String docid, String username, byte[] content) {
        for (JsonObject g : objects(data(s), "dwgs"))
            if (docid.equals(str(g, "docid"))) newVersion(g, FileRoutes.files(s.store).put(str(g, "docName"), content), username);
    }

    private static void newVersion(JsonObject g, FileRoutes.FileRec f, String username) {
        g.addProperty("fileUuid", f.uuid);
        g.addProperty("fileMd5", f.md5);
        g.addProperty("fileSize", f.data.length);
        g.addProperty("updater", username);
        g.addProperty("updateTime", System.currentTimeMillis());
    }

    static void register(StubServer s, Store store) {
        JsonObject d = store.part("drawing");
        s.add("pdsdoc", "POST", "rs/doc/listDrawing", StubServer.Style.RAW, true, r -> {
            JsonObject rel = r.body.has("docOrgRelationParam") && r.body.get("docOrgRelationParam").isJsonObject()
                    ? r.body.getAsJsonObject("docOrgRelationParam") : null;
            List<String> docIds = strings(r.body, "docIds");
            String name = str(r.body, "docName");
            Long from = num(r.body, "startDateOfModifytime"), to = num(r.body, "endDateOfModifytime");
            JsonObject pageInfo = r.body.has("pageInfo") && r.body.get("pageInfo").isJsonObject() ? r.body.getAsJsonObject("pageInfo") : new JsonObject();
            int current = num(pageInfo, "currentPage") == null ? 1 : num(pageInfo, "currentPage").intValue();
            int size = num(pageInfo, "pageSize") == null ? 20 : num(pageInfo, "pageSize").intValue();
            Store.Enterprise e = store.current(r.session);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : objects(d, "dwgs")) {
                if (rel != null && str(rel, "nodeId") != null && !str(rel, "nodeId").isEmpty()) {
                    String node = str(rel, "nodeId");
                    boolean in = num(rel, "nodeType") != null && num(rel, "nodeType") == 5
                            ? node.equals(str(g, "ppid")) : under(e, str(g, "deptId"), node);
                    if (!in) continue;
                }
                if (!docIds.isEmpty() && !docIds.contains(str(g, "docid"))) continue;
                if (name != null && !name.isEmpty() && !str(g, "docName").contains(name)) continue;
                long t = g.get("updateTime").getAsLong();
                if ((from != null && t < from) || (to != null && t > to)) continue;
                found.add(g);
            }
            found.sort(Comparator.comparingLong((JsonObject g) -> g.get("updateTime").getAsLong()).reversed());
            List<Object> page = new ArrayList<>();
            for (int i = (current - 1) * size; i < found.size() && page.size() < size; i++) {
                JsonObject g = found.get(i);
                Map<String, Object> m = new LinkedHashMap<>();
                for (String k : new String[] {"docid", "docName", "suffix", "fileUuid", "fileMd5", "updater"}) m.put(k, str(g, k));
                for (String k : new String[] {"fileSize", "updateTime", "weaveTime"}) m.put(k, g.get(k).getAsLong());
                m.put("nodeType", 4);
                m.put("nodeId", str(g, "deptId"));
                m.put("docType", 0);
                m.put("relType", 0);
                page.add(m);
            }
            return obj("success", true, "code", 200, "msg", "", "result", obj("docInfoList", page,
                    "currentPage", current, "pageSize", size, "totalNumber", found.size(),
                    "totalPage", (found.size() + size - 1) / size, "allPathAuth", true));
        });
        // a saved DWG: the uploaded file replaces the drawing's (type 0), or is kept as a new drawing beside it (type 1)
        s.add("pdsdoc", "POST", "rs/doc/editOrNewDrawing", StubServer.Style.RAW, true, MlCenter.of(r -> {
            JsonObject g = null;
            for (JsonObject o : objects(d, "dwgs")) if (o.get("docid").getAsString().equals(str(r.body, "docId"))) g = o;
            if (g == null) throw new StubServer.ApiError(1000, "图纸不存在");
            String uuid = str(r.body, "uuid");
            FileRoutes.FileRec f = FileRoutes.files(store).get(uuid);
            if (f == null) throw new StubServer.ApiError(1000, "文件不存在");
            Long type = num(r.body, "uploadType");
            if (type != null && type == 1) {
                JsonObject copy = g.deepCopy();
                copy.addProperty("docid", "dwg-" + (d.getAsJsonArray("dwgs").size() + 1));
                String name = str(r.body, "fileName");
                copy.addProperty("docName", name.endsWith(".dwg") ? name : name + ".dwg");
                d.getAsJsonArray("dwgs").add(copy);
                g = copy;
            }
            newVersion(g, f, r.session.username);
            return str(g, "docid");
        }));
        // a DWG's detail as the document module describes it (its current version, last modifier and time)
        s.add("LBBV", "GET", "rs/bvm/docinfo/getDocDetail/{docid}", StubServer.Style.RAW, true, r -> {
            for (JsonObject g : objects(d, "dwgs"))
                if (g.get("docid").getAsString().equals(r.params.get("docid"))) {
                    long t = g.get("updateTime").getAsLong();
                    return obj("docId", str(g, "docid"), "docType", 0, "filename", str(g, "docName"), "extension", str(g, "suffix"),
                            "filesize", g.get("fileSize").getAsLong(), "fileuuid", str(g, "fileUuid"), "fileMd5", str(g, "fileMd5"),
                            "ppid", g.get("ppid").getAsLong(), "deptId", str(g, "deptId"), "nodeType", 4, "nodeId", str(g, "deptId"),
                            "modifyUser", str(g, "updater"), "modifyTimeStamp", t,
                            "modifyTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(t)));
                }
            throw new StubServer.ApiError(1000, "文档不存在");
        });
        s.add("LBBV", "POST", "rs/pds/docinfos/listPdfDrawing", StubServer.Style.RAW, true, r -> {
            String node = str(r.body, "nodeId") != null ? str(r.body, "nodeId") : str(r.body, "deptId");
            String key = str(r.body, "searchKey");
            Long lastTime = num(r.body, "lastTime");
            List<String> keys = strings(r.body, "pdfKeyList");
            String ppid = null, period = null;
            if (r.body.has("groups") && r.body.get("groups").isJsonArray())
                for (JsonElement gr : r.body.getAsJsonArray("groups")) {
                    JsonObject go = gr.getAsJsonObject();
                    if (num(go, "type") != null && num(go, "type") == 410 && go.has("value") && go.get("value").isJsonObject())
                        ppid = str(go.getAsJsonObject("value"), "key");
                    if (num(go, "type") != null && num(go, "type") == 404 && go.has("value") && go.get("value").isJsonObject())
                        period = str(go.getAsJsonObject("value"), "key");
                }
            if (ppid != null && ppid.isEmpty()) ppid = null;
            // a page is pageSize drawings modified before lastTime
            Long count = num(r.body, "pageSize");
            Store.Enterprise e = store.current(r.session);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : objects(d, "pdfs")) {
                if (ppid != null && !ppid.equals(str(p, "ppid"))) continue;
                if (ppid == null && node != null && !node.isEmpty() && !under(e, str(p, "deptId"), node)) continue;
                if (key != null && !key.isEmpty() && !str(p, "pdfName").contains(key)) continue;
                if (!keys.isEmpty() && !keys.contains(str(p, "pdfKey"))) continue;
                if (lastTime != null && p.get("modifyTime").getAsLong() >= lastTime) continue;
                if (period != null && !inPeriod(period, p.get("modifyTime").getAsLong())) continue;
                found.add(p);
            }
            found.sort(Comparator.comparingLong((JsonObject p) -> p.get("modifyTime").getAsLong()).reversed());
            List<Object> out = new ArrayList<>();
            for (JsonObject p : found) {
                if (count != null && out.size() >= count) break;
                JsonObject c = p.deepCopy();
                c.remove("deptId");
                out.add(c);
            }
            return out;
        });
        // the filter conditions of a project's (ppid) or an org node's DWG (type 1) or PDF (type 2) drawings: the update
        // periods the lists filter by (group 404), and for a node's PDFs the projects holding some (group 410)
        s.add("LBBV", "POST", "rs/pds/docinfos/drawingCondition", StubServer.Style.RAW, true, r -> {
            Long type = num(r.body, "type");
            if (type == null || (type != 1 && type != 2)) throw new StubServer.ApiError(1000, "图纸类型错误");
            List<Object> groups = new ArrayList<>();
            groups.add(obj("type", 404, "name", "更新时间", "list", objects(d, "updatePeriods")));
            if (type == 2 && num(r.body, "ppid") == null)
                groups.add(obj("type", 410, "name", "项目", "list", projectsWith(store, r, d, "pdfs")));
            return groups;
        });
        // a node's DWG relations: the projects under it that hold DWGs (key 1-5-ppid, read back as a project node)
        s.add("LBBV", "POST", "rs/bvm/drawing/v2/drawingCondition", StubServer.Style.RAW, true, r -> {
            List<Object> values = new ArrayList<>();
            for (Map<String, Object> p : projectsWith(store, r, d, "dwgs")) values.add(obj("id", p.get("key"), "name", p.get("name")));
            return List.of(obj("relType", 1, "nodeType", 5, "title", "按项目", "values", values));
        });
        // the drawing functions' permission codes (text markers need 上传资料) join their roles in its "epid"
        store.grant(d.get("epid").getAsInt(), d.getAsJsonObject("authCodes"));
        // the drawings' files are kept in the file store under the download uuid the lists hand out
        for (JsonObject p : objects(d, "pdfs"))
            FileRoutes.files(store).put(str(p, "pdfKey"), str(p, "pdfFilename"), str(d, "pdfContent").getBytes(StandardCharsets.ISO_8859_1));
        for (JsonObject g : objects(d, "dwgs"))
            FileRoutes.files(store).put(str(g, "fileUuid"), str(g, "docName"), (str(d, "dwgContent") + str(g, "docid")).getBytes(StandardCharsets.UTF_8));
        // markers of a drawing: the collaborations placed on it (names read from the BIM part's collaborations) and
        // the approval processes checked against it
        s.add("bimco", "POST", "rs/co/listCollaborationByDrawing", StubServer.Style.RAW, true, r -> {
            String drawingId = str(r.body, "drawingId");
            if (drawingId == null || drawingId.isEmpty()) throw new StubServer.ApiError(1000, "drawingId不能为空");
            List<Object> list = cosOn(store, d, drawingId, String.valueOf(num(r.body, "drawingType")));
            return obj("total", list.size(), "list", list);
        });
        s.add("bimco", "GET", "rs/co/doc/{docid}", StubServer.Style.RAW, true, r -> {
            List<Object> list = cosOn(store, d, r.params.get("docid"), "1");
            return obj("total", list.size(), "list", list);
        });
        // collaboration pins moved on a DWG: each keeps its new place, where the drawing's markers and its bind read it
        s.add("bimco", "POST", "rs/co/updatelocationbatch", StubServer.Style.RAW, true, r -> {
            for (JsonElement e : com.google.gson.JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject loc = e.getAsJsonObject(), placed = null;
                for (JsonObject m : objects(d, "drawingCos")) if (str(m, "coid").equals(str(loc, "coid"))) placed = m;
                for (JsonObject c : objects(store.part("bim"), "collaborations"))
                    if (placed == null && str(c, "coid").equals(str(loc, "coid")) && "4".equals(str(c, "bindType"))) placed = c;
                if (placed == null) throw new StubServer.ApiError(1005, "当前协作不存在或已删除");
                placed.add("xaxis", loc.get("xaxis"));
                placed.add("yaxis", loc.get("yaxis"));
            }
            return new byte[0];
        });
        s.add("LBprocess", "POST", "approval/common/listApprovalLocationByDrawing", StubServer.Style.RAW, true, MlCenter.of(r -> {
            String drawingId = str(r.body, "drawingId");
            if (drawingId == null || drawingId.isEmpty()) throw new StubServer.ApiError(1000, "drawingId不能为空");
            List<Object> list = new ArrayList<>();
            for (JsonObject m : objects(d, "drawingProcesses"))
                if (drawingId.equals(str(m, "drawingId")) && String.valueOf(num(r.body, "drawingType")).equals(str(m, "drawingType")))
                    list.add(obj("serialNum", str(m, "serialNum"), "formName", str(m, "formName"), "pageNum", m.get("pageNum").getAsInt(),
                            "xaxis", m.get("xaxis").getAsDouble(), "yaxis", m.get("yaxis").getAsDouble(), "zaxis", 0));
            list.addAll(processesOn(store, "1".equals(String.valueOf(num(r.body, "drawingType"))) ? "BIM_DWG" : "BIM_PDF", drawingId));
            return list;
        }));
        // LBIM approval processes of the current enterprise: the form of an instance, its pending steps and its logs
        s.add("LBIM", "GET", "rs/formNode/{instanceId}/formDetial", StubServer.Style.RAW, true, r -> {
            JsonObject p = process(d, store.current(r.session), r.params.get("instanceId"));
            return obj("module", str(p, "module"), "subModule", str(p, "subModule"), "processInstance",
                    obj("id", p.get("id").getAsInt(), "instanceId", p.get("instanceId").getAsInt(),
                            "formName", str(p, "formName"), "status", p.get("status").getAsInt()));
        });
        s.add("LBIM", "GET", "rs/process/{instanceId}/steps/nextAll", StubServer.Style.RAW, true,
                r -> process(d, store.current(r.session), r.params.get("instanceId")).getAsJsonArray("steps"));
        s.add("LBIM", "GET", "rs/process/{instanceId}/logs", StubServer.Style.RAW, true,
                r -> process(d, store.current(r.session), r.params.get("instanceId")).getAsJsonArray("logs"));
        // LDN H5 page (bridge fc 2): a login ticket of the token's user, kept as loginTickets {ticket: {username, token}}
        s.add("pds", "GET", "rs/casLogin/summary-info", StubServer.Style.ENVELOPE, true, r -> {
            String ticket = "ST-" + java.util.UUID.randomUUID().toString().replace("-", "");
            JsonObject holder = new JsonObject();
            holder.addProperty("username", r.session.username);
            holder.addProperty("token", r.session.token);
            synchronized (d) {
                if (!d.has("loginTickets")) d.add("loginTickets", new JsonObject());
                d.getAsJsonObject("loginTickets").add(ticket, holder);
            }
            return ticket;
        });
        // Things (module type 3): the H5 platform's login with the last user's name and password MD5, on the iot_new address
        s.add("iot_new", "POST", "things/login", StubServer.Style.ENVELOPE, false, r -> {
            Store.User u = store.user(str(r.body, "username"));
            String pwd = str(r.body, "password");
            if (u == null || pwd == null || !Store.passwordMd5(u).equalsIgnoreCase(pwd)) throw new StubServer.ApiError(1001, "用户名或密码错误");
            return obj("token", java.util.UUID.randomUUID().toString().replace("-", ""), "index", str(d, "thingsIndex"));
        });
    }

    /** The started approvals whose drawing reference (refType BIM_DWG or BIM_PDF, refKey the drawing) places them on it. */
    private static List<Object> processesOn(Store store, String refType, String drawingId) {
        CoRoutes co = CoRoutes.of(store);
        List<Object> list = new ArrayList<>();
        synchronized (co) {
            for (CoRoutes.Proc p : co.procs())
                for (JsonObject v : p.values.values()) {
                    if (!refType.equals(str(v, "refType")) || !v.has("valueElements") || !v.get("valueElements").isJsonArray()) continue;
                    for (JsonElement e : v.getAsJsonArray("valueElements")) {
                        if (!drawingId.equals(str(e.getAsJsonObject(), "refKey"))) continue;
                        Map<String, String> desc = new LinkedHashMap<>();
                        for (JsonObject d : objects(e.getAsJsonObject(), "refValueDescs")) desc.put(str(d, "descName"), str(d, "descValue"));
                        list.add(obj("serialNum", p.serialNum, "formName", p.name, "pageNum", (int) number(desc.get("PAGE_NUM"), 1),
                                "xaxis", number(desc.get("X_AXIS"), 0), "yaxis", number(desc.get("Y_AXIS"), 0), "zaxis", 0));
                    }
                }
        }
        return list;
    }

    private static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The collaborations placed on a drawing (type 1 DWG, 2 PDF), with their live state from the BIM part's store. */
    private static List<Object> cosOn(Store store, JsonObject d, String drawingId, String drawingType) {
        List<Object> list = new ArrayList<>();
        // a collaboration created from a pin on the drawing (bind type 4 on a DWG, 5 on a PDF page) is placed there
        for (JsonObject c : objects(store.part("bim"), "collaborations"))
            if (drawingId.equals(str(c, "docId")) && String.valueOf(drawingType.equals("1") ? 4 : 5).equals(str(c, "bindType")) && !c.has("deleted"))
                list.add(obj("coid", str(c, "coid"), "name", str(c, "name"), "typeId", str(c, "typeId"), "status", str(c, "status"),
                        "markerId", 0, "pageNum", c.has("pageNum") ? c.get("pageNum").getAsInt() : 1, "xaxis", c.get("xaxis").getAsDouble(),
                        "yaxis", c.get("yaxis").getAsDouble(), "zaxis", 0, "docId", drawingId, "isCollaborator", true));
        for (JsonObject m : objects(d, "drawingCos")) {
            if (!drawingId.equals(str(m, "drawingId")) || !drawingType.equals(str(m, "drawingType"))) continue;
            JsonObject c = null;
            for (JsonObject co : objects(store.part("bim"), "collaborations")) if (str(m, "coid").equals(str(co, "coid"))) c = co;
            if (c == null) continue;
            list.add(obj("coid", str(c, "coid"), "name", str(c, "name"), "typeId", str(c, "typeId"), "status", str(c, "status"),
                    "markerId", m.get("markerId").getAsInt(), "pageNum", m.get("pageNum").getAsInt(),
                    "xaxis", m.get("xaxis").getAsDouble(), "yaxis", m.get("yaxis").getAsDouble(), "zaxis", 0, "docId", drawingId,
                    "isCollaborator", true));
        }
        return list;
    }

    /**
     * Where a collaboration is placed on a drawing, as its bind answer (rs/co/coBind) tells it: bind type 4 on a DWG,
     * 5 on a PDF page, the drawing and the point; empty when it is on none.
     */
    static Map<String, Object> placement(Store store, JsonObject co) {
        JsonObject d = store.part("drawing");
        String drawingId = str(co, "docId"), type = str(co, "bindType");
        double x = co.has("xaxis") ? co.get("xaxis").getAsDouble() : 0, y = co.has("yaxis") ? co.get("yaxis").getAsDouble() : 0;
        int page = co.has("pageNum") ? co.get("pageNum").getAsInt() : 1;
        for (JsonObject m : objects(d, "drawingCos"))
            if (str(m, "coid").equals(str(co, "coid"))) {
                drawingId = str(m, "drawingId");
                type = "1".equals(str(m, "drawingType")) ? "4" : "5";
                x = m.get("xaxis").getAsDouble();
                y = m.get("yaxis").getAsDouble();
                page = m.get("pageNum").getAsInt();
            }
        Map<String, Object> out = new LinkedHashMap<>();
        if (drawingId == null || type == null) return out;
        Map<String, Object> doc = null;
        for (JsonObject g : objects(d, "dwgs"))
            if ("4".equals(type) && drawingId.equals(str(g, "docid")))
                doc = obj("docId", drawingId, "docName", str(g, "docName"), "uuid", str(g, "fileUuid"), "md5", str(g, "fileMd5"),
                        "ppid", g.get("ppid").getAsInt(), "nodeType", 4, "nodeId", str(g, "deptId"), "deptId", str(g, "deptId"));
        for (JsonObject p : objects(d, "pdfs"))
            if ("5".equals(type) && drawingId.equals(str(p, "pdfId")))
                doc = obj("docId", drawingId, "docName", str(p, "pdfName"), "uuid", str(p, "pdfKey"), "md5", str(p, "pdfMd5"),
                        "ppid", p.get("ppid").getAsInt(), "deptId", str(p, "deptId"));
        if (doc == null) return out;
        out.put("coBind", List.of(obj("bindType", Integer.parseInt(type), "ppid", doc.get("ppid"))));
        out.put("docInfo", doc);
        out.put("pageNum", page);
        out.put("xaxis", x);
        out.put("yaxis", y);
        out.put("zaxis", 0);
        return out;
    }

    /** The projects (key ppid, name) of the request's project or org node that hold drawings of that kind. */
    private static List<Map<String, Object>> projectsWith(Store store, StubServer.Req r, JsonObject d, String kind) {
        Store.Enterprise e = store.current(r.session);
        Long ppid = num(r.body, "ppid");
        String node = str(r.body, "nodeId") != null && !str(r.body, "nodeId").isEmpty() ? str(r.body, "nodeId") : str(r.body, "deptId");
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject p : objects(store.part("bim"), "projects")) {
            String key = String.valueOf(p.get("ppid").getAsInt());
            if (ppid != null ? !key.equals(String.valueOf(ppid)) : node != null && !node.isEmpty() && !under(e, str(p, "deptId"), node)) continue;
            boolean has = false;
            for (JsonObject g : objects(d, kind)) has |= key.equals(String.valueOf(g.get("ppid").getAsInt()));
            if (has) out.add(obj("key", key, "name", str(p, "projName")));
        }
        return out;
    }

    /** The update periods of group 404: 301/302/304 the last 7/30/180 days, 305 before that. */
    private static boolean inPeriod(String period, long time) {
        long day = 24L * 3600 * 1000, age = System.currentTimeMillis() - time;
        switch (period) {
            case "301": return age <= 7 * day;
            case "302": return age <= 30 * day;
            case "304": return age <= 180 * day;
            case "305": return age > 180 * day;
            default: return true;
        }
    }

    /** The enterprise's LBIM process instance of that id, or the error the pages show as a failed load. */
    private static JsonObject process(JsonObject d, Store.Enterprise e, String instanceId) throws StubServer.ApiError {
        for (JsonObject p : objects(d, "lbimProcesses"))
            if (p.get("epid").getAsInt() == e.epid && p.get("instanceId").getAsString().equals(instanceId)) return p;
        throw new StubServer.ApiError(404, "流程实例不存在");
    }

    /** True when the department (or project org) lies at or under the node. */
    private static boolean under(Store.Enterprise e, String dept, String node) {
        String id = dept;
        for (int guard = 0; id != null && guard < 20; guard++) {
            if (id.equals(node)) return true;
            String parent = null;
            for (Store.Project p : e.projects) if (p.orgId.equals(id)) parent = p.parentId;
            for (Store.Org o : e.orgs) if (o.orgId.equals(id) && !o.orgId.equals(o.parentId)) parent = o.parentId;
            id = parent;
        }
        return false;
    }

    private static List<JsonObject> objects(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(name)) for (JsonElement e : o.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    private static Long num(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsLong() : null;
    }
}
