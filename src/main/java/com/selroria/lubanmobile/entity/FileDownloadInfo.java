/*
 * Download record that extends FileInfo with a downloaded-size counter starting at zero; the copy
 * constructor takes FileInfo's name, meta and key fields.
 */
package com.selroria.lubanmobile.entity;

public class FileDownloadInfo extends FileInfo{

    public long downloadedSize = 0;

    public FileDownloadInfo() {
    }

    public FileDownloadInfo(FileInfo fileInfo) {
        tempFileName = fileInfo.tempFileName;
        finalFileName = fileInfo.finalFileName;
        fileMetaInfo = fileInfo.fileMetaInfo;
        fileKeyInfo = fileInfo.fileKeyInfo;
    }
}
