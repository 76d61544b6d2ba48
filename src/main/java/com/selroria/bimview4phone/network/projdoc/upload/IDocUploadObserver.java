package com.selroria.bimview4phone.network.projdoc.upload;

/**
 * Told by DocUploadMgr how each document upload goes: first the pre-handling (compression) of
 * the file, then the upload itself. Calls arrive on the main thread.
 */
public interface IDocUploadObserver {

    void onPreOnstart(String taskId, String onlyId);

    void onPreProgress(String taskId, int progress);

    void onPreSuccess(String taskId, String onlyId);

    void onPreFail(String taskId, String errMsg);

    void onStart(String taskId, String onlyId, long totalFileSize, int startProgress);

    void onProgress(String taskId, int progress);

    void onSuccess(String taskId, String onlyId);

    void onFail(String taskId, String onlyId, String errMsg);
}
