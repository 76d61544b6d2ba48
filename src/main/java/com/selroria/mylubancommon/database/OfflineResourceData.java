/*
 * Plain holder for one row of OFFLINE_RESOURCE_DATA, with boxed fields so that every column,
 * including the id, can be null. OfflineResourceDataDao reads and writes it through the accessors
 * and the full constructor.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the OFFLINE_RESOURCE_DATA table.
 */
public class OfflineResourceData {

    private Long id;
    private String rKey;
    private String text_data;
    /**
     * Version numbers kept beside text_data and bin_data respectively; nothing in this class ties
     * a version to its data.
     */
    private Integer text_data_ver;
    /**
     * Held by reference: the getter returns and the setter stores the same array, so changing it
     * from outside changes the entity.
     */
    private byte[] bin_data;
    private Integer bin_data_ver;
    private String createTime;
    private String updateTime;

    public OfflineResourceData() {
    }

    /**
     * Sets only the key; every other field stays null.
     */
    public OfflineResourceData(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the table's column order, because OfflineResourceDataDao.readEntity
     * passes values by position; reordering the parameters breaks reads.
     */
    public OfflineResourceData(Long id, String rKey, String text_data, Integer text_data_ver, byte[] bin_data, Integer bin_data_ver, String createTime, String updateTime) {
        this.id = id;
        this.rKey = rKey;
        this.text_data = text_data;
        this.text_data_ver = text_data_ver;
        this.bin_data = bin_data;
        this.bin_data_ver = bin_data_ver;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRKey() {
        return rKey;
    }

    public void setRKey(String rKey) {
        this.rKey = rKey;
    }

    public String getText_data() {
        return text_data;
    }

    public void setText_data(String text_data) {
        this.text_data = text_data;
    }

    public Integer getText_data_ver() {
        return text_data_ver;
    }

    public void setText_data_ver(Integer text_data_ver) {
        this.text_data_ver = text_data_ver;
    }

    public byte[] getBin_data() {
        return bin_data;
    }

    public void setBin_data(byte[] bin_data) {
        this.bin_data = bin_data;
    }

    public Integer getBin_data_ver() {
        return bin_data_ver;
    }

    public void setBin_data_ver(Integer bin_data_ver) {
        this.bin_data_ver = bin_data_ver;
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
