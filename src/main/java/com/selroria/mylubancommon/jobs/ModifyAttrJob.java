/*
 * Sends a batch update of component attributes as a POST body and turns the REST outcome into a
 * ModifyAttrEvent. doExecute looks up the Retrofit method on the nested ModifyAttr interface by
 * its name and calls it through LbRestMethodProxy.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ModifyAttrEvent;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 修改属性
 */
public class ModifyAttrJob extends ParamJob<ModifyAttrEvent> {
    /**
     * @param param 入参
     */
    public ModifyAttrJob(ModifyAttrEvent.MultiModifyParam param) {
        super(param);
    }


    @Override
    protected ModifyAttrEvent doExecute(Object param) throws Throwable {
        ModifyAttrEvent.MultiModifyParam modifyParam = (ModifyAttrEvent.MultiModifyParam) param;
        // The name string has to match the interface method exactly.
        Method method = RestMethod.getMethod(ModifyAttr.class, "modifyMultiCompAttr", modifyParam);
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(ModifyAttr.class, method, modifyParam);
        ModifyAttrEvent result = new ModifyAttrEvent();
        if (res.isSucc) {
            result.isSucc = true;
        } else {
            result.isSucc = false;
            // On failure with a null or empty server message, the generic 提交失败 is used, so a
            // failed event always carries a message.
            if (res.errMsg != null && !res.errMsg.isEmpty()) {
                result.errMsg = res.errMsg;
            } else {
                result.errMsg = "提交失败";
            }
        }
        // The proxy's exception-handled flag is copied in both the success and failure cases.
        result.isExceptionHandled = res.isExceptionHandled;
        return result;
    }

    public interface ModifyAttr {
        @POST("rs/sl/comp/multiupdatecompInfo")
        Call<ResponseBody> modifyMultiCompAttr(@Body ModifyAttrEvent.MultiModifyParam param) throws Exception;
    }
}
