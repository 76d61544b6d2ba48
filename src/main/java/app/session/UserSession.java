/*
 * Keeps the login session in one process-wide object: gateway address, login parameters, user and
 * role names, enterprise list and current enterprise, permission codes, password rule, login times
 * and version flags. Login code fills it through the setters, and the rest of the app reads it
 * back through any of the three static accessors, which all return the same object. Only
 * setServerAddr and setEnterpriseId do more than store one field: the first registers the auth
 * server, the second keeps epid in step with enterpriseId.
 */
package app.session;

import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.network.UnifiedAuth.CSProtocol;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.ServerConfig;

/**
 * 当前登录会话：服务器地址、登录参数、企业列表与当前企业、用户信息、权限码和密码规则。
 */
public class UserSession {

    /**
     * Created eagerly when the class loads, so it is never null; the field is public and reachable
     * directly as well as through the accessors below.
     */
    public static final UserSession instance = new UserSession();

    /** 网关地址，如 http://host:port/gateway，不以 / 结尾。 */
    public String serverAddr;
    public String userName;
    /**
     * Public and writable directly, but only setEnterpriseId also updates epid; assigning this
     * field or epid by hand lets the two disagree.
     */
    public int enterpriseId;
    /** 当前企业 id（与 enterpriseId 相同），供按企业调用的接口使用。 */
    public int epid;
    public boolean upgradeFlag;

    private String realName;
    private String roleName;
    private LoginEvent.LoginParam loginParam;
    private List<LoginEvent.CompanyInfo> companyInfoList;
    /**
     * Starts as an empty set, so before setPermissionCodes is called a lookup finds no codes
     * instead of failing on null.
     */
    private Set<String> permissionCodes = new HashSet<>();
    private ChangeEnterpriseEvent.EnterpriseUserInfo enterpriseUserInfo;
    private String deployType;
    private LoginEvent.PasswordRegular passwordRegular;
    private long loginTimeLocal;
    private long loginTimeServer;
    private boolean hasNewVersion;

    /**
     * getInstance, Instance and instance are interchangeable; each returns the same static object.
     */
    public static UserSession getInstance() {
        return instance;
    }

    public static UserSession Instance() {
        return instance;
    }

    public static UserSession instance() {
        return instance;
    }

    // ---------------------------------------------------------------- 服务器

    public String getServerAddr() {
        return serverAddr;
    }

    /** 设定网关地址，并登记鉴权服务器（其余子系统地址由它的 subsystem-urls 下发）。 */
    public void setServerAddr(String serverAddr) {
        // The field is stored even when null, so getServerAddr and getRestEndpoint return whatever
        // was last passed in.
        this.serverAddr = serverAddr;
        // A null address leaves ServerAddrMgr untouched.
        if (serverAddr != null) {
            ServerAddrMgr.Instance().add(CSProtocol.SERVER_NAME_AUTH, serverAddr + "/" + CSProtocol.SERVER_NAME_AUTH);
        }
    }

    /** Hilt 网络请求改写地址时使用的网关地址。 */
    public String getRestEndpoint() {
        // Gives the same value as getServerAddr.
        return serverAddr;
    }

    public int getAppProductId() {
        // Read from ServerConfig on every call, not cached in the session.
        return ServerConfig.getInstance().productId;
    }

    // ---------------------------------------------------------------- 登录

    public LoginEvent.LoginParam getLoginParam() {
        return loginParam;
    }

    public void setLoginParam(LoginEvent.LoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public LoginEvent.PasswordRegular getPasswordRegular() {
        return passwordRegular;
    }

    public void setPasswordRegular(LoginEvent.PasswordRegular passwordRegular) {
        this.passwordRegular = passwordRegular;
    }

    public long getLoginTimeLocal() {
        return loginTimeLocal;
    }

    public void setLoginTimeLocal(long loginTimeLocal) {
        this.loginTimeLocal = loginTimeLocal;
    }

    public long getLoginTimeServer() {
        return loginTimeServer;
    }

    public void setLoginTimeServer(long loginTimeServer) {
        this.loginTimeServer = loginTimeServer;
    }

    // ---------------------------------------------------------------- 企业

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public int getEntId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
        // epid is the copy the per-enterprise calls read, so both fields are written together
        // here.
        this.epid = enterpriseId;
    }

    public List<LoginEvent.CompanyInfo> getCompanyInfoList() {
        return companyInfoList;
    }

    public void setCompanyInfoList(List<LoginEvent.CompanyInfo> companyInfoList) {
        this.companyInfoList = companyInfoList;
    }

    /** 企业列表中 id 为 enterpriseId 的企业，没有时为 null。 */
    public LoginEvent.CompanyInfo getCompanyInfo(Integer enterpriseId) {
        // With no list yet, for example before login has filled it, or with no id, the lookup
        // returns null rather than throwing.
        if (companyInfoList == null || enterpriseId == null) {
            return null;
        }
        // A linear scan that returns the first entry whose enterpriseId matches; if the list holds
        // the same id twice, the later entries are never returned.
        for (LoginEvent.CompanyInfo info : companyInfoList) {
            if (info.enterpriseId == enterpriseId) {
                return info;
            }
        }
        return null;
    }

    public LoginEvent.CompanyInfo getCurrentCompanyInfo() {
        // Looks up the id from the enterpriseId field, so it depends on setEnterpriseId having
        // been called after the company list was set.
        return getCompanyInfo(enterpriseId);
    }

    public String getCurrentEnterpriseName() {
        LoginEvent.CompanyInfo info = getCurrentCompanyInfo();
        // When the current enterprise is missing from the list, callers get a non-null string
        // instead of null.
        return info == null ? "" : info.enterpriseName;
    }

    public String getCurEnterpriseName() {
        return getCurrentEnterpriseName();
    }

    public Set<String> getPermissionCodes() {
        // Returns the stored set itself, not a copy, so changes a caller makes to it change the
        // session's permissions.
        return permissionCodes;
    }

    public void setPermissionCodes(Set<String> permissionCodes) {
        // Replaces the whole set; whatever is passed, including null, becomes what
        // getPermissionCodes returns.
        this.permissionCodes = permissionCodes;
    }

    public ChangeEnterpriseEvent.EnterpriseUserInfo getEnterpriseUserInfo() {
        return enterpriseUserInfo;
    }

    public void setEnterpriseUserInfo(ChangeEnterpriseEvent.EnterpriseUserInfo enterpriseUserInfo) {
        this.enterpriseUserInfo = enterpriseUserInfo;
    }

    public String getDeployType() {
        return deployType;
    }

    public void setDeployType(String deployType) {
        this.deployType = deployType;
    }

    // ---------------------------------------------------------------- 版本

    public boolean getUpgradeFlag() {
        return upgradeFlag;
    }

    public void setUpgradeFlag(boolean upgradeFlag) {
        this.upgradeFlag = upgradeFlag;
    }

    public boolean hasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }
}
