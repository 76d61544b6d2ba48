/*
 * Plain holder for one OFFLINE_BUSINESS_DATA row: a Long id, an Integer type and version, a JSON
 * payload kept as raw text, an extra text field, and create and update times also kept as strings.
 * No setter checks or parses its value, so the JSON content and the time formats are whatever the
 * caller stores.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the OFFLINE_BUSINESS_DATA table.
 */
public class OfflineBusinessData {

    /**
     * Stays null until OfflineBusinessDataDao.updateKeyAfterInsert writes the new row id into it.
     */
    private Long id;
    private Integer type;
    private String jsonRecord;
    private Integer RVer;
    private String extra_field;
    private String createTime;
    private String updateTime;

    public OfflineBusinessData() {
    }

    public OfflineBusinessData(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order. Four of them are String, so swapping two still
     * compiles.
     */
    public OfflineBusinessData(Long id, Integer type, String jsonRecord, Integer RVer, String extra_field, String createTime, String updateTime) {
        this.id = id;
        this.type = type;
        this.jsonRecord = jsonRecord;
        this.RVer = RVer;
        this.extra_field = extra_field;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getJsonRecord() {
        return jsonRecord;
    }

    public void setJsonRecord(String jsonRecord) {
        this.jsonRecord = jsonRecord;
    }

    public Integer getRVer() {
        return RVer;
    }

    public void setRVer(Integer RVer) {
        this.RVer = RVer;
    }

    public String getExtra_field() {
        return extra_field;
    }

    public void setExtra_field(String extra_field) {
        this.extra_field = extra_field;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


}
