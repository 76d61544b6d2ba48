/*
 * Plain holder for one NOTICE_INFO row: a notice id string and a read flag. Because the flag is a
 * Boolean, it has a third state, null, besides true and false.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the NOTICE_INFO table.
 */
public class NoticeInfo {

    private String noticeId;
    private Boolean isRead;

    public NoticeInfo() {
    }

    /**
     * isRead stays null here.
     */
    public NoticeInfo(String noticeId) {
        this.noticeId = noticeId;
    }

    public NoticeInfo(String noticeId, Boolean isRead) {
        this.noticeId = noticeId;
        this.isRead = isRead;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public Boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        this.isRead = isRead;
    }


}
