// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib), a client of the IM server stand-in
// (stubs/server ImChatRoutes): the IM token names the user and the server's address ("im-<user>@<address>").
// connect checks the token there and then pulls the messages sent to the user every half second until logout,
// handing each to the receive listener; sent messages, history pages, the conversation list with unread counts,
// clearing unread, deleting messages and removing conversations are calls to that server. Calls run one after
// another on one worker thread; callbacks arrive on the main thread.
package io.rong.imlib;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient {

    private static class SingletonHolder {
        static RongIMClient sInstance = new RongIMClient();
    }

    private static final List<Class<? extends MessageContent>> KINDS = Arrays.asList(
            TextMessage.class, ImageMessage.class, FileMessage.class, VoiceMessage.class, GroupNotificationMessage.class);
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Uri.class, (JsonSerializer<Uri>) (uri, t, c) -> new JsonPrimitive(uri.toString()))
            .registerTypeHierarchyAdapter(Uri.class, (JsonDeserializer<Uri>) (json, t, c) -> Uri.parse(json.getAsString()))
            .create();

    private static TypingStatusListener typingStatusListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rong-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private String appKey;
    private volatile String token;
    private String currentUserId;
    private Thread poller;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The listener is only stored: nothing in this stub ever calls it, so no typing status is
     * reported, while the real client reports the typing status of the other members of a
     * conversation.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    /**
     * The key is only stored and nothing here reads it; the server reached is always the one named
     * in the token, not one chosen by this key as in the real client.
     */
    public void switchAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** Checks the token with the IM server: onSuccess(userId) and the pull starts, onTokenIncorrect, or RC_NET_UNAVAILABLE. */
    public void connect(final String token, final ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        worker.execute(() -> {
            try {
                this.token = token;
                String userId = call("GET", "connect", null).getAsJsonObject().get("userId").getAsString();
                currentUserId = userId;
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                startPull();
                // A logout while the server was asked has ended this connection: it answers nothing.
                if (callback != null) post(() -> { if (token.equals(this.token)) callback.onSuccess(userId); });
            } catch (Refused e) {
                this.token = null;
                setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
                if (callback != null) post(callback::onTokenIncorrect);
            } catch (IOException | RuntimeException e) {
                this.token = null;
                setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                if (callback != null) post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    /** Pulls the messages sent to the user after the last one received, every half second, until logout. */
    private synchronized void startPull() {
        if (poller != null) poller.interrupt();
        // A logout between connect's check and here has cleared the token: then nothing is pulled.
        final String pullToken = token;
        poller = new Thread(() -> {
            int after = 0;
            while (!Thread.currentThread().isInterrupted() && pullToken != null && pullToken.equals(token)) {
                try {
                    JsonArray list = call("GET", "pull?after=" + after, null).getAsJsonArray();
                    for (int i = 0; i < list.size(); i++) {
                        Message m = message(list.get(i).getAsJsonObject());
                        after = Math.max(after, m.getMessageId());
                        final int left = list.size() - 1 - i;
                        // The listener is read on the main thread as the message is handed over: the app sets it right
                        // after connect, and a message pulled before that must still reach it.
                        post(() -> {
                            OnReceiveMessageListener l = onReceiveMessageListener;
                            if (l != null) l.onReceived(m, left);
                        });
                    }
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                } catch (IOException | RuntimeException e) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        }, "rong-stand-in-pull");
        poller.setDaemon(true);
        poller.start();
    }

    public synchronized void logout() {
        currentUserId = null;
        token = null;
        if (poller != null) poller.interrupt();
        poller = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    private void setStatus(ConnectionStatusListener.ConnectionStatus status) {
        connectionStatus = status;
        ConnectionStatusListener l = connectionStatusListener;
        if (l != null) post(() -> l.onChanged(status));
    }

    /** Sends the message through the IM server: SENT with its id and time, or FAILED and RC_NET_UNAVAILABLE. */
    public Message sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        // pushContent and pushData are ignored by this stub and never reach the server, while the
        // real client uses them for the push notification of an offline receiver.
        message.setSenderUserId(currentUserId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        worker.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("conversationType", message.getConversationType().name());
                body.addProperty("targetId", message.getTargetId());
                body.addProperty("objectName", message.getObjectName());
                body.add("content", GSON.toJsonTree(message.getContent()));
                JsonObject sent = call("POST", "send", body).getAsJsonObject();
                message.setMessageId(sent.get("messageId").getAsInt());
                message.setSentTime(sent.get("sentTime").getAsLong());
                message.setSentStatus(Message.SentStatus.SENT);
                if (callback != null) post(() -> callback.onSuccess(message.getMessageId()));
            } catch (IOException | RuntimeException e) {
                message.setSentStatus(Message.SentStatus.FAILED);
                if (callback != null) post(() -> callback.onError(message.getMessageId(), ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
        return message;
    }

    /** A page of the conversation, newest first, older than oldestMessageId unless it is negative. */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        run(callback, () -> history(type, targetId, oldestMessageId, count));
    }

    private List<Message> history(Conversation.ConversationType type, String targetId, int oldestMessageId, int count) throws IOException {
        JsonArray list = call("GET", "history?conversationType=" + type.name() + "&targetId=" + enc(targetId)
                + "&before=" + oldestMessageId + "&count=" + count, null).getAsJsonArray();
        List<Message> page = new ArrayList<>();
        for (JsonElement e : list) page.add(message(e.getAsJsonObject()));
        return page;
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        run(callback, () -> {
            JsonObject body = new JsonObject();
            body.add("ids", GSON.toJsonTree(messageIds));
            return call("POST", "delete", body).getAsJsonObject().get("result").getAsBoolean();
        });
    }

    /** Conversations of the given types holding messages of the given kinds whose text contains keyword. */
    public void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                    ResultCallback<List<SearchConversationResult>> callback) {
        run(callback, () -> {
            List<SearchConversationResult> result = new ArrayList<>();
            List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
            for (Conversation c : conversations(types)) {
                int count = 0;
                // Each search downloads the whole history of every matching conversation from the
                // server and filters it here, while the real client searches its local message
                // store.
                for (Message m : history(c.getConversationType(), c.getTargetId(), -1, Integer.MAX_VALUE)) {
                    if ((names == null || names.contains(m.getObjectName())) && matches(m, keyword)) count++;
                }
                if (count > 0) result.add(new SearchConversationResult(c, count));
            }
            return result;
        });
    }

    /** Messages of one conversation whose text contains keyword, newest first, older than beginTime unless it is 0. */
    public void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                               ResultCallback<List<Message>> callback) {
        run(callback, () -> {
            List<Message> result = new ArrayList<>();
            for (Message m : history(type, targetId, -1, Integer.MAX_VALUE)) {
                if ((count <= 0 || result.size() < count) && (beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword)) result.add(m);
            }
            return result;
        });
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        run(callback, () -> conversations(types));
    }

    /** The user's conversations of the given types (all when none are given), latest first, with unread counts. */
    private List<Conversation> conversations(Conversation.ConversationType... types) throws IOException {
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (JsonElement e : call("GET", "conversations", null).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Conversation c = new Conversation(Conversation.ConversationType.valueOf(o.get("conversationType").getAsString()), o.get("targetId").getAsString());
            if (!typeList.isEmpty() && !typeList.contains(c.getConversationType())) continue;
            c.setUnreadMessageCount(o.get("unreadMessageCount").getAsInt());
            if (o.has("latestMessage") && o.get("latestMessage").isJsonObject()) c.setLatestMessage(message(o.getAsJsonObject("latestMessage")));
            Conversation.ConversationNotificationStatus s = notificationStatus.get(c.getConversationType() + "/" + c.getTargetId());
            if (s != null) c.setNotificationStatus(s);
            result.add(c);
        }
        return result;
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> call("POST", "remove", conversation(type, targetId)).getAsJsonObject().get("result").getAsBoolean());
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        run(callback, () -> call("POST", "read", conversation(type, targetId)).getAsJsonObject().get("result").getAsBoolean());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        // The status lives only in this object's map, is never sent to the server and is gone once
        // the process ends, while the real client stores it on the server for the user.
        notificationStatus.put(type + "/" + targetId, status);
        if (callback != null) post(() -> callback.onSuccess(status));
    }

    private static JsonObject conversation(Conversation.ConversationType type, String targetId) {
        JsonObject body = new JsonObject();
        body.addProperty("conversationType", type.name());
        body.addProperty("targetId", targetId);
        return body;
    }

    private static Message message(JsonObject o) {
        String objectName = o.get("objectName").isJsonNull() ? null : o.get("objectName").getAsString();
        Class<? extends MessageContent> kind = TextMessage.class;
        // An object name of none of the five kinds in KINDS is parsed as a TextMessage here,
        // whereas the real client gives an unknown message for kinds it has not registered.
        for (Class<? extends MessageContent> k : KINDS) if (k.getAnnotation(MessageTag.class).value().equals(objectName)) kind = k;
        Message m = Message.obtain(o.get("targetId").getAsString(), Conversation.ConversationType.valueOf(o.get("conversationType").getAsString()),
                GSON.fromJson(o.get("content"), kind));
        m.setMessageId(o.get("messageId").getAsInt());
        m.setSenderUserId(o.get("senderUserId").getAsString());
        m.setSentTime(o.get("sentTime").getAsLong());
        m.setSentStatus(Message.SentStatus.valueOf(o.get("sentStatus").getAsString()));
        return m;
    }

    private static boolean matches(Message m, String keyword) {
        return m.getContent() != null && keyword != null && m.getContent().getSearchableText().contains(keyword);
    }

    /** Sends one request to the IM server the token names; its JSON answer. */
    private JsonElement call(String method, String path, JsonObject body) throws IOException {
        String t = token;
        if (t == null || !t.contains("@")) throw new IOException("not connected");
        String url = t.substring(t.indexOf('@') + 1) + "/rc/" + path + (path.contains("?") ? "&" : "?") + "token=" + enc(t);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        if (code == 500) throw new Refused();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Call<T> {
        T run() throws IOException;
    }

    /** Runs a server call on the worker; its result, or RC_NET_UNAVAILABLE, reaches the callback on the main thread. */
    private <T> void run(ResultCallback<T> callback, Call<T> call) {
        worker.execute(() -> {
            try {
                T value = call.run();
                if (callback != null) post(() -> callback.onSuccess(value));
            } catch (IOException | RuntimeException e) {
                if (callback != null) post(() -> callback.onError(ErrorCode.RC_NET_UNAVAILABLE));
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /** The IM server refused the call (HTTP 500): a token it does not know. */
    private static final class Refused extends IOException {
    }

    /**
     * This stub has only three error codes; the real enum has many more, and only
     * RC_NET_UNAVAILABLE is ever reported by this stub's calls.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        RC_NET_UNAVAILABLE(30002, "network unavailable: no IM server is reachable from this build"),
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * This stub lists fewer statuses than the real enum, and KICKED_OFFLINE_BY_OTHER_CLIENT is
         * never set by this code, so a login on another device is never reported.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."),
            CONNECTED(0, "Connected."),
            CONNECTING(1, "Connecting..."),
            DISCONNECTED(2, "Disconnected."),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Logged in on another device."),
            TOKEN_INCORRECT(4, "Token incorrect.");

            private final int value;
            private final String message;

            ConnectionStatus(int value, String message) {
                this.value = value;
                this.message = message;
            }

            public int getValue() {
                return value;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}
