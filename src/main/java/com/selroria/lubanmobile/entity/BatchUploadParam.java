/*
 * Groups the arguments for a batch file upload into one object with public fields. These are the
 * set of file paths, the target URL, an exception listener, an upload address provider, integer
 * flags keyed by string, and whether chunked upload is enabled.
 */
package com.selroria.lubanmobile.entity;

import java.util.Map;
import java.util.Set;

import handler.ExceptionListener;

import app.upload.HttpUploadJob;

public class BatchUploadParam {
    public Set<String> filePaths;
    public String uploadUrl;
    public ExceptionListener handler;
    public HttpUploadJob.UploadAddressProvider adapter;
    public Map<String, Integer> fileFlags;
    public boolean bEnableChunckUpload = true;

    public BatchUploadParam(Set<String> filePaths, String uploadUrl, ExceptionListener handler,
                            HttpUploadJob.UploadAddressProvider adapter,
                            Map<String, Integer> fileFlags, boolean bEnableChunckUpload) {
        this.filePaths = filePaths;
        this.uploadUrl = uploadUrl;
        this.handler = handler;
        this.adapter = adapter;
        this.fileFlags = fileFlags;
        this.bEnableChunckUpload = bEnableChunckUpload;
    }
}
