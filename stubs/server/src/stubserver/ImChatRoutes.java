/*
 * Stand-in for the RongCloud IM server (not the real service), as the io.rong client stand-in talks to it under
 * LubanIMAPServer rc/...: the client names itself with the IM token ImRoutes gives out ("im-<user>@<address>", as
 * its "token" parameter), sends messages (private to a user, group to the group's members, system from a push
 * sender to a user), pulls the messages sent to it after the last one it holds, and reads its conversation list
 * (latest message, unread count), a conversation's history (older than a message id, newest first); it clears a
 * conversation's unread count, deletes messages and removes conversations from its own list (a new message brings
 * one back). Seed: seed-im.json "messages", sent at start in their order.
 */
package stubserver;

import static stubserver.StubServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class ImChatRoutes {

    private final Store store;
    private final Function<String, Set<String>> groupMembers;
    private final List<Msg> messages = new ArrayList<>();
    /** user → "TYPE/targetId" → that conversation as the user sees it. */
    private final Map<String, Map<String, Conv>> convs = new HashMap<>();
    /** user → ids of the messages they deleted. */
    private final Map<String, Set<Integer>> deleted = new HashMap<>();

    private static final class Msg {
        int messageId; long sentTime; String conversationType, targetId, senderUserId, objectName; JsonObject content;
        final Set<String> to = new LinkedHashSet<>();
    }

    private static final class Conv { String conversationType, targetId; int unread; Msg latest; }

    private ImChatRoutes(Store store, Function<String, Set<String>> groupMembers) {
        this.store = store;
        this.groupMembers = groupMembers;
        JsonObject seed = store.part("im");
        if (seed.has("messages")) for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            send(o.get("from").getAsString(), o);
        }
    }

    static void register(StubServer s, Store store, Function<String, Set<String>> groupMembers) {
        ImChatRoutes im = new ImChatRoutes(store, groupMembers);
        String rc = "LubanIMAPServer";
        s.add(rc, "GET", "rc/connect", StubServer.Style.RAW, false, r -> obj("userId", im.user(r)));
        s.add(rc, "POST", "rc/send", StubServer.Style.RAW, false, r -> {
            String user = im.user(r);
            if (StubServer.str(r.body, "conversationType") == null || StubServer.str(r.body, "targetId") == null
                    || !r.body.has("content")) throw new StubServer.ApiError(33003, "parameter error");
            return im.view(im.send(user, r.body), user);
        });
        s.add(rc, "GET", "rc/pull", StubServer.Style.RAW, false, r -> im.pull(im.user(r), Integer.parseInt(r.query.getOrDefault("after", "0"))));
        s.add(rc, "GET", "rc/conversations", StubServer.Style.RAW, false, r -> im.conversations(im.user(r)));
        s.add(rc, "GET", "rc/history", StubServer.Style.RAW, false, r -> im.history(im.user(r), r.query.get("conversationType"),
                r.query.get("targetId"), Integer.parseInt(r.query.getOrDefault("before", "-1")), Integer.parseInt(r.query.getOrDefault("count", "20"))));
        s.add(rc, "POST", "rc/read", StubServer.Style.RAW, false, r -> {
            Conv c = im.conv(im.user(r), StubServer.str(r.body, "conversationType"), StubServer.str(r.body, "targetId"), false);
            if (c != null) c.unread = 0;
            return obj("result", true);
        });
        s.add(rc, "POST", "rc/remove", StubServer.Style.RAW, false, r -> {
            String user = im.user(r);
            synchronized (im) {
                return obj("result", im.convs.computeIfAbsent(user, k -> new HashMap<>())
                        .remove(StubServer.str(r.body, "conversationType") + "/" + StubServer.str(r.body, "targetId")) != null);
            }
        });
        s.add(rc, "POST", "rc/delete", StubServer.Style.RAW, false, r -> {
            String user = im.user(r);
            synchronized (im) {
                for (JsonElement id : r.body.getAsJsonArray("ids")) im.deleted.computeIfAbsent(user, k -> new HashSet<>()).add(id.getAsInt());
                for (Conv c : im.convs.getOrDefault(user, Map.of()).values()) c.latest = im.latest(user, c);
            }
            return obj("result", true);
        });
    }

    /** The user the IM token names; a token for no user is refused as the IM server refuses it. */
    private String user(StubServer.Req r) throws StubServer.ApiError {
        String token = r.query.containsKey("token") ? r.query.get("token") : null;
        if (token == null && r.body != null && r.body.has("token")) token = r.body.get("token").getAsString();
        String user = token != null && token.startsWith("im-") ? token.substring(3).split("@")[0] : null;
        if (user == null || store.user(user) == null) throw new StubServer.ApiError(31004, "token incorrect");
        return user;
    }

    /** Stores a message from one user and hands it to its receivers' conversation lists, unread for them. */
    synchronized Msg send(String from, JsonObject o) {
        Msg m = new Msg();
        m.messageId = messages.size() + 1;
        m.sentTime = System.currentTimeMillis();
        m.senderUserId = from;
        m.conversationType = StubServer.str(o, "conversationType");
        m.targetId = StubServer.str(o, "targetId");
        m.objectName = StubServer.str(o, "objectName");
        m.content = o.getAsJsonObject("content");
        if ("GROUP".equals(m.conversationType)) m.to.addAll(groupMembers.apply(m.targetId));
        else m.to.add(m.targetId);
        m.to.remove(from);
        messages.add(m);
        Set<String> all = new LinkedHashSet<>(m.to);
        all.add(from);
        for (String user : all) {
            Conv c = conv(user, m.conversationType, targetFor(m, user), true);
            c.latest = m;
            if (!user.equals(from)) c.unread++;
        }
        return m;
    }

    /** The conversation a message stands in for a user: the group, or the other side of a private/system one. */
    private static String targetFor(Msg m, String user) {
        return "GROUP".equals(m.conversationType) || user.equals(m.senderUserId) ? m.targetId : m.senderUserId;
    }

    private synchronized Conv conv(String user, String type, String targetId, boolean create) {
        Map<String, Conv> mine = convs.computeIfAbsent(user, k -> new HashMap<>());
        Conv c = mine.get(type + "/" + targetId);
        if (c == null && create) {
            c = new Conv();
            c.conversationType = type;
            c.targetId = targetId;
            mine.put(type + "/" + targetId, c);
        }
        return c;
    }

    private boolean visible(Msg m, String user, String type, String targetId) {
        return m.conversationType.equals(type) && (m.to.contains(user) || m.senderUserId.equals(user))
                && targetFor(m, user).equals(targetId) && !deleted.getOrDefault(user, Set.of()).contains(m.messageId);
    }

    private Msg latest(String user, Conv c) {
        for (int i = messages.size() - 1; i >= 0; i--) if (visible(messages.get(i), user, c.conversationType, c.targetId)) return messages.get(i);
        return null;
    }

    private Object view(Msg m, String user) {
        return m == null ? null : obj("messageId", m.messageId, "conversationType", m.conversationType, "targetId", targetFor(m, user),
                "senderUserId", m.senderUserId, "objectName", m.objectName, "content", m.content, "sentTime", m.sentTime,
                "sentStatus", user.equals(m.senderUserId) ? "SENT" : "RECEIVED");
    }

    private synchronized List<Object> pull(String user, int after) {
        List<Object> list = new ArrayList<>();
        for (Msg m : messages) if (m.messageId > after && m.to.contains(user)) list.add(view(m, user));
        return list;
    }

    private synchronized List<Object> conversations(String user) {
        List<Conv> mine = new ArrayList<>(convs.getOrDefault(user, Map.of()).values());
        mine.sort(Comparator.comparingInt((Conv c) -> c.latest == null ? 0 : c.latest.messageId).reversed());
        List<Object> list = new ArrayList<>();
        for (Conv c : mine) list.add(obj("conversationType", c.conversationType, "targetId", c.targetId,
                "unreadMessageCount", c.unread, "latestMessage", view(c.latest, user)));
        return list;
    }

    private synchronized List<Object> history(String user, String type, String targetId, int before, int count) {
        List<Object> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            Msg m = messages.get(i);
            if ((before < 0 || m.messageId < before) && visible(m, user, type, targetId)) list.add(view(m, user));
        }
        return list;
    }
}
