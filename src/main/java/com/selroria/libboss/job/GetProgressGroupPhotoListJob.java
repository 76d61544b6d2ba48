/*
 * Posts the group photo query and returns the photo list of the first item in the response. Unlike
 * the problem endpoints, this interface carries no @ServerName annotation.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 获取进度详情列表图片列表
 */
public class GetProgressGroupPhotoListJob extends ParamJob<ProgressEntity.GetProgressGroupPhotoListResult> {

    public GetProgressGroupPhotoListJob(Object param) {
        super(param);
    }

    @Override
    protected ProgressEntity.GetProgressGroupPhotoListResult doExecute(Object param) throws Throwable {
        ProgressEntity.GetProgressGroupPhotoListParam arg = (ProgressEntity.GetProgressGroupPhotoListParam) param;

        ProgressEntity.GetProgressGroupPhotoListResult res = new ProgressEntity.GetProgressGroupPhotoListResult();

        // getMethodEx looks the method up by its parameter class rather than by an argument value.
        RestMethod.RestResult resx = LbRestMethodProxy
                .callMethodV2(GetProgressGroupPhotoList.class,
                        RestMethod.getMethodEx(GetProgressGroupPhotoList.class, "getProgressGroupPhotoList", ProgressEntity.GetProgressGroupPhotoListParam.class),
                        arg);

        res.fill(resx);

        // On failure photoList stays unset and the copied error is returned.
        if (!resx.isSucc) {
            return res;
        }

        // The cast assumes the result is an ArrayList. A null list, an empty list or a null first
        // element leaves photoList unset, and items after the first are ignored.
        ArrayList<ProgressEntity.ProgressTypeItemInfo> itemInfos = (ArrayList) resx.result;
        if (itemInfos != null && !itemInfos.isEmpty() && itemInfos.get(0) != null) {
            res.photoList = itemInfos.get(0).photoList;
        }

        return res;
    }

    public interface GetProgressGroupPhotoList {
        @POST("rs/bvm/progress/photo/progressPhotoGroupDetail")
        Call<List<ProgressEntity.ProgressTypeItemInfo>> getProgressGroupPhotoList(@Body ProgressEntity.GetProgressGroupPhotoListParam param) throws Exception;
    }
}
