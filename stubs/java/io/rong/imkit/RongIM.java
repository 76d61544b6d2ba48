// Stand-in for the RongCloud IMKit entry point RongIM (io.rong.imkit): the UI-side listeners and providers,
// opening a chat screen through the "rong://<package>/conversation/<type>" Uri, and the calls it forwards to
// the RongIMClient stand-in (a client of the IM server stand-in). A received message passes the app's
// MessageInterceptor (true drops it) before its receive listener, and then the unread observers hear the new count (after a send too, so an open chat
// shows what was sent).
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private static ConversationClickListener conversationClickListener;
    private static ConversationListBehaviorListener conversationListBehaviorListener;

    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();
    private OnSendMessageListener sendMessageListener;
    private MessageInterceptor messageInterceptor;
    private boolean messageAttachedUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored here and only the app key reaches the client, whereas IMKit's
     * RongIM.init uses the context to set up the SDK.
     */
    public static void init(Context context, String appKey) {
        RongIMClient.getInstance().switchAppKey(appKey);
    }

    public static RongIMClient connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, callback);
        return RongIMClient.getInstance();
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            MessageInterceptor interceptor = INSTANCE.messageInterceptor;
            boolean handled = interceptor != null && interceptor.intercept(message) || listener != null && listener.onReceived(message, left);
            INSTANCE.notifyUnreadObservers();
            return handled;
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    /** Opens the app's chat screen, the activity that handles rong://<package>/conversation/<type>?targetId=&title=. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * This stub only stores the flag, and no send reads it, unlike IMKit, where it makes each sent
     * message carry the current user's info.
     */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public void setMessageInterceptor(MessageInterceptor interceptor) {
        messageInterceptor = interceptor;
    }

    /** The send listener may rewrite the message first (or drop it by returning null), and hears how it went. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData,
                            final RongIMClient.SendMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        final OnSendMessageListener listener = sendMessageListener;
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) return;
        }
        final Message sent = message;
        RongIMClient.getInstance().sendMessage(sent, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Integer messageId) {
                if (listener != null) listener.onSent(sent, null);
                if (callback != null) callback.onSuccess(messageId);
                notifyUnreadObservers();
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                if (listener != null) listener.onSent(sent, SentMessageErrorCode.NOT_CONNECTED);
                if (callback != null) callback.onError(messageId, errorCode);
                notifyUnreadObservers();
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }

    public void getConversationList(RongIMClient.ResultCallback<java.util.List<Conversation>> callback, Conversation.ConversationType... types) {
        RongIMClient.getInstance().getConversationList(callback, types);
    }

    public void deleteMessages(int[] messageIds) {
        RongIMClient.getInstance().deleteMessages(messageIds, null);
        notifyUnreadObservers();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId) {
        removeConversation(type, targetId, null);
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, callback);
        notifyUnreadObservers();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId, callback);
        notifyUnreadObservers();
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId, Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private void notifyUnreadObservers() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : new LinkedHashMap<>(unreadObservers).entrySet()) {
            RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<java.util.List<Conversation>>() {
                @Override
                public void onSuccess(java.util.List<Conversation> conversations) {
                    int count = 0;
                    for (Conversation c : conversations) count += c.getUnreadMessageCount();
                    e.getKey().onCountChanged(count);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            }, e.getValue());
        }
    }

    public enum SentMessageErrorCode {
        UNKNOWN(-1), NOT_CONNECTED(30002);

        private final int value;

        SentMessageErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }

    public interface MessageInterceptor {
        boolean intercept(Message message);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
