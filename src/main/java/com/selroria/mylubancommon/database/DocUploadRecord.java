package com.selroria.mylubancommon.database;

/**
 * A plain data holder. Every field is boxed, so null marks a value that was never set, distinct
 * from 0 or false.
 */
public class DocUploadRecord {

    /**
     * Long rather than long, so a record can exist with no id. Nothing in this class assigns one.
     */
    private Long id;
    private String rawFileName;
    private String rawFilePath;
    private String rawFileMD5;
    private String rawFileUUID;
    private Integer rawFileType;
    private String thumbFilePath;
    /**
     * The thumbnail's path, UUID and MD5 are kept apart from the raw file's. Setting one group
     * leaves the other untouched.
     */
    private String thumbFileUUID;
    private String thumbFileMD5;
    private Integer uploadStatus;
    private Integer enterpriseId;
    private String docData;
    private Integer docDataType;
    private String docDataId;
    /**
     * Both times are kept as plain strings. This class neither parses nor checks them, and either
     * may be null independently of the other.
     */
    private String updateTime;
    private String completeTime;

    public DocUploadRecord() {
    }

    public DocUploadRecord(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order. Many neighbours share a type, such as rawFileMD5 and
     * rawFileUUID, so a swapped pair compiles without any error.
     */
    public DocUploadRecord(Long id, String rawFileName, String rawFilePath, String rawFileMD5, String rawFileUUID, Integer rawFileType, String thumbFilePath, String thumbFileUUID, String thumbFileMD5, Integer uploadStatus, Integer enterpriseId, String docData, Integer docDataType, String docDataId, String updateTime, String completeTime) {
        this.id = id;
        this.rawFileName = rawFileName;
        this.rawFilePath = rawFilePath;
        this.rawFileMD5 = rawFileMD5;
        this.rawFileUUID = rawFileUUID;
        this.rawFileType = rawFileType;
        this.thumbFilePath = thumbFilePath;
        this.thumbFileUUID = thumbFileUUID;
        this.thumbFileMD5 = thumbFileMD5;
        this.uploadStatus = uploadStatus;
        this.enterpriseId = enterpriseId;
        this.docData = docData;
        this.docDataType = docDataType;
        this.docDataId = docDataId;
        this.updateTime = updateTime;
        this.completeTime = completeTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRawFileName() {
        return rawFileName;
    }

    public void setRawFileName(String rawFileName) {
        this.rawFileName = rawFileName;
    }

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getRawFileMD5() {
        return rawFileMD5;
    }

    public void setRawFileMD5(String rawFileMD5) {
        this.rawFileMD5 = rawFileMD5;
    }

    public String getRawFileUUID() {
        return rawFileUUID;
    }

    public void setRawFileUUID(String rawFileUUID) {
        this.rawFileUUID = rawFileUUID;
    }

    public Integer getRawFileType() {
        return rawFileType;
    }

    public void setRawFileType(Integer rawFileType) {
        this.rawFileType = rawFileType;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getThumbFileUUID() {
        return thumbFileUUID;
    }

    public void setThumbFileUUID(String thumbFileUUID) {
        this.thumbFileUUID = thumbFileUUID;
    }

    public String getThumbFileMD5() {
        return thumbFileMD5;
    }

    public void setThumbFileMD5(String thumbFileMD5) {
        this.thumbFileMD5 = thumbFileMD5;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public Integer getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(Integer enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getDocData() {
        return docData;
    }

    public void setDocData(String docData) {
        this.docData = docData;
    }

    public Integer getDocDataType() {
        return docDataType;
    }

    public void setDocDataType(Integer docDataType) {
        this.docDataType = docDataType;
    }

    public String getDocDataId() {
        return docDataId;
    }

    public void setDocDataId(String docDataId) {
        this.docDataId = docDataId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

}
