/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The safety and quality part (libsecurity): checks, the check library and its offline package status,
 * praises and score sheets under BuilderCommonBusinessdata, rectification processes and the statistics under
 * LBprocess. A rectification is a process of the approval store (CoRoutes): its templates join that store's, and
 * sending back, revoking, CC, comments, transfer, delete and the flow chart are that store's own routes. {type} is the module, "security" or "quality". Every answer is the centre envelope
 * {success, code, msg, result} that MLCenterRestMethod reads; a refused request answers success false with
 * the code and message the screens show. Seeded from seed-security.json; what is posted is kept.
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class SecurityRoutes {

    private static final Gson GSON = new Gson();
    private static final String BCB = "BuilderCommonBusinessdata", LBP = "LBprocess";
    private static final int[] GRADE_VALUES = {5, 10, 15};
    private static final String[] GRADE_NAMES = {"一般隐患", "较大隐患", "重大隐患"};

    private final Store store;
    private final JsonObject seed;
    private final List<JsonObject> checks = new ArrayList<>(), praises = new ArrayList<>(), grades = new ArrayList<>();
    private CoRoutes co;

    private SecurityRoutes(Store store) {
        this.store = store;
        this.seed = store.part("security");
    }

    static void register(StubServer s, Store store) {
        SecurityRoutes m = new SecurityRoutes(store);
        m.load();
        m.checks(s);
        m.library(s);
        m.praises(s);
        m.grades(s);
        m.reforms(s);
        m.statistics(s);
    }

    /** The part's permission codes join the role of each member of its enterprise; the seeded records go in. */
    private void load() {
        int epid = seed.has("epid") ? seed.get("epid").getAsInt() : 1001;
        if (seed.has("authCodes"))
            for (Store.User u : store.users())
                for (Store.Membership m : u.memberships)
                    if (m.epid == epid)
                        for (JsonElement c : seed.getAsJsonArray("authCodes"))
                            if (!m.authCodes.contains(c.getAsString())) m.authCodes.add(c.getAsString());
        Store.Enterprise e = store.enterprise(epid);
        for (JsonObject c : list(seed, "checks")) {
            try {
                checks.add(newCheck(e, c.get("type").getAsString(), c, c.get("examiner").getAsString()));
            } catch (StubServer.ApiError ex) {
                throw new IllegalStateException(ex);
            }
        }
        JsonObject coSeed = store.part("co");
        for (Map.Entry<String, JsonElement> en : seed.getAsJsonObject("reformTypes").entrySet())
            for (JsonElement t : en.getValue().getAsJsonArray()) {
                t.getAsJsonObject().addProperty("reformOf", en.getKey());
                if (coSeed.has("templates")) coSeed.getAsJsonArray("templates").add(t);
            }
        for (JsonObject f : list(seed, "reforms"))
            if (coSeed.has("processes")) coSeed.getAsJsonArray("processes").add(f.get("process"));
        co = CoRoutes.of(store);
        for (JsonObject f : list(seed, "reforms")) {
            JsonObject c = checks.get(f.get("check").getAsInt());
            link(str(f.getAsJsonObject("process"), "serialNum"), str(c, "_type"), c, f);
        }
        for (JsonObject p : list(seed, "praises")) praises.add(newPraise(p.get("type").getAsString(), p, p.get("creator").getAsString()));
        for (JsonObject g : list(seed, "grades")) {
            JsonObject kept = g.deepCopy();
            Store.Project p = Store.project(e, str(g, "deptId"));
            kept.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            kept.addProperty("deptName", p.orgName);
            kept.addProperty("projName", p.orgName);
            kept.add("creator", person(str(g, "creator")));
            kept.addProperty("createDate", System.currentTimeMillis() - g.get("daysAgo").getAsLong() * 86_400_000L);
            grades.add(kept);
        }
    }

    // ------------------------------------------------------------------ checks

    private void checks(StubServer s) {
        route(s, BCB, "POST", "rs/check/{type}/pageCheckList", r -> {
            JsonObject q = r.body;
            List<Object> rows = new ArrayList<>();
            for (JsonObject c : ofType(checks, r)) {
                if (!matchesCheck(c, q)) continue;
                rows.add(listItem(c));
            }
            JsonObject page = q.has("basicPage") ? q.getAsJsonObject("basicPage") : new JsonObject();
            return page(rows, num(page, "currentPage", 1), num(page, "pageSize", 12));
        });
        route(s, BCB, "GET", "rs/check/{type}/filterCondition", r -> {
            Store.Enterprise e = store.current(r.session);
            List<Object> depts = new ArrayList<>(), examiners = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject c : ofType(checks, r)) {
                String dept = str(c, "deptId");
                if (!seen.contains("d" + dept)) {
                    seen.add("d" + dept);
                    depts.add(obj("deptId", dept, "deptName", str(c, "deptName"), "projects", new ArrayList<>()));
                }
                JsonObject ex = c.getAsJsonObject("examiner");
                if (!seen.contains("u" + str(ex, "userName"))) {
                    seen.add("u" + str(ex, "userName"));
                    examiners.add(obj("userName", str(ex, "userName"), "realName", str(ex, "realName"), "portraitUuid", null, "sourceType", 0));
                }
            }
            return obj("deptProjCondition", depts, "examinerCondition", examiners,
                    "checkTypeCondition", lib(r).get("checkTypes"));
        });
        route(s, BCB, "POST", "rs/check/{type}/createCheckList", r -> {
            JsonObject c = newCheck(store.current(r.session), r.params.get("type"), r.body, r.session.username);
            checks.add(0, c);
            return str(c, "id");
        });
        route(s, BCB, "GET", "rs/check/{type}/checkListDetail/{id}", r -> check(r, r.params.get("id")));
        route(s, BCB, "PUT", "rs/check/{type}/updateCheckList/{id}", r -> {
            JsonObject old = check(r, r.params.get("id"));
            if (!old.getAsJsonObject("examiner").get("userName").getAsString().equalsIgnoreCase(r.session.username)
                    && !can(r, "quality".equals(r.params.get("type")) ? "27017002" : "27012002"))
                throw new StubServer.ApiError(403, "没有编辑他人检查的权限");
            JsonObject b = r.body.deepCopy();
            b.addProperty("deptId", str(old, "deptId"));
            if (b.has("checkDate") && !b.get("checkDate").isJsonNull()) b.addProperty("checkDate", b.get("checkDate").getAsLong());
            JsonObject c = newCheck(store.current(r.session), r.params.get("type"), b, str(old.getAsJsonObject("examiner"), "userName"));
            for (String k : List.of("id", "serialNum", "hasReformForm", "createTime", "examiner")) c.add(k, old.get(k));
            checks.set(checks.indexOf(old), c);
            return obj("resultState", true);
        });
        route(s, BCB, "PUT", "rs/check/{type}/batchDeleteCheckList", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement id : array(r)) gone.add(check(r, id.getAsString()));
            String code = "quality".equals(r.params.get("type")) ? "27017003" : "27012003";
            for (JsonObject c : gone)
                if (!str(c.getAsJsonObject("examiner"), "userName").equalsIgnoreCase(r.session.username) && !can(r, code))
                    throw new StubServer.ApiError(403, "没有删除他人检查的权限");
            for (JsonObject c : gone) {
                checks.remove(c);
                synchronized (co) {
                    co.procs().removeIf(p -> p.reform != null && str(c, "id").equals(str(p.reform, "checkFormId")));
                }
            }
            return obj("resultState", true);
        });
    }

    /** A stored check (the detail's shape) from a create/update body; refused as the server does when a pick is missing. */
    private JsonObject newCheck(Store.Enterprise e, String type, JsonObject b, String examiner) throws StubServer.ApiError {
        JsonObject lib = seed.getAsJsonObject("lib").getAsJsonObject(type);
        if (lib == null) throw new StubServer.ApiError(1000, "未知模块: " + type);
        String deptId = str(b, "deptId");
        Store.Project p = deptId == null ? null : Store.project(e, deptId);
        if (p == null) throw new StubServer.ApiError(1000, "【项目名称】不能为空");
        JsonObject checkType = find(lib.getAsJsonArray("checkTypes"), "value", str(b, "checkType"));
        if (checkType == null) throw new StubServer.ApiError(1000, "【检查类型】不能为空");
        JsonArray items = b.has("checkItems") && b.get("checkItems").isJsonArray() ? b.getAsJsonArray("checkItems") : new JsonArray();
        if (items.size() == 0) throw new StubServer.ApiError(1000, "检查项不能为空");
        JsonArray out = new JsonArray();
        JsonObject category = null;
        for (JsonElement el : items) {
            JsonObject it = el.getAsJsonObject().deepCopy();
            it.remove("attachmentInfos");
            if (!it.has("itemId") || it.get("itemId").isJsonNull()) it.addProperty("itemId", UUID.randomUUID().toString().replace("-", ""));
            JsonElement g = it.get("securityGrade");
            if (g != null && g.isJsonPrimitive()) {
                int v = g.getAsInt();
                it.add("securityGrade", GSON.toJsonTree(obj("name", gradeName(v), "value", v)));
            }
            if (!it.has("checkResult")) it.addProperty("checkResult", 1);
            if (category == null) category = categoryOf(lib, type, it);
            out.add(it);
        }
        Store.User u = store.user(examiner);
        JsonObject c = new JsonObject();
        c.addProperty("_type", type);
        c.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        c.addProperty("serialNum", (String) null);
        c.add("ppid", b.get("ppid") == null ? JsonNull.INSTANCE : b.get("ppid"));
        c.addProperty("checkDate", b.has("checkDate") && !b.get("checkDate").isJsonNull() ? b.get("checkDate").getAsLong()
                : System.currentTimeMillis() - (b.has("daysAgo") ? b.get("daysAgo").getAsLong() * 86_400_000L : 0));
        c.addProperty("deptId", p.orgId);
        c.addProperty("deptName", p.orgName);
        c.addProperty("projName", p.orgName);
        c.addProperty("checkDepartment", str(b, "checkDepartment"));
        c.add("checkItems", out);
        c.add("checkType", checkType);
        c.add("examiner", GSON.toJsonTree(obj("realName", u == null ? examiner : u.realName, "userName", examiner)));
        c.addProperty("hasReformForm", 0);
        c.addProperty("bindType", num(b, "bindType", 0));
        c.add("binds", b.has("binds") ? b.get("binds") : new JsonArray());
        c.add("projectCategory", category);
        c.addProperty("createTime", System.currentTimeMillis());
        return c;
    }

    /** The project category whose library holds the item's pick. */
    private static JsonObject categoryOf(JsonObject lib, String type, JsonObject item) {
        String key = "quality".equals(type) ? str(item, "checkOptionId") : str(item, "checkSubentryId");
        for (Map.Entry<String, JsonElement> en : lib.getAsJsonObject("checkItems").entrySet())
            for (JsonElement ci : en.getValue().getAsJsonArray()) {
                JsonObject o = ci.getAsJsonObject();
                boolean hit = key != null && key.equals(str(o, "id"));
                if (o.has("checkSubentries"))
                    for (JsonElement sub : o.getAsJsonArray("checkSubentries")) hit |= key != null && key.equals(str(sub.getAsJsonObject(), "id"));
                if (hit) return find(lib.getAsJsonArray("projectCategories"), "id", en.getKey());
            }
        return null;
    }

    private boolean matchesCheck(JsonObject c, JsonObject q) {
        Integer result = integer(q, "checkResult"), type = integer(q, "checkType"), grade = integer(q, "securityGrade"),
                status = integer(q, "reformStatus");
        if (result != null && checkResult(c) != result) return false;
        if (type != null && !type.equals(integer(c.getAsJsonObject("checkType"), "value"))) return false;
        if (grade != null) {
            boolean any = false;
            for (JsonElement it : c.getAsJsonArray("checkItems")) {
                JsonElement g = it.getAsJsonObject().get("securityGrade");
                any |= g != null && g.isJsonObject() && grade.equals(integer(g.getAsJsonObject(), "value"));
            }
            if (!any) return false;
        }
        if (status != null && status != reformStatusValue(c)) return false;
        String examiner = str(q, "examiner");
        if (examiner != null && !examiner.equalsIgnoreCase(str(c.getAsJsonObject("examiner"), "userName"))) return false;
        String exSearch = str(q, "examinerSearch");
        if (exSearch != null && !str(c.getAsJsonObject("examiner"), "realName").contains(exSearch)) return false;
        if (str(q, "deptId") != null && !str(q, "deptId").equals(str(c, "deptId"))) return false;
        if (integer(q, "ppid") != null && !integer(q, "ppid").equals(integer(c, "ppid"))) return false;
        long date = c.get("checkDate").getAsLong();
        if (q.has("checkStartDate") && !q.get("checkStartDate").isJsonNull() && date < q.get("checkStartDate").getAsLong()) return false;
        if (q.has("checkEndDate") && !q.get("checkEndDate").isJsonNull() && date > q.get("checkEndDate").getAsLong()) return false;
        String key = str(q, "nameSearch");
        return key == null || String.valueOf(listItem(c).get("name")).contains(key) || str(c, "deptName").contains(key)
                || (str(c, "serialNum") != null && str(c, "serialNum").contains(key));
    }

    private Map<String, Object> listItem(JsonObject c) {
        JsonObject first = firstItem(c);
        String picture = null;
        for (JsonElement it : c.getAsJsonArray("checkItems")) {
            JsonElement att = it.getAsJsonObject().get("checkAttachments");
            if (picture == null && att != null && att.isJsonArray() && att.getAsJsonArray().size() > 0)
                picture = str(att.getAsJsonArray().get(0).getAsJsonObject(), "uuid");
        }
        JsonObject reform = reformOf(c);
        JsonElement g = first.get("securityGrade");
        return obj("id", str(c, "id"), "serialNum", str(c, "serialNum"),
                "name", str(first, str(first, "checkSubentryContent") != null ? "checkSubentryContent" : "checkDesc"),
                "pictureUuid", picture, "checkTypeName", str(c.getAsJsonObject("checkType"), "name"),
                "checkDesc", str(first, "checkDesc"), "checkOptionContent", str(first, "checkOptionContent"),
                "reformStatusValue", reformStatusValue(c), "reformStatus", reformStatusName(c),
                "reformDate", reform == null ? null : reform.get("reformDeadline").getAsLong(),
                "examiner", c.get("examiner"), "securityGradeName", g != null && g.isJsonObject() ? str(g.getAsJsonObject(), "name") : null,
                "checkDate", c.get("checkDate").getAsLong(), "checkResult", checkResult(c), "hasReformForm", reform == null ? 0 : 1);
    }

    private static JsonObject firstItem(JsonObject c) {
        for (JsonElement it : c.getAsJsonArray("checkItems"))
            if (it.getAsJsonObject().get("checkResult").getAsInt() == 1) return it.getAsJsonObject();
        return c.getAsJsonArray("checkItems").get(0).getAsJsonObject();
    }

    private static int checkResult(JsonObject c) {
        for (JsonElement it : c.getAsJsonArray("checkItems"))
            if (it.getAsJsonObject().get("checkResult").getAsInt() == 1) return 1;
        return 0;
    }

    private JsonObject reformOf(JsonObject c) {
        for (JsonObject f : reforms()) if (str(c, "id").equals(str(f, "checkFormId"))) return f;
        return null;
    }

    /** 1 待整改 (unqualified, no process), 2 整改中, 3 已整改; 0 for a qualified check. */
    private int reformStatusValue(JsonObject c) {
        if (checkResult(c) == 0) return 0;
        JsonObject f = reformOf(c);
        return f == null ? 1 : "passed".equals(str(f, "processStatus")) ? 3 : 2;
    }

    private String reformStatusName(JsonObject c) {
        return new String[]{null, "待整改", "整改中", "已整改"}[reformStatusValue(c)];
    }

    private JsonObject check(StubServer.Req r, String id) throws StubServer.ApiError {
        for (JsonObject c : ofType(checks, r)) if (str(c, "id").equals(id)) return c;
        throw new StubServer.ApiError(1004, "检查记录不存在或已被删除");
    }

    // ------------------------------------------------------------------ check library and offline package

    private void library(StubServer s) {
        route(s, BCB, "GET", "rs/check/lib/{type}/checkTypes", r -> lib(r).get("checkTypes"));
        route(s, BCB, "GET", "rs/check/lib/{type}/projectCategories", r -> lib(r).get("projectCategories"));
        route(s, BCB, "GET", "rs/check/lib/security/checkItems/{id}", r -> items("security", r.params.get("id")));
        route(s, BCB, "GET", "rs/check/lib/quality/checkItems/{id}", r -> items("quality", r.params.get("id")));
        route(s, BCB, "POST", "rs/check/lib/security/satuteGists", r -> byIds(lib("security").getAsJsonArray("satuteGists"), array(r)));
        route(s, BCB, "POST", "rs/check/lib/quality/references", r -> byIds(lib("quality").getAsJsonArray("references"), array(r)));
        route(s, BCB, "GET", "rs/check/lib/status/last/{checkType}", r -> {
            String t = r.params.get("checkType");
            if (!t.equals("1") && !t.equals("2")) throw new StubServer.ApiError(1000, "未知的检查库类型: " + t);
            return lib(t.equals("1") ? "security" : "quality").get("status");
        });
    }

    private JsonElement items(String type, String categoryId) throws StubServer.ApiError {
        JsonElement e = lib(type).getAsJsonObject("checkItems").get(categoryId);
        if (e == null) throw new StubServer.ApiError(1004, "工程类别不存在");
        return e;
    }

    private static List<JsonElement> byIds(JsonArray all, JsonArray ids) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject o = find(all, "id", id.getAsString());
            if (o != null) out.add(o);
        }
        return out;
    }

    private JsonObject lib(StubServer.Req r) throws StubServer.ApiError {
        JsonObject l = lib(r.params.get("type"));
        if (l == null) throw new StubServer.ApiError(1000, "未知模块: " + r.params.get("type"));
        return l;
    }

    private JsonObject lib(String type) {
        return seed.getAsJsonObject("lib").getAsJsonObject(type);
    }

    // ------------------------------------------------------------------ praises

    private void praises(StubServer s) {
        route(s, BCB, "POST", "rs/praise/{type}/pagePraise", r -> {
            String key = str(r.body, "searchKey");
            Long from = lng(r.body, "startDate"), to = lng(r.body, "endDate");
            List<Object> rows = new ArrayList<>();
            for (JsonObject p : ofType(praises, r)) {
                long d = p.get("createDate").getAsLong();
                if (from != null && d < from || to != null && d > to) continue;
                if (key != null && !(String.valueOf(str(p, "theme")) + str(p, "content") + str(p, "praisedOrg")).contains(key)) continue;
                rows.add(p);
            }
            JsonObject page = r.body.has("basicPage") ? r.body.getAsJsonObject("basicPage") : new JsonObject();
            return page(rows, num(page, "currentPage", 1), num(page, "pageSize", 12));
        });
        route(s, BCB, "POST", "rs/praise/{type}/create", r -> {
            JsonArray notified = r.body.has("notifiers") && r.body.get("notifiers").isJsonArray() ? r.body.getAsJsonArray("notifiers") : new JsonArray();
            if (notified.size() == 0) throw new StubServer.ApiError(1000, "请选择通知范围");
            if (str(r.body, "content") == null || str(r.body, "content").trim().isEmpty()) throw new StubServer.ApiError(1000, "表扬内容不能为空");
            JsonObject p = newPraise(r.params.get("type"), r.body, r.session.username);
            praises.add(0, p);
            return str(p, "id");
        });
        route(s, BCB, "GET", "rs/praise/{type}/detail/{id}", r -> praise(r, r.params.get("id")));
        route(s, BCB, "POST", "rs/praise/{type}/delete", r -> {
            String code = "quality".equals(r.params.get("type")) ? "27018002" : "27013002";
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement id : array(r)) gone.add(praise(r, id.getAsString()));
            for (JsonObject p : gone)
                if (!str(p.getAsJsonObject("creator"), "userName").equalsIgnoreCase(r.session.username) && !can(r, code))
                    throw new StubServer.ApiError(403, "没有删除他人评优的权限");
            praises.removeAll(gone);
            return obj("resultState", true);
        });
    }

    private JsonObject newPraise(String type, JsonObject b, String creator) {
        JsonObject p = new JsonObject();
        p.addProperty("_type", type);
        p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        for (String k : List.of("theme", "content", "praisedOrg", "checkPosition", "comment")) p.addProperty(k, str(b, k));
        p.add("attachments", b.has("attachments") && b.get("attachments").isJsonArray() ? b.get("attachments") : new JsonArray());
        p.add("creator", person(creator));
        JsonArray users = new JsonArray();
        if (b.has("praisedUsers") && b.get("praisedUsers").isJsonArray())
            for (JsonElement u : b.getAsJsonArray("praisedUsers")) users.add(person(u.getAsString()));
        p.add("praisedUsers", users);
        p.add("notifiers", b.has("notifiers") ? b.get("notifiers") : new JsonArray());
        p.addProperty("createDate", b.has("createDate") ? b.get("createDate").getAsLong() : System.currentTimeMillis());
        return p;
    }

    private JsonObject praise(StubServer.Req r, String id) throws StubServer.ApiError {
        for (JsonObject p : ofType(praises, r)) if (str(p, "id").equals(id)) return p;
        throw new StubServer.ApiError(1004, "评优不存在或已被删除");
    }

    // ------------------------------------------------------------------ score sheets

    private void grades(StubServer s) {
        route(s, BCB, "GET", "rs/security/grade/getNewestGradeSheetTemp/{type}", r -> {
            JsonObject t = find(seed.getAsJsonArray("gradeTemps"), "type", r.params.get("type"));
            if (t == null) throw new StubServer.ApiError(1004, "评分模板不存在");
            return t;
        });
        route(s, BCB, "GET", "rs/security/grade/getGradeSheetTempById/{tempId}", r -> {
            JsonObject t = find(seed.getAsJsonArray("gradeTemps"), "id", r.params.get("tempId"));
            if (t == null) throw new StubServer.ApiError(1006, "评分模板已更新");
            return t;
        });
        route(s, BCB, "GET", "rs/security/grade/getGradeSheetTemp", r -> seed.getAsJsonArray("gradeTemps").get(0));
        route(s, BCB, "POST", "rs/security/grade/getSubentrySheetTemp", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement id : array(r))
                for (JsonElement t : seed.getAsJsonArray("gradeTemps"))
                    for (JsonElement c : t.getAsJsonObject().getAsJsonArray("sheetClassTemps")) {
                        JsonObject sub = find(c.getAsJsonObject().getAsJsonArray("subentrySheetTemps"), "id", id.getAsString());
                        if (sub != null) out.add(sub);
                    }
            return out;
        });
        route(s, BCB, "POST", "rs/security/grade/filterCondition", r -> {
            List<Object> depts = new ArrayList<>();
            for (Store.Project p : store.current(r.session).projects)
                depts.add(obj("deptId", p.orgId, "deptName", p.orgName, "projects", new ArrayList<>()));
            return obj("deptProjCondition", depts);
        });
        route(s, BCB, "POST", "rs/security/grade/pageGrade", r -> {
            JsonObject q = r.body;
            List<Object> rows = new ArrayList<>();
            for (JsonObject g : grades) {
                JsonObject t = find(seed.getAsJsonArray("gradeTemps"), "id", str(g, "tempId"));
                if (q.has("types") && q.get("types").isJsonArray() && q.getAsJsonArray("types").size() > 0
                        && (t == null || !q.getAsJsonArray("types").contains(t.get("type")))) continue;
                if (integer(q, "result") != null && !integer(q, "result").equals(integer(g, "result"))) continue;
                if (str(q, "deptId") != null && !str(q, "deptId").equals(str(g, "deptId"))) continue;
                long d = g.get("createDate").getAsLong();
                if (lng(q, "startDate") != null && d < lng(q, "startDate") || lng(q, "endDate") != null && d > lng(q, "endDate")) continue;
                if (str(q, "searchKey") != null && !(str(g, "theme") + str(g, "dutyUnit")).contains(str(q, "searchKey"))) continue;
                rows.add(obj("id", str(g, "id"), "creator", g.get("creator"), "createDate", d, "theme", str(g, "theme"),
                        "dutyUnit", str(g, "dutyUnit"), "totalPoints", g.get("totalPoints"), "result", g.get("result"), "tempId", str(g, "tempId")));
            }
            JsonObject page = q.has("basicPage") ? q.getAsJsonObject("basicPage") : new JsonObject();
            return page(rows, num(page, "currentPage", 1), num(page, "pageSize", 12));
        });
        route(s, BCB, "POST", "rs/security/grade/create", r -> {
            Store.Project p = str(r.body, "deptId") == null ? null : Store.project(store.current(r.session), str(r.body, "deptId"));
            if (p == null) throw new StubServer.ApiError(1000, "请选择项目");
            if (find(seed.getAsJsonArray("gradeTemps"), "id", str(r.body, "tempId")) == null)
                throw new StubServer.ApiError(1006, "评分模板已更新，请重新评分");
            JsonObject g = r.body.deepCopy();
            g.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
            g.addProperty("deptName", p.orgName);
            g.addProperty("projName", p.orgName);
            g.add("creator", person(r.session.username));
            g.addProperty("createDate", System.currentTimeMillis());
            grades.add(0, g);
            return str(g, "id");
        });
        route(s, BCB, "GET", "rs/security/grade/detail/{id}", r -> grade(r.params.get("id")));
        route(s, BCB, "POST", "rs/security/grade/delete", r -> {
            List<JsonObject> gone = new ArrayList<>();
            for (JsonElement id : array(r)) gone.add(grade(id.getAsString()));
            for (JsonObject g : gone)
                if (!str(g.getAsJsonObject("creator"), "userName").equalsIgnoreCase(r.session.username) && !can(r, "27016002"))
                    throw new StubServer.ApiError(403, "没有删除他人评分的权限");
            grades.removeAll(gone);
            return obj("resultState", true);
        });
    }

    private JsonObject grade(String id) throws StubServer.ApiError {
        for (JsonObject g : grades) if (str(g, "id").equals(id)) return g;
        throw new StubServer.ApiError(1004, "评分不存在或已被删除");
    }

    // ------------------------------------------------------------------ rectification processes

    private void reforms(StubServer s) {
        route(s, LBP, "POST", "reform/instance/{type}/listProcessType", r -> {
            String key = str(r.body, "searchKey");
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement t : seed.getAsJsonObject("reformTypes").getAsJsonArray(r.params.get("type")))
                if (key == null || str(t.getAsJsonObject(), "typeName").contains(key))
                    out.add(GSON.toJsonTree(obj("typeId", str(t.getAsJsonObject(), "typeId"), "typeName", str(t.getAsJsonObject(), "typeName"))));
            return out;
        });
        route(s, LBP, "GET", "reform/instance/{type}/filterCondition", r -> {
            List<Object> names = new ArrayList<>(), depts = new ArrayList<>();
            for (JsonElement t : seed.getAsJsonObject("reformTypes").getAsJsonArray(r.params.get("type")))
                names.add(str(t.getAsJsonObject(), "typeName"));
            for (Store.Project p : store.current(r.session).projects)
                depts.add(obj("deptId", p.orgId, "deptName", p.orgName, "approvalProjList", new ArrayList<>()));
            return obj("approvalTypes", names, "approvalDepts", depts, "checkTypes", lib(r).get("checkTypes"));
        });
        route(s, LBP, "POST", "reform/instance/{type}/create", r -> {
            String type = r.params.get("type");
            JsonObject c = null;
            for (JsonObject x : checks) if (str(x, "id").equals(str(r.body, "checkFormId")) && type.equals(str(x, "_type"))) c = x;
            if (c == null) throw new StubServer.ApiError(1004, "检查记录不存在或已被删除");
            if (reformOf(c) != null) throw new StubServer.ApiError(1000, "该检查已发起整改");
            String serialNum = (String) result(co.create(r));
            link(serialNum, type, c, r.body);
            return serialNum;
        });
        route(s, LBP, "POST", "reform/instance/{type}/pageForm", r -> {
            JsonObject q = r.body;
            List<Object> rows = new ArrayList<>();
            for (JsonObject f : ofType(reforms(), r)) {
                boolean passed = "passed".equals(str(f, "processStatus"));
                boolean overdue = !passed && f.get("reformDeadline").getAsLong() < startOfToday();
                Integer status = integer(q, "reformStatus"), expire = integer(q, "expireStatus");
                if (status != null && status != (passed ? 2 : 1)) continue;
                if (expire != null && expire != (overdue ? 1 : 0)) continue;
                if (str(q, "approvalTypeName") != null && !str(q, "approvalTypeName").equals(str(f, "approvalTypeName"))) continue;
                if (str(q, "approvalDeptId") != null && !str(q, "approvalDeptId").equals(str(f, "deptId"))) continue;
                JsonObject c = checkOf(f);
                if (integer(q, "checkTypeId") != null && (c == null || !integer(q, "checkTypeId").equals(integer(c.getAsJsonObject("checkType"), "value")))) continue;
                if (str(q, "searchKey") != null && !(str(f, "name") + str(f, "serialNum")).contains(str(q, "searchKey"))) continue;
                if (q.has("excludedSerialNums") && q.get("excludedSerialNums").isJsonArray()
                        && q.getAsJsonArray("excludedSerialNums").contains(f.get("serialNum"))) continue;
                JsonObject first = c == null ? new JsonObject() : firstItem(c);
                JsonElement g = first.get("securityGrade");
                rows.add(obj("name", str(f, "name"), "serialNum", str(f, "serialNum"),
                        "checkOptions", c == null ? List.of() : List.of(String.valueOf(str(first, "checkSubentryContent"))),
                        "checkDesc", str(first, "checkDesc"), "reformType", str(f, "approvalTypeName"), "creator", f.get("creatorInfo"),
                        "checkDate", c == null ? null : c.get("checkDate").getAsLong(), "pictureUuid", null,
                        "securityGradeName", g != null && g.isJsonObject() ? str(g.getAsJsonObject(), "name") : null,
                        "reformStatus", str(f, "processStatus"), "reformDate", f.get("createTime").getAsLong(),
                        "reformExpireDate", f.get("reformDeadline").getAsLong(), "reformForm", 1));
            }
            JsonObject page = q.has("pageParam") ? q.getAsJsonObject("pageParam") : new JsonObject();
            int p = Math.max(1, num(page, "page", 1)), size = Math.max(1, num(page, "size", 12));
            return obj("content", rows.subList(Math.min(rows.size(), (p - 1) * size), Math.min(rows.size(), p * size)));
        });
        route(s, LBP, "GET", "reform/instance/{type}/detail/{serialNum}", r -> {
            JsonObject f = reform(r, r.params.get("serialNum"));
            @SuppressWarnings("unchecked")
            Map<String, Object> d = new LinkedHashMap<>((Map<String, Object>) result(co.detail(r, str(f, "serialNum"))));
            d.put("checkDetail", checkOf(f));
            d.put("formTemplId", d.get("formId"));
            JsonArray flat = new JsonArray();
            for (JsonElement row : (JsonArray) d.get("componentJsons")) flat.addAll(row.getAsJsonArray());
            d.put("componentJsonsForApp", flat);
            for (String k : List.of("deptName", "reformDeadline", "reformItem", "reformComment")) d.put(k, f.get(k));
            return d;
        });
        route(s, LBP, "POST", "reform/instance/{type}/submit", r -> {
            JsonObject f = reform(r, str(r.body, "serialNum"));
            result(co.submit(r));
            for (CoRoutes.Proc p : co.procs())
                if (p.serialNum.equals(str(f, "serialNum")) && p.reform != null) {
                    if (str(r.body, "deadline") != null) p.reform.addProperty("reformDeadline", deadline(str(r.body, "deadline")));
                    if (str(r.body, "comment") != null) p.reform.addProperty("reformComment", str(r.body, "comment"));
                }
            return true;
        });
        route(s, LBP, "POST", "approval/flow/listApprovalLineNode", r -> {
            JsonObject t = null;
            for (JsonObject x : co.templates()) if (x.has("reformOf") && str(x, "procTmplId").equals(str(r.body, "procTmplId"))) t = x;
            if (t == null) throw new StubServer.ApiError(1032, "审批模板不存在");
            List<Object> out = new ArrayList<>();
            for (JsonElement n : t.getAsJsonArray("nodes")) {
                List<JsonElement> users = new ArrayList<>();
                for (JsonElement u : n.getAsJsonObject().getAsJsonArray("users")) users.add(person(u.getAsString()));
                out.add(obj("approvalNodeId", str(n.getAsJsonObject(), "approvalNodeId"), "approvalNodeName",
                        str(n.getAsJsonObject(), "approvalNodeName"), "approvalType", 1, "approverType", 1, "approvalUserVos", users));
            }
            return out;
        });
    }

    /** Makes the approval store's process serialNum the rectification of check c, with the body's deadline and remark. */
    private void link(String serialNum, String type, JsonObject c, JsonObject b) {
        JsonObject f = new JsonObject();
        f.addProperty("_type", type);
        f.addProperty("checkFormId", str(c, "id"));
        f.addProperty("deptName", str(c, "deptName"));
        f.addProperty("reformDeadline", deadline(str(b, "deadline")));
        f.addProperty("reformItem", num(b, "reformItem", 1));
        f.addProperty("reformComment", str(b, "comment"));
        synchronized (co) {
            for (CoRoutes.Proc p : co.procs()) if (p.serialNum.equals(serialNum)) p.reform = f;
        }
        c.addProperty("serialNum", serialNum);
    }

    /** The rectifications: the approval store's processes that carry one, with the fields the lists and statistics read. */
    private List<JsonObject> reforms() {
        List<JsonObject> out = new ArrayList<>();
        synchronized (co) {
            for (CoRoutes.Proc p : co.procs()) {
                if (p.reform == null) continue;
                JsonObject f = p.reform.deepCopy();
                f.addProperty("serialNum", p.serialNum);
                f.addProperty("name", p.name);
                f.addProperty("deptId", p.deptId);
                f.addProperty("processStatus", p.status);
                f.addProperty("createTime", p.createTime);
                f.addProperty("endTime", p.endTime);
                f.add("creatorInfo", person(p.creator));
                f.addProperty("approvalTypeName", str(co.template(p.typeId), "typeName"));
                out.add(f);
            }
        }
        return out;
    }

    /** The result of an approval-store answer; its refusal as the error it carries. */
    @SuppressWarnings("unchecked")
    private static Object result(Object answer) throws StubServer.ApiError {
        Map<String, Object> m = (Map<String, Object>) answer;
        if (!Boolean.TRUE.equals(m.get("success"))) throw new StubServer.ApiError((Integer) m.get("code"), (String) m.get("msg"));
        return m.get("result");
    }

    private JsonObject checkOf(JsonObject f) {
        for (JsonObject c : checks) if (str(c, "id").equals(str(f, "checkFormId"))) return c;
        return null;
    }

    private JsonObject reform(StubServer.Req r, String serialNum) throws StubServer.ApiError {
        for (JsonObject f : ofType(reforms(), r)) if (str(f, "serialNum").equals(serialNum)) return f;
        throw new StubServer.ApiError(1004, "整改单不存在或已被删除");
    }

    private static long deadline(String s) {
        if (s == null || s.isEmpty()) return System.currentTimeMillis() + 7 * 86_400_000L;
        if (s.matches("\\d+")) return Long.parseLong(s);
        return LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 86_399_999L;
    }

    // ------------------------------------------------------------------ statistics

    private void statistics(StubServer s) {
        String data = "rs/check/data/{type}/";
        route(s, BCB, "POST", data + "countCheckSubentryByResult", r -> count(items(r), it -> it.get("checkResult").getAsInt() == 0 ? "合格" : "不合格"));
        route(s, BCB, "POST", data + "countCheckSubentryByLevel", r -> count(items(r), it -> {
            JsonElement g = it.get("securityGrade");
            return g != null && g.isJsonObject() ? str(g.getAsJsonObject(), "name") : null;
        }));
        route(s, BCB, "POST", data + "countCheckSubentryByStatus", r -> count(items(r), it -> it.get("checkResult").getAsInt() == 0 ? null
                : reformOf(parentOf(it)) == null ? "未发整改单" : "生成整改单"));
        route(s, BCB, "POST", data + "countCheckSubentryByType", r -> count(items(r), it -> str(parentOf(it).getAsJsonObject("checkType"), "name")));
        route(s, BCB, "POST", data + "rankCheckSubentry", r -> top(count(items(r), it -> it.get("checkResult").getAsInt() == 1
                ? str(it, str(it, "checkSubentryContent") != null ? "checkSubentryContent" : "checkDesc") : null), r));
        route(s, BCB, "POST", data + "rankUnqualifiedCount", r -> top(count(items(r), it -> it.get("checkResult").getAsInt() == 1
                ? str(parentOf(it), "deptName") : null), r));
        route(s, BCB, "POST", data + "groupCountCheckSubentryByDay", r -> {
            Map<Long, int[]> days = new java.util.TreeMap<>();
            for (JsonObject it : items(r)) {
                int[] n = days.computeIfAbsent(day(parentOf(it).get("checkDate").getAsLong()), k -> new int[2]);
                n[it.get("checkResult").getAsInt() == 0 ? 0 : 1]++;
            }
            List<Object> out = new ArrayList<>();
            days.forEach((d, n) -> out.add(obj("day", d, "qualifiedCount", n[0], "unqualifiedCount", n[1], "allCount", n[0] + n[1])));
            return out;
        });
        String rd = "reform/data/{type}/";
        route(s, LBP, "POST", rd + "groupCountReformByDay", r -> {
            Map<Long, Integer> days = new java.util.TreeMap<>();
            for (JsonObject f : reformsIn(r)) days.merge(day(f.get("createTime").getAsLong()), 1, Integer::sum);
            List<Object> out = new ArrayList<>();
            days.forEach((d, n) -> out.add(obj("groupKey", d, "count", n)));
            return out;
        });
        route(s, LBP, "POST", rd + "countReformByStatus", r -> count(reformsIn(r), f -> "passed".equals(str(f, "processStatus")) ? "已整改" : "整改中"));
        route(s, LBP, "POST", rd + "countReformByOverdue", r -> count(reformsIn(r), f -> "passed".equals(str(f, "processStatus"))
                ? (f.get("endTime").getAsLong() > f.get("reformDeadline").getAsLong() ? "超期整改" : "按期整改")
                : (f.get("reformDeadline").getAsLong() < System.currentTimeMillis() ? "超期未整改" : "未超期")));
        route(s, LBP, "POST", rd + "countReformByRatio", r -> {
            List<JsonObject> unqualified = new ArrayList<>();
            for (JsonObject c : checksIn(r)) if (checkResult(c) == 1) unqualified.add(c);
            return count(unqualified, c -> reformOf(c) == null ? "未发整改单" : "生成整改单");
        });
        route(s, LBP, "POST", rd + "countReformByLoopTime", r -> count(reformsIn(r), f -> {
            if (!"passed".equals(str(f, "processStatus"))) return null;
            long days = (f.get("endTime").getAsLong() - f.get("createTime").getAsLong()) / 86_400_000L;
            return days < 1 ? "1天内" : days <= 3 ? "1-3天" : days <= 7 ? "3-7天" : "7天以上";
        }));
        route(s, LBP, "POST", rd + "rankReformRate", r -> {
            Map<String, int[]> by = new LinkedHashMap<>();
            for (JsonObject f : reformsIn(r)) {
                int[] n = by.computeIfAbsent(str(f, "deptName"), k -> new int[2]);
                n[0]++;
                if ("passed".equals(str(f, "processStatus"))) n[1]++;
            }
            List<Map<String, Object>> out = new ArrayList<>();
            by.forEach((k, n) -> out.add(obj("groupKey", k, "count", Math.round(n[1] * 1000.0 / n[0]) / 10.0)));
            boolean asc = r.body.has("sort") && !r.body.get("sort").getAsBoolean();
            out.sort(Comparator.comparingDouble(m -> (asc ? 1 : -1) * (Double) m.get("count")));
            return out.subList(0, Math.min(out.size(), num(r.body, "size", 10)));
        });
    }

    private interface Key { String of(JsonObject o); }

    private static List<Object> count(List<JsonObject> rows, Key key) {
        Map<String, Integer> n = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            String k = key.of(o);
            if (k != null) n.merge(k, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        n.forEach((k, v) -> out.add(obj("groupKey", k, "count", v)));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> top(List<Object> groups, StubServer.Req r) {
        boolean asc = r.body.has("sort") && !r.body.get("sort").getAsBoolean();
        groups.sort(Comparator.comparingInt(m -> (asc ? 1 : -1) * (Integer) ((Map<String, Object>) m).get("count")));
        return groups.subList(0, Math.min(groups.size(), num(r.body, "size", 10)));
    }

    private final Map<JsonObject, JsonObject> parents = new java.util.IdentityHashMap<>();

    private JsonObject parentOf(JsonObject item) {
        return parents.get(item);
    }

    /** The check items of the request's module in its node and date range. */
    private List<JsonObject> items(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        parents.clear();
        for (JsonObject c : checksIn(r))
            for (JsonElement it : c.getAsJsonArray("checkItems")) {
                out.add(it.getAsJsonObject());
                parents.put(it.getAsJsonObject(), c);
            }
        return out;
    }

    private List<JsonObject> checksIn(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ofType(checks, r))
            if (inRange(r, c.get("checkDate").getAsLong()) && underNode(r, str(c, "deptId"))) out.add(c);
        return out;
    }

    private List<JsonObject> reformsIn(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : ofType(reforms(), r))
            if (inRange(r, f.get("createTime").getAsLong()) && underNode(r, str(f, "deptId"))) out.add(f);
        return out;
    }

    private static boolean inRange(StubServer.Req r, long t) {
        Long from = lng(r.body, "startDate"), to = lng(r.body, "endDate");
        return (from == null || from == 0 || t >= from) && (to == null || to == 0 || t <= to);
    }

    /** Whether a project lies under the request's org node (none: the whole enterprise). */
    private boolean underNode(StubServer.Req r, String deptId) {
        String node = str(r.body, "nodeId");
        if (node == null) return true;
        Store.Enterprise e = store.current(r.session);
        String id = deptId;
        for (int i = 0; id != null && i < 20; i++) {
            if (id.equals(node)) return true;
            Store.Project p = Store.project(e, id);
            String parent = p != null ? p.parentId : null;
            if (parent == null) for (Store.Org o : e.orgs) if (o.orgId.equals(id)) parent = o.orgId.equals(o.parentId) ? null : o.parentId;
            id = parent;
        }
        return false;
    }

    private static long day(long t) {
        return java.time.Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long startOfToday() {
        return day(System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ helpers

    /** Registers a route answering in the centre envelope; a refusal answers success false with its code. */
    private void route(StubServer s, String sub, String method, String path, StubServer.Handler h) {
        s.add(sub, method, path, StubServer.Style.RAW, true, r -> {
            synchronized (this) {
                try {
                    return obj("success", true, "code", 200, "msg", "success", "result", h.handle(r));
                } catch (StubServer.ApiError e) {
                    return obj("success", false, "code", e.code, "msg", e.getMessage(), "result", null);
                }
            }
        });
    }

    private List<JsonObject> ofType(List<JsonObject> all, StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all) if (str(o, "_type").equals(r.params.get("type"))) out.add(o);
        return out;
    }

    private boolean can(StubServer.Req r, String code) {
        Store.Membership m = Store.membership(store.user(r.session.username), store.current(r.session).epid);
        return m != null && m.authCodes.contains(code);
    }

    private JsonElement person(String username) {
        Store.User u = store.user(username);
        return GSON.toJsonTree(obj("userName", username, "realName", u == null ? username : u.realName, "portraitUuid", null, "sourceType", 0));
    }

    private static Map<String, Object> page(List<Object> rows, int page, int size) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        return obj("totalCount", rows.size(), "result",
                rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
    }

    private static String gradeName(int v) {
        for (int i = 0; i < GRADE_VALUES.length; i++) if (GRADE_VALUES[i] == v) return GRADE_NAMES[i];
        return null;
    }

    private static JsonArray array(StubServer.Req r) throws StubServer.ApiError {
        try {
            JsonElement e = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
            if (e.isJsonArray()) return e.getAsJsonArray();
        } catch (RuntimeException ignored) {
            // refused below
        }
        throw new StubServer.ApiError(1000, "请求体应为ID数组");
    }

    private static List<JsonObject> list(JsonObject o, String k) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonArray a, String k, String v) {
        if (a != null && v != null)
            for (JsonElement e : a) if (e.isJsonObject() && v.equals(str(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static Integer integer(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? null : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Long lng(JsonObject o, String k) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? null : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int num(JsonObject o, String k, int dflt) {
        Integer v = integer(o, k);
        return v == null ? dflt : v;
    }
}
