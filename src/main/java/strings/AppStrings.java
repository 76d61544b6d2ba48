package strings;

/**
 * Texts of the login jobs.
 */
public class AppStrings {
    /** Must equal constant.AppStrings.loginFailedMsg: requests waiting for the silent login are released on it. */
    public static final String defaultLoginError = "登录失败";
    public static final String loginCancelled = "登录已取消";
}
