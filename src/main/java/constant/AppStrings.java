package constant;

/**
 * Texts the REST proxies compare server and login messages with.
 */
public class AppStrings {
    /** Same text LoginJob reports when the CAS login fails (strings.AppStrings.defaultLoginError). */
    public static final String loginFailedMsg = "登录失败";
}
