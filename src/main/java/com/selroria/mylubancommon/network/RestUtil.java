/*
 * Builds a Gson JSON token from a department id and enterprise id and forwards REST calls with it
 * through LbRestMethodProxy.
 */
package com.selroria.mylubancommon.network;

import app.cache.SessionCache;
import app.session.UserSession;

import com.google.gson.Gson;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.commondata.MylubanToken;

import java.lang.reflect.Method;

public class RestUtil {
    public static String convertToken(String projectId, int epid) {
        // The enterprise id is written as a decimal string, e.g. 12 becomes "12".
        String token = new Gson().toJson(new MylubanToken(projectId, String.valueOf(epid)));
        return token;
    }

    /**
     * 需要token的服务使用
     */
    public static RestMethod.RestResult callMethodForToken(Class<?> restServiceClass, Method method, final Object... methodParam) {
        int epId = UserSession.getInstance().getEnterpriseId();
        String deptId = null;
        // Without a current organization the token carries an empty id.
        if(SessionCache.getInstance().getCurrentOrg() != null){
            deptId = SessionCache.getInstance().getCurrentOrg().getId();
        }else{
            deptId = "";
        }
        return LbRestMethodProxy.callMLWebMethodWithToken(restServiceClass, method, convertToken(deptId, epId), methodParam);
    }
}
