/*
 * Checks for an app update by posting the argument to the pdscommon update endpoint and folding
 * the REST outcome into an AccountSetEvent.CheckAppUpdateResV2. The static checkAppUpdate does the
 * work and can be called with an explicit URL prefix; doExecute, the job entry, calls it without
 * one.
 */
package com.selroria.lbcommon.business.update;

import error.ExceptionHandler2;

import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CheckAppUpdateJob extends ParamJob<AccountSetEvent.CheckAppUpdateResV2> {

    public interface IRestAPI {
        @ServerName("pdscommon")
        @POST("rs/common/clientupdate/checkAppUpdate")
        Call<CheckAppUpdateParam.CheckAppUpdateRes> checkAppUpdate(@Body CheckAppUpdateParam.CheckAppUpdatArg req);
    }

    public CheckAppUpdateJob(CheckAppUpdateParam.CheckAppUpdatArg param) {
        super(param);
    }

    public static AccountSetEvent.CheckAppUpdateResV2 checkAppUpdate(CheckAppUpdateParam.CheckAppUpdatArg arg, String restPrefix) {
        AccountSetEvent.CheckAppUpdateResV2 checkAppUpdateRes = new AccountSetEvent.CheckAppUpdateResV2();
        Method method = RestMethod.getMethod(IRestAPI.class, "checkAppUpdate", arg);
        final String baseUrlPrefix =
                (null == restPrefix ? ServerAddrMgr.Instance().getRestEndpoint(method) : restPrefix);
        RestMethod rm = new LbRestMethodProxy.BVRestMethod(baseUrlPrefix, new ExceptionHandler2());
        rm.enableHandleException(false);
        final RestMethod.RestResult res = rm.run(IRestAPI.class, arg, method);
        final boolean isSucc = res.isSucc;
        // Success, errMsg and the HTTP status are copied whatever the outcome, so callers can see
        // why a failed check failed.
        checkAppUpdateRes.success = isSucc;
        checkAppUpdateRes.errMsg = res.errMsg;
        checkAppUpdateRes.httpStatusCode = res.httpStatusCode;

        if (isSucc) {
            // Only a successful call fills data, cast from the untyped REST result.
            checkAppUpdateRes.data = ((CheckAppUpdateParam.CheckAppUpdateRes) res.result);
        } else if (rm.getLastException() != null) {
            // Error info code 1004 is treated as a successful check
            if (rm.getLastException().infoCode == 1004) {
                // This path marks the check successful but leaves data unset, so callers must
                // allow success with a null data.
                checkAppUpdateRes.success = true;
            }
        }
        return checkAppUpdateRes;
    }

    @Override
    protected AccountSetEvent.CheckAppUpdateResV2 doExecute(Object param) throws Throwable {
        // Passing null makes the endpoint come from ServerAddrMgr.
        return checkAppUpdate((CheckAppUpdateParam.CheckAppUpdatArg) param, null);
    }
}
