/*
 * Stand-in for the process-inspection backend (not the real service): the calls of the app's PIApi,
 * DeptSectionApi, ProjectApi and FlowChartApi under luban-infrastructure-center/process/inspection/...,
 * process-inspection/..., luban-misc/project/..., pdscommon/rs/proj/page and process/approval/....
 * Reads seed-pi.json (depts, sections, models, WBS and EBS trees, procedures with their check forms,
 * approval nodes with their approvers, the users' permission codes) and keeps what the app posts: lots, self-checks and
 * spot-checks, their form data and approvals, which later lists, details and counts show.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class ProcessInspectionRoutes {

    private static final String LIC = "luban-infrastructure-center/process/inspection/";
    private static final String PI = "process-inspection/";
    private static final String MISC = "luban-misc/project/";

    private final JsonObject seed;
    private final Store store;
    /** Lots, inspections and approval processes by id, in creation order. */
    private final Map<String, JsonObject> lots = new LinkedHashMap<>();
    private final Map<String, JsonObject> inspections = new LinkedHashMap<>();
    private final Map<String, JsonObject> processes = new LinkedHashMap<>();
    private int nextId = 1;

    private ProcessInspectionRoutes(JsonObject seed, Store store) { this.seed = seed; this.store = store; }

    static void register(StubServer s, Store store) {
        JsonObject seed = store.part("pi");
        // the part's permission codes join their roles in enterprise 1001
        store.grant(1001, seed.getAsJsonObject("authCodes"));
        ProcessInspectionRoutes pi = new ProcessInspectionRoutes(seed, store);
        pi.routes(s);
    }

    private void add(StubServer s, String method, String path, StubServer.Handler h) {
        s.add("processInspect", method, path, StubServer.Style.ENVELOPE, true, r -> { synchronized (this) { return h.handle(r); } });
    }

    private void routes(StubServer s) {
        // ---- depts, sections, models
        add(s, "GET", MISC + "list", r -> list(seed, "depts"));
        add(s, "GET", MISC + "section/list", r -> where(list(seed, "sections"), "projectId", r.query.get("projectId")));
        s.add("pdscommon", "POST", "rs/proj/page", StubServer.Style.ENVELOPE, true, r -> projects(r.body));
        add(s, "GET", LIC + "v3/project/setting/query", r -> {
            JsonObject d = find(list(seed, "depts"), "id", r.query.get("deptId"));
            if (d == null) throw new StubServer.ApiError(1000, "项目不存在");
            return obj("treeType", d.get("treeType"));
        });
        add(s, "POST", PI + "statistics/to_do/count_number", r -> {
            int n = 0;
            for (JsonObject i : inspections.values())
                if (same(i, "projectId", str(r.body, "projectId")) && sameOrAny(i, "sectionId", str(r.body, "sectionId"))
                        && processing(i)) n++;
            return obj("rentaTroNumber", n);
        });

        // ---- WBS tree
        add(s, "GET", LIC + "v2/wbs/tree", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject w : list(seed, "wbs")) {
                if (!same(w, "deptId", r.query.get("deptId")) || !sameOrAny(w, "sectionId", r.query.get("sectionId"))
                        || !Objects.equals(str(w, "parentId"), r.query.get("parentId"))) continue;
                boolean hasChild = find(list(seed, "wbs"), "parentId", str(w, "id")) != null;
                out.add(obj("id", str(w, "id"), "name", str(w, "name"), "parentId", str(w, "parentId"), "sort", w.get("sort"),
                        "businessType", w.get("businessType"), "hasChild", hasChild,
                        "isRelated", w.has("procedures") && w.getAsJsonArray("procedures").size() > 0 ? 1 : 0));
            }
            return out;
        });
        add(s, "GET", LIC + "v2/procedure/byWbsId", r -> {
            JsonObject w = wbs(r.query.get("wbsId"));
            return obj("id", "pt-" + str(w, "id"), "wbsId", str(w, "id"), "projectId", str(w, "deptId"),
                    "sectionId", str(w, "sectionId"), "procedureSettingResponseList", procedures(w));
        });
        add(s, "DELETE", PI + "standard/process_inspection/delete_by_wbs", r -> {
            Set<String> ids = subtree(wbs(r.query.get("wbsId")));
            inspections.values().removeIf(i -> ids.contains(str(i, "wbsId")));
            return null;
        });

        // ---- EBS tree
        add(s, "GET", LIC + "v3/ebs/tree/byLevel", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject e : list(seed, "ebs"))
                if (same(e, "deptId", r.query.get("deptId")) && str(e, "ppid").equals(r.query.get("ppid"))
                        && Objects.equals(str(e, "parentPath"), r.query.get("parentPath"))) out.add(ebsItem(e));
            return out;
        });
        add(s, "GET", LIC + "v4/handle/list", r -> {
            JsonObject e = find(list(seed, "ebs"), "fullPath", r.query.get("handleType"));
            if (e == null) throw new StubServer.ApiError(1000, "构件节点不存在");
            return List.of(obj("id", "h-" + str(e, "fullPath"), "mappingType", str(e, "fullPath"), "projectId", str(e, "deptId"),
                    "procedureSettingResponseList", procedures(e)));
        });
        add(s, "POST", PI + "standard/process_inspection/delete_by_component", r -> {
            Set<String> handles = handles(JsonParser.parseString(text(r)).getAsJsonArray());
            inspections.values().removeIf(i -> same(i, "ppId", r.query.get("ppId")) && overlaps(lotOf(i), handles));
            return null;
        });
        add(s, "POST", "luban-infrastructure-center/process/inspection/v3/wbs/byHandle", r -> {
            JsonObject e = find(list(seed, "ebs"), "fullPath", str(r.body, "path"));
            List<Object> out = new ArrayList<>();
            if (e != null && e.has("wbs")) for (JsonElement id : e.getAsJsonArray("wbs")) {
                JsonObject w = wbs(id.getAsString());
                out.add(obj("id", str(w, "id"), "name", str(w, "name"), "parentId", str(w, "parentId"),
                        "businessType", str(w, "businessType"), "path", wbsPath(w)));
            }
            return out;
        });

        // ---- procedures and lists
        add(s, "GET", LIC + "setting/getById", r -> {
            List<Object> out = new ArrayList<>();
            for (String id : r.query.getOrDefault("ids", "").split(",")) {
                JsonObject p = find(list(seed, "procedures"), "id", id);
                if (p != null) out.add(p);
            }
            return out;
        });
        add(s, "GET", PI + "app_procedure/pageByWbs", r -> page(r, i -> same(i, "wbsId", r.query.get("wbsId"))));
        add(s, "POST", PI + "app_procedure/listByComponent", r -> {
            Set<String> handles = handles(JsonParser.parseString(text(r)).getAsJsonArray());
            return page(r, i -> overlaps(lotOf(i), handles));
        });
        add(s, "GET", PI + "app_procedure/listByWbs", r -> {
            List<Object> procs = new ArrayList<>();
            for (JsonObject p : procedures(wbs(r.query.get("wbsId"))))
                procs.add(obj("procedureId", str(p, "id"), "procedureName", str(p, "name")));
            return obj("result", List.of(obj("orderTemplateId", "tpl-" + r.query.get("wbsId"), "centerProcedures", procs)), "totalCount", 1);
        });
        add(s, "GET", PI + "app_procedure/listByProcedureId/{wbsId}/{procedureId}", r -> {
            List<Object> c = new ArrayList<>(), sup = new ArrayList<>();
            for (JsonObject i : inspections.values())
                if (same(i, "wbsId", r.params.get("wbsId")) && same(i, "procedureId", r.params.get("procedureId")))
                    (i.get("rentaTroType").getAsInt() == 1 ? sup : c).add(item(i));
            return obj("constructionProcedures", c, "supervisionProcedures", sup,
                    "completedRatio", completedRatio(r.params.get("wbsId"), r.params.get("procedureId")));
        });
        add(s, "POST", PI + "statistics/procedure/rate_of_progress", r -> progress(r.body));

        // ---- lots
        add(s, "POST", "process-inspection/batch/list_status_new", r -> {
            Set<String> handles = handles(JsonParser.parseString(text(r)).getAsJsonArray());
            String wbsId = r.query.get("wbsId"), procedureId = r.query.get("centerProcedureId");
            List<Object> out = new ArrayList<>();
            for (JsonObject lot : lots.values()) {
                if (!same(lot, "ppId", r.query.get("ppId"))) continue;
                if (wbsId != null ? !same(lot, "wbsId", wbsId) : !overlaps(lot, handles)) continue;
                double total = 0;
                boolean inspected = false;
                for (JsonObject i : inspections.values())
                    if (i.get("rentaTroType").getAsInt() == 0 && same(i, "batchId", str(lot, "id")) && same(i, "procedureId", procedureId)) {
                        inspected = true;
                        total += proportion(i);
                    }
                out.add(obj("batch", lot.get("batch"), "status", inspected ? 1 : 0, "totalProportion", total));
            }
            return obj("result", out, "totalCount", out.size());
        });
        add(s, "GET", PI + "component_cache/get_by_center_procedure", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject lot : lots.values())
                if (same(lot, "wbsId", r.query.get("wbsId")) && same(lot, "ppId", r.query.get("ppId")))
                    for (JsonElement c : lot.getAsJsonObject("batch").getAsJsonArray("components")) out.add(c);
            return obj("result", out, "totalCount", out.size());
        });
        add(s, "GET", LIC + "ebs/tree/byProcedure/v2", r -> {
            JsonObject w = wbs(r.query.get("wbsId"));
            return w.has("components") ? w.get("components") : new JsonArray();
        });
        add(s, "POST", PI + "batch/add", r -> {
            String name = str(r.body, "name");
            if (name == null || name.isBlank()) throw new StubServer.ApiError(1000, "检验批名称不能为空");
            JsonArray comps = r.body.has("components") ? r.body.getAsJsonArray("components") : new JsonArray();
            if (comps.size() == 0) throw new StubServer.ApiError(1000, "至少选择一个构件");
            JsonObject wbs = r.body.has("wbs") ? r.body.getAsJsonObject("wbs") : new JsonObject();
            String id = id("lot");
            JsonObject batch = new JsonObject();
            batch.addProperty("id", id);
            batch.addProperty("name", name);
            batch.add("wbs", wbs);
            batch.add("components", comps);
            JsonObject lot = new JsonObject();
            lot.addProperty("id", id);
            lot.addProperty("ppId", str(r.body, "ppId"));
            lot.addProperty("wbsId", str(wbs, "wbsId"));
            lot.add("batch", batch);
            lots.put(id, lot);
            return id;
        });
        add(s, "GET", PI + "process_part/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject i : inspections.values())
                if (i.get("rentaTroType").getAsInt() == 0 && same(i, "batchId", r.query.get("batchId"))
                        && same(i, "procedureId", r.query.get("centerProcedureId")))
                    out.add(obj("name", part(i) == null ? null : str(part(i), "name"), "proportion", proportion(i)));
            return obj("result", out, "totalCount", out.size());
        });

        // ---- inspections
        add(s, "POST", PI + "standard/process_inspection/add", r -> addInspection(r));
        add(s, "GET", PI + "standard/process_inspection/get", r -> detail(inspection(r.query.get("id"))));
        add(s, "POST", PI + "app_procedure/modify", r -> {
            JsonObject i = inspection(str(r.body, "id"));
            if (!notStarted(i)) throw new StubServer.ApiError(1000, "审批已发起，不能编辑");
            JsonObject p = i.getAsJsonObject("procedure");
            for (String k : new String[]{"part", "pictures", "videos", "supervisorOughtToArriveDate"})
                if (r.body.has(k)) p.add(k, r.body.get(k));
            checkShare(i, part(i));
            touch(i, r);
            return null;
        });
        add(s, "DELETE", PI + "standard/process_inspection/delete", r -> {
            JsonObject i = inspection(r.query.get("id"));
            if (i.get("rentaTroType").getAsInt() == 0 && str(i, "supervisionPiId") != null)
                throw new StubServer.ApiError(1000, "存在监理抽验无法删除");
            if (str(i, "bindConstructionId") != null && inspections.containsKey(str(i, "bindConstructionId")))
                inspections.get(str(i, "bindConstructionId")).remove("supervisionPiId");
            inspections.remove(str(i, "id"));
            return null;
        });

        // ---- forms
        add(s, "POST", PI + "form/batch_add_by_process_inspection/{rentaTroId}", r -> {
            JsonObject i = inspection(r.params.get("rentaTroId"));
            for (JsonElement e : JsonParser.parseString(text(r)).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject binding = form(i, str(item, "centerProcedureFormId"));
                if (binding == null) {
                    binding = new JsonObject();
                    binding.addProperty("centerProcedureFormId", str(item, "centerProcedureFormId"));
                    binding.addProperty("centerProcedureFormName", str(item, "centerProcedureFormName"));
                    i.getAsJsonObject("procedure").getAsJsonArray("formBindings").add(binding);
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("id", id("form"));
                detail.addProperty("content", str(item, "content"));
                detail.addProperty("createUser", r.session.username);
                detail.addProperty("createTimestamp", System.currentTimeMillis());
                binding.add("detail", detail);
            }
            return null;
        });
        add(s, "POST", PI + "form/modify_by_process_inspection/{rentaTroId}", r -> {
            JsonObject i = inspection(r.params.get("rentaTroId"));
            for (JsonElement e : i.getAsJsonObject("procedure").getAsJsonArray("formBindings")) {
                JsonObject d = e.getAsJsonObject().getAsJsonObject("detail");
                if (d != null && same(d, "id", str(r.body, "id"))) {
                    d.addProperty("content", str(r.body, "content"));
                    return null;
                }
            }
            throw new StubServer.ApiError(1000, "表单数据不存在");
        });
        add(s, "GET", PI + "form/get", r -> {
            for (JsonObject i : inspections.values())
                for (JsonElement e : i.getAsJsonObject("procedure").getAsJsonArray("formBindings")) {
                    JsonObject d = e.getAsJsonObject().getAsJsonObject("detail");
                    if (d != null && same(d, "id", r.query.get("id"))) return d;
                }
            throw new StubServer.ApiError(1000, "表单数据不存在");
        });

        // ---- approval
        add(s, "GET", PI + "standard/approval/submit/{rentaTroId}", r -> {
            JsonObject i = inspection(r.params.get("rentaTroId"));
            if (!notStarted(i)) throw new StubServer.ApiError(1000, "审批已发起");
            for (JsonObject f : formsOf(str(i, "procedureId")))
                if (form(i, str(f, "id")) == null || form(i, str(f, "id")).get("detail") == null)
                    throw new StubServer.ApiError(1000, "请先填写表单：" + str(f, "name"));
            JsonObject a = approvalOf(i);
            if (a == null) {
                a = new JsonObject();
                String pid = id("process");
                a.addProperty("processId", pid);
                a.addProperty("relevanceId", str(i, "id"));
                a.addProperty("name", str(i, "procedureName") + "报验审批");
                a.add("flow", new JsonArray());
                processes.put(pid, a);
                i.getAsJsonObject("procedure").addProperty("processId", pid);
            }
            a.addProperty("status", 1);
            a.addProperty("submitDate", System.currentTimeMillis());
            a.addProperty("currentProcessNodeId", nodeId(1));
            flow(a, nodeId(0), "发起审批", 1, r.session.username);
            return str(a, "processId");
        });
        add(s, "GET", PI + "standard/approval/candidate_node", r -> {
            JsonObject a = process(r.query.get("processId"));
            List<Object> out = new ArrayList<>();
            for (JsonObject n : list(seed, "approvalNodes")) {
                if (same(n, "nodeId", str(a, "currentProcessNodeId"))) break;
                out.add(n);
            }
            return obj("result", out, "totalCount", out.size());
        });
        add(s, "POST", PI + "standard/approval/approval", r -> {
            JsonObject a = approve(r);
            int next = nodeIndex(str(a, "currentProcessNodeId")) + 1;
            flow(a, str(a, "currentProcessNodeId"), str(r.body, "message"), 5, r.session.username);
            if (next >= list(seed, "approvalNodes").size()) {
                a.addProperty("status", 2);
                a.addProperty("finishDate", System.currentTimeMillis());
                a.remove("currentProcessNodeId");
            } else {
                a.addProperty("status", 1);
                a.addProperty("currentProcessNodeId", nodeId(next));
            }
            return null;
        });
        add(s, "POST", PI + "standard/approval/refuse", r -> {
            JsonObject a = approve(r);
            String back = str(r.body, "nodeId");
            String message = str(r.body, "message");
            if (back == null || nodeIndex(back) < 0 || nodeIndex(back) >= nodeIndex(str(a, "currentProcessNodeId")))
                throw new StubServer.ApiError(1000, "请选择退回至节点");
            if (message == null || message.isBlank()) throw new StubServer.ApiError(1000, "请填写审批不通过意见");
            flow(a, str(a, "currentProcessNodeId"), message, 6, r.session.username);
            a.addProperty("status", nodeIndex(back) == 0 ? 4 : 3);
            a.addProperty("currentProcessNodeId", back);
            return null;
        });
        add(s, "GET", "process/approval/common/new/approvalProcessFlow/{processInstanceId}", r -> {
            String id = r.params.get("processInstanceId");
            if (id == null || !processes.containsKey(id)) return CommonRoutes.flow(s, id);
            JsonObject a = process(id);
            List<Object> out = new ArrayList<>();
            for (JsonElement f : a.getAsJsonArray("flow")) out.add(f);
            if (str(a, "currentProcessNodeId") != null) {
                JsonObject n = find(list(seed, "approvalNodes"), "nodeId", str(a, "currentProcessNodeId"));
                List<Object> users = new ArrayList<>();
                for (String u : approvers(a, n)) users.add(obj("userName", u, "realName", realName(u)));
                out.add(obj("flowNodeId", str(n, "nodeId"), "flowNodeName", str(n, "nodeName"),
                        "pendingProcess", obj("operatorType", 1, "approvalUsers", users)));
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ inspections

    private Object addInspection(StubServer.Req r) throws StubServer.ApiError {
        JsonObject b = r.body;
        JsonObject p = b.has("procedure") && b.get("procedure").isJsonObject() ? b.getAsJsonObject("procedure") : null;
        if (p == null || str(p, "procedureId") == null) throw new StubServer.ApiError(1000, "缺少工序");
        JsonObject proc = find(list(seed, "procedures"), "id", str(p, "procedureId"));
        if (proc == null) throw new StubServer.ApiError(1000, "工序不存在");
        int type = b.has("rentaTroType") ? b.get("rentaTroType").getAsInt() : 0;
        JsonObject self = null;
        if (type == 1) {
            self = inspection(str(b, "bindConstructionId"));
            if (notStarted(self)) throw new StubServer.ApiError(1000, "施工自检尚未发起审批，不能抽验");
            if (str(self, "supervisionPiId") != null) throw new StubServer.ApiError(1000, "该自检已发起抽验");
        }
        JsonObject batchRef = p.has("batch") && p.get("batch").isJsonObject() ? p.getAsJsonObject("batch") : new JsonObject();
        JsonObject lot = lots.get(str(batchRef, "id"));
        if (lot == null) throw new StubServer.ApiError(1000, "检验批不存在");
        String id = id(type == 1 ? "spot" : "self");
        JsonObject i = new JsonObject();
        i.addProperty("id", id);
        i.addProperty("rentaTroType", type);
        for (String k : new String[]{"projectId", "sectionId", "ppId", "wbsId", "wbsName", "wbsPath", "treeType", "bindConstructionId"})
            if (b.has(k)) i.add(k, b.get(k));
        i.addProperty("procedureId", str(proc, "id"));
        i.addProperty("procedureName", str(proc, "name"));
        i.addProperty("batchId", str(lot, "id"));
        JsonObject procedure = new JsonObject();
        procedure.addProperty("orderTemplateId", str(p, "orderTemplateId"));
        for (String k : new String[]{"part", "pictures", "videos", "supervisorOughtToArriveDate"})
            if (p.has(k)) procedure.add(k, p.get(k));
        procedure.add("formBindings", new JsonArray());
        i.add("procedure", procedure);
        if (type == 0) checkShare(i, part(i));
        i.addProperty("createAt", now());
        i.addProperty("createBy", r.session.username);
        inspections.put(id, i);
        if (self != null) self.addProperty("supervisionPiId", id);
        return id;
    }

    /** A self-check's share: its part's proportion, the whole lot (100) when it has no part. */
    private static double proportion(JsonObject i) {
        JsonObject part = part(i);
        return part == null || part.get("proportion") == null || part.get("proportion").isJsonNull() ? 100 : part.get("proportion").getAsDouble();
    }

    private static JsonObject part(JsonObject i) {
        JsonElement e = i.getAsJsonObject("procedure").get("part");
        return e == null || !e.isJsonObject() ? null : e.getAsJsonObject();
    }

    /** Refuses a share of 0 or one above what the lot still has open for the procedure. */
    private void checkShare(JsonObject i, JsonObject part) throws StubServer.ApiError {
        if (part == null) return;
        double mine = proportion(i), others = 0;
        if (mine <= 0) throw new StubServer.ApiError(1000, "本次占比不得为0");
        for (JsonObject o : inspections.values())
            if (o != i && o.get("rentaTroType").getAsInt() == 0 && same(o, "batchId", str(i, "batchId"))
                    && same(o, "procedureId", str(i, "procedureId"))) others += proportion(o);
        if (mine + others > 100) throw new StubServer.ApiError(1000, "本次占比最大可输入" + (100 - others) + "%");
    }

    private Map<String, Object> detail(JsonObject i) {
        boolean spot = i.get("rentaTroType").getAsInt() == 1;
        return obj("id", str(i, "id"), "constructionPiId", spot ? str(i, "bindConstructionId") : str(i, "id"),
                "supervisionPiId", spot ? str(i, "id") : str(i, "supervisionPiId"), "projectId", str(i, "projectId"),
                "sectionId", str(i, "sectionId"), "ppId", i.get("ppId"), "wbsId", str(i, "wbsId"), "wbsName", str(i, "wbsName"),
                "wbsPath", str(i, "wbsPath"), "treeType", i.get("treeType"), "procedure", item(i));
    }

    /** The ProcedureItemInfo of an inspection. */
    private Map<String, Object> item(JsonObject i) {
        JsonObject p = i.getAsJsonObject("procedure");
        JsonObject a = approvalOf(i);
        Map<String, Object> approval = a == null ? null : obj("processId", str(a, "processId"), "relevanceId", str(a, "relevanceId"),
                "name", str(a, "name"), "status", a.get("status"), "submitDate", a.get("submitDate"),
                "finishDate", a.get("finishDate"), "currentProcessNodeId", str(a, "currentProcessNodeId"));
        JsonObject lot = lots.get(str(i, "batchId"));
        return obj("rentaTroId", str(i, "id"), "id", str(i, "id"), "procedureId", str(i, "procedureId"),
                "procedureName", str(i, "procedureName"), "orderTemplateId", str(p, "orderTemplateId"),
                "batch", lot == null ? null : lot.get("batch"), "part", p.get("part"), "pictures", p.get("pictures"),
                "videos", p.get("videos"), "supervisorOughtToArriveDate", p.get("supervisorOughtToArriveDate"),
                "supervisorActualArriveDate", p.get("supervisorActualArriveDate"), "scenePictures", p.get("scenePictures"),
                "sceneVideos", p.get("sceneVideos"), "approval", approval, "formBindings", p.get("formBindings"),
                "createAt", str(i, "createAt"), "createBy", str(i, "createBy"), "updateAt", str(i, "updateAt"),
                "updateBy", str(i, "updateBy"));
    }

    /** One page (pageIndex from 0) of a procedure's inspections of one type in the model, newest first. */
    private Object page(StubServer.Req r, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject i : inspections.values())
            if (filter.test(i) && same(i, "procedureId", r.query.get("centerProcedureId")) && same(i, "ppId", r.query.get("ppId"))
                    && String.valueOf(i.get("rentaTroType").getAsInt()).equals(r.query.getOrDefault("rentaTroType", "0")))
                all.add(0, i);
        int index = Integer.parseInt(r.query.getOrDefault("pageIndex", "0"));
        int size = Integer.parseInt(r.query.getOrDefault("pageSize", "20"));
        List<Object> out = new ArrayList<>();
        for (int k = index * size; k < Math.min(all.size(), (index + 1) * size); k++) out.add(item(all.get(k)));
        return obj("result", out, "totalCount", all.size());
    }

    /** Components of the WBS subtree by their state: lots inspected for the procedure (or all its procedures). */
    private Object progress(JsonObject q) throws StubServer.ApiError {
        String procedureId = str(q, "centerProcedureId");
        int never = 0, under = 0, back = 0, backFirst = 0, done = 0, all = 0;
        for (String wbsId : subtree(wbs(str(q, "wbsId")))) {
            JsonObject w = wbs(wbsId);
            if (!w.has("components")) continue;
            for (JsonElement c : w.getAsJsonArray("components"))
                for (JsonElement h : c.getAsJsonObject().getAsJsonArray("handles")) {
                    all++;
                    int state = -1, passed = 0;
                    for (JsonObject i : inspections.values()) {
                        if (i.get("rentaTroType").getAsInt() != 0 || !same(i, "wbsId", wbsId)
                                || (procedureId != null && !same(i, "procedureId", procedureId))
                                || !handles(lotOf(i).getAsJsonObject("batch").getAsJsonArray("components")).contains(h.getAsString())) continue;
                        JsonObject a = approvalOf(i);
                        int st = a == null ? 0 : a.get("status").getAsInt();
                        if (st == 2) passed++;
                        state = Math.max(state, st);
                    }
                    int needed = procedureId != null ? 1 : w.getAsJsonArray("procedures").size();
                    if (passed >= needed) done++;
                    else if (state == 0 || state == 2) never++;
                    else if (state == 1) under++;
                    else if (state == 3) back++;
                    else if (state == 4) backFirst++;
                }
        }
        return obj("componentNeverStarted", never, "componentUnderInspection", under, "componentBack", back,
                "componentBackToFirst", backFirst, "componentFinished", done, "componentAll", all);
    }

    /** The share (%, floored) of the WBS node's components that the procedure's self-checks cover, as in progress. */
    @SuppressWarnings("unchecked")
    private int completedRatio(String wbsId, String procedureId) throws StubServer.ApiError {
        JsonObject q = new JsonObject();
        q.addProperty("wbsId", wbsId);
        q.addProperty("centerProcedureId", procedureId);
        Map<String, Object> p = (Map<String, Object>) progress(q);
        int all = (int) p.get("componentAll"), covered = 0;
        for (String k : new String[]{"componentNeverStarted", "componentUnderInspection", "componentBack", "componentBackToFirst", "componentFinished"})
            covered += (int) p.get(k);
        return all == 0 ? 0 : covered * 100 / all;
    }

    // ------------------------------------------------------------------ approval

    private JsonObject approve(StubServer.Req r) throws StubServer.ApiError {
        JsonObject a = process(str(r.body, "processId"));
        int st = a.get("status").getAsInt();
        if (st != 1 && st != 3) throw new StubServer.ApiError(1000, "当前流程不在审批中");
        JsonElement deadline = r.body.get("deadline");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        if (deadline != null && !deadline.isJsonNull() && deadline.getAsLong() < today)
            throw new StubServer.ApiError(1000, "审批截止日期不得早于今天");
        if (deadline != null && !deadline.isJsonNull()) a.add("deadline", deadline);
        JsonObject add = r.body.has("additional") && r.body.get("additional").isJsonObject() ? r.body.getAsJsonObject("additional") : null;
        if (add != null) {
            JsonObject p = inspection(str(a, "relevanceId")).getAsJsonObject("procedure");
            for (String k : new String[]{"supervisorActualArriveDate", "scenePictures", "sceneVideos"})
                if (add.has(k) && !add.get(k).isJsonNull()) p.add(k, add.get(k));
        }
        return a;
    }

    private void flow(JsonObject a, String nodeId, String message, int operation, String user) {
        JsonObject n = find(list(seed, "approvalNodes"), "nodeId", nodeId);
        JsonObject f = new JsonObject();
        f.addProperty("flowNodeId", nodeId);
        f.addProperty("flowNodeName", n == null ? null : str(n, "nodeName"));
        f.addProperty("commentMsg", message);
        f.addProperty("operationTime", System.currentTimeMillis());
        f.addProperty("operationType", operation);
        JsonObject op = new JsonObject();
        op.addProperty("userName", user);
        op.addProperty("realName", realName(user));
        f.add("operator", op);
        a.getAsJsonArray("flow").add(f);
    }

    /** Whom the process waits for at node n: its approvers in the seed; at the first node, the self-check's creator. */
    private List<String> approvers(JsonObject a, JsonObject n) {
        List<String> out = new ArrayList<>();
        JsonObject i = inspections.get(str(a, "relevanceId"));
        if (nodeIndex(str(n, "nodeId")) == 0) {
            if (i != null) out.add(str(i, "createBy"));
        } else if (n.has("users")) for (JsonElement u : n.getAsJsonArray("users")) out.add(u.getAsString());
        return out;
    }

    private String realName(String username) {
        Store.User u = store.user(username);
        return u == null ? null : u.realName;
    }

    private JsonObject approvalOf(JsonObject i) {
        String pid = str(i.getAsJsonObject("procedure"), "processId");
        return pid == null ? null : processes.get(pid);
    }

    private boolean notStarted(JsonObject i) {
        JsonObject a = approvalOf(i);
        return a == null || a.get("status").getAsInt() == 0 || a.get("status").getAsInt() == 4;
    }

    private boolean processing(JsonObject i) {
        JsonObject a = approvalOf(i);
        return a != null && (a.get("status").getAsInt() == 1 || a.get("status").getAsInt() == 3);
    }

    private JsonObject process(String id) throws StubServer.ApiError {
        JsonObject a = id == null ? null : processes.get(id);
        if (a == null) throw new StubServer.ApiError(1000, "审批流程不存在");
        return a;
    }

    private String nodeId(int index) { return str(list(seed, "approvalNodes").get(index), "nodeId"); }

    private int nodeIndex(String nodeId) {
        List<JsonObject> nodes = list(seed, "approvalNodes");
        for (int k = 0; k < nodes.size(); k++) if (same(nodes.get(k), "nodeId", nodeId)) return k;
        return -1;
    }

    // ------------------------------------------------------------------ seed helpers

    private Object projects(JsonObject q) {
        Set<String> sections = new HashSet<>();
        if (q.has("filterNodeIds") && q.get("filterNodeIds").isJsonArray())
            for (JsonElement e : q.getAsJsonArray("filterNodeIds")) sections.add(e.getAsString());
        List<Object> out = new ArrayList<>();
        for (JsonObject m : list(seed, "models"))
            if (sameOrAny(m, "deptId", str(q, "nodeId")) && (sections.isEmpty() || sections.contains(str(m, "nodeId"))))
                out.add(obj("ppid", m.get("ppid"), "projName", str(m, "projName"), "projType", m.get("projType"), "nodeId", str(m, "nodeId")));
        return obj("items", out, "total", out.size());
    }

    private JsonObject wbs(String id) throws StubServer.ApiError {
        JsonObject w = find(list(seed, "wbs"), "id", id);
        if (w == null) throw new StubServer.ApiError(1000, "WBS节点不存在");
        return w;
    }

    private Set<String> subtree(JsonObject w) {
        Set<String> out = new HashSet<>();
        out.add(str(w, "id"));
        for (JsonObject c : list(seed, "wbs")) if (same(c, "parentId", str(w, "id"))) out.addAll(subtree(c));
        return out;
    }

    private String wbsPath(JsonObject w) {
        JsonObject parent = find(list(seed, "wbs"), "id", str(w, "parentId"));
        return parent == null ? str(w, "name") : wbsPath(parent) + "☎" + str(w, "name");
    }

    private List<JsonObject> procedures(JsonObject node) {
        List<JsonObject> out = new ArrayList<>();
        if (node.has("procedures")) for (JsonElement id : node.getAsJsonArray("procedures"))
            out.add(find(list(seed, "procedures"), "id", id.getAsString()));
        return out;
    }

    private List<JsonObject> formsOf(String procedureId) {
        JsonObject p = find(list(seed, "procedures"), "id", procedureId);
        return p == null ? List.of() : list(p, "procedureFormResponses");
    }

    private static JsonObject form(JsonObject i, String formId) {
        for (JsonElement e : i.getAsJsonObject("procedure").getAsJsonArray("formBindings"))
            if (same(e.getAsJsonObject(), "centerProcedureFormId", formId)) return e.getAsJsonObject();
        return null;
    }

    private static Map<String, Object> ebsItem(JsonObject e) {
        JsonArray handles = e.has("handles") ? e.getAsJsonArray("handles") : new JsonArray();
        return obj("name", str(e, "name"), "fullPath", str(e, "fullPath"), "parentPath", str(e, "parentPath"),
                "nodeType", e.get("nodeType"), "isRelated", e.has("isRelated") ? e.get("isRelated") : null,
                "handles", handles, "handleNum", handles.size());
    }

    private JsonObject lotOf(JsonObject i) {
        JsonObject lot = lots.get(str(i, "batchId"));
        return lot == null ? new JsonObject() : lot;
    }

    private static boolean overlaps(JsonObject lot, Set<String> handles) {
        if (!lot.has("batch")) return false;
        for (String h : handles(lot.getAsJsonObject("batch").getAsJsonArray("components"))) if (handles.contains(h)) return true;
        return false;
    }

    private static Set<String> handles(JsonArray components) {
        Set<String> out = new HashSet<>();
        if (components != null) for (JsonElement c : components)
            if (c.isJsonObject() && str(c.getAsJsonObject(), "componentId") != null) out.add(str(c.getAsJsonObject(), "componentId"));
        return out;
    }

    private JsonObject inspection(String id) throws StubServer.ApiError {
        JsonObject i = id == null ? null : inspections.get(id);
        if (i == null) throw new StubServer.ApiError(1000, "报验不存在或已删除");
        return i;
    }

    private static void touch(JsonObject i, StubServer.Req r) {
        i.addProperty("updateAt", now());
        i.addProperty("updateBy", r.session.username);
    }

    private String id(String prefix) { return prefix + "-" + (nextId++); }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static String text(StubServer.Req r) {
        String t = new String(r.raw, StandardCharsets.UTF_8).trim();
        return t.isEmpty() ? "[]" : t;
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> where(List<JsonObject> l, String key, String value) {
        l.removeIf(o -> !same(o, key, value));
        return l;
    }

    private static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) if (same(o, key, value)) return o;
        return null;
    }

    private static boolean same(JsonObject o, String key, String value) {
        return value != null && value.equals(str(o, key));
    }

    /** A missing filter value matches every row. */
    private static boolean sameOrAny(JsonObject o, String key, String value) {
        return value == null || value.isEmpty() || value.equals(str(o, key));
    }
}
