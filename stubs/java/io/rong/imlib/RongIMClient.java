// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib). There is no IM server here: connect
// reports RC_NET_UNAVAILABLE, and the client keeps an in-memory store of the conversations and messages sent
// in this process (ids, history pages, search, unread state, delete). Callbacks arrive on the main thread.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.imlib.typingmessage.TypingStatus;

public class RongIMClient {

    private static class SingletonHolder {
        static RongIMClient sInstance = new RongIMClient();
    }

    private static TypingStatusListener typingStatusListener;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private int nextMessageId = 1;
    private String appKey;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus connectionStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public void switchAppKey(String appKey) {
        this.appKey = appKey;
    }

    /** No IM server is reachable from this build: the status goes to NETWORK_UNAVAILABLE and the callback gets RC_NET_UNAVAILABLE. */
    public void connect(String token, final ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        post(() -> {
            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            if (callback != null) callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
        });
    }

    public void logout() {
        currentUserId = null;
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

    /**
     * Keeps an outgoing message in the store (id, sender, time). With no server it is never delivered, so it is
     * marked FAILED and the callback gets RC_NET_UNAVAILABLE.
     */
    public synchronized Message sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        store(message);
        message.setSenderUserId(currentUserId);
        message.setSentStatus(Message.SentStatus.FAILED);
        if (callback != null) post(() -> callback.onError(message.getMessageId(), ErrorCode.RC_NET_UNAVAILABLE));
        return message;
    }

    private void store(Message message) {
        message.setMessageId(nextMessageId++);
        message.setSentTime(System.currentTimeMillis());
        messages.add(message);
        Conversation c = conversations.get(key(message.getConversationType(), message.getTargetId()));
        if (c == null) {
            c = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key(message.getConversationType(), message.getTargetId()), c);
        }
        c.setLatestMessage(message);
    }

    public synchronized void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                                ResultCallback<List<Message>> callback) {
        List<Message> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            Message m = messages.get(i);
            if (inConversation(m, type, targetId) && (oldestMessageId < 0 || m.getMessageId() < oldestMessageId)) page.add(m);
        }
        success(callback, page);
    }

    public synchronized void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean any = false;
        for (int id : messageIds) {
            for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                if (it.next().getMessageId() == id) {
                    it.remove();
                    any = true;
                }
            }
        }
        for (Conversation c : conversations.values()) {
            c.setLatestMessage(latest(c.getConversationType(), c.getTargetId()));
        }
        success(callback, any);
    }

    /** Conversations of the given types holding messages of the given kinds whose text contains keyword. */
    public synchronized void searchConversations(String keyword, Conversation.ConversationType[] types, String[] objectNames,
                                                 ResultCallback<List<SearchConversationResult>> callback) {
        List<SearchConversationResult> result = new ArrayList<>();
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
        for (Conversation c : sorted()) {
            if (!typeList.contains(c.getConversationType())) continue;
            int count = 0;
            for (Message m : messages) {
                if (inConversation(m, c.getConversationType(), c.getTargetId()) && (names == null || names.contains(m.getObjectName()))
                        && matches(m, keyword)) count++;
            }
            if (count > 0) result.add(new SearchConversationResult(withStatus(c), count));
        }
        success(callback, result);
    }

    /** Messages of one conversation whose text contains keyword, newest first, older than beginTime unless it is 0. */
    public synchronized void searchMessages(Conversation.ConversationType type, String targetId, String keyword, int count, long beginTime,
                                            ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && (count <= 0 || result.size() < count); i--) {
            Message m = messages.get(i);
            if (inConversation(m, type, targetId) && (beginTime <= 0 || m.getSentTime() < beginTime) && matches(m, keyword)) result.add(m);
        }
        success(callback, result);
    }

    public synchronized void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (Conversation c : sorted()) {
            if (typeList.isEmpty() || typeList.contains(c.getConversationType())) result.add(withStatus(c));
        }
        success(callback, result);
    }

    public synchronized void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        success(callback, conversations.remove(key(type, targetId)) != null);
    }

    public synchronized void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        Conversation c = conversations.get(key(type, targetId));
        if (c != null) c.setUnreadMessageCount(0);
        success(callback, true);
    }

    public synchronized int getTotalUnreadCount(Conversation.ConversationType... types) {
        int total = 0;
        List<Conversation.ConversationType> typeList = Arrays.asList(types);
        for (Conversation c : conversations.values()) {
            if (typeList.isEmpty() || typeList.contains(c.getConversationType())) total += c.getUnreadMessageCount();
        }
        return total;
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                               Conversation.ConversationNotificationStatus status,
                                                               ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(key(type, targetId), status);
        success(callback, status);
    }

    private Conversation withStatus(Conversation c) {
        Conversation.ConversationNotificationStatus s = notificationStatus.get(key(c.getConversationType(), c.getTargetId()));
        if (s != null) c.setNotificationStatus(s);
        return c;
    }

    private List<Conversation> sorted() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, (a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(Conversation c) {
        return c.getLatestMessage() == null ? 0 : c.getLatestMessage().getSentTime();
    }

    private Message latest(Conversation.ConversationType type, String targetId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (inConversation(messages.get(i), type, targetId)) return messages.get(i);
        }
        return null;
    }

    private static boolean inConversation(Message m, Conversation.ConversationType type, String targetId) {
        return m.getConversationType() == type && m.getTargetId() != null && m.getTargetId().equals(targetId);
    }

    private static boolean matches(Message m, String keyword) {
        return m.getContent() != null && keyword != null && m.getContent().getSearchableText().contains(keyword);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private <T> void success(ResultCallback<T> callback, T value) {
        if (callback != null) post(() -> callback.onSuccess(value));
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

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
