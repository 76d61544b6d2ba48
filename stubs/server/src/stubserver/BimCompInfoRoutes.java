/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The BIM part's component information for several components at once (LBBV): by component name
 * (the component search's pick) and by handles (the model's pick). One component name answers its
 * own attributes; several answer the attributes they share, an attribute with different values
 * listing each value, with the project's choice lists. A Revit project's attributes (seed "revitAttrs") with the ones its user hides, and the
 * user's choice stored on the project, which the component attributes of BimRoutes then leave out. A component's
 * attributes as edited on its information page (by name, by one handle or by several) are stored on it.
 * The handles a floor's picked components have, and a component's class and profession, which the component tree asks for
 * before it opens the information of a single component. A component's materials (its 材料 tab), by ppid, floor and handle.
 * Read from the seed-bim.json part that BimRoutes keeps.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class BimCompInfoRoutes {

    /** A project type's profession, as the app names it. */
    private static final Map<Integer, String> PROFS = Map.of(1, "土建", 3, "钢筋", 4, "Revit", 5, "Tekla");

    private BimCompInfoRoutes() {
    }

    static void register(StubServer s, Store store) {
        JsonObject bim = BimRoutes.data(s);
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/app/compDetailWrap", StubServer.Style.RAW, true, r -> {
            List<JsonObject> found = named(bim, r.body);
            if (found.size() == 1) {
                JsonObject c = found.get(0);
                List<Object> items = new ArrayList<>();
                for (Map.Entry<String, JsonElement> a : c.getAsJsonObject("attrs").entrySet())
                    items.add(obj("name", a.getKey(), "value", a.getValue().getAsString()));
                return obj("singleCompnent", true, "singleComp", single(bim, c, str(c, "compName"), items));
            }
            Map<String, Object> shared = shared(found);
            if (shared != null) shared.put("attrTmplList", tmpls(bim, found.get(0)));
            return obj("singleCompnent", false, "mutilComp", shared == null ? obj() : obj("attrMultiNode", shared));
        });
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/updateCompDetailInfo", StubServer.Style.RAW, true, r -> {
            String key = r.body.has("simpleModify") && !r.body.get("simpleModify").isJsonNull() ? "simpleModify" : "multiModify";
            return modify(named(bim, r.body), r.body.get(key));
        });
        s.add("LBBV", "POST", "rs/sl/comp/singleupdatecompInfo", StubServer.Style.RAW, true, r ->
                modify(List.of(BimRoutes.component(bim, str(r.body, "ppid"), str(r.body.getAsJsonObject("handleInfo"), "handle"))),
                        r.body.get("modifyInfoList")));
        s.add("LBBV", "POST", "rs/sl/comp/multiupdatecompInfo", StubServer.Style.RAW, true, r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement h : r.body.getAsJsonArray("handleInfos")) {
                JsonObject c = BimRoutes.component(bim, str(r.body, "ppid"), str(h.getAsJsonObject(), "handle"));
                if (!found.contains(c)) found.add(c);
            }
            return modify(found, r.body.get("modifyInfoList"));
        });
        s.add("LBBV", "POST", "rs/sl/comp/multicompInfo", StubServer.Style.RAW, true, r -> {
            Set<String> handles = new LinkedHashSet<>();
            if (r.body.has("handles") && r.body.get("handles").isJsonArray())
                for (JsonElement h : r.body.getAsJsonArray("handles")) handles.add(str(h.getAsJsonObject(), "handle"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : components(bim, str(r.body, "ppid")))
                for (JsonElement h : c.getAsJsonArray("handles"))
                    if (handles.contains(h.getAsString()) && !found.contains(c)) found.add(c);
            if (found.isEmpty()) throw new StubServer.ApiError(1004, "构件不存在");
            return shared(found) == null ? StubServer.NO_CONTENT : shared(found);
        });
        // The handles of a floor's components (all of them, or those the picks take), a page of 100 after the scroll id.
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/getCompHandleList", StubServer.Style.RAW, true, r -> {
            JsonObject f = r.body.getAsJsonObject("floorCompname");
            List<JsonObject> picks = new ArrayList<>();
            if (!f.get("allFloor").getAsBoolean() && f.has("compNames") && f.get("compNames").isJsonArray())
                for (JsonElement n : f.getAsJsonArray("compNames")) picks.add(n.getAsJsonObject());
            String key = str(r.body, "searchKey");
            List<Object> handles = new ArrayList<>();
            for (JsonObject c : components(bim, str(r.body, "ppid")))
                if (str(f, "floor") != null && str(f, "floor").equals(str(c, "floor")) && (picks.isEmpty() || picked(picks, c))
                        && (key == null || str(c, "compName").contains(key)))
                    for (JsonElement h : c.getAsJsonArray("handles")) handles.add(obj("handle", h.getAsString(), "subClass", str(c, "subClass")));
            String scroll = str(r.body, "scrollId");
            int from = scroll == null || scroll.isEmpty() ? 0 : Integer.parseInt(scroll);
            int to = Math.min(from + 100, handles.size());
            return obj("handleList", handles.subList(Math.min(from, to), to), "scrollId", String.valueOf(to), "totalSize", handles.size());
        });
        // The class and the project's profession of the component a floor, sub-class and name give.
        s.add("LBBV", "POST", "rs/bvm/compnameSearch/app/compHandle", StubServer.Style.RAW, true, r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject c : components(bim, str(r.body, "ppid")))
                if (str(c, "floor").equals(str(r.body, "floor")) && str(c, "subClass").equals(str(r.body, "subClass"))
                        && str(c, "compName").equals(str(r.body, "compName")))
                    for (JsonElement p : bim.getAsJsonArray("projects"))
                        if (p.getAsJsonObject().get("ppid").equals(c.get("ppid")))
                            out.add(obj("compClass", str(c, "compClass"), "prof", PROFS.get(p.getAsJsonObject().get("projType").getAsInt())));
            return out;
        });
        // A component's materials: each group of its seed "materials" a node of the root attr's subList, its rows the
        // node's children (name ik, value iv; a row naming a document of docs carries that document's docInfo).
        s.add("LBBV", "POST", "rs/sl/comp/compMaterialInfo", StubServer.Style.RAW, true, r -> {
            JsonObject c = BimRoutes.component(bim, str(r.body, "ppid"), str(r.body, "handle"));
            if (!str(c, "floor").equals(str(r.body, "floor"))) throw new StubServer.ApiError(1004, "构件不存在");
            List<Object> groups = new ArrayList<>();
            if (c.has("materials"))
                for (Map.Entry<String, JsonElement> g : c.getAsJsonObject("materials").entrySet()) {
                    List<Object> rows = new ArrayList<>();
                    for (Map.Entry<String, JsonElement> a : g.getValue().getAsJsonObject().entrySet()) {
                        if (a.getValue().isJsonPrimitive()) {
                            rows.add(obj("ik", a.getKey(), "iv", a.getValue().getAsString()));
                            continue;
                        }
                        JsonObject d = doc(bim, str(a.getValue().getAsJsonObject(), "docid"));
                        rows.add(obj("ik", a.getKey(), "iv", str(d, "docName"), "docInfo", obj("docId", str(d, "docid"), "docType", 0,
                                "filename", str(d, "docName"), "extension", str(d, "suffix"), "filesize", d.get("fileSize").getAsLong(),
                                "fileuuid", str(d, "fileUuid"), "fileMd5", str(d, "fileMd5"), "fileType", 1, "ppid", c.get("ppid").getAsLong(),
                                "nodeType", d.get("nodeType").getAsInt(), "nodeId", str(d, "nodeId"))));
                    }
                    groups.add(obj("ik", g.getKey(), "subList", rows));
                }
            return obj("attr", obj("ik", "", "subList", groups));
        });
        s.add("LBBV", "GET", "rs/sl/comp/revitUserAttrs/{ppid}/{projtype}", StubServer.Style.RAW, true, r -> {
            JsonObject p = revitProject(bim, r.params.get("ppid"), r.params.get("projtype"));
            List<JsonElement> groups = new ArrayList<>();
            for (JsonElement g : bim.getAsJsonArray("revitAttrs"))
                if (String.valueOf(g.getAsJsonObject().get("ppid").getAsInt()).equals(r.params.get("ppid"))) groups.add(g);
            JsonObject set = p.has("userAttrs") ? p.getAsJsonObject("userAttrs") : null;
            return obj("attrList", groups, "isUserSetAttr", set != null, "showBlank", set == null || set.get("showBlank").getAsBoolean(),
                    "noSelectIds", set == null ? List.of() : set.get("noSelectIds"));
        });
        s.add("LBBV", "POST", "rs/sl/comp/revitUserAttrs", StubServer.Style.RAW, true, r -> {
            JsonObject p = revitProject(bim, String.valueOf(r.body.get("ppid")), str(r.body, "projtype"));
            JsonObject set = new JsonObject();
            set.add("noSelectIds", r.body.has("ids") && r.body.get("ids").isJsonArray() ? r.body.get("ids") : new com.google.gson.JsonArray());
            set.addProperty("showBlank", !r.body.has("showBlank") || r.body.get("showBlank").isJsonNull() || r.body.get("showBlank").getAsBoolean());
            p.add("userAttrs", set);
            return StubServer.NO_CONTENT;
        });
    }

    /** The components the request's floors and picked names (a name, a sub-class or a class) take. */
    private static List<JsonObject> named(JsonObject bim, JsonObject body) throws StubServer.ApiError {
        List<JsonObject> found = new ArrayList<>();
        if (body.has("floorCompnames") && body.get("floorCompnames").isJsonArray())
            for (JsonElement fe : body.getAsJsonArray("floorCompnames")) {
                JsonObject f = fe.getAsJsonObject();
                List<JsonObject> picks = new ArrayList<>();
                if (f.has("compNames") && f.get("compNames").isJsonArray())
                    for (JsonElement n : f.getAsJsonArray("compNames")) picks.add(n.getAsJsonObject());
                for (JsonObject c : components(bim, str(body, "ppid")))
                    if (str(f, "floor") != null && str(f, "floor").equals(str(c, "floor")) && !found.contains(c)
                            && (picks.isEmpty() || picked(picks, c))) found.add(c);
            }
        if (found.isEmpty()) throw new StubServer.ApiError(1004, "构件不存在");
        return found;
    }

    /**
     * One component's information: its attributes in a group named after it, each group of attributes its users keep
     * ("customAttrs": group, name, value iv, type it; 2 a date) as a group of its own with them as custom attributes, and
     * the project's choice lists for them ("attrTmpls").
     */
    static Map<String, Object> single(JsonObject bim, JsonObject c, String uuid, List<Object> items) {
        List<Object> groups = new ArrayList<>();
        groups.add(obj("groupKey", str(c, "compName"), "groupName", str(c, "compName"), "attrItems", items));
        List<Object> nodes = new ArrayList<>();
        if (c.has("customAttrs"))
            for (Map.Entry<String, JsonElement> g : c.getAsJsonObject("customAttrs").entrySet()) {
                groups.add(obj("groupKey", str(c, "compName"), "groupName", g.getKey(), "attrItems", List.of()));
                List<Object> subs = new ArrayList<>();
                for (Map.Entry<String, JsonElement> a : g.getValue().getAsJsonObject().entrySet())
                    subs.add(obj("ik", a.getKey(), "iv", str(a.getValue().getAsJsonObject(), "iv"), "it", a.getValue().getAsJsonObject().get("it")));
                nodes.add(obj("ik", g.getKey(), "cpk", str(c, "compName"), "subList", subs));
            }
        return obj("uuid", uuid, "floorAlias", str(c, "floor"), "classAlias", str(c, "compClass"), "attrGroups", groups,
                "attr", obj("subList", nodes), "attrTmplList", tmpls(bim, c));
    }

    /** The choice lists ("attrTmpls") of the component's project. */
    private static JsonElement tmpls(JsonObject bim, JsonObject c) {
        JsonElement tmpls = null;
        for (JsonElement p : bim.getAsJsonArray("projects"))
            if (p.getAsJsonObject().get("ppid").equals(c.get("ppid"))) tmpls = p.getAsJsonObject().get("attrTmpls");
        return tmpls;
    }

    /**
     * Stores the changed attributes (group pk, name ik, value iv, type it) on each component: a custom attribute of that
     * group, else the component's own attribute of that name; one the components do not all have changes none.
     */
    private static Object modify(List<JsonObject> comps, JsonElement mods) throws StubServer.ApiError {
        if (mods == null || !mods.isJsonArray() || mods.getAsJsonArray().isEmpty()) throw new StubServer.ApiError(1000, "没有修改的属性");
        for (int pass = 0; pass < 2; pass++)
            for (JsonObject c : comps)
                for (JsonElement me : mods.getAsJsonArray()) {
                    JsonObject m = me.getAsJsonObject();
                    String pk = str(m, "pk"), ik = str(m, "ik");
                    JsonObject group = c.has("customAttrs") && pk != null ? c.getAsJsonObject("customAttrs").getAsJsonObject(pk) : null;
                    if (group != null && group.has(ik)) {
                        if (pass == 1) {
                            group.getAsJsonObject(ik).addProperty("iv", str(m, "iv"));
                            group.getAsJsonObject(ik).add("it", m.get("it"));
                        }
                    } else if (c.getAsJsonObject("attrs").has(ik)) {
                        if (pass == 1) c.getAsJsonObject("attrs").addProperty(ik, str(m, "iv"));
                    } else {
                        throw new StubServer.ApiError(1000, str(c, "compName") + "没有属性" + ik);
                    }
                }
        return StubServer.NO_CONTENT;
    }

    /** The document of the seed's docs with this docid. */
    private static JsonObject doc(JsonObject bim, String docid) throws StubServer.ApiError {
        for (JsonElement e : bim.getAsJsonArray("docs"))
            if (e.getAsJsonObject().get("docid").getAsString().equals(docid)) return e.getAsJsonObject();
        throw new StubServer.ApiError(1004, "资料不存在");
    }

    /** The seed-bim project of a Revit or Tekla model with this ppid (its "userAttrs" hold the user's attribute filter). */
    private static JsonObject revitProject(JsonObject bim, String ppid, String projtype) throws StubServer.ApiError {
        for (JsonElement e : bim.getAsJsonArray("projects")) {
            JsonObject p = e.getAsJsonObject();
            if (String.valueOf(p.get("ppid").getAsInt()).equals(ppid) && p.get("subType").getAsString().equalsIgnoreCase(projtype)) return p;
        }
        throw new StubServer.ApiError(404, "工程不存在");
    }

    /** Whether one of the picks (a name, a sub-class or a class; what is left out matches all) takes the component. */
    static boolean picked(List<JsonObject> picks, JsonObject c) {
        for (JsonObject p : picks)
            if (same(p, "compname", c, "compName") && same(p, "subcompclass", c, "subClass") && same(p, "compClass", c, "compClass")) return true;
        return false;
    }

    static boolean same(JsonObject pick, String key, JsonObject c, String field) {
        String v = str(pick, key);
        return v == null || v.isEmpty() || v.equals(str(c, field));
    }

    static List<JsonObject> components(JsonObject bim, String ppid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : bim.getAsJsonArray("components"))
            if (String.valueOf(e.getAsJsonObject().get("ppid").getAsInt()).equals(ppid)) out.add(e.getAsJsonObject());
        return out;
    }

    /** The attributes every component has, each with the values they hold (one group); null when they share none. */
    private static Map<String, Object> shared(List<JsonObject> comps) {
        Map<String, Set<String>> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> a : comps.get(0).getAsJsonObject("attrs").entrySet()) values.put(a.getKey(), new LinkedHashSet<>());
        for (JsonObject c : comps) {
            JsonObject attrs = c.getAsJsonObject("attrs");
            values.keySet().removeIf(k -> !attrs.has(k));
            for (Map.Entry<String, Set<String>> v : values.entrySet()) v.getValue().add(attrs.get(v.getKey()).getAsString());
        }
        if (values.isEmpty()) return null;
        List<Object> attrs = new ArrayList<>();
        for (Map.Entry<String, Set<String>> v : values.entrySet()) {
            List<Object> ivs = new ArrayList<>();
            for (String iv : v.getValue()) ivs.add(obj("iv", iv, "it", 0));
            attrs.add(obj("ik", v.getKey(), "ivs", ivs));
        }
        return obj("ik", "", "subList", List.of(obj("ik", "构件属性", "subList", attrs)));
    }
}
