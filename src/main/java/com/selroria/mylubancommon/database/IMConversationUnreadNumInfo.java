package com.selroria.mylubancommon.database;

/**
 * Plain holder. Nothing here derives id from appKey, targetId or epid, so setting one leaves the
 * others as they were.
 */
public class IMConversationUnreadNumInfo {

    private String id;
    private String appKey;
    private String targetId;
    private Integer epid;
    private Long latestSentTime;
    /**
     * Boxed and null on a fresh instance. Unboxing it, as in getUnreadMessageCount() + 1, throws
     * NullPointerException.
     */
    private Integer unreadMessageCount;

    public IMConversationUnreadNumInfo() {
    }

    public IMConversationUnreadNumInfo(String id) {
        this.id = id;
    }

    public IMConversationUnreadNumInfo(String id, String appKey, String targetId, Integer epid, Long latestSentTime, Integer unreadMessageCount) {
        this.id = id;
        this.appKey = appKey;
        this.targetId = targetId;
        this.epid = epid;
        this.latestSentTime = latestSentTime;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getEpid() {
        return epid;
    }

    public void setEpid(Integer epid) {
        this.epid = epid;
    }

    public Long getLatestSentTime() {
        return latestSentTime;
    }

    public void setLatestSentTime(Long latestSentTime) {
        this.latestSentTime = latestSentTime;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

}
