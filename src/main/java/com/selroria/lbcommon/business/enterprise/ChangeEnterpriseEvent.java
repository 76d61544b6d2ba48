/*
 * Request and response types for switching the current enterprise. The event inherits the call's
 * response status from RestMethod.ResponseStatus. The param carries the target enterprise id as
 * the request body, and the result returns enterprise details, permission codes, the user's role
 * and the server's current time.
 */
package com.selroria.lbcommon.business.enterprise;

import com.selroria.lubanmobile.job.RestMethod;

public class ChangeEnterpriseEvent extends RestMethod.ResponseStatus {

    public static class ChangeEnterpriseParam {

        public Integer epid;//企业id
    }

    public static class ChangeEnterpriseResult{
        public String nameEn;
        public Integer epid;
        public String deployType;// 部署方式
        public String platformName;
        public String nameCn;
        public String logoUrl;
        public String welcomeBackgroundUrl;
        /**
         * A semicolon-separated list of permission codes, which ChangeEnterpriseJob splits into a
         * set.
         */
        public String authCodes;
        public EnterpriseUserInfo user;
        public Long systemCurrentTime;
    }

    public static class EnterpriseUserInfo{
        public String username;
        public String realName;
        public String roleId;
        public String roleName;
        public Integer roleType;
        public Boolean admin;
    }
}
