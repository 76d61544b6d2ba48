/*
 * Describes where and how one file is uploaded: its MD5 and UUID, target URLs, an OSS SDK
 * parameter object, headers, resume offset, mode, size and whether it has already finished.
 */
package com.selroria.lubanmobile.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import upload.OssUploadParam;

public class FileUploadAddress {
    public String fileMd5;
    public String fileUUID;
    public List<String> uploadUrls;
    public OssUploadParam ossSdkParam;
    public Map<String,String> headers;
    public long offset; // 上传偏移
    public int uploadMode;
    public boolean finished;//文件是否已经上传完成
    public long fileSize;

    @Override
    public FileUploadAddress clone() {
        FileUploadAddress item = new FileUploadAddress();

        item.fileMd5 = this.fileMd5;
        item.fileUUID = this.fileUUID;

        if (uploadUrls != null && !uploadUrls.isEmpty()) {
            item.uploadUrls = new ArrayList<>();
            item.uploadUrls.addAll(this.uploadUrls);
        } else {
            item.uploadUrls = new ArrayList<>();
        }

        item.ossSdkParam = this.ossSdkParam;
        item.headers = this.headers;
        item.offset = this.offset;
        item.uploadMode = this.uploadMode;
        item.finished = this.finished;
        item.fileSize = this.fileSize;

        return item;
    }
}
