/*
 * Adds, deletes or edits a document tag on the pdsdoc server depending on operateType, wrapping
 * the single tag or tag id in a one-element list because each endpoint takes a list body. After a
 * successful add it refetches the whole tag list through GetDocTagListJob.fetchDocTags, so the
 * result carries the updated list and the new tag's id. The request parameter is attached to the
 * result so callers can tell which operation finished.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.DocTagEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;

/**
 * Description: 文档标签相关操作
 *
 */
public class OperateDocTagJob extends ParamJob<DocTagEntity.OperateDocTagResult> {

    //region Servlet interface
    private interface AddDocTag {

        /**
         * 添加文档标签
         *
         */
        @ServerName("pdsdoc")
        @POST("rs/tag")
        Call<MLCenterResponse> addDocTag(@Body List<DocTagEntity.TagInfo> tagInfos) throws Exception;

    }

    private interface DeleteDocTag {

        /**
         * 删除文档标签
         *
         */
        @ServerName("pdsdoc")
        @POST("rs/tag/removeTag")
        Call<MLCenterResponse> deleteDocTag(@Body List<String> tagIds) throws Exception;

    }


    private interface EditDocTag {

        /**
         * 编辑文档标签
         *
         */
        @ServerName("pdsdoc")
        @PUT("rs/tag")
        Call<MLCenterResponse> editDocTag(@Body List<DocTagEntity.TagInfo> tagInfo) throws Exception;

    }
    //endregion


    public OperateDocTagJob(DocTagEntity.OperateDocTagParam inParam) {
        super(inParam);
    }


    @Override
    protected DocTagEntity.OperateDocTagResult doExecute(Object inputParam) throws Throwable {
        DocTagEntity.OperateDocTagParam operateDocTagParam = (DocTagEntity.OperateDocTagParam) inputParam;
        DocTagEntity.OperateDocTagResult result = new DocTagEntity.OperateDocTagResult();
        result.param = operateDocTagParam;

        // Starts as an empty RestResult so that an operateType other than 1, 2 or 3 falls through
        // the switch and fill receives this default.
        RestMethod.RestResult rr = new RestMethod.RestResult();

        switch (operateDocTagParam.operateType) {
            // 增加
            case 1: {
                Method method = RestMethod.getMethod(AddDocTag.class,"addDocTag", List.class);
                // singletonList gives an immutable one-element list, so a single tag is sent as
                // [tagInfo].
                rr = LbRestMethodProxy.callMLCenterMethod(AddDocTag.class, method, Collections.singletonList(operateDocTagParam.tagInfo));

                if (rr.isSucc) {
                    DocTagEntity.GetDocTagListResult getDocTagListResult = GetDocTagListJob.fetchDocTags(true);

                    // If the refetch fails, its error replaces the add outcome and the method
                    // returns at once, so the tag may already exist on the server while the result
                    // reports failure.
                    if (!getDocTagListResult.isSucc) {
                        result.fill(getDocTagListResult);
                        return result;
                    }

                    // addTagId is taken from the tagInfo that was sent, not from the add response.
                    result.addTagId = operateDocTagParam.tagInfo.tagId;
                    result.result = getDocTagListResult.result;
                }
            }
            break;
            // 删除
            case 2: {
                Method method = RestMethod.getMethod(DeleteDocTag.class,"deleteDocTag", List.class);
                // Delete sends only the tag id, as [tagId], not the whole TagInfo.
                rr = LbRestMethodProxy.callMLCenterMethod(DeleteDocTag.class, method, Collections.singletonList(operateDocTagParam.tagInfo.tagId));
            }
            break;
            // 编辑
            case 3: {
                // Edit looks its method up with getMethodEx where add and delete use getMethod;
                // all three pass List.class as the parameter type.
                Method method = RestMethod.getMethodEx(EditDocTag.class, "editDocTag", List.class);
                rr = LbRestMethodProxy.callMLCenterMethod(EditDocTag.class, method, Collections.singletonList(operateDocTagParam.tagInfo));
            }
            break;
        }

        // Runs on every path that did not return early, so the final status comes from the add,
        // delete or edit call.
        result.fill(rr);
        return result;
    }
}
