/*
 * Holds one row of the PATROL_OFFLINE_POINT_TASK table as a plain bean. PatrolOfflinePointTaskDao
 * fills it through the seven-argument constructor or the setters when reading a cursor. It reads
 * it back through the getters when binding a statement, and calls setId once an insert returns a
 * row id. Every field is a boxed type, so null stands for an SQL NULL column in both directions.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the PATROL_OFFLINE_POINT_TASK table.
 */
public class PatrolOfflinePointTask {

    /**
     * Stays null before insert so the table's autoincrement key chooses the value, which the DAO
     * then copies back here through setId.
     */
    private Long id;
    private String patrolOfflineId;
    private Long rsMarkId;
    private String rsMarkName;
    private Integer result;
    private String remark;
    private String picsArray;

    public PatrolOfflinePointTask() {
    }

    public PatrolOfflinePointTask(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the order in which the DAO reads the columns from the cursor,
     * offsets 0 to 6.
     */
    public PatrolOfflinePointTask(Long id, String patrolOfflineId, Long rsMarkId, String rsMarkName, Integer result, String remark, String picsArray) {
        this.id = id;
        this.patrolOfflineId = patrolOfflineId;
        this.rsMarkId = rsMarkId;
        this.rsMarkName = rsMarkName;
        this.result = result;
        this.remark = remark;
        this.picsArray = picsArray;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPatrolOfflineId() {
        return patrolOfflineId;
    }

    public void setPatrolOfflineId(String patrolOfflineId) {
        this.patrolOfflineId = patrolOfflineId;
    }

    public Long getRsMarkId() {
        return rsMarkId;
    }

    public void setRsMarkId(Long rsMarkId) {
        this.rsMarkId = rsMarkId;
    }

    public String getRsMarkName() {
        return rsMarkName;
    }

    public void setRsMarkName(String rsMarkName) {
        this.rsMarkName = rsMarkName;
    }

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPicsArray() {
        return picsArray;
    }

    public void setPicsArray(String picsArray) {
        this.picsArray = picsArray;
    }


}
