package com.selroria.mylubancommon.database;

/**
 * Row of the IMGROUP_INFO table.
 */
public class IMGroupInfo {

    private Long id;
    private String appKey;
    private String groupId;
    private String groupName;
    private Integer epid;
    private String epName;

    public IMGroupInfo() {
    }

    public IMGroupInfo(Long id) {
        this.id = id;
    }

    public IMGroupInfo(Long id, String appKey, String groupId, String groupName, Integer epid, String epName) {
        this.id = id;
        this.appKey = appKey;
        this.groupId = groupId;
        this.groupName = groupName;
        this.epid = epid;
        this.epName = epName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Integer getEpid() {
        return epid;
    }

    public void setEpid(Integer epid) {
        this.epid = epid;
    }

    public String getEpName() {
        return epName;
    }

    public void setEpName(String epName) {
        this.epName = epName;
    }


}
