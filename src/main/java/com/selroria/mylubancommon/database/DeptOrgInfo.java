package com.selroria.mylubancommon.database;

/**
 * Entity mapped to table "DEPT_ORG_INFO".
 */
public class DeptOrgInfo {

    /**
     * Primary key and the DAO's key. The DAO never generates one on insert, so it must be set
     * before the entity is inserted.
     */
    private String id;
    private Integer epid;
    private String orgId;
    private String orgName;
    private String parentId;
    private Integer type;
    /**
     * Boxed so that null stays distinct from false. The DAO stores the three Boolean fields as 1
     * or 0 and reads any nonzero value back as true.
     */
    private Boolean attention;
    private Long attentionTime;
    private Boolean hasNew;
    private String uuid;
    private Boolean hasAuth;
    private Integer deptDataType;

    public DeptOrgInfo() {
    }

    public DeptOrgInfo(String id) {
        this.id = id;
    }

    /**
     * Argument order must match the DAO's column ordinals 0 to 11, because readEntity passes
     * cursor columns positionally. Swapping two same-typed parameters, such as orgId and orgName,
     * would still compile.
     */
    public DeptOrgInfo(String id, Integer epid, String orgId, String orgName, String parentId, Integer type, Boolean attention, Long attentionTime, Boolean hasNew, String uuid, Boolean hasAuth, Integer deptDataType) {
        this.id = id;
        this.epid = epid;
        this.orgId = orgId;
        this.orgName = orgName;
        this.parentId = parentId;
        this.type = type;
        this.attention = attention;
        this.attentionTime = attentionTime;
        this.hasNew = hasNew;
        this.uuid = uuid;
        this.hasAuth = hasAuth;
        this.deptDataType = deptDataType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getEpid() {
        return epid;
    }

    public void setEpid(Integer epid) {
        this.epid = epid;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getAttention() {
        return attention;
    }

    public void setAttention(Boolean attention) {
        this.attention = attention;
    }

    public Long getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(Long attentionTime) {
        this.attentionTime = attentionTime;
    }

    public Boolean getHasNew() {
        return hasNew;
    }

    public void setHasNew(Boolean hasNew) {
        this.hasNew = hasNew;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Boolean getHasAuth() {
        return hasAuth;
    }

    public void setHasAuth(Boolean hasAuth) {
        this.hasAuth = hasAuth;
    }

    public Integer getDeptDataType() {
        return deptDataType;
    }

    public void setDeptDataType(Integer deptDataType) {
        this.deptDataType = deptDataType;
    }

}
