/*
 * Sends an update for one component's attributes as a POST body and maps the REST outcome onto a
 * ModifySingleAttrEvent. The Retrofit method is found by name on the nested ModifySingleAttr
 * interface and called through LbRestMethodProxy.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ModifySingleAttrEvent;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 修改属性
 */
public class ModifySingleAttrJob extends ParamJob<ModifySingleAttrEvent> {
    /**
     * @param param 入参
     */
    public ModifySingleAttrJob(ModifySingleAttrEvent.SingleModifyParam param) {
        super(param);
    }


    @Override
    protected ModifySingleAttrEvent doExecute(Object param) throws Throwable {
        ModifySingleAttrEvent.SingleModifyParam modifyParam = (ModifySingleAttrEvent.SingleModifyParam) param;
        // The lookup string has to match the modifySingleCompAttr declaration below exactly.
        Method method = RestMethod.getMethod(ModifySingleAttr.class, "modifySingleCompAttr", modifyParam);
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(ModifySingleAttr.class, method, modifyParam);
        ModifySingleAttrEvent result = new ModifySingleAttrEvent();
        if (res.isSucc) {
            result.isSucc = true;
        } else {
            result.isSucc = false;
            // A failed call with a null or empty server message falls back to 提交失败, so errMsg is
            // never empty after a failure.
            if (res.errMsg != null && !res.errMsg.isEmpty()) {
                result.errMsg = res.errMsg;
            } else {
                result.errMsg = "提交失败";
            }
        }
        // The flag is passed on from the proxy whether the call succeeded or failed.
        result.isExceptionHandled = res.isExceptionHandled;
        return result;
    }

    public interface ModifySingleAttr {
        @POST("rs/sl/comp/singleupdatecompInfo")
        Call<ResponseBody> modifySingleCompAttr(@Body ModifySingleAttrEvent.SingleModifyParam param) throws Exception;
    }
}
