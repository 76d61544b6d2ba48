/*
 * Exchanges a cross token for a Rong access token. The token given to the constructor becomes the
 * job parameter and is placed in the URL path. It is sent together with a body holding the session
 * user's real name, and on success the server's AccessTokenInfo is returned.
 */
package com.selroria.libim.job;

import app.session.UserSession;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 获取融云Token
 */
public class GetRongTokenJob extends ParamJob<IMEntity.GetRongTokenResult> {

    public GetRongTokenJob(String crossToken) {
        super(crossToken);
    }

    /* (non-Javadoc)
     * @see com.selroria.lubanmobile.job.ParamJob#doExecute(java.lang.Object)
     */
    @Override
    protected IMEntity.GetRongTokenResult doExecute(Object param) {
        IMEntity.GetRongTokenResult result = new IMEntity.GetRongTokenResult();

        // The parameter is expected to be the String passed to the constructor.
        String crossToken = (String) param;
        IMEntity.UserProperty userProperty = new IMEntity.UserProperty();
        // Only realname is filled from the session; the other UserProperty fields keep their
        // defaults.
        userProperty.realname = UserSession.getInstance().getRealName();
        // getMethodEx is given both parameter classes in declaration order: the path string, then
        // the body.
        Method method = RestMethod.getMethodEx(GetRongToken.class,
                "getRongToken",
                // argument of method
                String.class, IMEntity.UserProperty.class);
        // The arguments follow the same order; no access_token header is added to this call.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(GetRongToken.class, method, crossToken, userProperty);
        result.fill(netRes);
        if (result.isSucc) {
            result.accessTokenInfo = (IMEntity.AccessTokenInfo) netRes.result;
        }
        return result;
    }

    // rest method of GetRongToken
    public interface GetRongToken {
        @ServerName("LubanIMAPServer")
        @POST("rest/token/{crossToken}")
        Call<IMEntity.AccessTokenInfo> getRongToken(@Path("crossToken") String crossToken,
                                                    @Body IMEntity.UserProperty userProperty)
                throws Exception;
    }

}
