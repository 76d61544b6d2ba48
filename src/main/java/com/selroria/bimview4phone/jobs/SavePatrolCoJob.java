/*
 * Posts a RsLogCoParam to the rslogsco endpoint on the LBBV server and reports only success or
 * failure in a SavePatrolCoEvent. The static savePatrolCo does the work, and doExecute just casts
 * its parameter and delegates to it.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.SavePatrolCoEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 保存巡检签
 *
 */
public class SavePatrolCoJob extends ParamJob<SavePatrolCoEvent> {

    /**
     * Service interface
     */
    public interface Rest2 {
        @ServerName("LBBV")
        @POST("rs/bvm/routinginspectionlog/rslogsco")
        Call<ResponseBody> saveRsLogCo(@Body SavePatrolCoEvent.RsLogCoParam arg) throws Exception;
    }


    /**
     * The constructor is protected and passes null to ParamJob, so only this package or subclasses
     * can create the job; savePatrolCo can be called without an instance.
     */
    protected SavePatrolCoJob() {
        super(null);
    }


    /*extends*/
    @Override
    protected SavePatrolCoEvent doExecute(Object inputParam) throws Throwable {
        return savePatrolCo((SavePatrolCoEvent.RsLogCoParam) inputParam);
    }


    public static SavePatrolCoEvent savePatrolCo(SavePatrolCoEvent.RsLogCoParam arg) {
        SavePatrolCoEvent res = new SavePatrolCoEvent();

        Method method = RestMethod.getMethod(Rest2.class, "saveRsLogCo", arg);
        RestMethod.RestResult rr = LbRestMethodProxy.callMethodV2(Rest2.class, method, arg);

        // fill is the only use of the call's outcome; the body of the ResponseBody is never read.
        res.fill(rr);

        return res;
    }

}
