package com.selroria.lubanmobile.entity;

/**
 * Upload outcome that adds a file UUID to the path, MD5 and size inherited from FileUploadInfo.
 */
public class FileUploadResult extends FileUploadInfo {
    public String fileUUID;

    public FileUploadResult() {
        super();
    }

    /**
     * Copies only the path, MD5 and size; fileUUID stays null until it is set.
     */
    public FileUploadResult(FileUploadInfo fileUploadInfo) {
        super();
        filePath = fileUploadInfo.filePath;
        fileMd5 = fileUploadInfo.fileMd5;
        fileSize = fileUploadInfo.fileSize;
    }

    @Override
    public FileUploadResult clone() {
        FileUploadResult item = new FileUploadResult();

        item.filePath = this.filePath;
        item.fileMd5 = this.fileMd5;
        item.fileSize = this.fileSize;
        item.fileUUID = this.fileUUID;

        return item;
    }
}
