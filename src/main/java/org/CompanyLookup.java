/*
 * Looks up an enterprise id in the current session's company list, answering either whether it is
 * present or what its name is. A null id or an empty list gives false or an empty string, null
 * entries are skipped, and the first match wins.
 */
package org;

import com.selroria.lbcommon.business.login.LoginEvent;

import java.util.List;

import app.session.UserSession;
import util.CollectionUtils;

public class CompanyLookup {

    /*
    * 查看某一个公司是否在公司可查询的列表
    * */
    public static boolean isInCompany(Integer epid){
        if(epid == null) return false;
        List<LoginEvent.CompanyInfo> companyInfoList = UserSession.getInstance().getCompanyInfoList();
        if(CollectionUtils.isEmpty(companyInfoList)) return false;
        for(LoginEvent.CompanyInfo item : companyInfoList){
            if(item != null && item.enterpriseId == epid)
                return true;
        }
        return false;
    }

    /*
    * 获取企业名称
    * */
    public static String getEnterpriseName(Integer epid){
        if(epid == null) return "";
        List<LoginEvent.CompanyInfo> companyInfoList = UserSession.getInstance().getCompanyInfoList();
        if(CollectionUtils.isEmpty(companyInfoList)) return "";
        for(LoginEvent.CompanyInfo item : companyInfoList){
            if(item != null && item.enterpriseId == epid)
                return item.enterpriseName;
        }
        return "";
    }
}
