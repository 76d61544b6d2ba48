/*
 * Runs a list of sync handlers one after another as a job and turns their progress into Handler
 * messages. doExecute calls each handler's syncData with the job itself as listener. A handler
 * reports partial progress through onSubProgressNotify, which adds it to the total built up from
 * earlier handlers. publishProgress sends every total to the optional UI Handler set in
 * SyncDataParam.
 */
package com.selroria.libsecurity.offline.job;

import android.os.Handler;
import android.os.Message;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;

import java.util.List;

public class SyncDataJob extends ParamJob<SyncDataJob.SyncDataRes>
        implements InnerFace.ISyncProgressNotify{

    protected SyncDataParam syncDataParam;

    protected float current_total_progress = 0f;

    public SyncDataJob(SyncDataParam param){
        super(param);
    }

    /**
     * Stops at the first handler that returns false, resets progress to 0 and marks the result
     * failed. A null handler counts as success and adds no share. After every handler succeeds,
     * progress is forced to 100, whatever the shares add up to.
     */
    @Override
    protected SyncDataRes doExecute(final Object param) throws Throwable {
        syncDataParam = (SyncDataParam) param;

        SyncDataRes syncDataRes = new SyncDataRes();

        List<InnerFace.INetResDataHandle> handles = syncDataParam == null ? null
                : syncDataParam.handles;

        if(handles == null || handles.isEmpty()){
            return syncDataRes;
        }

        //分解子数据任务
        current_total_progress = 0f;
        publishProgress(current_total_progress);
        for(InnerFace.INetResDataHandle handle : handles){
            boolean isSucc = handle == null? true : handle.syncData(this);
            if(!isSucc){
                current_total_progress = 0f;
                publishProgress(current_total_progress);
                syncDataRes.isSucc = false;
                return syncDataRes;
            }
            if (handle != null) {
                // Each handler's share is added only after its sync ends. Example: shares of 30
                // and 50 publish 30, then 80, then 100.
                current_total_progress += handle.getSyncSubPercent();
            }
            publishProgress(current_total_progress);
        }
        current_total_progress = 100f;
        publishProgress(current_total_progress);

        syncDataRes.isSucc = true;
        return syncDataRes;
    }

    @Override
    public void onSubProgressNotify(int sub_progress, float progress_percent){
        // Adds the handler's partial percent to the shares already done. Example: 30 done and a
        // handler reporting 25 publishes 55. sub_progress is not used.
        float total_progress = current_total_progress + progress_percent;
        publishProgress(total_progress);
    }

    protected void publishProgress(final float total_progress){
        Message progressMsg = new Message();
        progressMsg.what = 1;
        // The float is truncated to int, so 54.9 is sent as 54.
        progressMsg.arg1 = (int)total_progress;
        // Reads syncDataParam, which doExecute assigns, so progress can only be sent once
        // doExecute has stored its param.
        Handler uiNotify = syncDataParam.uiNotify;
        if (null != uiNotify) {
            uiNotify.sendMessage(progressMsg);
        }
    }

    public static class SyncDataParam{
        /*数据同步回调*/
        public List<InnerFace.INetResDataHandle> handles;

        /*界面接收回调*/
        public Handler uiNotify;
    }

    public static class SyncDataRes extends RestMethod.RestResult{

    }
}
