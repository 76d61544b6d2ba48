/*
 * Plain holder for the extra data read from a chat message: enterprise id, sender name, message
 * id, group name and an optional push payload.
 */
package com.selroria.libmodulebridge.events;

import com.selroria.mylubancommon.network.PushNotification.CommonPNUtil;

/**
 * 消息的扩展信息
 */
public class MessageExtra {
    public int epid;
    public String userName; // 发消息的用户名称
    public String msgId;
    public String groupName;

    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public CommonPNUtil.PNMsgBean pushExtra;
    public MessageExtra(int epid, String userName, String msgId, String title) {
        this.epid = epid;
        this.userName = userName;
        this.msgId = msgId;
        // The constructor's title argument is what fills groupName.
        this.groupName = title;
    }

    @Override
    public String toString() {
        return "【epid: " + epid + ", userName: " + userName + ", groupName: " + groupName + "】";
    }
}
