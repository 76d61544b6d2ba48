/*
 * Fetches the welcome picture list with a GET to rs/image/infolist on the pdscommon server,
 * declared by the GetPic Retrofit interface. doExecute looks up getPic by reflection and calls it
 * through LbRestMethodProxy. It then copies the status into a new result with fill, and sets pic
 * from the response only when isSucc is true, so pic stays null on failure.
 */
package com.selroria.myluban.home;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.myluban.home.GetWelcomeActivityPicEntity.GetWelcomeActivityPic;
import com.selroria.myluban.home.GetWelcomeActivityPicEntity.GetWelcomeActivityPicResult;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetWelcomeActivityPicJob extends ParamJob<GetWelcomeActivityPicResult> {
    public GetWelcomeActivityPicJob() {
        // No parameter is passed, and doExecute ignores param.
        super(null);
    }

    @Override
    protected GetWelcomeActivityPicResult doExecute(Object param) {
        GetWelcomeActivityPicResult result = new GetWelcomeActivityPicResult();
        Class<GetPic> cls = GetPic.class;
        Method method = RestMethod.getMethod(cls, "getPic", null);
        RestMethod.RestResult netRes = LbRestMethodProxy.callLubanMethod(cls, method );
        result.fill(netRes);
        if (netRes.isSucc) {
            result.pic = (GetWelcomeActivityPic) netRes.result;
        }
        return result;

    }

    public interface GetPic {
        @ServerName("pdscommon")
        @GET("rs/image/infolist")
        Call<GetWelcomeActivityPic> getPic() throws Exception;
    }

}
