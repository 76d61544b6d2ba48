/*
 * Checks whether drawing data has changed by reusing the drawing-list query. fetchUpdateStatus
 * turns the update-check parameter into a list query scoped by department or by project. It runs
 * the query through GetDwgFileListJob.queryDwgList and stores the returned drawings both as the
 * event's result and in its cacheServer, keyed by docId. doExecute runs this for a fresh event,
 * while the static method lets callers supply their own event.
 */
package com.selroria.drawings.job;

import android.text.TextUtils;

import util.CollectionUtils;

import com.selroria.drawings.jobparam.CheckDwgUpdateEvent;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.libmodulebridge.events.DocPathEntity;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @describe 检查图纸数据是否有更新
 */

public class CheckDwgUpdateJob extends ParamJob<CheckDwgUpdateEvent> {
    public CheckDwgUpdateJob(Object param) {
        super(param);
    }

    public static CheckDwgUpdateEvent fetchUpdateStatus(CheckDwgUpdateEvent.Param param, CheckDwgUpdateEvent event) {
        GetDwgFileListEvent.GetDwgListParam arg = new GetDwgFileListEvent.GetDwgListParam();
        arg.docIds = param.docIdList;
        DocPathEntity.DocOrgRelationParam docOrgRelationParam = new DocPathEntity.DocOrgRelationParam();
        // A non-empty deptId takes precedence and becomes the node id with node type 1. Otherwise
        // node type 5 is used with ppid turned into text: ppid 42 gives "42", and a null ppid
        // gives an empty string.
        if (!TextUtils.isEmpty(param.deptId)) {
            docOrgRelationParam.nodeType = 1;
            docOrgRelationParam.nodeId = param.deptId;
        } else {
            docOrgRelationParam.nodeType = 5;
            docOrgRelationParam.nodeId = param.ppid == null ? "" : "" + param.ppid;
        }
        docOrgRelationParam.containChild = true;
        arg.docOrgRelationParam = docOrgRelationParam;
        GetDwgFileListEvent dwgListEvent = GetDwgFileListJob.queryDwgList(arg);
        // fill runs before the success check, so the event takes the list query's outcome in both
        // branches.
        event.fill(dwgListEvent);
        if(dwgListEvent.isSucc) {
            event.result = dwgListEvent.dwgInfos;
            // cacheServer is cleared only on success, so a failed check keeps the previous
            // entries. After a success it holds exactly this response's drawings.
            event.cacheServer.clear();
            if (!CollectionUtils.isEmpty(event.result)) {
                for (GetDwgFileListEvent.DwgInfo item : event.result) {
                    event.cacheServer.put(item.docId, item);
                }
            }
        }else{
            // On failure the error text is overwritten with a fixed message and result is not
            // assigned.
            event.errMsg = "检查更新失败！";
        }
        return event;
    }

    @Override
    protected CheckDwgUpdateEvent doExecute(Object param) throws Throwable {
        return fetchUpdateStatus((CheckDwgUpdateEvent.Param) param, new CheckDwgUpdateEvent());
    }

    private interface Rest {
        @POST("rs/pds/docinfos/constructiondrawing")
        Call<List<GetDwgFileListEvent.DwgInfo>> checkUpdate(@Body CheckDwgUpdateEvent.Param arg) throws Exception;
    }
}
