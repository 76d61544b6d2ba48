/*
 * Performs login as a fixed sequence of REST calls and session updates behind a singleton. bvLogin
 * obtains a token, fetches the enterprises the account may enter and picks one through
 * getFinalEntpId. It then switches into that enterprise, trying others on error 1001, and on
 * request saves the login to UserSession and broadcasts the change. refreshToken reruns the
 * sequence from saved parameters without saving or broadcasting. Errors are written into the
 * caller's LoginRes, and the return is true only when every step succeeds.
 */
package com.selroria.lbcommon.network.UnifiedAuth;

import broadcast.BroadcastHelper;

import android.content.Intent;

import app.session.UserSession;

import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseJob;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.lubanmobile.job.RestMethod;
import com.path.android.jobqueue.Job;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class CasAuthMgr {

    private static final CasAuthMgr _instance = new CasAuthMgr();

    public static CasAuthMgr Instance() {
        return _instance;
    }

    private CasAuthMgr() {
    }

    /**
     * 只适用于BV。
     */
    public boolean bvLogin(LoginEvent.LoginArg arg, Job ownerJob, boolean saveData, LoginEvent.LoginRes res) {

        if (arg == null || res == null) {
            return false;
        }

        // Resetting the shared token first means a failed login leaves no earlier token in place
        // for later REST calls.
        Token.INSTANCE.setToken("");

        RestMethod.RestResult netRes;

        //1. 调用所有Restful接口前，都需要设置Token信息。

        //2. 登录获取有效的Accesstoken.
        // params
        LoginEvent.GetTokenParam paramT = new LoginEvent.GetTokenParam();
        paramT.username = arg.username;
        paramT.password = arg.password;
        paramT.loginType = arg.productId.toString();

        // call interface.
        Class<RestAPI> server = RestAPI.class;
        // Methods are looked up by name string, so renaming login or getEnterpristList in RestAPI
        // breaks these lookups; each method's ServerName annotation decides which server address
        // is used.
        Method m = RestMethod.getMethod(server, "login", LoginEvent.GetTokenParam.class);
        netRes = LbRestMethodProxy.callDataMethod(server, m, paramT);

        // check result
        if (netRes.isSucc) {
            Token.INSTANCE.setToken((String) netRes.result);
        } else {
            res.isSucc = false;
            res.errMsg = netRes.errMsg;
            return false;
        }

        // A cancelled job returns false here without filling res, and the token set just above
        // stays in place.
        if (ownerJob != null && ownerJob.isCancelled())
            return false;


        //3. 拉取可登录企业列表。
        LoginEvent.GetEnterpriseListParam paramE = new LoginEvent.GetEnterpriseListParam(arg);
        // call interface
        server = RestAPI.class;
        m = RestMethod.getMethod(server, "getEnterpristList", paramE.getClass());
        netRes = LbRestMethodProxy.callDataMethod(server, m, paramE);

        // check result.
        if (!netRes.isSucc) {

            res.isSucc = false;
            res.errMsg = netRes.errMsg;
            return false;
        }

        // This is an unchecked cast to the declared return type of getEnterpristList; null and
        // empty lists fail with the same message.
        List<LoginEvent.CompanyInfo> lstCompany = (List<LoginEvent.CompanyInfo>) netRes.result;
        if (null == lstCompany || lstCompany.size() == 0) {

            res.isSucc = false;
            res.errMsg = "企业列表信息为空！";
            return false;
        }

        if (ownerJob != null && ownerJob.isCancelled())
            return false;


        //4. 企业登录
        LoginEvent.CompanyInfo loginEntp = getFinalEntpId(arg, res, lstCompany);
        // A null result comes back only when a link startup names a missing enterprise; in that
        // case getFinalEntpId has already filled res.
        if (null == loginEntp) {
            return false;
        }
        int corpId = 0;
        if (null != loginEntp) {
            corpId = loginEntp.enterpriseId;
        }
        netRes = ChangeEnterpriseJob.restChangeEnterprise(loginEntp, false);
        if (!netRes.isSucc) {
            // Example: for the list [10, 20, 30], if 10 fails with 1001, retryChangeEntp tries 20
            // and then 30, and loginEntp becomes the entry it stopped on. Any other error code, or
            // a one-entry list, fails directly.
            if (netRes.errCode == 1001 && lstCompany.size() > 1) {// 异常状态，依次尝试其他企业
                ChangeEntpResult result = retryChangeEntp(lstCompany, corpId);
                netRes = result.response;
                loginEntp = result.companyInfo;
            }
        }

        res.isSucc = netRes.isSucc;
        if (!netRes.isSucc) {

            res.isSucc = false;
            res.errMsg = netRes.errMsg;

        } else {

            // refreshToken passes false, so a token refresh leaves UserSession untouched and sends
            // no broadcasts.
            if (saveData) {

                //5. 保存登录参数。
                LoginEvent.LoginParam param = new LoginEvent.LoginParam();
                param.convert(arg);
                UserSession.getInstance().setLoginParam(param);
                UserSession.getInstance().setCompanyInfoList(lstCompany);
                UserSession.getInstance().setEnterpriseId(loginEntp != null ? loginEntp.enterpriseId : 0);

                //6. 发送登录成功的广播。
                Intent intent = new Intent();
                intent.setAction("com.selroria.account.changed");
                intent.putExtra("userName", paramE.userName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BroadcastHelper.sendBroadcast(intent);

                Intent enterpriseIntent = new Intent();
                enterpriseIntent.setAction("com.selroria.enterprise.changed");
                enterpriseIntent.putExtra("current_enterprise", loginEntp);
                enterpriseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BroadcastHelper.sendBroadcast(enterpriseIntent);
            }

            //7. 返回结果。
            ChangeEnterpriseEvent.ChangeEnterpriseResult data = (ChangeEnterpriseEvent.ChangeEnterpriseResult) netRes.result;
            LoginEvent.LoginInfo info = new LoginEvent.LoginInfo();
            res.result = info;
            info.companyList = lstCompany;
            if (null != data.user) {
                info.rolename = data.user.roleName;
                info.userName = data.user.username;
            }
            info.sessionTimeout = 20;
            res.isTargetCropExist = true;

            // This event is posted after every successful login, refreshes included.
            EventBus.getDefault().post(new RefreshTokenEvent());
        }

        return res.isSucc;
    }


    /**
     * 请求刷新Token，使用已保存的登录参数重新登录获取Token。
     */
    public boolean refreshToken() {

        // 登录参数
        LoginEvent.LoginArg arg = null;
        LoginEvent.LoginParam param = UserSession.getInstance().getLoginParam();
        if (null != param) {
            // With no saved parameters, arg stays null and bvLogin returns false at once.
            arg = param.convert(UserSession.getInstance().getEnterpriseId());
        }

        //发起登录请求。
        LoginEvent.LoginRes res = new LoginEvent.LoginRes();
        return bvLogin(arg, null, false, res);
    }


    /**
     * 根据企业列表选出直接登录的企业：只有两个企业且含演示企业时返回非演示企业，否则返回第一个企业。
     *
     * @param lstCompany 企业列表
     */
    protected LoginEvent.CompanyInfo getDirectLoginEid(List<LoginEvent.CompanyInfo> lstCompany) {
        // lstCompany must be non-empty, which bvLogin guarantees. Example: [-1, 55] returns 55,
        // [7, -1] returns 7, and [-1, 55, 60] returns the -1 entry because the two-entry rule does
        // not apply.
        LoginEvent.CompanyInfo companyInfo = lstCompany.get(0);

        do {
            if (lstCompany.size() != 2) {
                break;
            }

            if (!hasDemoDept(lstCompany)) {
                break;
            }

            for (LoginEvent.CompanyInfo iter : lstCompany) {
                if (iter.enterpriseId != -1) {
                    companyInfo = iter;
                    break;
                }
            }
        } while (false);

        return companyInfo;
    }


    protected boolean hasDemoDept(List<LoginEvent.CompanyInfo> lstCompany) {
        boolean hasDemo = false;

        do {
            // The size check repeats the caller's, so this returns true only for a two-entry list
            // that contains id -1.
            if (lstCompany.size() != 2) {
                break;
            }

            // 企业ID为-1的是演示企业
            for (LoginEvent.CompanyInfo iter : lstCompany) {
                if (iter.enterpriseId == -1) {
                    hasDemo = true;
                    break;
                }
            }
        } while (false);

        return hasDemo;
    }

    /**
     * ServerName chooses the server key that ServerAddrMgr resolves, and each POST value is the
     * path on that server.
     */
    protected interface RestAPI {


        /**
         * 获取token接口。
         */
        @ServerName(CSProtocol.SERVER_NAME_AUTH)
        @POST("auth/token")
        Call<String> login(@Body LoginEvent.GetTokenParam param) throws Exception;


        @ServerName(CSProtocol.SERVER_NAME_PDS)
        @POST("rs/casLogin/companyList")
        Call<List<LoginEvent.CompanyInfo>> getEnterpristList(@Body LoginEvent.GetEnterpriseListParam param);

    }

    private ChangeEntpResult retryChangeEntp(List<LoginEvent.CompanyInfo> lstCompany, int corpId) {
        LoginEvent.CompanyInfo companyInfo = null;
        ChangeEntpResult result = new ChangeEntpResult();
        RestMethod.RestResult changeEnterpriseRes = null;
        if (null != lstCompany && lstCompany.size() > 1) {
            // Every entry other than corpId is tried in list order; the loop stops at the first
            // success or at any error code other than 1001.
            for (int i = 0; i < lstCompany.size(); i++) {
                int entpId = lstCompany.get(i).enterpriseId;
                companyInfo = lstCompany.get(i);
                if (entpId != corpId) {// 第一，获取异常数据中非corpId的部门id
                    changeEnterpriseRes = ChangeEnterpriseJob.restChangeEnterprise(companyInfo, false);
                    if (changeEnterpriseRes.isSucc) {
                        break;
                    } else {
                        // 错误码为1001时，继续获取下一个部门进行登录
                        if (changeEnterpriseRes.errCode == 1001) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }
        }
        // companyInfo is the last entry the loop examined, paired with the last response received;
        // if every attempt returned 1001, that response is the final failure.
        result.response = changeEnterpriseRes;
        result.companyInfo = companyInfo;
        return result;
    }

    private LoginEvent.CompanyInfo getFinalEntpId(LoginEvent.LoginArg arg, LoginEvent.LoginRes res, List<LoginEvent.CompanyInfo> lstCompany) {
        LoginEvent.CompanyInfo loginEntp = null;
        //5. 判断给定的Entp ID是否正确。
        do {

            // Without a target id, the default pick from getDirectLoginEid is used.
            if (arg.targetCropId == null) {
                loginEntp = getDirectLoginEid(lstCompany);
                break;
            }

            for (LoginEvent.CompanyInfo iter : lstCompany) {
                if (iter.enterpriseId == arg.targetCropId) {
                    loginEntp = iter;
                    break;
                }
            }

            do {

                if (loginEntp != null) {
                    break;
                }

                // For a link startup a missing target is an error, flagged with isTargetCropExist
                // = false; otherwise the code falls back to the default pick.
                if (arg.isLinkStartup) {
                    res.isSucc = false;
                    res.isTargetCropExist = false;
                    res.errMsg = "invalid target enterprise id";
                    break;
                }

                loginEntp = getDirectLoginEid(lstCompany);
            } while (false);

        } while (false);
        return loginEntp;
    }

    /**
     * Carries the final response together with the enterprise it belongs to, so bvLogin can
     * replace both at once.
     */
    private static class ChangeEntpResult{
        public RestMethod.RestResult response;
        public LoginEvent.CompanyInfo companyInfo;
    }

    /**
     * A field-less marker posted on EventBus after each successful bvLogin.
     */
    public static class RefreshTokenEvent {
    }
}
