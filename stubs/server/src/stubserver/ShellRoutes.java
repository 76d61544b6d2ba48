/*
 * Stand-in for the app's backend, for local runs and tests (not the real service).
 * The app shell's routes: changing, resetting and setting a password; a project's or section's details; release files (seed-shell.json's
 * "releaseFiles", base64) for the upgrade download. Users and reset tokens of
 * seed-shell.json join the store at start.
 */
package stubserver;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class ShellRoutes {

    private ShellRoutes() {}

    static void register(StubServer s, Store store) {
        JsonObject part = store.part("shell");
        if (part.has("users"))
            store.users().addAll(new Gson().<List<Store.User>>fromJson(part.get("users"), new TypeToken<List<Store.User>>() {}.getType()));
        /** Password-reset tokens (as the reset mail hands them out) -> user name; each one is used once. */
        Map<String, String> resetTokens = new ConcurrentHashMap<>();
        if (part.has("resetTokens"))
            for (Map.Entry<String, JsonElement> e : part.getAsJsonObject("resetTokens").entrySet())
                resetTokens.put(e.getKey(), e.getValue().getAsString());

        PushSocketServer.register(s, store);
        s.add("pds", "POST", "rs/casLogin/modifyPassword", StubServer.Style.ENVELOPE, true, r -> {
            Store.User u = store.user(r.session.username);
            if (!Store.passwordMd5(u).equalsIgnoreCase(String.valueOf(str(r.body, "oldPassword"))))
                throw new StubServer.ApiError(1000, "原密码错误");
            setPassword(u, str(r.body, "newPassword"));
            return null;
        });
        s.add("LBBV", "GET", "rs/bvm/orgdeptinfo/getOrgInfo", StubServer.Style.RAW, true, r -> orgInfo(store, part, r));
        s.add("LBBV", "GET", "rs/bvm/orgdeptinfo/getUnitInfo", StubServer.Style.RAW, true, r -> unitInfo(store, r));
        s.add("pdscommon", "GET", "rs/common/clientupdate/download/{fileName}", StubServer.Style.RAW, false, r -> {
            JsonObject files = part.has("releaseFiles") ? part.getAsJsonObject("releaseFiles") : new JsonObject();
            if (!files.has(r.params.get("fileName"))) throw new StubServer.ApiError(1014, "文件不存在");
            return Base64.getDecoder().decode(files.get(r.params.get("fileName")).getAsString());
        });
        s.add("ac", "POST", "rs/rest/user/pwd", StubServer.Style.RAW, false, r -> {
            String name = resetTokens.remove(String.valueOf(str(r.body, "token")));
            if (name == null) throw new StubServer.ApiError(1000, "重置链接已失效，请重新找回密码");
            setPassword(store.user(name), str(r.body, "newPassword"));
            return obj("code", 1, "msg", "success", "data", null);
        });
        s.add("ac", "PUT", "rs/rest/user/pwd", StubServer.Style.RAW, false, r -> {
            Store.User u = store.user(str(r.body, "username"));
            if (u == null) throw new StubServer.ApiError(1000, "用户不存在");
            if (!Store.passwordMd5(u).equalsIgnoreCase(String.valueOf(str(r.body, "oldPassword")))
                    && !(u.passwordMd5 == null && (u.password == null || u.password.isEmpty())))
                throw new StubServer.ApiError(1000, "原密码错误");
            setPassword(u, str(r.body, "newPassword"));
            return obj("code", 1, "msg", "success", "data", null);
        });
    }

    /** GET getOrgInfo: the project as the store holds it, with the details seed-shell.json's "orgInfo" adds. */
    private static Object orgInfo(Store store, JsonObject part, StubServer.Req r) throws StubServer.ApiError {
        Store.Enterprise e = store.current(r.session);
        Store.Project p = Store.project(e, String.valueOf(r.query.get("orgId")));
        if (p == null) throw new StubServer.ApiError(1000, "项目不存在");
        JsonObject info = part.has("orgInfo") && part.getAsJsonObject("orgInfo").has(p.orgId)
                ? part.getAsJsonObject("orgInfo").getAsJsonObject(p.orgId).deepCopy() : new JsonObject();
        info.addProperty("name", p.orgName);
        info.addProperty("deptDataType", p.deptDataType);
        for (Store.Org o : e.orgs) if (o.orgId.equals(p.parentId)) info.addProperty("projectBlong", o.orgName);
        return info;
    }

    /** GET getUnitInfo: a section of one of the enterprise's projects. */
    private static Object unitInfo(Store store, StubServer.Req r) throws StubServer.ApiError {
        Store.Enterprise e = store.current(r.session);
        for (Store.Project p : e.projects)
            for (Store.Section sec : p.sections)
                if (sec.nodeId.equals(r.query.get("unitId")))
                    return obj("nodeId", sec.nodeId, "nodeType", 1, "deptId", p.orgId, "parId", p.orgId,
                            "nodeName", sec.name, "epid", e.epid, "projectBlon", p.orgName,
                            "unitAttachApiInfo", null, "attachmentApiInfos", List.of());
        throw new StubServer.ApiError(1000, "标段不存在");
    }

    private static final Pattern MD5 = Pattern.compile("[0-9a-fA-F]{32}");

    /** Keeps the new MD5 password; the old one no longer logs in. */
    private static void setPassword(Store.User u, String md5) throws StubServer.ApiError {
        if (md5 == null || !MD5.matcher(md5).matches()) throw new StubServer.ApiError(1000, "新密码格式不正确");
        if (md5.equalsIgnoreCase(Store.passwordMd5(u))) throw new StubServer.ApiError(1000, "新密码不能与原密码相同");
        u.passwordMd5 = md5.toLowerCase();
        u.passwordChangedAt = LocalDate.now().toString();
    }
}
