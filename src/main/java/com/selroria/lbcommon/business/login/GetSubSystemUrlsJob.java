/*
 * Fetches the list of subsystem name/URL pairs from the auth server and registers each pair with
 * ServerAddrMgr. The job only wraps the static execute, which LoginJob also calls directly as the
 * first step of a login. On failure the result holds the status and error copied by fill, and no
 * address is registered. A successful call with a null list succeeds with urls left null.
 */
package com.selroria.lbcommon.business.login;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetSubSystemUrlsJob extends ParamJob<LoginEvent.GetSubSystemUrlsResult> {

	public GetSubSystemUrlsJob() {
		super(null);
	}

	@Override
	protected LoginEvent.GetSubSystemUrlsResult doExecute(Object arg)
			throws Throwable {
		return execute();
	}

    /**
     * 获取所有子系统地址，getSubSystemUrls
     */
    public static LoginEvent.GetSubSystemUrlsResult execute() {
        LoginEvent.GetSubSystemUrlsResult res = new LoginEvent.GetSubSystemUrlsResult();
        Method method = RestMethod.getMethodEx(GetSubSystemUrls.class, "getSubSystemUrls");
        RestMethod.RestResult restResult = LbRestMethodProxy.callDataMethod(GetSubSystemUrls.class, method);
        // Copies isSucc and the error from the REST result, so callers such as LoginJob can read
        // getErrMsg on failure.
        res.fill(restResult);
        if (!restResult.isSucc)
            return res;

        // Unchecked cast that relies on callDataMethod returning the body parsed as the list type
        // declared in GetSubSystemUrls.
        List<LoginEvent.SubSystemUrl> list = (List<LoginEvent.SubSystemUrl>) restResult.result;
        res.urls = list;
        if (list != null) {
            for (LoginEvent.SubSystemUrl item : list) {
                // Each entry is registered under its name, so later lookups by server name resolve
                // to the URL the server returned.
                ServerAddrMgr.Instance().add(item.name, item.url);
            }
        }
        return res;
    }

	public interface GetSubSystemUrls {
        @ServerName("auth-server")
		@GET("subsystem/subsystem-urls")
		Call<List<LoginEvent.SubSystemUrl>> getSubSystemUrls() throws Exception;
	}
}
