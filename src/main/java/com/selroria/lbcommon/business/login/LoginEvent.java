/*
 * Data types passed through the login flow. They cover the LoginArg that callers build, the
 * LoginRes that LoginJob returns, and request bodies derived from LoginArg. They also hold server
 * models for login info, companies, subsystem URLs and password rules. LoginParam converts in both
 * directions with LoginArg, and GetEnterpriseListParam merges a LoginArg with device details read
 * from android.os.Build. LoginStateEvent is what SilentLoginMgr posts on the event bus after each
 * login attempt reports in.
 */
package com.selroria.lbcommon.business.login;

import android.os.Build;

import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

public class LoginEvent {
	static public class LoginArg {
		public String username;
		public String password;
        public Integer productId;
		public String version;
		public String innetIp;
		public String hardwareCodes;
		public String platform;
		public boolean isLinkStartup;
        /**
         * target enterprise id, null by default.
         */
        public Integer targetCropId;
	}

	static public class LoginRes implements Serializable {
		/**
		 * LoginJob also sets this to true when a forced update stops the login, so callers must
		 * check checkAppUpdateRes as well as this flag.
		 */
		public boolean isSucc = false;
		public LoginInfo result = null;
		public String errMsg = "";
        /**
         * Filled whenever the update check succeeds, even when the login goes on.
         */
        public CheckAppUpdateParam.CheckAppUpdateRes checkAppUpdateRes = null;
        /**
         * Defaults to true; the shown login path never changes it.
         */
        public boolean isTargetCropExist = true;
	}

	static public class GetEnterpriseListParam extends CheckAppUpdateParam.CheckAppUpdatArg{
		public String token;
		public String systemVersion;
		public String phoneModel;
		public String innetIp;
		public String phoneCpu;
		public String hardwareCodes;

		/**
		 * Device fields come from android.os.Build and the rest from the argument; token is not
		 * set here.
		 */
		public GetEnterpriseListParam(LoginEvent.LoginArg arg) {
			this.systemVersion = android.os.Build.VERSION.RELEASE;
			// For example, manufacturer "A" and model "B" give "A B".
			this.phoneModel = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;

			this.userName = arg.username;
			this.password = arg.password;
			this.productId = arg.productId;
			this.clientVersion = arg.version;
			this.platform = arg.platform;
			this.innetIp = arg.innetIp;
			this.hardwareCodes = arg.hardwareCodes;

			StringBuilder cpuStr = new StringBuilder();
			for(String abi : android.os.Build.SUPPORTED_ABIS) {
				cpuStr.append(abi).append(";");
			}
			// Drops the trailing separator; ABIs "x" and "y" build "x;y;" and keep "x;y".
			this.phoneCpu = cpuStr.substring(0, cpuStr.length() - 1);

		}
	}

	static public class GetTokenParam {
		public String username;
		public String password;
		public String loginType;
	}

	static public class GetTokenResult extends RestMethod.RestResult {
		public String token;
	}

	static public class LoginParam {
		public String username;
		public String password;
		public Integer pid;
		public String version;

		public String innetIp;
		public String hardwareCodes;
		public String platform;

		/**
		 * Copies productId into pid; targetCropId and isLinkStartup are not carried over.
		 */
		public void convert(LoginEvent.LoginArg arg) {
			this.username = arg.username;
			this.password = arg.password;
			this.version = arg.version;

			this.innetIp = arg.innetIp;
			this.hardwareCodes = arg.hardwareCodes;
			this.platform = arg.platform;
			this.pid = arg.productId;
		}

        /**
         * Inverse of the conversion above, with the given corp id boxed into targetCropId;
         * isLinkStartup stays false.
         */
        public LoginEvent.LoginArg convert(int targetCorpId) {
            LoginEvent.LoginArg arg = new LoginEvent.LoginArg();
            arg.username = this.username;
            arg.password = this.password;
            arg.version = this.version;
            arg.innetIp = this.innetIp;
            arg.hardwareCodes = this.hardwareCodes;
            arg.platform = this.platform;
            arg.productId = this.pid;
            arg.targetCropId = targetCorpId;
            return arg;
        }
	}

	static public class LoginInfo implements Serializable {
        public String userName;
        public Integer sessionTimeout;
        public String rolename;
        public List<CompanyInfo> companyList;

        @Override
        public String toString() {
            // The label reads userId, but the value is userName; companyList is not printed.
            return "userId = " + userName + " sessionTimeout = " + sessionTimeout + " rolename = " + rolename;
        }
	}

	/**
	 * Serializable because the company list is put into the logout broadcast intent as a
	 * Serializable extra.
	 */
	static public class CompanyInfo implements Serializable {
        public int enterpriseId;
        public String enterpriseName;
    }


    /**
     * The REST status comes from the base class via fill; urls is set only when the call succeeds.
     */
    static public class GetSubSystemUrlsResult extends RestMethod.RestResult {
        public List<SubSystemUrl> urls;
    }

    static public class SubSystemUrl {
        public String name;
        public String url;
    }

	static public class ServerAddr {
		public String serverName;
		public String serverURL;
	}

    static public class PasswordRegular {
        public String regularExpression;
        public String tips;
    }
    static public class PasswordRegularResult extends RestMethod.RestResult {
        public PasswordRegular regular;
    }

    /**
     * loginSuccess is copied from SilentLoginMgr's finished flag at the moment the event is
     * posted.
     */
    static public class LoginStateEvent implements Serializable {
        public boolean loginSuccess;
        public String errMsg;
        public com.selroria.lbcommon.business.update.CheckAppUpdateParam.CheckAppUpdateRes checkAppUpdateRes;

        public LoginStateEvent(boolean loginSuccess, String errMsg,
                               CheckAppUpdateParam.CheckAppUpdateRes checkAppUpdateRes) {
            this.loginSuccess = loginSuccess;
            this.errMsg = errMsg;
            this.checkAppUpdateRes = checkAppUpdateRes;
        }
    }
}
