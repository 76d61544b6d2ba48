/*
 * Stand-in for the app's backend (not the real service): the notice part (BuilderCommonBusinessdata rs/notice/...).
 * Notices and replies live in memory, seeded from seed-notice.json; a notice names the users it is for
 * (notifiedUsers, none = everyone of the enterprise). Answers use the center envelope (MlCenter).
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Builds one instance from the notice seed and serves it through six routes, each wrapped by
 * MlCenter.of so that a thrown ApiError becomes a failed envelope carrying its code and message.
 * The synchronized handlers share the notices list and the nextId counter, which numbers seeded
 * and created notices alike. Seeded notices default to epid 1001 and get a createDate of daysAgo
 * whole days before construction. The visible check gates every lookup: a notice must be in the
 * session's current enterprise, and it must either have no notifiedUsers or be seen by its creator
 * or by a listed user, with names compared ignoring case. Because find uses that check, a hidden
 * notice gives the same 1004 error as a missing one. The page handler sorts by createDate and
 * walks the list backwards to put the newest first, then slices the result with the static page
 * helper, whose currentPage starts at 1. Delete checks every id before removing any notice, so a
 * single refusal leaves all of them in place.
 */
final class NoticeRoutes {

    static final class Notice {
        String id, theme, content, creator; int epid; Integer type; long createDate;
        List<String> notifiedUsers; JsonArray attachments = new JsonArray(); List<Reply> replies = new ArrayList<>();
    }
    static final class Reply { String id, content, creator; long createDate; }

    private final Store store;
    private final List<Notice> notices = new ArrayList<>();
    private int nextId = 1;

    private NoticeRoutes(Store store) {
        this.store = store;
        JsonObject seed = store.part("notice");
        grant(store, seed);
        long now = System.currentTimeMillis();
        if (seed.has("notices")) for (JsonElement e : seed.getAsJsonArray("notices")) {
            Notice n = new Gson().fromJson(e, Notice.class);
            n.id = String.valueOf(nextId++);
            if (n.epid == 0) n.epid = 1001;
            JsonElement ago = e.getAsJsonObject().get("daysAgo");
            n.createDate = now - (ago == null ? 0 : ago.getAsLong()) * 86_400_000L;
            if (n.attachments == null) n.attachments = new JsonArray();
            if (n.replies == null) n.replies = new ArrayList<>();
            notices.add(n);
        }
    }

    static void register(StubServer s, Store store) {
        NoticeRoutes n = new NoticeRoutes(store);
        String sys = "BuilderCommonBusinessdata";
        s.add(sys, "POST", "rs/notice/pageNotice", StubServer.Style.RAW, true, MlCenter.of(n::page));
        s.add(sys, "GET", "rs/notice/detail/{id}", StubServer.Style.RAW, true, MlCenter.of(r -> n.detail(n.find(r, r.params.get("id")))));
        s.add(sys, "POST", "rs/notice/reply", StubServer.Style.RAW, true, MlCenter.of(n::replies));
        s.add(sys, "POST", "rs/notice/reply/create", StubServer.Style.RAW, true, MlCenter.of(n::reply));
        s.add(sys, "POST", "rs/notice/create", StubServer.Style.RAW, true, MlCenter.of(n::create));
        s.add(sys, "POST", "rs/notice/delete", StubServer.Style.RAW, true, MlCenter.of(n::delete));
    }

    /** POST rs/notice/pageNotice {basicPage, searchKey, startDate, endDate, type}: newest first. */
    private synchronized Object page(StubServer.Req r) throws StubServer.ApiError {
        String key = StubServer.str(r.body, "searchKey");
        Integer type = StubServer.integer(r.body, "type");
        Long from = longOf(r.body, "startDate"), to = longOf(r.body, "endDate");
        List<Object> hits = new ArrayList<>();
        List<Notice> byDate = new ArrayList<>(notices);
        byDate.sort(Comparator.comparingLong(n -> n.createDate));
        for (int i = byDate.size() - 1; i >= 0; i--) {
            Notice n = byDate.get(i);
            if (!visible(n, r.session)) continue;
            if (key != null && !key.isEmpty() && !n.theme.contains(key) && (n.content == null || !n.content.contains(key))) continue;
            if (type != null && !type.equals(n.type == null ? 0 : n.type)) continue;
            if ((from != null && n.createDate < from) || (to != null && n.createDate > to)) continue;
            hits.add(item(n));
        }
        return obj("totalCount", hits.size(), "result", page(hits, r.body.getAsJsonObject("basicPage")));
    }

    /** POST rs/notice/reply {noticeId, basicPage}: the notice's replies, newest first. */
    private synchronized Object replies(StubServer.Req r) throws StubServer.ApiError {
        Notice n = find(r, StubServer.str(r.body, "noticeId"));
        List<Object> out = new ArrayList<>();
        for (int i = n.replies.size() - 1; i >= 0; i--) {
            Reply p = n.replies.get(i);
            out.add(obj("id", p.id, "content", p.content, "creator", creator(p.creator), "createDate", p.createDate));
        }
        return obj("totalCount", out.size(), "result", page(out, r.body.getAsJsonObject("basicPage")));
    }

    /** POST rs/notice/reply/create {noticeId, content}. */
    private synchronized Object reply(StubServer.Req r) throws StubServer.ApiError {
        Notice n = find(r, StubServer.str(r.body, "noticeId"));
        String content = StubServer.str(r.body, "content");
        if (content == null || content.trim().isEmpty()) throw new StubServer.ApiError(1000, "回复内容不能为空");
        Reply p = new Reply();
        p.id = n.id + "-" + (n.replies.size() + 1);
        p.content = content;
        p.creator = r.session.username;
        p.createDate = System.currentTimeMillis();
        n.replies.add(p);
        return p.id;
    }

    /** POST rs/notice/create {theme, type, content, notifiedUsers, attachments}: the new notice's id. */
    private synchronized Object create(StubServer.Req r) throws StubServer.ApiError {
        String theme = StubServer.str(r.body, "theme");
        if (theme == null || theme.trim().isEmpty()) throw new StubServer.ApiError(1000, "公告主题不能为空");
        Notice n = new Notice();
        n.id = String.valueOf(nextId++);
        n.epid = store.current(r.session).epid;
        n.theme = theme;
        n.type = StubServer.integer(r.body, "type");
        n.content = StubServer.str(r.body, "content");
        n.creator = r.session.username;
        n.createDate = System.currentTimeMillis();
        JsonElement users = r.body.get("notifiedUsers");
        if (users != null && users.isJsonArray() && users.getAsJsonArray().size() > 0) {
            n.notifiedUsers = new ArrayList<>();
            for (JsonElement u : users.getAsJsonArray()) {
                if (store.user(u.getAsString()) == null) throw new StubServer.ApiError(1000, "用户不存在: " + u.getAsString());
                n.notifiedUsers.add(u.getAsString());
            }
        }
        JsonElement att = r.body.get("attachments");
        if (att != null && att.isJsonArray()) n.attachments = att.getAsJsonArray();
        notices.add(n);
        return n.id;
    }

    /** POST rs/notice/delete ["id", ...]: the author, or a holder of 删除他人公告. */
    private synchronized Object delete(StubServer.Req r) throws StubServer.ApiError {
        JsonElement ids = JsonParser.parseString(new String(r.raw, StandardCharsets.UTF_8));
        if (!ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new StubServer.ApiError(1000, "请选择要删除的公告");
        List<Notice> gone = new ArrayList<>();
        Store.Membership m = Store.membership(store.user(r.session.username), store.current(r.session).epid);
        for (JsonElement id : ids.getAsJsonArray()) {
            Notice n = find(r, id.getAsString());
            if (!n.creator.equalsIgnoreCase(r.session.username) && (m == null || !m.authCodes.contains("27015002")))
                throw new StubServer.ApiError(1003, "没有删除他人公告的权限");
            gone.add(n);
        }
        notices.removeAll(gone);
        return obj("deleted", gone.size());
    }

    private Object detail(Notice n) {
        Map<String, Object> o = item(n);
        o.put("attachments", n.attachments);
        return o;
    }

    private Map<String, Object> item(Notice n) {
        return obj("id", n.id, "theme", n.theme, "type", n.type, "content", n.content,
                "creator", creator(n.creator), "createDate", n.createDate);
    }

    private Object creator(String username) {
        Store.User u = store.user(username);
        return obj("userName", username, "realName", u == null ? null : u.realName);
    }

    private boolean visible(Notice n, Store.Session s) {
        if (n.epid != store.current(s).epid) return false;
        if (n.notifiedUsers == null || n.creator.equalsIgnoreCase(s.username)) return true;
        for (String u : n.notifiedUsers) if (u.equalsIgnoreCase(s.username)) return true;
        return false;
    }

    private Notice find(StubServer.Req r, String id) throws StubServer.ApiError {
        for (Notice n : notices) if (n.id.equals(id) && visible(n, r.session)) return n;
        throw new StubServer.ApiError(1004, "公告不存在或已被删除");
    }

    /** A part seed's "grant" {roleId: [auth code, ...]}: codes added to each membership of the role in the part's epid. */
    static void grant(Store store, JsonObject part) {
        store.grant(part.has("epid") ? part.get("epid").getAsInt() : 1001, part.getAsJsonObject("grant"));
    }

    /** One page of list; basicPage {currentPage (from 1), pageSize}; all when absent. */
    static List<Object> page(List<Object> list, JsonObject basicPage) throws StubServer.ApiError {
        if (basicPage == null) return list;
        Integer page = StubServer.integer(basicPage, "currentPage"), size = StubServer.integer(basicPage, "pageSize");
        if (page == null || size == null) return list;
        if (page < 1 || size < 1) throw new StubServer.ApiError(1000, "分页参数错误");
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static Long longOf(JsonObject o, String k) throws StubServer.ApiError {
        String s = StubServer.str(o, k);
        if (s == null || s.isEmpty()) return null;
        try { return (long) Double.parseDouble(s); } catch (NumberFormatException e) { throw new StubServer.ApiError(1000, k + "不是数字"); }
    }
}
