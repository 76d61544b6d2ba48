/*
 * Fetches the photo groups for one department, type and group number from a REST endpoint.
 * doExecute passes the three param fields, with the reflected interface method, to
 * LbRestMethodProxy.callMethodV2. It then copies the call status into the result and sets list
 * only on success.
 */
package com.selroria.libboss.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetProgressTypePhotoJob extends ParamJob<ProgressEntity.GetProgressTypePhotoResult> {
    public GetProgressTypePhotoJob(ProgressEntity.GetProgressTypePhotoParam arg) {
        super(arg);
    }

    public interface GetProgressTypePhoto
    {
        @GET("rs/bvm/progress/photo/progressGroupList/deptId/{deptId}/type/{type}/groupNum/{groupNum}")
        Call<List<ProgressEntity.ProgressTypeItemInfo>> getProgressTypePhoto(
                @Path("deptId") String deptId,
                @Path("type") Integer type,
                @Path("groupNum") Integer groupNum) throws Exception;
    }

    @Override
    protected ProgressEntity.GetProgressTypePhotoResult doExecute(Object param) throws Throwable{
        ProgressEntity.GetProgressTypePhotoParam arg = (ProgressEntity.GetProgressTypePhotoParam)param;

        ProgressEntity.GetProgressTypePhotoResult photoRes = new ProgressEntity.GetProgressTypePhotoResult();
        // The classes given to getMethodEx, String, Integer and Integer, must follow the interface
        // method's parameter list in order. The values after them are passed in that same order.
        RestMethod.RestResult execRes = LbRestMethodProxy.callMethodV2(GetProgressTypePhoto.class, RestMethod.getMethodEx(GetProgressTypePhoto.class, "getProgressTypePhoto", String.class, Integer.class, Integer.class), arg.deptId,arg.type,arg.groupNum);
        photoRes.fill(execRes);
        // On failure list stays unset, and callers read the outcome from the status that fill
        // copied in.
        if (execRes.isSucc)
            photoRes.list = (ArrayList<ProgressEntity.ProgressTypeItemInfo>)execRes.result;

        return photoRes;
    }
}
