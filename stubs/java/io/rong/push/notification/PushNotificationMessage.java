// Stand-in for the RongCloud PushNotificationMessage (io.rong.push.notification): one push notice (title,
// text, the conversation it belongs to).
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushTitle;
    private final String pushContent;
    private final String targetId;

    public PushNotificationMessage(String pushTitle, String pushContent, String targetId) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.targetId = targetId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTargetId() {
        return targetId;
    }
}
