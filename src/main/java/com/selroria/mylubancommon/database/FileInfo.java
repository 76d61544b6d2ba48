package com.selroria.mylubancommon.database;

public class FileInfo {

    private String FileUUID;
    private String fileName;
    private String FileMd5;
    /**
     * Boxed, so a null size stays distinct from a size of 0.
     */
    private Long FileSize;
    /**
     * The getter and setter hand over the array reference itself. Writing into the returned array
     * changes the data this object holds.
     */
    private byte[] FileData;

    public FileInfo() {
    }

    public FileInfo(String FileUUID) {
        this.FileUUID = FileUUID;
    }

    public FileInfo(String FileUUID, String fileName, String FileMd5, Long FileSize, byte[] FileData) {
        this.FileUUID = FileUUID;
        this.fileName = fileName;
        this.FileMd5 = FileMd5;
        this.FileSize = FileSize;
        this.FileData = FileData;
    }

    public String getFileUUID() {
        return FileUUID;
    }

    public void setFileUUID(String FileUUID) {
        this.FileUUID = FileUUID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileMd5() {
        return FileMd5;
    }

    public void setFileMd5(String FileMd5) {
        this.FileMd5 = FileMd5;
    }

    public Long getFileSize() {
        return FileSize;
    }

    public void setFileSize(Long FileSize) {
        this.FileSize = FileSize;
    }

    public byte[] getFileData() {
        return FileData;
    }

    public void setFileData(byte[] FileData) {
        this.FileData = FileData;
    }

}
