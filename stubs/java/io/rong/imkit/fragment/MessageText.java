// Part of the RongCloud IMKit stand-in (io.rong.imkit.fragment): the one-line text the plain list screens
// show for a message body.
package io.rong.imkit.fragment;

import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

final class MessageText {
    private MessageText() {
    }

    static String describe(MessageContent content) {
        if (content instanceof TextMessage) return ((TextMessage) content).getContent();
        if (content instanceof ImageMessage) return "[图片]";
        if (content instanceof FileMessage) return "[文件] " + ((FileMessage) content).getName();
        if (content instanceof VoiceMessage) return "[语音] " + ((VoiceMessage) content).getDuration() + "\"";
        if (content instanceof GroupNotificationMessage) return ((GroupNotificationMessage) content).getMessage();
        return "";
    }
}
