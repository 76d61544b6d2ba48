// Stand-in for the RongCloud IMKit UIConversation (io.rong.imkit.model): one row of the conversation list
// (title, type, target id, latest message body, unread count).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final MessageContent messageContent;
    private final int unreadCount;

    /**
     * Each field is set once and never changed in this stub, while IMKit's UIConversation has
     * setters and is updated in place.
     */
    public UIConversation(Conversation conversation, String title) {
        conversationType = conversation.getConversationType();
        targetId = conversation.getTargetId();
        this.title = title;
        messageContent = conversation.getLatestMessage() == null ? null : conversation.getLatestMessage().getContent();
        unreadCount = conversation.getUnreadMessageCount();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getUnReadMessageCount() {
        return unreadCount;
    }
}
