/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The BIM 3D model screens' routes (LBBV): a project's floor aliases (named in seed-bimgraph.json, over the floors
 * and classes of its components in seed-bim.json), its camera monitor points, a project's info by ppid with its
 * model file, and for consumption picked in the model or by component type: a component class's calculation items (also
 * as Revit list keys by handle) and the summed quantity of the picked components (or of a type's) in one item; the files of seed-bimgraph.json (model files, a viewport package) join the file routes' store.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BimGraphRoutes {

    private BimGraphRoutes() {
    }

    static void register(StubServer s, Store store) {
        JsonObject graph = store.part("bimgraph");
        JsonObject bim = store.part("bim");
        for (JsonElement e : array(graph, "files")) {
            JsonObject f = e.getAsJsonObject();
            byte[] data = f.has("base64") ? Base64.getDecoder().decode(str(f, "base64")) : str(f, "text").getBytes(StandardCharsets.UTF_8);
            FileRoutes.files(store).put(str(f, "uuid"), str(f, "name"), data);
        }
        s.add("LBBV", "GET", "rs/bvm/projectinfo/floorClassAlias/{ppid}", StubServer.Style.RAW, true, r -> {
            int ppid = project(bim, r.params.get("ppid")).get("ppid").getAsInt();
            Map<String, Map<String, Object>> floors = new LinkedHashMap<>();
            for (JsonElement e : array(bim, "components")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("ppid").getAsInt() != ppid) continue;
                String floor = str(c, "floor");
                Map<String, Object> node = floors.computeIfAbsent(floor, f -> node(alias(graph, ppid, f), f, 1, new ArrayList<>()));
                List<Object> classes = (List<Object>) node.get("children");
                Map<String, Object> cls = node(str(c, "compClass"), str(c, "compClass"), 2, null);
                if (!classes.contains(cls)) classes.add(cls);
            }
            return new ArrayList<>(floors.values());
        });
        s.add("LBBV", "GET", "rs/bvm/camera/monitor/new/listMonitorPoint/{ppid}", StubServer.Style.RAW, true, r -> {
            int ppid = project(bim, r.params.get("ppid")).get("ppid").getAsInt();
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : array(graph, "monitorPoints"))
                if (e.getAsJsonObject().get("ppid").getAsInt() == ppid) out.add(e);
            return out;
        });
        s.add("LBBV", "POST", "rs/bvm/consumption/jsxm/listTjqdInfo", StubServer.Style.RAW, true, r -> {
            int ppid = project(bim, String.valueOf(r.body.get("ppId"))).get("ppid").getAsInt();
            return qdDims(graph, ppid, str(r.body, "compClass"), str(r.body, "subCompClass"));
        });
        s.add("LBBV", "GET", "rs/bvm/consumption/jsxm/{ppId}/{floor}/{compClass}/{subCompClass}", StubServer.Style.RAW, true, r ->
                qdDims(graph, project(bim, r.params.get("ppId")).get("ppid").getAsInt(), r.params.get("compClass"), r.params.get("subCompClass")));
        s.add("LBBV", "POST", "rs/bvm/consumption/RevitQdKey", StubServer.Style.RAW, true, r -> {
            int ppid = project(bim, String.valueOf(r.body.get("ppId"))).get("ppid").getAsInt();
            JsonObject c = component(bim, ppid, str(r.body, "handle"));
            List<String> keys = new ArrayList<>();
            if (c != null) for (JsonObject q : qdDims(graph, ppid, str(c, "compClass"), str(c, "subClass"))) keys.add(str(q, "projQdDimKey"));
            return keys;
        });
        s.add("LBBV", "POST", "rs/bvm/consumption/quantity", StubServer.Style.RAW, true, r -> {
            int ppid = project(bim, String.valueOf(r.body.get("ppId"))).get("ppid").getAsInt();
            String key = str(r.body, "projQdDimKey");
            JsonObject amounts = graph.has("quantities") ? graph.getAsJsonObject("quantities") : new JsonObject();
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : array(r.body, "consumptionRefModelList"))
                for (String handle : handles(bim, ppid, e.getAsJsonObject())) {
                    JsonObject c = component(bim, ppid, handle);
                    if (c == null) throw new StubServer.ApiError(400, "构件不存在");
                    boolean inItem = key == null;
                    for (JsonObject q : qdDims(graph, ppid, str(c, "compClass"), str(c, "subClass"))) inItem |= key.equals(str(q, "projQdDimKey"));
                    if (inItem && amounts.has(handle)) sum = sum.add(amounts.get(handle).getAsBigDecimal());
                }
            return sum;
        });
        s.add("LBBV", "GET", "rs/bvm/projectinfo/{id}", StubServer.Style.RAW, true, r -> {
            JsonObject p = project(bim, r.params.get("id"));
            return obj("ppid", p.get("ppid").getAsInt(), "deptId", str(p, "deptId"), "deptName", str(p, "deptName"),
                    "projName", str(p, "projName"), "projType", p.get("projType").getAsInt(),
                    "productId", p.get("productId").getAsInt(), "updateTime", str(p, "updateTime"),
                    "subType", str(p, "subType"), "projModle", p.get("projModle").getAsInt(), "isExtractLocationTree", 0,
                    "modelInfo", obj("fileUUID", str(p, "modelFileUuid"), "fileName", str(p, "projName") + ".lbg"));
        });
    }

    /** The seed-bim project with this ppid; an error the app shows for an unknown one. */
    private static JsonObject project(JsonObject bim, String ppid) throws StubServer.ApiError {
        for (JsonElement e : array(bim, "projects"))
            if (String.valueOf(e.getAsJsonObject().get("ppid").getAsInt()).equals(ppid)) return e.getAsJsonObject();
        throw new StubServer.ApiError(404, "工程不存在");
    }

    /** The calculation items of a project's component class and sub-class. */
    private static List<JsonObject> qdDims(JsonObject graph, int ppid, String cls, String sub) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(graph, "qdDims")) {
            JsonObject q = e.getAsJsonObject();
            if (q.get("ppid").getAsInt() == ppid && str(q, "compClass").equals(cls) && str(q, "subClass").equals(sub)) out.add(q);
        }
        return out;
    }

    /** A related model's handle, or for a component type (no handle) the handles of the project's components on its floor, class and sub-class. */
    private static List<String> handles(JsonObject bim, int ppid, JsonObject ref) {
        List<String> out = new ArrayList<>();
        if (str(ref, "handle") != null) out.add(str(ref, "handle"));
        else for (JsonObject c : BimCompInfoRoutes.components(bim, String.valueOf(ppid)))
            if (str(c, "floor").equals(str(ref, "floor")) && str(c, "compClass").equals(str(ref, "compclass"))
                    && str(c, "subClass").equals(str(ref, "subclass")))
                for (JsonElement h : array(c, "handles")) out.add(h.getAsString());
        return out;
    }

    /** The seed-bim component of a project that holds the handle, or null. */
    private static JsonObject component(JsonObject bim, int ppid, String handle) {
        for (JsonElement e : array(bim, "components")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("ppid").getAsInt() != ppid) continue;
            for (JsonElement h : array(c, "handles")) if (h.getAsString().equals(handle)) return c;
        }
        return null;
    }

    private static JsonArray array(JsonObject o, String k) {
        return o.has(k) ? o.getAsJsonArray(k) : new JsonArray();
    }

    private static String alias(JsonObject graph, int ppid, String floor) {
        for (JsonElement e : array(graph, "floorAliases")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("ppid").getAsInt() == ppid && floor.equals(str(a, "floor"))) return str(a, "alias");
        }
        return floor;
    }

    private static Map<String, Object> node(String name, String value, int type, List<Object> children) {
        return obj("name", name, "value", value, "type", type, "children", children);
    }
}
