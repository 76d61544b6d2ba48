/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The BIM part's construction states of components (LBBV rs/sandtablestate): each component (by model handle) holds
 * spans of the project's states (seed-bim.json "states", served as the tree by BimRoutes), one span a state, read by
 * component name (the component search's pick) or by handles, and added, changed, finished and removed the same two
 * ways; and whether a project shows its spans to the minute. Seeded from seed-bimstate.json ("lives", dates in GMT+8;
 * kept as epoch milliseconds, -1 for a span that lasts).
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BimStateRoutes {

    private BimStateRoutes() {
    }

    /** The state part of a server's store (for tests: "lives", each {ppid, handle, stateKey, startDate, endDate}). */
    public static JsonObject data(StubServer s) {
        return s.store.part("bimstate");
    }

    static void register(StubServer s, Store store) {
        JsonObject bim = BimRoutes.data(s);
        JsonObject part = store.part("bimstate");
        if (!part.has("lives")) part.add("lives", new JsonArray());
        if (!part.has("toMinutes")) part.add("toMinutes", new JsonArray());
        for (JsonElement e : part.getAsJsonArray("lives")) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("start")) l.addProperty("startDate", millis(str(l, "start")));
            if (l.has("start")) l.addProperty("endDate", str(l, "end") == null ? -1 : millis(str(l, "end")));
            l.remove("start");
            l.remove("end");
        }
        s.add("LBBV", "POST", "rs/sandtablestate/getCompStateByCompname", StubServer.Style.RAW, true,
                r -> states(bim, part, str(r.body, "ppid"), byName(bim, r.body)));
        s.add("LBBV", "POST", "rs/sandtablestate/getCompStateByHandle/{ppid}", StubServer.Style.RAW, true,
                r -> states(bim, part, r.params.get("ppid"),
                        handles(JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8)).getAsJsonArray())));
        s.add("LBBV", "POST", "rs/sandtablestate/updateCompStateCompname", StubServer.Style.RAW, true,
                r -> update(bim, part, r.body, byName(bim, r.body)));
        s.add("LBBV", "POST", "rs/sandtablestate/updateCompStateHandle", StubServer.Style.RAW, true,
                r -> update(bim, part, r.body, r.body.has("handles") && r.body.get("handles").isJsonArray()
                        ? handles(r.body.getAsJsonArray("handles")) : new LinkedHashSet<>()));
        s.add("LBBV", "GET", "rs/sandtablestate/projDurationAccuracy/{ppid}", StubServer.Style.RAW, true,
                r -> part.getAsJsonArray("toMinutes").contains(new com.google.gson.JsonPrimitive(r.params.get("ppid"))));
        s.add("LBBV", "POST", "rs/sandtablestate/projDurationAccuracy/{ppid}/{toMinutes}", StubServer.Style.RAW, true, r -> {
            JsonArray on = part.getAsJsonArray("toMinutes");
            on.remove(new com.google.gson.JsonPrimitive(r.params.get("ppid")));
            if (Boolean.parseBoolean(r.params.get("toMinutes"))) on.add(r.params.get("ppid"));
            return StubServer.NO_CONTENT;
        });
    }

    private static long millis(String gmt8) {
        return LocalDateTime.parse(gmt8.replace(' ', 'T')).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
    }

    /** The handles of the components the body's floors and names pick. */
    private static Set<String> byName(JsonObject bim, JsonObject body) {
        Set<String> out = new LinkedHashSet<>();
        if (!body.has("floorCompnames") || !body.get("floorCompnames").isJsonArray()) return out;
        for (JsonElement fe : body.getAsJsonArray("floorCompnames")) {
            JsonObject f = fe.getAsJsonObject();
            List<JsonObject> picks = new ArrayList<>();
            if (f.has("compNames") && f.get("compNames").isJsonArray())
                for (JsonElement n : f.getAsJsonArray("compNames")) picks.add(n.getAsJsonObject());
            for (JsonObject c : BimCompInfoRoutes.components(bim, str(body, "ppid")))
                if ((f.has("allFloor") && f.get("allFloor").getAsBoolean() || str(c, "floor").equals(str(f, "floor"))) && (picks.isEmpty() || BimCompInfoRoutes.picked(picks, c)))
                    for (JsonElement h : c.getAsJsonArray("handles")) out.add(h.getAsString());
        }
        return out;
    }

    private static Set<String> handles(JsonArray floorHandles) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : floorHandles) out.add(str(e.getAsJsonObject(), "handle"));
        return out;
    }

    /** Per state of the tree the components hold: its distinct spans. */
    private static List<Object> states(JsonObject bim, JsonObject part, String ppid, Set<String> handles) throws StubServer.ApiError {
        if (handles.isEmpty()) throw new StubServer.ApiError(1004, "构件不存在");
        List<Object> out = new ArrayList<>();
        for (JsonElement st : bim.getAsJsonArray("states")) {
            String key = str(st.getAsJsonObject(), "id");
            List<Map<String, Object>> spans = new ArrayList<>();
            for (JsonElement e : part.getAsJsonArray("lives")) {
                JsonObject l = e.getAsJsonObject();
                Map<String, Object> span = obj("startDate", l.get("startDate").getAsLong(), "endDate", l.get("endDate").getAsLong());
                if (String.valueOf(l.get("ppid").getAsInt()).equals(ppid) && handles.contains(str(l, "handle"))
                        && key.equals(str(l, "stateKey")) && !spans.contains(span)) spans.add(span);
            }
            if (!spans.isEmpty()) out.add(obj("stateKey", key, "stateDates", spans));
        }
        return out;
    }

    /** Removes the body's delStateKeys from the components and puts each of its stateUpdate spans on them. */
    private static Object update(JsonObject bim, JsonObject part, JsonObject body, Set<String> handles) throws StubServer.ApiError {
        if (handles.isEmpty()) throw new StubServer.ApiError(1004, "构件不存在");
        Set<String> drop = new LinkedHashSet<>();
        if (body.has("delStateKeys") && body.get("delStateKeys").isJsonArray())
            for (JsonElement k : body.getAsJsonArray("delStateKeys")) drop.add(k.getAsString());
        List<JsonObject> puts = new ArrayList<>();
        if (body.has("stateUpdate") && body.get("stateUpdate").isJsonArray())
            for (JsonElement u : body.getAsJsonArray("stateUpdate")) {
                JsonObject put = u.getAsJsonObject();
                boolean known = false;
                for (JsonElement st : bim.getAsJsonArray("states")) known |= str(st.getAsJsonObject(), "id").equals(str(put, "stateKey"));
                if (!known) throw new StubServer.ApiError(1000, "当前状态不存在或已删除！");
                JsonObject date = put.getAsJsonObject("stateDate");
                long end = date.get("endDate").getAsLong();
                if (end != -1 && end < date.get("startDate").getAsLong()) throw new StubServer.ApiError(1001, "结束时间不能小于开始时间！");
                drop.add(str(put, "stateKey"));
                puts.add(put);
            }
        String ppid = str(body, "ppid");
        JsonArray lives = part.getAsJsonArray("lives");
        for (int i = lives.size() - 1; i >= 0; i--) {
            JsonObject l = lives.get(i).getAsJsonObject();
            if (String.valueOf(l.get("ppid").getAsInt()).equals(ppid) && handles.contains(str(l, "handle")) && drop.contains(str(l, "stateKey")))
                lives.remove(i);
        }
        for (String h : handles)
            for (JsonObject put : puts) {
                JsonObject date = put.getAsJsonObject("stateDate");
                JsonObject l = new JsonObject();
                l.addProperty("ppid", Integer.parseInt(ppid));
                l.addProperty("handle", h);
                l.addProperty("stateKey", str(put, "stateKey"));
                l.addProperty("startDate", date.get("startDate").getAsLong());
                l.addProperty("endDate", date.get("endDate").getAsLong());
                lives.add(l);
            }
        return StubServer.NO_CONTENT;
    }
}
