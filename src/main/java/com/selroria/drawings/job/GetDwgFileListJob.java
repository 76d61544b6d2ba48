/*
 * Queries the drawing files under a project node from the pdsdoc server. queryDwgList sends the
 * list parameter through LbRestMethodProxy.callMLCenterMethod using the GetDwgList interface. On
 * success it copies the page's allPathAuth and appends converted drawing infos from its doc info
 * list to the event. doExecute wraps this static method, which CheckDwgUpdateJob also calls
 * directly.
 */
package com.selroria.drawings.job;

import app.drawing2.DrawingTool;

import util.CollectionUtils;

import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.libmodulebridge.events.DocPathEntity;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * @describe 查询项目某节点下的图纸文件
 */

public class GetDwgFileListJob extends ParamJob<GetDwgFileListEvent> {
    public GetDwgFileListJob(Object param) {
        super(param);
    }

    public static GetDwgFileListEvent queryDwgList(GetDwgFileListEvent.GetDwgListParam arg) {
        GetDwgFileListEvent event = new GetDwgFileListEvent();
        // The method is located by name together with the argument object, and only GetDwgList is
        // used for the call.
        Method method = RestMethod.getMethod(GetDwgList.class, "getDwgList", arg);
        RestMethod.RestResult netResult = LbRestMethodProxy.callMLCenterMethod(GetDwgList.class, method, arg);
        event.fill(netResult);
        if (event.isSucc) {
            DocPathEntity.DocInfoPage docInfoPage = (DocPathEntity.DocInfoPage) netResult.result;
            // A null page still reports success, but leaves allPathAuth at its default and adds
            // nothing to dwgInfos.
            if (docInfoPage != null) {
                event.allPathAuth = docInfoPage.allPathAuth;
                if (!CollectionUtils.isEmpty(docInfoPage.docInfoList)) {
                    // The converted entries are appended to the new event's list, and a null or
                    // empty docInfoList skips the conversion.
                    event.dwgInfos.addAll(DrawingTool.toDwgInfos(docInfoPage.docInfoList));
                }
            }
        }
        return event;
    }

    @Override
    protected GetDwgFileListEvent doExecute(Object param) throws Throwable {
        return queryDwgList((GetDwgFileListEvent.GetDwgListParam) param);
    }

    private interface Rest {
        @POST("rs/pds/docinfos/listconstructiondrawing")
        Call<List<GetDwgFileListEvent.DwgInfo>> getDwgList(@Body GetDwgFileListEvent.Arg arg) throws Exception;
    }

    private interface Rest2 {
        @POST("rs/pds/docinfos/project")
        Call<List<GetDwgFileListEvent.DwgInfo>> getDwgList(@Body GetDwgFileListEvent.DeptParam arg) throws Exception;
    }

    private interface GetDwgList {
        /**
         * The response is a page wrapper rather than a plain list, which is why queryDwgList
         * unpacks docInfoList.
         */
        @ServerName("pdsdoc")
        @POST("rs/doc/listDrawing")
        Call<DocPathEntity.DocInfoPage> getDwgList(@Body GetDwgFileListEvent.GetDwgListParam arg) throws Exception;
    }
}
