// Stand-in for the RongCloud IMKit GroupNotificationMessageData (io.rong.imkit.model): the JSON data of a
// group notice (who did it, the group's new name), serialised by the app with Gson.
package io.rong.imkit.model;

public class GroupNotificationMessageData {
    private String operatorNickname;
    private String targetGroupName;

    public String getOperatorNickname() {
        return operatorNickname;
    }

    public void setOperatorNickname(String operatorNickname) {
        this.operatorNickname = operatorNickname;
    }

    public String getTargetGroupName() {
        return targetGroupName;
    }

    public void setTargetGroupName(String targetGroupName) {
        this.targetGroupName = targetGroupName;
    }
}
