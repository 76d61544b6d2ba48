/*
 * Switches the session to another enterprise through a PUT to the auth server and copies the
 * returned identity into the shared UserSession. doExecute runs restChangeEnterprise with
 * notification on and fills the event from the raw result. Only after a successful call does it
 * store the new enterprise id. restChangeEnterprise builds the request body, looks up the Rest
 * method by reflection and calls it through LbRestMethodProxy. On success it stores permissions,
 * user details, deploy type and server time, then broadcasts the change if asked.
 */
package com.selroria.lbcommon.business.enterprise;

import broadcast.BroadcastHelper;

import android.content.Intent;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

import app.session.UserSession;

public class ChangeEnterpriseJob extends ParamJob<ChangeEnterpriseEvent> {
    public ChangeEnterpriseJob(Object param) {
        super(param);
    }

    @Override
    protected ChangeEnterpriseEvent doExecute(Object param) {

        // The job's param must be a CompanyInfo or null; any other type throws ClassCastException.
        LoginEvent.CompanyInfo companyInfo = (LoginEvent.CompanyInfo) param;
        ChangeEnterpriseEvent event = new ChangeEnterpriseEvent();
        RestMethod.RestResult res = restChangeEnterprise(companyInfo, true);
        event.fill(res);
        // A null companyInfo still sends the request, with a null epid, but leaves the stored
        // enterprise id unchanged.
        if (res.isSucc && companyInfo != null) {

            UserSession.getInstance().setEnterpriseId(companyInfo.enterpriseId);

        }

        return event;
    }

    public static RestMethod.RestResult restChangeEnterprise(LoginEvent.CompanyInfo companyInfo, boolean isNotify) {
        Integer epId = companyInfo == null ? null :companyInfo.enterpriseId;
        ChangeEnterpriseEvent.ChangeEnterpriseParam param = new ChangeEnterpriseEvent.ChangeEnterpriseParam();
        param.epid = epId;
        // The name string and parameter type must match the Rest interface's declaration, or the
        // reflective lookup finds no method.
        Method method = RestMethod.getMethod(Rest.class, "changeEnterprise", ChangeEnterpriseEvent.ChangeEnterpriseParam.class);
        RestMethod.RestResult res = LbRestMethodProxy.callDataMethod(Rest.class, method, param);
        if (res.isSucc) {
            if (res.result != null) {
                ChangeEnterpriseEvent.ChangeEnterpriseResult event = (ChangeEnterpriseEvent.ChangeEnterpriseResult) res.result;
                // Session fields are updated only when authCodes is present. A result without it
                // leaves permissions, user, deploy type and login times as they were. For example,
                // "a;b;a" becomes the set {a, b}.
                if (event.authCodes != null) {
                    String[] split = event.authCodes.split(";");
                    Set<String> authCodes = new HashSet<>(Arrays.asList(split));
                    UserSession.getInstance().setPermissionCodes(authCodes);
                    // The user info is stored even when it is null, while the role name, real name
                    // and user name are copied only from a non-null user.
                    UserSession.getInstance().setEnterpriseUserInfo(event.user);
                    if (event.user != null) {
                        UserSession.getInstance().setRoleName(event.user.roleName);
                        UserSession.getInstance().setRealName(event.user.realName);
                        UserSession.getInstance().setUserName(event.user.username);
                    }
                    UserSession.getInstance().setDeployType(event.deployType);

                    if (event.systemCurrentTime != null) {
                        // Records the local clock at the moment the server time arrives, so the
                        // two values form a matching pair.
                        UserSession.getInstance().setLoginTimeLocal(Calendar.getInstance().getTimeInMillis());
                        UserSession.getInstance().setLoginTimeServer(event.systemCurrentTime);
                    }
                }
            }
            // The broadcast goes out on any successful call, even when the result is null or has
            // no authCodes, and carries the requested company as an extra.
            if (isNotify) {
                Intent intent = new Intent();
                intent.setAction("com.selroria.enterprise.changed");
                intent.putExtra("current_enterprise", companyInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BroadcastHelper.sendBroadcast(intent);
            }

        }
        return res;
    }

    public interface Rest {
        @ServerName("auth-server")
        @PUT("auth/enterprise")
        Call<ChangeEnterpriseEvent.ChangeEnterpriseResult> changeEnterprise(@Body ChangeEnterpriseEvent.ChangeEnterpriseParam param);

    }
}
