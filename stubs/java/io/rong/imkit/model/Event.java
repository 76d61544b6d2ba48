// Stand-in for the RongCloud IMKit event holder Event (io.rong.imkit.model): the events the app builds.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class Event {

    /** The messages of one conversation were cleared. */
    public static class MessagesClearEvent {
        private final Conversation.ConversationType type;
        private final String targetId;

        public MessagesClearEvent(Conversation.ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }

        public Conversation.ConversationType getType() {
            return type;
        }

        public String getTargetId() {
            return targetId;
        }
    }
}
