/*
 * Callbacks FilePreHandleMgr uses to report each preparation task's progress, result or failure,
 * keyed by the startTask tag.
 */
package com.selroria.bimview4phone.network.projdoc.upload;

import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;

/**
 * 文件格式预处理的回调接口
 */
public interface IFilePreHandleNotify {
    void onPreHandleProgress(String taskId, int progress);
    void onPreHandleSuccess(String taskId, DocUploadEntity.FilePreHandleResult result);
    void onPreHandleFailed(String taskId, String errorMsg);
}
