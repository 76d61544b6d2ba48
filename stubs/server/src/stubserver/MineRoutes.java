/*
 * Stand-in for the app's backend (not the real service): the mine part, a user's own profile
 * (BuilderCommonBusinessdata rs/userInfo/query and rs/userInfo/save), portrait (pdscommon rs/userInfo/portraitInfo) and
 * the customer-service chat address (rs/imcc/webchat/getWebChatAddress, a page this server serves).
 * Profile items live in memory, seeded from seed-mine.json; the portrait is the user's Store.User.portraitUuid, which
 * the portrait lookups (CommonRoutes) hand out.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineRoutes {

    private final Store store;
    private final JsonObject seed;
    /** username (lower case) -> item key -> value, in the items' order. */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();

    private MineRoutes(Store store) {
        this.store = store;
        this.seed = store.part("mine");
    }

    static void register(StubServer s, Store store) {
        MineRoutes m = new MineRoutes(store);
        String sys = "BuilderCommonBusinessdata";
        s.add(sys, "GET", "rs/userInfo/query", StubServer.Style.ENVELOPE, true, m::query);
        s.add(sys, "POST", "rs/userInfo/save", StubServer.Style.ENVELOPE, true, m::save);
        s.add("pdscommon", "POST", "rs/userInfo/portraitInfo", StubServer.Style.RAW, true, m::portrait);
        s.add("pdscommon", "POST", "rs/imcc/webchat/getWebChatAddress", StubServer.Style.RAW, true, m::webChatAddress);
        s.add("pdscommon", "GET", "rs/imcc/webchat/page", StubServer.Style.RAW, false, r -> ("<html><body>在线客服："
                + r.query.get("user_id") + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** GET rs/userInfo/query?username: {userInfo: [{key, value}], attachments: [{attachmentId, attachmentName, size}]}. */
    private synchronized Object query(StubServer.Req r) throws StubServer.ApiError {
        String username = r.query.get("username");
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, String> e : profile(username).entrySet()) items.add(obj("key", e.getKey(), "value", e.getValue()));
        List<Object> attachments = new ArrayList<>();
        JsonObject own = own(username);
        if (own != null && own.has("attachments")) for (JsonElement id : own.getAsJsonArray("attachments")) {
            FileRoutes.FileRec f = FileRoutes.files(store).get(id.getAsString());
            if (f != null) attachments.add(obj("attachmentId", f.uuid, "attachmentName", f.name, "size", f.data.length));
        }
        return obj("userInfo", items, "attachments", attachments);
    }

    /** POST rs/userInfo/save [{key, value}]: the signed-in user's items; a key the profile does not hold is refused. */
    private synchronized Object save(StubServer.Req r) throws StubServer.ApiError {
        JsonElement list = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
        if (!list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new StubServer.ApiError(1000, "个人信息不能为空");
        Map<String, String> profile = profile(r.session.username);
        Map<String, String> changed = new LinkedHashMap<>(profile);
        for (JsonElement e : list.getAsJsonArray()) {
            String key = str(e.getAsJsonObject(), "key");
            if (!profile.containsKey(key)) throw new StubServer.ApiError(1000, "资料项不存在: " + key);
            changed.put(key, str(e.getAsJsonObject(), "value"));
        }
        profile.putAll(changed);
        return true;
    }

    /** POST rs/userInfo/portraitInfo {username, fileName, fileSize, md5, fileUUID}: the uploaded file becomes the portrait. */
    private Object portrait(StubServer.Req r) throws StubServer.ApiError {
        String username = str(r.body, "username");
        if (username == null || !username.equalsIgnoreCase(r.session.username)) throw new StubServer.ApiError(1003, "只能修改自己的头像");
        if (FileRoutes.files(store).get(str(r.body, "fileUUID")) == null) throw new StubServer.ApiError(1000, "头像文件不存在");
        store.user(username).portraitUuid = str(r.body, "fileUUID");
        return obj("success", true);
    }

    /**
     * POST rs/imcc/webchat/getWebChatAddress [{key, value}]: the chat page's address as plain text, for the signed-in
     * user only (user_id must be the session's user).
     */
    private Object webChatAddress(StubServer.Req r) throws StubServer.ApiError {
        JsonElement list = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
        Map<String, String> items = new LinkedHashMap<>();
        if (list.isJsonArray()) for (JsonElement e : list.getAsJsonArray())
            items.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
        String user = items.get("user_id");
        if (user == null || !user.equalsIgnoreCase(r.session.username)) throw new StubServer.ApiError(1000, "客服用户信息错误");
        StringBuilder url = new StringBuilder(r.base + "/pdscommon/rs/imcc/webchat/page?");
        for (Map.Entry<String, String> e : items.entrySet())
            url.append(e.getKey()).append('=').append(java.net.URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8)).append('&');
        return url.substring(0, url.length() - 1).getBytes(StandardCharsets.UTF_8);
    }

    private Map<String, String> profile(String username) throws StubServer.ApiError {
        Store.User u = username == null ? null : store.user(username);
        if (u == null) throw new StubServer.ApiError(1004, "用户不存在");
        return profiles.computeIfAbsent(u.username.toLowerCase(), k -> {
            Map<String, String> p = new LinkedHashMap<>();
            JsonObject own = own(u.username);
            if (own != null) for (JsonElement e : own.getAsJsonArray("items"))
                p.put(str(e.getAsJsonObject(), "key"), str(e.getAsJsonObject(), "value"));
            else if (seed.has("defaultItems")) for (JsonElement k2 : seed.getAsJsonArray("defaultItems")) p.put(k2.getAsString(), "");
            return p;
        });
    }

    private JsonObject own(String username) {
        if (!seed.has("userInfo")) return null;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("userInfo").entrySet())
            if (e.getKey().equalsIgnoreCase(username)) return e.getValue().getAsJsonObject();
        return null;
    }
}
