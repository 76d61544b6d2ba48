/*
 * Stand-in for the app's backend (not the real service): disclosure tasks (BuilderCommonBusinessdata
 * rs/disclosure/task/...). Tasks live in memory, seeded from seed-disclosure.json, and move through their states as
 * the app acts: planned (status 1) → launched with receivers and a deadline (3) → receivers confirm → the discloser
 * confirms with photos (2). Answers use the center envelope (MlCenter).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class DisclosureRoutes {

    static final class Task {
        String id, name, deptId, deptName, nodeId, nodeName, disclosureUserName, remark = "", confirmRemark;
        Integer nodeType; int epid = 1001, status = 1, isConfirm, isPublish, urged;
        long planDisclosureDateMills, expiryDateMills, actualDisclosureDateMills, confirmDateMills;
        List<Receiver> receivers = new ArrayList<>();
        JsonArray docs = new JsonArray(), viewports = new JsonArray(), nodes = new JsonArray(), attachments = new JsonArray();
        List<JsonObject> logs = new ArrayList<>();
    }
    static final class Receiver { String id, userName; int isConfirm; long confirmDateMills; }

    private final Store store;
    private final List<Task> tasks = new ArrayList<>();

    private DisclosureRoutes(Store store) {
        this.store = store;
        JsonObject seed = store.part("disclosure");
        NoticeRoutes.grant(store, seed);
        long today = startOfToday();
        int n = 1;
        if (seed.has("tasks")) for (JsonElement e : seed.getAsJsonArray("tasks")) {
            Task t = new Gson().fromJson(e, Task.class);
            JsonObject o = e.getAsJsonObject();
            t.id = "task-" + n++;
            t.planDisclosureDateMills = today + days(o, "planInDays");
            if (o.has("expiryInDays")) t.expiryDateMills = today + days(o, "expiryInDays");
            for (Receiver r : t.receivers) if (r.id == null) r.id = t.id + "-" + r.userName;
            if (t.remark == null) t.remark = "";
            tasks.add(t);
        }
    }

    static void register(StubServer s, Store store) {
        DisclosureRoutes d = new DisclosureRoutes(store);
        String sys = "BuilderCommonBusinessdata", p = "rs/disclosure/task/";
        s.add(sys, "GET", p + "page_disclosure_task_4_status_by_currentuser", StubServer.Style.RAW, true, MlCenter.of(d::page));
        s.add(sys, "GET", p + "query_condition_4_disclosure_task", StubServer.Style.RAW, true, MlCenter.of(d::condition));
        s.add(sys, "GET", p + "query_disclosure_task_by_id/{id}", StubServer.Style.RAW, true,
                MlCenter.of(r -> d.detail(d.find(r, r.params.get("id")))));
        s.add(sys, "POST", p + "update", StubServer.Style.RAW, true, MlCenter.of(d::launch));
        s.add(sys, "POST", p + "urge_by_disclosure_user", StubServer.Style.RAW, true, MlCenter.of(d::urge));
        s.add(sys, "POST", p + "confirm_by_receive_user", StubServer.Style.RAW, true, MlCenter.of(d::receiverConfirm));
        s.add(sys, "POST", p + "confirm_by_disclosure_user", StubServer.Style.RAW, true, MlCenter.of(d::disclosureConfirm));
        s.add(sys, "POST", p + "save_operation_log", StubServer.Style.RAW, true, MlCenter.of(d::log));
    }

    /** GET page_…?type (tab: 1 planned, 2 under way, 3 done)&keyword&deptId&disclosureUsername&…&currentPage&pageSize. */
    private synchronized Object page(StubServer.Req r) throws StubServer.ApiError {
        Map<String, String> q = r.query;
        String type = q.get("type"), key = q.get("keyword"), dept = q.get("deptId"), by = q.get("disclosureUsername");
        Long from = num(q.get("startDateMills")), to = num(q.get("endDateMills"));
        List<Object> hits = new ArrayList<>();
        for (Task t : tasks) {
            if (!visible(t, r.session)) continue;
            if (type != null && !type.equals(String.valueOf(tab(t)))) continue;
            if (key != null && !key.isEmpty() && !t.name.contains(key)) continue;
            if (dept != null && !dept.isEmpty() && !dept.equals(t.deptId) && !dept.equals(String.valueOf(t.epid))) continue;
            if (by != null && !by.isEmpty() && !by.equalsIgnoreCase(t.disclosureUserName)) continue;
            if ((from != null && t.planDisclosureDateMills < from) || (to != null && t.planDisclosureDateMills > to)) continue;
            hits.add(obj("id", t.id, "name", t.name, "planDisclosureDateMills", t.planDisclosureDateMills,
                    "expiryDateMills", t.expiryDateMills, "actualDisclosureDateMills", t.actualDisclosureDateMills,
                    "status", t.status));
        }
        JsonObject page = new JsonObject();
        if (q.get("currentPage") != null) page.addProperty("currentPage", q.get("currentPage"));
        if (q.get("pageSize") != null) page.addProperty("pageSize", q.get("pageSize"));
        return obj("result", NoticeRoutes.page(hits, page), "totalCount", hits.size());
    }

    /** GET query_condition…: the depts and disclosers of the tasks the user sees. */
    private synchronized Object condition(StubServer.Req r) {
        List<Object> depts = new ArrayList<>(), users = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Task t : tasks) {
            if (!visible(t, r.session)) continue;
            if (!seen.contains("d" + t.deptId)) { seen.add("d" + t.deptId); depts.add(obj("deptId", t.deptId, "deptName", t.deptName)); }
            if (!seen.contains("u" + t.disclosureUserName)) {
                seen.add("u" + t.disclosureUserName);
                users.add(obj("username", t.disclosureUserName, "realname", realName(t.disclosureUserName), "userHeadUuid", null));
            }
        }
        return obj("dpetList", depts, "userList", users);
    }

    /** POST update {id, saveDisclosureTaskReceiveUserList, delDisclosureTaskReceiveUserIds, expiryDateMills, remark}. */
    private synchronized Object launch(StubServer.Req r) throws StubServer.ApiError {
        Task t = find(r, StubServer.str(r.body, "id"));
        if (!t.disclosureUserName.equalsIgnoreCase(r.session.username)) throw new StubServer.ApiError(1003, "只有交底人可以发起交底");
        if (t.status != 1 && t.status != 4) throw new StubServer.ApiError(1000, "该交底已发起");
        Long expiry = NoticeRoutes.longOf(r.body, "expiryDateMills");
        if (expiry == null || expiry == 0) throw new StubServer.ApiError(1000, "截止日期不能为空");
        if (expiry < startOfToday()) throw new StubServer.ApiError(1000, "截止日期不能早于今天");
        List<Receiver> next = new ArrayList<>(t.receivers);
        JsonElement del = r.body.get("delDisclosureTaskReceiveUserIds");
        if (del != null && del.isJsonArray()) for (JsonElement id : del.getAsJsonArray()) next.removeIf(x -> x.id.equals(id.getAsString()));
        JsonElement add = r.body.get("saveDisclosureTaskReceiveUserList");
        if (add != null && add.isJsonArray()) for (JsonElement e : add.getAsJsonArray()) {
            String name = StubServer.str(e.getAsJsonObject(), "userName");
            if (store.user(name) == null) throw new StubServer.ApiError(1000, "用户不存在: " + name);
            if (name.equalsIgnoreCase(t.disclosureUserName)) throw new StubServer.ApiError(1000, "交底人不能作为接收人");
            Receiver x = new Receiver();
            x.id = StubServer.str(e.getAsJsonObject(), "id");
            x.userName = name;
            if (x.id == null) x.id = t.id + "-" + name;
            next.add(x);
        }
        if (next.isEmpty()) throw new StubServer.ApiError(1000, "接收交底人不能为空");
        t.receivers = next;
        t.expiryDateMills = expiry;
        if (r.body.has("remark") && !r.body.get("remark").isJsonNull()) t.remark = StubServer.str(r.body, "remark");
        t.status = 3;
        t.isPublish = 1;
        return null;
    }

    /** POST urge_by_disclosure_user {taskId}. */
    private synchronized Object urge(StubServer.Req r) throws StubServer.ApiError {
        Task t = find(r, StubServer.str(r.body, "taskId"));
        if (!t.disclosureUserName.equalsIgnoreCase(r.session.username)) throw new StubServer.ApiError(1003, "只有交底人可以催办");
        if (t.status != 3) throw new StubServer.ApiError(1000, "该交底不在交底中");
        t.urged++;
        return null;
    }

    /** POST confirm_by_receive_user {taskId}: the user, a receiver, confirms receipt. */
    private synchronized Object receiverConfirm(StubServer.Req r) throws StubServer.ApiError {
        Task t = find(r, StubServer.str(r.body, "taskId"));
        if (t.status != 3) throw new StubServer.ApiError(1000, "该交底不在交底中");
        for (Receiver x : t.receivers) {
            if (x.userName.equalsIgnoreCase(r.session.username)) {
                if (x.isConfirm == 1) throw new StubServer.ApiError(1000, "您已确认");
                x.isConfirm = 1;
                x.confirmDateMills = System.currentTimeMillis();
                return null;
            }
        }
        throw new StubServer.ApiError(1003, "您不是该交底的接收人");
    }

    /** POST confirm_by_disclosure_user {taskId, confirmRemark, attachementList}: the discloser finishes the task. */
    private synchronized Object disclosureConfirm(StubServer.Req r) throws StubServer.ApiError {
        Task t = find(r, StubServer.str(r.body, "taskId"));
        if (!t.disclosureUserName.equalsIgnoreCase(r.session.username)) throw new StubServer.ApiError(1003, "只有交底人可以确认交底");
        if (t.status != 3) throw new StubServer.ApiError(1000, "该交底不在交底中");
        for (Receiver x : t.receivers) if (x.isConfirm == 0) throw new StubServer.ApiError(1000, "还有接收人未确认");
        JsonElement att = r.body.get("attachementList");
        if (att == null || !att.isJsonArray() || att.getAsJsonArray().size() == 0) throw new StubServer.ApiError(1000, "请上传交底照片");
        String remark = StubServer.str(r.body, "confirmRemark");
        if (remark != null && remark.length() > 300) throw new StubServer.ApiError(1000, "备注不能超过300字");
        t.attachments = att.getAsJsonArray();
        t.confirmRemark = remark;
        t.isConfirm = 1;
        t.confirmDateMills = t.actualDisclosureDateMills = System.currentTimeMillis();
        t.status = 2;
        return null;
    }

    /** POST save_operation_log {disclosureTaskId, opType, sourceName, …}: kept with the task. */
    private synchronized Object log(StubServer.Req r) throws StubServer.ApiError {
        Task t = find(r, StubServer.str(r.body, "disclosureTaskId"));
        JsonObject entry = r.body.deepCopy();
        entry.addProperty("username", r.session.username);
        entry.addProperty("createDateMills", System.currentTimeMillis());
        t.logs.add(entry);
        return null;
    }

    private Object detail(Task t) {
        List<Object> receivers = new ArrayList<>();
        for (Receiver x : t.receivers)
            receivers.add(obj("id", x.id, "disclosureTaskId", t.id, "userName", x.userName, "userRealname", realName(x.userName),
                    "isConfirm", x.isConfirm, "confirmDateMills", x.confirmDateMills, "userHeadUuid", null));
        return obj("id", t.id, "name", t.name, "deptId", t.deptId, "deptName", t.deptName, "nodeId", t.nodeId,
                "nodeName", t.nodeName, "nodeType", t.nodeType, "disclosureUserName", t.disclosureUserName,
                "disclosureUserRealname", realName(t.disclosureUserName), "disclosureUserHeadUuid", null,
                "status", t.status, "isConfirm", t.isConfirm, "isPublish", t.isPublish, "remark", t.remark,
                "confirmRemark", t.confirmRemark, "confirmDateMills", t.confirmDateMills,
                "planDisclosureDateMills", t.planDisclosureDateMills, "expiryDateMills", t.expiryDateMills,
                "actualDisclosureDateMills", t.actualDisclosureDateMills, "disclosureTaskReceiveUserList", receivers,
                "disclosureTaskViewportList", t.viewports, "disclosureTaskNodeList", t.nodes,
                "disclosureTaskDocList", t.docs, "attachementList", t.attachments);
    }

    /** The list tab a task stands under: 1 planned, 2 under way, 3 done. */
    private static int tab(Task t) {
        return t.status == 2 ? 3 : t.status == 3 ? 2 : 1;
    }

    private boolean visible(Task t, Store.Session s) {
        if (t.epid != store.current(s).epid) return false;
        if (t.disclosureUserName.equalsIgnoreCase(s.username)) return true;
        if (t.status == 1 || t.status == 4) return false;
        for (Receiver x : t.receivers) if (x.userName.equalsIgnoreCase(s.username)) return true;
        return false;
    }

    private Task find(StubServer.Req r, String id) throws StubServer.ApiError {
        for (Task t : tasks) if (t.id.equals(id) && visible(t, r.session)) return t;
        throw new StubServer.ApiError(1004, "交底任务不存在");
    }

    private String realName(String username) {
        Store.User u = store.user(username);
        return u == null ? username : u.realName;
    }

    private static long days(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsLong() * 86_400_000L : 0;
    }

    private static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static Long num(String s) throws StubServer.ApiError {
        if (s == null || s.isEmpty()) return null;
        try { return Long.parseLong(s); } catch (NumberFormatException e) { throw new StubServer.ApiError(1000, s + "不是数字"); }
    }
}
