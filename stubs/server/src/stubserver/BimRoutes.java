/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The BIM part's routes: BIM projects, their components, floors, classes and construction states
 * (LBBV), a location-tree project's tree and the components under its nodes (pdscommon),
 * collaborations with their lookups (bimco), and document folders and documents (pdsdoc),
 * read from and written to the seed-bim.json part of the store. Lists filter and page as asked,
 * creates and edits change the part's arrays, so later reads show them.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BimRoutes {

    private BimRoutes() {
    }

    /** The BIM part of a server's store (for tests: what the app posted). */
    public static JsonObject data(StubServer s) {
        return s.store.part("bim");
    }

    static void register(StubServer s, Store store) {
        JsonObject bim = store.part("bim");
        store.grant(1001, bim.getAsJsonObject("authCodes"));
        projects(s, store, bim);
        components(s, bim);
        locationTree(s, bim);
        collaborations(s, store, bim);
        documents(s, store, bim);
        picks(s, bim);
    }

    // ------------------------------------------------------------------ projects (LBBV)

    private static void projects(StubServer s, Store store, JsonObject bim) {
        s.add("LBBV", "POST", "rs/bvm/projectinfo/listProjectInfo", StubServer.Style.RAW, true, r -> {
            String nodeId = str(r.body, "nodeId");
            String key = str(r.body, "searchKey");
            String cursor = str(r.body, "beginUpdateTime");
            String dept = null; // a group of type 101 names the department whose projects are asked
            if (r.body.has("groups") && r.body.get("groups").isJsonArray())
                for (JsonElement g : r.body.getAsJsonArray("groups"))
                    if (g.getAsJsonObject().get("type").getAsInt() == 101) dept = str(g.getAsJsonObject().getAsJsonObject("value"), "key");
            int count = r.body.has("count") && !r.body.get("count").isJsonNull() ? r.body.get("count").getAsInt() : 20;
            int skip = r.body.has("modifyTimeCount") && !r.body.get("modifyTimeCount").isJsonNull()
                    ? r.body.get("modifyTimeCount").getAsInt() : 0;
            Store.Enterprise e = store.current(r.session);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : objects(bim, "projects")) {
                if (nodeId != null && !under(e, str(p, "deptId"), nodeId)) continue;
                if (dept != null && !dept.isEmpty() && !under(e, str(p, "deptId"), dept)) continue;
                if (key != null && !key.isEmpty() && !str(p, "projName").contains(key)) continue;
                found.add(p);
            }
            found.sort(Comparator.comparing((JsonObject p) -> str(p, "updateTime")).reversed());
            List<Object> page = new ArrayList<>();
            for (JsonObject p : found) {
                String t = str(p, "updateTime");
                if (cursor != null && t.compareTo(cursor) > 0) continue;
                if (cursor != null && t.equals(cursor) && skip-- > 0) continue;
                if (page.size() < count) page.add(projectInfo(p));
            }
            return obj("count", found.size(), "infos", page);
        });
        s.add("LBBV", "POST", "rs/bvm/projectinfo/checkProjUpdate", StubServer.Style.RAW, true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement id : JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject p = project(bim, id.getAsInt());
                // the app's statuses: 0 deleted, 1 no permission, 3 opens
                out.add(p == null ? obj("ppid", id.getAsInt(), "ppStatus", 0)
                        : obj("ppid", id.getAsInt(), "ppStatus", 3, "subtype", str(p, "subType"),
                        "modelInfo", obj("fileUUID", str(p, "modelFileUuid")), "picFileInfo", pictures(p)));
            }
            return out;
        });
        s.add("LBBV", "GET", "rs/bvm/projectinfo/searchCondition/{deptId}", StubServer.Style.RAW, true, r -> {
            // the project departments under deptId that hold BIM projects, as a department (101) group
            Store.Enterprise e = store.current(r.session);
            List<Object> items = new ArrayList<>();
            for (Store.Project d : e.projects) {
                if (!under(e, d.orgId, r.params.get("deptId")) || (d.members != null && !d.members.contains(r.session.username))) continue;
                for (JsonObject p : objects(bim, "projects"))
                    if (d.orgId.equals(str(p, "deptId"))) { items.add(obj("key", d.orgId, "name", d.orgName)); break; }
            }
            return items.isEmpty() ? items : List.of(obj("name", "项目部", "type", 101, "list", items));
        });
        s.add("LBBV", "GET", "rs/bvm/projectinfo/{id}", StubServer.Style.RAW, true, r -> projectInfo(need(bim, r.params.get("id"))));
        s.add("LBBV", "GET", "rs/sl/project/getProjTotalFile/{ppid}", StubServer.Style.RAW, true, r -> {
            JsonObject p = need(bim, r.params.get("ppid"));
            String big = str(p, "bigPicUuid");
            String small = str(p, "smallPicUuid");
            return obj("projPic_big", big == null ? null : obj("fileUuid", big, "fileName", "big.png", "updateTime", str(p, "updateTime")),
                    "projPic_small", small == null ? null : obj("fileUuid", small, "fileName", "small.png", "updateTime", str(p, "updateTime")),
                    "state_thumb", null, "state_progress", null);
        });
    }

    private static Map<String, Object> projectInfo(JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"deptId", "deptName", "projName", "subType", "updateTime"}) m.put(k, str(p, k));
        for (String k : new String[] {"ppid", "projType", "productId", "projModle"}) m.put(k, p.get(k).getAsInt());
        m.put("isExtractLocationTree", p.has("isExtractLocationTree") ? p.get("isExtractLocationTree").getAsInt() : 0);
        m.put("picFileInfo", pictures(p));
        m.put("modelInfo", obj("fileUUID", str(p, "modelFileUuid")));
        return m;
    }

    private static Map<String, Object> pictures(JsonObject p) {
        String big = str(p, "bigPicUuid");
        String small = str(p, "smallPicUuid");
        return obj("bigPicFileInfo", big == null ? null : obj("fileUUID", big),
                "smallPicFileInfo", small == null ? null : obj("fileUUID", small));
    }

    /** Whether org dept is node or lies under it in the enterprise's org tree. */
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

    private static JsonObject project(JsonObject bim, int ppid) {
        for (JsonObject p : objects(bim, "projects")) if (p.get("ppid").getAsInt() == ppid) return p;
        return null;
    }

    private static JsonObject need(JsonObject bim, String ppid) throws StubServer.ApiError {
        JsonObject p = null;
        try { p = project(bim, Integer.parseInt(ppid)); } catch (NumberFormatException ignored) { }
        if (p == null) throw new StubServer.ApiError(1004, "工程不存在");
        return p;
    }

    // ------------------------------------------------------------------ components (LBBV)

    private static void components(StubServer s, JsonObject bim) {
        // The component search: the floors holding components whose name has the key, then each asked floor's names.
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/searchCompFloors", StubServer.Style.RAW, true, r -> {
            Map<String, Map<String, Object>> floors = new LinkedHashMap<>();
            for (JsonObject c : named(bim, r.body)) {
                Map<String, Object> f = floors.computeIfAbsent(str(c, "floor"), k -> obj("floor", k, "name", k, "compSize", 0, "compnameSize", 0));
                f.put("compSize", (Integer) f.get("compSize") + c.getAsJsonArray("handles").size());
                f.put("compnameSize", (Integer) f.get("compnameSize") + 1);
            }
            return new ArrayList<>(floors.values());
        });
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/searchCompnames", StubServer.Style.RAW, true, r -> {
            List<String> asked = strings(r.body, "floorList");
            JsonObject page = r.body.has("page") && r.body.get("page").isJsonObject() ? r.body.getAsJsonObject("page") : new JsonObject();
            int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 20;
            int from = ((page.has("currentPage") ? page.get("currentPage").getAsInt() : 1) - 1) * size;
            List<Object> out = new ArrayList<>();
            for (String floor : asked) {
                List<Object> names = new ArrayList<>();
                for (JsonObject c : named(bim, r.body))
                    if (floor.equals(str(c, "floor"))) names.add(obj("compname", str(c, "compName"), "size", c.getAsJsonArray("handles").size(), "subcompclass", str(c, "subClass")));
                out.add(obj("floor", floor, "name", floor, "compnames", names.subList(Math.min(from, names.size()), Math.min(from + size, names.size()))));
            }
            return out;
        });
        // The component search's filter: the project's floors (type 2) and component classes (type 0), each after an "all".
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/searchCompCondition", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppid")).get("ppid").getAsInt();
            Map<String, Object> floors = new LinkedHashMap<>(Map.of("", obj("key", "", "name", "全部楼层")));
            Map<String, Object> classes = new LinkedHashMap<>(Map.of("", obj("key", "", "name", "全部类型")));
            for (JsonObject c : objects(bim, "components"))
                if (c.get("ppid").getAsInt() == ppid) {
                    floors.putIfAbsent(str(c, "floor"), obj("key", str(c, "floor"), "name", str(c, "floor")));
                    classes.putIfAbsent(str(c, "compClass"), obj("key", str(c, "compClass"), "name", str(c, "compClass")));
                }
            return List.of(obj("name", "楼层", "type", 2, "list", new ArrayList<>(floors.values())),
                    obj("name", "构件类型", "type", 0, "list", new ArrayList<>(classes.values())));
        });
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/componentHierarchy", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppid")).get("ppid").getAsInt();
            String floor = str(r.body, "floor");
            String cls = str(r.body, "compClass");
            String sub = str(r.body, "subClass");
            List<JsonObject> comps = new ArrayList<>();
            for (JsonObject c : objects(bim, "components")) if (c.get("ppid").getAsInt() == ppid) comps.add(c);
            if (floor != null && sub != null) {
                List<Object> out = new ArrayList<>();
                for (JsonObject c : comps)
                    if (floor.equals(str(c, "floor")) && sub.equals(str(c, "subClass")) && (cls == null || cls.equals(str(c, "compClass"))))
                        out.add(node(str(c, "compName"), 4, c.getAsJsonArray("handles").size(), null));
                return out;
            }
            Map<String, Map<String, Map<String, Integer>>> tree = new LinkedHashMap<>();
            for (JsonObject c : comps)
                tree.computeIfAbsent(str(c, "floor"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(str(c, "compClass"), k -> new LinkedHashMap<>())
                        .merge(str(c, "subClass"), c.getAsJsonArray("handles").size(), Integer::sum);
            List<Object> floors = new ArrayList<>();
            for (Map.Entry<String, Map<String, Map<String, Integer>>> f : tree.entrySet()) {
                List<Object> classes = new ArrayList<>();
                int fn = 0;
                for (Map.Entry<String, Map<String, Integer>> c : f.getValue().entrySet()) {
                    List<Object> subs = new ArrayList<>();
                    int cn = 0;
                    for (Map.Entry<String, Integer> sc : c.getValue().entrySet()) {
                        subs.add(node(sc.getKey(), 3, sc.getValue(), null));
                        cn += sc.getValue();
                    }
                    classes.add(node(c.getKey(), 2, cn, subs));
                    fn += cn;
                }
                floors.add(node(f.getKey(), 0, fn, classes));
            }
            return floors;
        });
        s.add("LBBV", "POST", "rs/bvm/componentcount/countprojectccquantity", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppId")).get("ppid").getAsInt();
            List<String> classes = new ArrayList<>();
            if (r.body.has("ccBasicList") && r.body.get("ccBasicList").isJsonArray())
                for (JsonElement b : r.body.getAsJsonArray("ccBasicList")) classes.add(str(b.getAsJsonObject(), "cc"));
            // per class and sub-class: handles in all, finished (已完工) and under way (施工中)
            Map<String, Map<String, int[]>> counts = new LinkedHashMap<>();
            for (JsonObject c : objects(bim, "components")) {
                if (c.get("ppid").getAsInt() != ppid || (!classes.isEmpty() && !classes.contains(str(c, "compClass")))) continue;
                int[] n = counts.computeIfAbsent(str(c, "compClass"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(str(c, "subClass"), k -> new int[3]);
                count(c, n);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Map<String, int[]>> cc : counts.entrySet()) {
                List<Object> subs = new ArrayList<>();
                int[] sum = new int[3];
                for (Map.Entry<String, int[]> scc : cc.getValue().entrySet()) {
                    int[] n = scc.getValue();
                    subs.add(obj("scc", scc.getKey(), "total", n[0], "fsCount", n[1], "ctFsCount", n[2],
                            "projectQuantityCcSccEx1", List.of(obj("cc", cc.getKey(), "zy", null, "fl", scc.getKey()))));
                    for (int i = 0; i < 3; i++) sum[i] += n[i];
                }
                out.add(obj("name", cc.getKey(), "total", sum[0], "fsCount", sum[1], "ctFsCount", sum[2], "projectQuantityCcSccList", subs));
            }
            return out;
        });
        s.add("LBBV", "POST", "rs/bvm/componentcount/countprojectazccquantity", StubServer.Style.RAW, true, r -> {
            // an installation project's counts as above, per profession (zy, the component's spec), class and sub-class
            int ppid = need(bim, str(r.body, "ppId")).get("ppid").getAsInt();
            List<String> asked = new ArrayList<>();
            if (r.body.has("azCcBasicList") && r.body.get("azCcBasicList").isJsonArray())
                for (JsonElement b : r.body.getAsJsonArray("azCcBasicList")) asked.add(str(b.getAsJsonObject(), "zy") + "/" + str(b.getAsJsonObject(), "cc"));
            Map<String, Map<String, Map<String, int[]>>> counts = new LinkedHashMap<>();
            for (JsonObject c : objects(bim, "components")) {
                if (c.get("ppid").getAsInt() != ppid || (!asked.isEmpty() && !asked.contains(str(c, "spec") + "/" + str(c, "compClass")))) continue;
                int[] n = counts.computeIfAbsent(str(c, "spec"), k -> new LinkedHashMap<>()).computeIfAbsent(str(c, "compClass"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(str(c, "subClass"), k -> new int[3]);
                count(c, n);
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, Map<String, Map<String, int[]>>> zy : counts.entrySet()) {
                List<Object> classes = new ArrayList<>();
                int[] zySum = new int[3];
                for (Map.Entry<String, Map<String, int[]>> cc : zy.getValue().entrySet()) {
                    List<Object> subs = new ArrayList<>();
                    int[] sum = new int[3];
                    for (Map.Entry<String, int[]> scc : cc.getValue().entrySet()) {
                        int[] n = scc.getValue();
                        subs.add(obj("scc", scc.getKey(), "total", n[0], "fsCount", n[1], "ctFsCount", n[2],
                                "projectQuantityAzCcSccEx1", List.of(obj("cc", cc.getKey(), "zy", zy.getKey(), "fl", scc.getKey()))));
                        for (int i = 0; i < 3; i++) sum[i] += n[i];
                    }
                    classes.add(obj("name", cc.getKey(), "total", sum[0], "fsCount", sum[1], "ctFsCount", sum[2], "projectQuantityAzCcSccList", subs));
                    for (int i = 0; i < 3; i++) zySum[i] += sum[i];
                }
                out.add(obj("name", zy.getKey(), "total", zySum[0], "fsCount", zySum[1], "ctFsCount", zySum[2], "projectQuantityAzCcList", classes));
            }
            return out;
        });
        s.add("LBBV", "POST", "rs/bvm/componentcount/countprojectsccquantity", StubServer.Style.RAW, true, r -> {
            // the finished components of one sub-class (scc) of the asked classes (by period no more than the counts above)
            int ppid = need(bim, str(r.body, "ppId")).get("ppid").getAsInt();
            List<String> classes = new ArrayList<>();
            if (r.body.has("projectQuantityCcSccEx2") && r.body.get("projectQuantityCcSccEx2").isJsonArray())
                for (JsonElement b : r.body.getAsJsonArray("projectQuantityCcSccEx2")) classes.add(str(b.getAsJsonObject(), "cc"));
            List<Object> out = new ArrayList<>();
            for (JsonObject c : objects(bim, "components")) {
                if (c.get("ppid").getAsInt() != ppid || !"s-3".equals(str(c, "stateId")) || !str(c, "subClass").equals(str(r.body, "scc"))
                        || (!classes.isEmpty() && !classes.contains(str(c, "compClass")))) continue;
                out.add(obj("cpName", str(c, "compName"), "count", c.getAsJsonArray("handles").size(), "finishDate", c.get("finishDate").getAsLong()));
            }
            return out;
        });
        s.add("LBBV", "POST", "rs/sl/comp/app/compAttr", StubServer.Style.RAW, true, r -> {
            JsonObject c = component(bim, str(r.body, "projId"), str(r.body, "handle"));
            List<Object> items = new ArrayList<>();
            JsonObject set = need(bim, str(r.body, "projId")).getAsJsonObject("userAttrs");
            for (Map.Entry<String, JsonElement> a : c.getAsJsonObject("attrs").entrySet()) {
                if (set != null && (set.getAsJsonArray("noSelectIds").contains(c.getAsJsonObject("attrIds").get(a.getKey()))
                        || !set.get("showBlank").getAsBoolean() && a.getValue().getAsString().isEmpty())) continue;
                items.add(obj("name", a.getKey(), "value", a.getValue().getAsString()));
            }
            return BimCompInfoRoutes.single(bim, c, str(r.body, "handle"), items);
        });
        s.add("LBBV", "POST", "rs/sandtablestate/projStateTree/{ppid}", StubServer.Style.RAW, true, r -> {
            need(bim, r.params.get("ppid"));
            List<Object> states = new ArrayList<>();
            for (JsonObject st : objects(bim, "states"))
                states.add(obj("stateKey", str(st, "id"), "stateName", str(st, "name"), "stateColor", str(st, "color")));
            return obj("nodeName", "施工状态", "states", states, "subNodes", List.of());
        });
    }

    /** Adds a component's handles to n: in all, finished (已完工) and under way (施工中). */
    private static void count(JsonObject c, int[] n) {
        int handles = c.getAsJsonArray("handles").size();
        n[0] += handles;
        if ("s-3".equals(str(c, "stateId"))) n[1] += handles;
        if ("s-2".equals(str(c, "stateId"))) n[2] += handles;
    }

    // ------------------------------------------------------------------ location tree (pdscommon)

    /** The levels of a location-tree project's tree: the component's field and the level's relation name. */
    private static final String[][] TREE_LEVELS = {{"floor", "楼层"}, {"spec", "专业"}, {"compClass", "大类"}, {"subClass", "小类"}};

    private static void locationTree(StubServer s, JsonObject bim) {
        // the tree the project's components make, a level each field they have
        s.add("pdscommon", "POST", "rs/project/tree/projecttree", StubServer.Style.RAW, true, r -> {
            JsonObject p = need(bim, str(r.body, "ppid"));
            List<Map<String, Object>> top = new ArrayList<>();
            for (JsonObject c : objects(bim, "components")) {
                if (c.get("ppid").getAsInt() != p.get("ppid").getAsInt()) continue;
                List<Map<String, Object>> level = top;
                for (String[] l : TREE_LEVELS) {
                    String name = str(c, l[0]);
                    if (name == null) continue;
                    Map<String, Object> n = null;
                    for (Map<String, Object> o : level) if (name.equals(o.get("name"))) n = o;
                    if (n == null) level.add(n = obj("name", name, "rel", l[1], "treeNodeList", new ArrayList<Map<String, Object>>()));
                    @SuppressWarnings("unchecked") List<Map<String, Object>> below = (List<Map<String, Object>>) n.get("treeNodeList");
                    level = below;
                }
            }
            return List.of(obj("name", str(p, "projName"), "treeNodeList", top));
        });
        // the components under a path of that tree, by component name with their handles
        s.add("pdscommon", "POST", "rs/project/tree/projectcomp", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppid")).get("ppid").getAsInt();
            List<String> path = strings(r.body, "path");
            Map<String, List<String>> names = new LinkedHashMap<>();
            for (JsonObject c : objects(bim, "components")) {
                List<String> at = new ArrayList<>();
                for (String[] l : TREE_LEVELS) if (str(c, l[0]) != null) at.add(str(c, l[0]));
                if (c.get("ppid").getAsInt() != ppid || at.size() < path.size() || !at.subList(0, path.size()).equals(path)) continue;
                for (JsonElement h : c.getAsJsonArray("handles")) names.computeIfAbsent(str(c, "compName"), k -> new ArrayList<>()).add(h.getAsString());
            }
            List<Object> comps = new ArrayList<>();
            for (Map.Entry<String, List<String>> n : names.entrySet())
                comps.add(obj("name", n.getKey(), "handles", n.getValue(), "hlnum", n.getValue().size()));
            return List.of(obj("pathList", path, "compNamesList", comps));
        });
    }

    private static Map<String, Object> node(String name, int type, int num, List<Object> children) {
        return obj("name", name, "value", name, "type", type, "num", num, "children", children);
    }

    static JsonObject component(JsonObject bim, String ppid, String handle) throws StubServer.ApiError {
        for (JsonObject c : objects(bim, "components"))
            if (String.valueOf(c.get("ppid").getAsInt()).equals(ppid))
                for (JsonElement h : c.getAsJsonArray("handles")) if (h.getAsString().equals(handle)) return c;
        throw new StubServer.ApiError(1004, "构件不存在");
    }

    // ------------------------------------------------------------------ collaborations (bimco)

    private static void collaborations(StubServer s, Store store, JsonObject bim) {
        s.add("bimco", "GET", "rs/co/typeList", StubServer.Style.RAW, true, r -> bim.get("coTypes"));
        s.add("bimco", "GET", "rs/co/priorityList", StubServer.Style.RAW, true, r -> bim.get("priorities"));
        s.add("LBBV", "GET", "rs/PicMarkers", StubServer.Style.RAW, true, r -> bim.get("picMarkers"));
        s.add("bimco", "GET", "rs/dangerlib/listDangerFactor", StubServer.Style.RAW, true, r -> bim.get("dangerFactors"));
        s.add("bimco", "GET", "rs/dangerlib/listDangerLib/factorId/{factorId}", StubServer.Style.RAW, true, r -> {
            // the danger types of an element, each with its contents
            if (find(bim, "dangerFactors", "id", r.params.get("factorId")) == null) throw new StubServer.ApiError(1000, "隐患要素不存在");
            JsonArray out = new JsonArray();
            for (JsonObject t : objects(bim, "dangerLibs")) if (r.params.get("factorId").equals(str(t, "factorId"))) out.add(t);
            return out;
        });
        s.add("bimco", "GET", "rs/co/rectifyStatus", StubServer.Style.RAW, true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject st : objects(bim, "rectifyStatuses")) out.add(obj("key", str(st, "key"), "name", str(st, "value")));
            return out;
        });
        s.add("bimco", "GET", "rs/co/template/{typeId}/{suffix}", StubServer.Style.RAW, true, r -> {
            // the form templates of a collaboration type with the asked file suffix
            JsonArray out = new JsonArray();
            for (JsonObject t : objects(bim, "coTemplates"))
                if (r.params.get("typeId").equals(str(t, "typeId")) && r.params.get("suffix").equalsIgnoreCase(str(t, "suffix"))) out.add(t);
            return out;
        });
        s.add("bimco", "POST", "rs/co/coQueryFilter", StubServer.Style.RAW, true, r -> {
            List<Object> items = new ArrayList<>();
            for (JsonObject t : objects(bim, "coTypes")) items.add(obj("key", str(t, "typeId"), "name", str(t, "name")));
            return List.of(obj("type", 1, "name", "协作类型", "list", items));
        });
        s.add("bimco", "POST", "rs/co/MyLubanAppCollaborationList", StubServer.Style.RAW, true, r -> {
            String nodeId = str(r.body, "nodeId");
            String dept = str(r.body, "deptId");
            String key = str(r.body, "searchKey");
            Integer ppid = r.body.has("ppid") && r.body.get("ppid").getAsInt() > 0 ? r.body.get("ppid").getAsInt() : null;
            Long cursor = r.body.has("modifyTime") && !r.body.get("modifyTime").isJsonNull() ? r.body.get("modifyTime").getAsLong() : null;
            int skip = r.body.has("modifyTimeCount") && !r.body.get("modifyTimeCount").isJsonNull()
                    ? r.body.get("modifyTimeCount").getAsInt() : 0;
            int count = r.body.has("count") && !r.body.get("count").isJsonNull() ? r.body.get("count").getAsInt() : 12;
            List<String> types = groupKeys(r.body);
            Store.Enterprise e = store.current(r.session);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : objects(bim, "collaborations")) {
                if (c.has("deleted")) continue;
                if (nodeId != null && !under(e, str(c, "deptId"), nodeId)) continue;
                if (dept != null && !dept.equals(str(c, "deptId"))) continue;
                if (ppid != null && (c.get("ppid").isJsonNull() || c.get("ppid").getAsInt() != ppid)) continue;
                if (key != null && !key.isEmpty() && !str(c, "name").contains(key)) continue;
                if (!types.isEmpty() && !types.contains(str(c, "typeId"))) continue;
                found.add(c);
            }
            found.sort(Comparator.comparingLong((JsonObject c) -> c.get("updateTime").getAsLong()).reversed());
            List<Object> page = new ArrayList<>();
            for (JsonObject c : found) {
                long t = c.get("updateTime").getAsLong();
                if (cursor != null && t > cursor) continue;
                if (cursor != null && t == cursor && skip-- > 0) continue;
                if (page.size() < count) page.add(coInfo(bim, c, r.session.username));
            }
            return obj("total", found.size(), "list", page);
        });
        s.add("bimco", "POST", "rs/co/collaboration", StubServer.Style.RAW, true, r -> {
            String name = str(r.body, "name");
            String typeId = str(r.body, "typeId");
            if (name == null || name.trim().isEmpty()) throw new StubServer.ApiError(1000, "协作名称不能为空");
            if (typeId == null || find(bim, "coTypes", "typeId", typeId) == null) throw new StubServer.ApiError(1000, "协作类型不存在");
            JsonObject c = new JsonObject();
            String coid = String.valueOf(9000 + bim.getAsJsonArray("collaborations").size() + 1);
            c.addProperty("coid", coid);
            c.addProperty("name", name.trim());
            c.addProperty("typeId", typeId);
            c.addProperty("deptId", str(r.body, "deptId"));
            c.add("ppid", r.body.has("ppid") ? r.body.get("ppid") : null);
            c.addProperty("creator", r.session.username);
            JsonArray who = new JsonArray();
            String collaborator = str(r.body, "collaborator");
            if (collaborator != null) for (String u : collaborator.split(",")) if (!u.isEmpty()) who.add(u);
            c.add("collaborators", who);
            c.addProperty("status", "1");
            c.addProperty("priority", str(r.body, "priority"));
            c.addProperty("markerId", str(r.body, "markerid"));
            c.addProperty("desc", str(r.body, "desc"));
            c.addProperty("deadline", str(r.body, "deadline"));
            c.addProperty("updateTime", System.currentTimeMillis());
            c.add("pictures", r.body.has("pictures") ? r.body.get("pictures") : new JsonArray());
            c.add("docs", r.body.has("docs") ? r.body.get("docs") : new JsonArray());
            c.add("binds", r.body.has("binds") ? r.body.get("binds") : new JsonArray());
            // a collaboration pinned on a drawing keeps its place (bind type 4 DWG, 5 PDF page)
            for (String k : new String[] {"bindType", "docId", "xaxis", "yaxis", "pageNum", "dangerLib"}) if (r.body.has(k) && !r.body.get(k).isJsonNull()) c.add(k, r.body.get(k));
            c.add("comments", new JsonArray());
            bim.getAsJsonArray("collaborations").add(c);
            return coid.getBytes(StandardCharsets.UTF_8);
        });
        s.add("bimco", "POST", "rs/co/coBind", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, str(r.body, "coid"));
            Map<String, Object> out = obj("coBind", c.has("binds") ? c.get("binds") : new JsonArray(), "docs", c.has("docs") ? c.get("docs") : new JsonArray(),
                    "pictures", c.has("pictures") ? c.get("pictures") : new JsonArray(), "comments", c.get("comments"),
                    "message", null, "pageNum", 0);
            out.putAll(DrawingRoutes.placement(store, c));
            return out;
        });
        s.add("bimco", "POST", "rs/co/checkOut/{coid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, r.params.get("coid"));
            String holder = str(c, "checkedOutBy");
            if (holder != null && !holder.equals(r.session.username)) throw new StubServer.ApiError(1000, "协作正在被" + holder + "编辑");
            c.addProperty("checkedOutBy", r.session.username);
            return new byte[0];
        });
        s.add("bimco", "POST", "rs/co/checkIn/{coid}", StubServer.Style.RAW, true, r -> {
            co(bim, r.params.get("coid")).remove("checkedOutBy");
            return new byte[0];
        });
        s.add("bimco", "POST", "rs/co/doCollaboration", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, str(r.body, "coid"));
            Integer op = StubServer.integer(r.body, "operationType");
            if (op == null) throw new StubServer.ApiError(1000, "缺少操作类型");
            c.addProperty("status", String.valueOf(op));
            c.addProperty("updateTime", System.currentTimeMillis());
            // The marks made on the collaboration's PDF documents join the ones rs/co/docModifys lists.
            if (r.body.has("docs") && r.body.get("docs").isJsonArray()) {
                if (!c.has("modifys")) c.add("modifys", new JsonArray());
                for (JsonElement d : r.body.getAsJsonArray("docs")) {
                    if (!d.getAsJsonObject().has("modifys") || !d.getAsJsonObject().get("modifys").isJsonArray()) continue;
                    for (JsonElement m : d.getAsJsonObject().getAsJsonArray("modifys")) {
                        JsonObject mark = m.getAsJsonObject().deepCopy();
                        mark.addProperty("uuid", str(d.getAsJsonObject(), "uuid"));
                        mark.addProperty("username", r.session.username);
                        mark.addProperty("modifyTime", System.currentTimeMillis());
                        c.getAsJsonArray("modifys").add(mark);
                    }
                }
            }
            return new byte[0];
        });
        s.add("bimco", "DELETE", "rs/co/remove/{coid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, r.params.get("coid"));
            if (!r.session.username.equals(str(c, "creator"))) throw new StubServer.ApiError(1000, "只有发起人可以删除协作");
            c.addProperty("deleted", true);
            return new byte[0];
        });
        s.add("bimco", "POST", "rs/co/commentToCollaboration", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, str(r.body, "coid"));
            JsonObject comment = r.body.has("comment") && r.body.get("comment").isJsonObject() ? r.body.getAsJsonObject("comment") : new JsonObject();
            comment.addProperty("user", r.session.username);
            comment.addProperty("time", System.currentTimeMillis());
            c.getAsJsonArray("comments").add(comment);
            if (r.body.has("status") && !r.body.get("status").isJsonNull()) c.addProperty("rectifyStatus", r.body.get("status").getAsInt());
            c.addProperty("updateTime", System.currentTimeMillis());
            return new byte[0];
        });
        s.add("bimco", "GET", "rs/co/getShareUrl/{coid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, r.params.get("coid"));
            return obj("name", str(c, "name"), "desc", str(c, "desc"), "maker", str(c, "creator"), "picUrl", null,
                    "url", r.base + "/bimco/share/" + str(c, "coid"));
        });
        s.add("bimco", "GET", "rs/co/getCoShareDetails/{coid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, r.params.get("coid"));
            return obj("coid", str(c, "coid"), "name", str(c, "name"), "status", str(c, "status"), "isSign", 0,
                    "isCollaborator", isCollaborator(c, r.session.username), "url", r.base + "/bimco/share/" + str(c, "coid"));
        });
        s.add("bimco", "GET", "rs/co/coCollaborator/{coid}", StubServer.Style.RAW, true, r -> {
            JsonObject c = co(bim, r.params.get("coid"));
            return obj("name", str(c, "name"), "url", r.base + "/bimco/share/" + str(c, "coid"),
                    "isCollaborator", isCollaborator(c, r.session.username), "isSign", 0, "status", str(c, "status"));
        });
        s.add("bimco", "GET", "rs/co/signature", StubServer.Style.RAW, true, r -> {
            JsonObject sig = bim.has("signatures") ? bim.getAsJsonObject("signatures").getAsJsonObject(r.session.username) : null;
            // A user who never saved a signature gets an error: the app then offers to draw one.
            if (sig == null) throw new StubServer.ApiError(1000, "未设置签名");
            return sig;
        });
        s.add("bimco", "POST", "rs/co/signature", StubServer.Style.RAW, true, r -> {
            if (str(r.body, "uuid") == null) throw new StubServer.ApiError(1000, "签名文件不能为空");
            if (!bim.has("signatures")) bim.add("signatures", new JsonObject());
            JsonObject sig = new JsonObject();
            sig.addProperty("uuid", str(r.body, "uuid"));
            sig.addProperty("md5", str(r.body, "md5"));
            sig.addProperty("size", str(r.body, "size"));
            sig.addProperty("url", r.base + "/pdscommon/rs/fileaddress/download/" + str(r.body, "uuid"));
            bim.getAsJsonObject("signatures").add(r.session.username, sig);
            return new JsonObject();
        });
    }

    /** A collaboration as its list shows it; a rectify-type one's status is the name of its rectify status. */
    private static Map<String, Object> coInfo(JsonObject bim, JsonObject c, String user) {
        String status = c.has("rectifyStatus") ? str(find(bim, "rectifyStatuses", "key", c.get("rectifyStatus").getAsString()), "value") : str(c, "status");
        return obj("coid", str(c, "coid"), "name", str(c, "name"), "typeId", str(c, "typeId"), "creator", str(c, "creator"),
                "isCreator", user.equals(str(c, "creator")), "isCollaborator", isCollaborator(c, user),
                "updateTime", c.get("updateTime").getAsLong(), "markerId", c.get("markerId").isJsonNull() ? null : c.get("markerId").getAsInt(),
                "status", status, "isSign", 0, "isRead", true, "contract", false);
    }

    private static boolean isCollaborator(JsonObject c, String user) {
        for (JsonElement u : c.getAsJsonArray("collaborators")) if (u.getAsString().equals(user)) return true;
        return false;
    }

    private static JsonObject co(JsonObject bim, String coid) throws StubServer.ApiError {
        JsonObject c = find(bim, "collaborations", "coid", coid);
        if (c == null || c.has("deleted")) throw new StubServer.ApiError(1005, "当前协作不存在或已删除");
        return c;
    }

    /** The keys picked in the request's filter groups. */
    private static List<String> groupKeys(JsonObject body) {
        List<String> keys = new ArrayList<>();
        if (body.has("groups") && body.get("groups").isJsonArray())
            for (JsonElement g : body.getAsJsonArray("groups")) {
                JsonElement v = g.getAsJsonObject().get("value");
                if (v != null && v.isJsonObject() && str(v.getAsJsonObject(), "key") != null) keys.add(str(v.getAsJsonObject(), "key"));
            }
        return keys;
    }

    // ------------------------------------------------------------------ documents (pdsdoc)

    private static void documents(StubServer s, Store store, JsonObject bim) {
        s.add("pdsdoc", "POST", "rs/doc/path/tree", StubServer.Style.RAW, true, r -> {
            String nodeId = str(r.body, "nodeId");
            return center(obj("pathSource", 1, "allPathAuth", true, "pathList", paths(bim, nodeId, null)));
        });
        s.add("pdsdoc", "POST", "rs/doc/list", StubServer.Style.RAW, true, r -> {
            JsonObject rel = r.body.has("docOrgRelationParam") && r.body.get("docOrgRelationParam").isJsonObject()
                    ? r.body.getAsJsonObject("docOrgRelationParam") : new JsonObject();
            String nodeId = str(rel, "nodeId");
            String name = str(r.body, "docName");
            List<String> pathIds = strings(r.body, "pathIdList");
            List<String> relTypes = strings(r.body, "relTypes");
            List<String> docIds = r.body.has("docIds") && r.body.get("docIds").isJsonArray() ? strings(r.body, "docIds") : null;
            JsonObject pageInfo = r.body.has("pageInfo") && r.body.get("pageInfo").isJsonObject() ? r.body.getAsJsonObject("pageInfo") : new JsonObject();
            int current = pageInfo.has("currentPage") && !pageInfo.get("currentPage").isJsonNull() ? pageInfo.get("currentPage").getAsInt() : 1;
            int size = pageInfo.has("pageSize") && !pageInfo.get("pageSize").isJsonNull() ? pageInfo.get("pageSize").getAsInt() : 20;
            Store.Enterprise e = store.current(r.session);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : objects(bim, "docs")) {
                if (nodeId != null && !under(e, str(d, "nodeId"), nodeId)) continue;
                if (name != null && !name.isEmpty() && !str(d, "docName").contains(name)) continue;
                if (!pathIds.isEmpty() && !pathIds.contains(str(d, "pathId"))) continue;
                if (docIds != null && !docIds.contains(str(d, "docid"))) continue;
                if (!relTypes.isEmpty() && !relTypes.contains(d.has("relType") && !d.get("relType").isJsonNull() ? d.get("relType").getAsString() : "1")) continue;
                if (r.body.has("docCompBindParams") && r.body.get("docCompBindParams").isJsonArray() && !bound(d, r.body.getAsJsonArray("docCompBindParams"))) continue;
                found.add(d);
            }
            found.sort(Comparator.comparingLong((JsonObject d) -> d.get("updateTime").getAsLong()).reversed());
            List<Object> page = new ArrayList<>();
            for (int i = (current - 1) * size; i < found.size() && page.size() < size; i++) page.add(docInfo(found.get(i)));
            return center(obj("docInfoList", page, "deptId", nodeId, "deptName", null, "currentPage", current,
                    "pageSize", size, "totalNumber", found.size(), "totalPage", (found.size() + size - 1) / size, "allPathAuth", true));
        });
        s.add("pdsdoc", "GET", "rs/doc/docDetail/{docId}", StubServer.Style.RAW, true, r -> {
            JsonObject d = find(bim, "docs", "docid", r.params.get("docId"));
            if (d == null) d = find(store.part("drawing"), "dwgs", "docid", r.params.get("docId")); // a DWG drawing is a document too
            if (d == null) return centerError(1004, "资料不存在");
            Map<String, Object> m = docInfo(d);
            m.put("relName", null);
            m.put("nodeName", nodeName(store.current(r.session), bim, d));
            return center(m);
        });
        s.add("pdsdoc", "GET", "rs/tag", StubServer.Style.RAW, true, r -> center(bim.get("docTags")));
        // a tag created (its id the app's), renamed or removed in the tag picker; the list above shows the change
        s.add("pdsdoc", "POST", "rs/tag", StubServer.Style.RAW, true, r -> {
            for (JsonElement e : JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                String name = str(e.getAsJsonObject(), "tagName");
                if (name == null || name.trim().isEmpty() || find(bim, "docTags", "tagName", name) != null) return centerError(1000, "标签名称为空或已存在");
                bim.getAsJsonArray("docTags").add(e);
            }
            return center(null);
        });
        s.add("pdsdoc", "PUT", "rs/tag", StubServer.Style.RAW, true, r -> {
            for (JsonElement e : JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject tag = find(bim, "docTags", "tagId", str(e.getAsJsonObject(), "tagId"));
                if (tag == null) return centerError(1000, "标签不存在");
                tag.addProperty("tagName", str(e.getAsJsonObject(), "tagName"));
            }
            return center(null);
        });
        s.add("pdsdoc", "POST", "rs/tag/removeTag", StubServer.Style.RAW, true, r -> {
            for (JsonElement e : JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject tag = find(bim, "docTags", "tagId", e.getAsString());
                if (tag == null) return centerError(1000, "标签不存在");
                bim.getAsJsonArray("docTags").remove(tag);
            }
            return center(null);
        });
        s.add("pdsdoc", "POST", "rs/doc/docCondition", StubServer.Style.RAW, true, r -> obj("groups", new ArrayList<>()));
        s.add("pdsdoc", "POST", "rs/doc", StubServer.Style.RAW, true, r -> {
            String pathId = str(r.body, "pathId");
            String nodeId = str(r.body, "nodeId");
            if (pathId == null || find(bim, "docPaths", "pathId", pathId) == null) return centerError(1000, "请选择上传目录");
            if (!r.body.has("fileInfos") || !r.body.get("fileInfos").isJsonArray() || r.body.getAsJsonArray("fileInfos").size() == 0)
                return centerError(1000, "请选择文件");
            List<Object> out = new ArrayList<>();
            for (JsonElement fe : r.body.getAsJsonArray("fileInfos")) {
                JsonObject f = fe.getAsJsonObject();
                JsonObject d = new JsonObject();
                String docid = "d-" + (bim.getAsJsonArray("docs").size() + 1);
                d.addProperty("docid", docid);
                d.addProperty("docName", str(f, "strFileName"));
                d.addProperty("suffix", str(f, "strFileExt"));
                d.addProperty("pathId", pathId);
                d.addProperty("nodeId", nodeId);
                d.add("nodeType", r.body.get("nodeType"));
                d.addProperty("fileUuid", str(f, "strUUId"));
                d.addProperty("fileMd5", str(f, "fileMd5"));
                d.add("fileSize", f.get("nfileSize"));
                d.addProperty("updater", r.session.username);
                d.addProperty("updateTime", System.currentTimeMillis());
                d.addProperty("weaveTime", r.body.has("weavetime") && !r.body.get("weavetime").isJsonNull()
                        ? r.body.get("weavetime").getAsLong() : System.currentTimeMillis());
                d.add("tagList", r.body.get("tagList"));
                d.add("relType", r.body.get("relType"));
                d.add("docCompBind", r.body.get("docCompBind"));
                bim.getAsJsonArray("docs").add(d);
                out.add(obj("docId", docid, "fileUuid", str(f, "strUUId")));
            }
            return center(out);
        });
    }

    /** Whether one of the document's component binds is the component asked (its handle) or the component type asked (its tree path). */
    private static boolean bound(JsonObject d, JsonArray asked) {
        if (!d.has("docCompBind") || !d.get("docCompBind").isJsonArray()) return false;
        for (JsonElement b : d.getAsJsonArray("docCompBind"))
            for (JsonElement a : asked) {
                String handle = str(b.getAsJsonObject(), "handle");
                if (handle != null ? handle.equals(str(a.getAsJsonObject(), "handle"))
                        : strings(b.getAsJsonObject(), "treePaths").equals(strings(a.getAsJsonObject(), "treePaths"))) return true;
            }
        return false;
    }

    private static List<Object> paths(JsonObject bim, String nodeId, String parentId) {
        List<Object> out = new ArrayList<>();
        for (JsonObject p : objects(bim, "docPaths")) {
            if (nodeId != null && !nodeId.equals(str(p, "nodeId"))) continue;
            if (parentId == null ? str(p, "parentId") != null : !parentId.equals(str(p, "parentId"))) continue;
            int files = 0;
            for (JsonObject d : objects(bim, "docs")) if (str(p, "pathId").equals(str(d, "pathId"))) files++;
            out.add(obj("pathId", str(p, "pathId"), "pathName", str(p, "pathName"), "path", str(p, "pathName"),
                    "fileNum", files, "pathSource", 1, "sort", p.get("sort").getAsInt(), "lock", false,
                    "subList", paths(bim, nodeId, str(p, "pathId")), "authStatuses", new ArrayList<>()));
        }
        return out;
    }

    private static Map<String, Object> docInfo(JsonObject d) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[] {"docid", "docName", "suffix", "pathId", "nodeId", "fileUuid", "fileMd5", "updater"}) m.put(k, str(d, k));
        for (String k : new String[] {"fileSize", "updateTime", "weaveTime"}) m.put(k, d.get(k) == null || d.get(k).isJsonNull() ? null : d.get(k).getAsLong());
        m.put("nodeType", d.get("nodeType") == null || d.get("nodeType").isJsonNull() ? null : d.get("nodeType").getAsInt());
        m.put("docType", 0);
        m.put("previewable", true);
        m.put("relType", 0);
        m.put("tagInfoList", d.has("tagInfoList") ? d.get("tagInfoList") : new ArrayList<>());
        m.put("authStatuses", new ArrayList<>());
        return m;
    }

    /** The name of a document's node: the BIM project of its ppid (a DWG's) or node id, else the org project or node of that id. */
    private static String nodeName(Store.Enterprise e, JsonObject bim, JsonObject d) {
        String id = d.has("ppid") ? str(d, "ppid") : str(d, "nodeId");
        for (JsonObject p : objects(bim, "projects")) if (str(p, "ppid").equals(id)) return str(p, "projName");
        for (Store.Project p : e.projects) if (p.orgId.equals(id)) return p.orgName;
        for (Store.Org o : e.orgs) if (o.orgId.equals(id)) return o.orgName;
        return null;
    }

    /** The pdsdoc answer the app's MLCenter parser reads: {success, code, msg, result}. */
    private static Map<String, Object> center(Object result) {
        return obj("success", true, "code", 200, "msg", "", "result", result);
    }

    private static Map<String, Object> centerError(int code, String msg) {
        return obj("success", false, "code", code, "msg", msg, "result", null);
    }

    // ------------------------------------------------------------------ helpers

    /** The project's components whose name holds the search key. */
    private static List<JsonObject> named(JsonObject bim, JsonObject body) throws StubServer.ApiError {
        int ppid = need(bim, str(body, "ppid")).get("ppid").getAsInt();
        String key = str(body, "searchKey") == null ? "" : str(body, "searchKey").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : objects(bim, "components"))
            if (c.get("ppid").getAsInt() == ppid && str(c, "compName").contains(key) && filtered(body, c)) out.add(c);
        return out;
    }

    /** Whether the component is on the floor (group type 2) and of the class (type 0) the filter picked; an empty key takes all. */
    private static boolean filtered(JsonObject body, JsonObject c) {
        if (!body.has("groups") || !body.get("groups").isJsonArray()) return true;
        for (JsonElement g : body.getAsJsonArray("groups")) {
            String key = str(g.getAsJsonObject().getAsJsonObject("value"), "key");
            String field = g.getAsJsonObject().get("type").getAsInt() == 2 ? "floor" : "compClass";
            if (key != null && !key.isEmpty() && !key.equals(str(c, field))) return false;
        }
        return true;
    }

    private static List<JsonObject> objects(JsonObject bim, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (bim.has(name)) for (JsonElement e : bim.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(JsonObject bim, String name, String key, String value) {
        for (JsonObject o : objects(bim, name)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        if (o.has(key) && o.get(key).isJsonArray()) for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    // ------------------------------------------------------------------ pickers, nodes, materials, search (bim 3-14)

    private static void picks(StubServer s, JsonObject bim) {
        s.add("pdscommon", "POST", "rs/compgroup/pageCompGroup", StubServer.Style.RAW, true, r -> {
            // a project's component groups whose name holds the search key, a page at a time
            int ppid = r.body.get("ppid").getAsInt();
            String key = str(r.body, "searchKey");
            int page = r.body.has("page") ? r.body.get("page").getAsInt() : 1;
            int size = r.body.has("pageSize") ? r.body.get("pageSize").getAsInt() : 20;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : objects(bim, "compGroups"))
                if (g.get("ppid").getAsInt() == ppid && (key == null || str(g, "name").contains(key))) found.add(g);
            return obj("compGroupShorts", found.subList(Math.min((page - 1) * size, found.size()), Math.min(page * size, found.size())));
        });
        s.add("bimco", "POST", "rs/co/floorCompClassList", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppid")).get("ppid").getAsInt();
            Map<String, Map<String, List<String>>> tree = new LinkedHashMap<>();
            for (JsonObject c : objects(bim, "components")) {
                if (c.get("ppid").getAsInt() != ppid) continue;
                List<String> subs = tree.computeIfAbsent(str(c, "floor"), k -> new LinkedHashMap<>())
                        .computeIfAbsent(str(c, "compClass"), k -> new ArrayList<>());
                if (!subs.contains(str(c, "subClass"))) subs.add(str(c, "subClass"));
            }
            List<Object> floors = new ArrayList<>();
            for (Map.Entry<String, Map<String, List<String>>> f : tree.entrySet()) {
                List<Object> classes = new ArrayList<>();
                for (Map.Entry<String, List<String>> c : f.getValue().entrySet()) {
                    List<Object> subs = new ArrayList<>();
                    for (String sc : c.getValue()) subs.add(obj("name", sc, "value", sc, "type", 3, "children", null));
                    classes.add(obj("name", c.getKey(), "value", c.getKey(), "type", 2, "children", subs));
                }
                floors.add(obj("name", f.getKey(), "value", f.getKey(), "type", 0, "children", classes));
            }
            return floors;
        });
        s.add("LBBV", "POST", "rs/bvm/nodalpoint/searchNodalPoint", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, str(r.body, "ppid")).get("ppid").getAsInt();
            String key = str(r.body, "searchKey");
            String cursor = str(r.body, "modifyTime");
            int count = r.body.has("count") && !r.body.get("count").isJsonNull() ? r.body.get("count").getAsInt() : 12;
            int skip = r.body.has("modifyTimeCount") && !r.body.get("modifyTimeCount").isJsonNull() ? r.body.get("modifyTimeCount").getAsInt() : 0;
            List<String> floors = new ArrayList<>();
            if (r.body.has("groups") && r.body.get("groups").isJsonArray())
                for (JsonElement g : r.body.getAsJsonArray("groups")) {
                    JsonObject v = g.getAsJsonObject().getAsJsonObject("value");
                    if (v != null && str(v, "key") != null && !str(v, "key").isEmpty()) floors.add(str(v, "key"));
                }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : objects(bim, "nodalPoints")) {
                if (n.get("ppid").getAsInt() != ppid) continue;
                if (key != null && !key.isEmpty() && !str(n, "name").contains(key)) continue;
                if (!floors.isEmpty() && !floors.contains(str(n, "floor"))) continue;
                found.add(n);
            }
            found.sort(Comparator.comparing((JsonObject n) -> str(n, "modifytime")).reversed());
            List<Object> page = new ArrayList<>();
            for (JsonObject n : found) {
                String t = str(n, "modifytime");
                if (cursor != null && t.compareTo(cursor) > 0) continue;
                if (cursor != null && t.equals(cursor) && skip-- > 0) continue;
                if (page.size() < count)
                    page.add(obj("npid", str(n, "npid"), "name", str(n, "name"), "floor", str(n, "floor"), "level", str(n, "level"),
                            "memo", str(n, "memo"), "modifytime", t, "createtime", t, "createuser", "stub.user",
                            "modelInfo", obj("fileUUID", str(n, "modelFileUuid"), "fileName", str(n, "name") + ".lbg")));
            }
            return page;
        });
        s.add("LBBV", "POST", "rs/bvm/nodalpoint/getNodalPointCondition/{ppid}", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, r.params.get("ppid")).get("ppid").getAsInt();
            List<Object> items = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject n : objects(bim, "nodalPoints"))
                if (n.get("ppid").getAsInt() == ppid && !seen.contains(str(n, "floor"))) {
                    seen.add(str(n, "floor"));
                    items.add(obj("key", str(n, "floor"), "name", str(n, "floor"), "childList", null));
                }
            return List.of(obj("name", "楼层", "type", 1, "list", items));
        });
        s.add("LBBV", "GET", "rs/material/{ppid}/columns", StubServer.Style.RAW, true, r -> {
            need(bim, r.params.get("ppid"));
            return bim.get("materialColumns");
        });
        s.add("LBBV", "GET", "rs/material/{ppid}/materials/{id}", StubServer.Style.RAW, true, r -> {
            int ppid = need(bim, r.params.get("ppid")).get("ppid").getAsInt();
            JsonObject m = find(bim, "materials", "id", r.params.get("id"));
            if (m == null || m.get("ppid").getAsInt() != ppid) throw new StubServer.ApiError(1000, "材料不存在");
            return m;
        });
    }
}
