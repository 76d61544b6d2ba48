package com.selroria.lubanmobile.entity;

/**
 * A local file to upload, with its size and MD5, and the address the server gave for it.
 */
public class FileUploadInfo {
    public String filePath;
    public String fileMd5;
    public long fileSize;
    public FileUploadAddress uploadAddress;
    public boolean bEnableChunckUpload;

    @Override
    public FileUploadInfo clone() {
        FileUploadInfo item = new FileUploadInfo();
        item.filePath = this.filePath;
        item.fileMd5 = this.fileMd5;
        item.fileSize = this.fileSize;
        item.uploadAddress = this.uploadAddress;
        item.bEnableChunckUpload = this.bEnableChunckUpload;
        return item;
    }
}
