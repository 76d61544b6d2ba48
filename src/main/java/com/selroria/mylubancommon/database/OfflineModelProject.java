/*
 * Plain holder for one OFFLINE_MODEL_PROJECT row with nineteen nullable fields. These are a Long
 * projId, Integer codes such as projType, productId and status, and strings for names, ids, file
 * UUIDs and times. Values go in through the constructors or setters and come out through the
 * getters with no checks, conversion or shared state. Times such as updateTime and downloadTime
 * are kept as strings, so their format is up to the caller.
 */
package com.selroria.mylubancommon.database;

/**
 * Row of the OFFLINE_MODEL_PROJECT table.
 */
public class OfflineModelProject {

    private Long projId;
    private Integer enterpriseId;
    private String deptId;
    private String deptName;
    private String projName;
    private Integer projType;
    private Integer projModel;
    private String subType;
    private Integer productId;
    /**
     * Being a String, ordering two of these values compares text, not points in time.
     */
    private String updateTime;
    /**
     * This and the other file UUID fields are independent strings; nothing here checks that they
     * are well-formed or that they differ.
     */
    private String modelFileUUID;
    private String originalFileUUID;
    private String thumbnailFileUUID;
    private String downloadTime;
    private Integer status;
    private String buweiFileUUID;
    /**
     * An Integer rather than a Boolean, so it can hold any int as well as null.
     */
    private Integer isExtractLocationTree;
    /**
     * sectionId and sectionName are set separately, and nothing here keeps them consistent with
     * each other.
     */
    private String sectionId;
    private String sectionName;

    public OfflineModelProject() {
    }

    /**
     * Sets only projId; the other eighteen fields stay null.
     */
    public OfflineModelProject(Long projId) {
        this.projId = projId;
    }

    /**
     * Parameters follow the field order. Many share the type String or Integer, so swapping two of
     * them, such as deptId and deptName, still compiles and stores values in the wrong fields.
     */
    public OfflineModelProject(Long projId, Integer enterpriseId, String deptId, String deptName, String projName, Integer projType, Integer projModel, String subType, Integer productId, String updateTime, String modelFileUUID, String originalFileUUID, String thumbnailFileUUID, String downloadTime, Integer status, String buweiFileUUID, Integer isExtractLocationTree, String sectionId, String sectionName) {
        this.projId = projId;
        this.enterpriseId = enterpriseId;
        this.deptId = deptId;
        this.deptName = deptName;
        this.projName = projName;
        this.projType = projType;
        this.projModel = projModel;
        this.subType = subType;
        this.productId = productId;
        this.updateTime = updateTime;
        this.modelFileUUID = modelFileUUID;
        this.originalFileUUID = originalFileUUID;
        this.thumbnailFileUUID = thumbnailFileUUID;
        this.downloadTime = downloadTime;
        this.status = status;
        this.buweiFileUUID = buweiFileUUID;
        this.isExtractLocationTree = isExtractLocationTree;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }

    public Long getProjId() {
        return projId;
    }

    public void setProjId(Long projId) {
        this.projId = projId;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getProjName() {
        return projName;
    }

    public void setProjName(String projName) {
        this.projName = projName;
    }

    public Integer getProjType() {
        return projType;
    }

    public void setProjType(Integer projType) {
        this.projType = projType;
    }

    public Integer getProjModel() {
        return projModel;
    }

    public void setProjModel(Integer projModel) {
        this.projModel = projModel;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getModelFileUUID() {
        return modelFileUUID;
    }

    public void setModelFileUUID(String modelFileUUID) {
        this.modelFileUUID = modelFileUUID;
    }

    public String getOriginalFileUUID() {
        return originalFileUUID;
    }

    public void setOriginalFileUUID(String originalFileUUID) {
        this.originalFileUUID = originalFileUUID;
    }

    public String getThumbnailFileUUID() {
        return thumbnailFileUUID;
    }

    public void setThumbnailFileUUID(String thumbnailFileUUID) {
        this.thumbnailFileUUID = thumbnailFileUUID;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Returns null when unset, and unboxing that to int throws NullPointerException.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBuweiFileUUID() {
        return buweiFileUUID;
    }

    public void setBuweiFileUUID(String buweiFileUUID) {
        this.buweiFileUUID = buweiFileUUID;
    }

    /**
     * Like status, this may be null, and unboxing a null value throws NullPointerException.
     */
    public Integer getIsExtractLocationTree() {
        return isExtractLocationTree;
    }

    public void setIsExtractLocationTree(Integer isExtractLocationTree) {
        this.isExtractLocationTree = isExtractLocationTree;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Stores the value as given, null included; the getter returns exactly what was last stored
     * here or by the constructor.
     */
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }


}
