/*
 * Callback contract for project document download tasks: each event carries the task id, except
 * onDownloadCountChanged, which passes a count.
 */
package com.selroria.mylubancommon.network.projdoc.download;

public interface IProjDocDownloadObserver {
    void onProgress(String taskId, int progress);
    void onSuccess(String taskId);
    void onFailed(String taskId, String errMsg);
    void onDownloadCountChanged(int count);

    public void  OnStart(String taskId);
    public void  OnStop(String taskId);
    public void  OnCancle(String taskId);

}
