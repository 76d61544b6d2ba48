/*
 * Follows or unfollows a batch of departments on the server, then mirrors the change into the
 * local department store. The job's param must be a SetAttentionParam; it is cast directly, so any
 * other type throws ClassCastException before a request is sent.
 */
package com.selroria.mine.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mylubancommon.events.LibMineCommonEvent;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import app.util.DeptOrgInfoHelper;

public class SetAttentionDeptJob extends ParamJob<LibMineCommonEvent.SetAttentionDeptResult> {

    public SetAttentionDeptJob(Object param) {
        super(param);
    }

    @Override
    protected LibMineCommonEvent.SetAttentionDeptResult doExecute(Object param) throws Throwable {
        LibMineCommonEvent.SetAttentionDeptResult result = new LibMineCommonEvent.SetAttentionDeptResult();

        Class<Rest> servClass = Rest.class;
        MineAttentionEvent.SetAttentionParam setParam = (MineAttentionEvent.SetAttentionParam) param;
        Method method = RestMethod.getMethod(Rest.class, "setAttentionDepts", MineAttentionEvent.SetAttentionParam.class);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethodV2(servClass, method, setParam);
        // The requested flag is copied into the result whether or not the call succeeds, so the
        // result tells a follow from an unfollow even on failure.
        result.isAttention = setParam.attention;

        result.fill(netRes);

        if (result.isSucc) {
            // Local rows change only after server success, through the same helper whose
            // queryAttended feeds loadAttentionDepts offline, so a failed call leaves the offline
            // list as it was.
            DeptOrgInfoHelper.updateAttentionBatch(setParam.deptIds, setParam.attention);
        }

        return result;
    }

    public interface Rest {
        @ServerName("LBBV")
        @POST("rs/bvm/attentionDepartment/attentionDepartments")
        Call<ResponseBody> setAttentionDepts(@Body MineAttentionEvent.SetAttentionParam setAttentionParam) throws Exception;
    }

}
