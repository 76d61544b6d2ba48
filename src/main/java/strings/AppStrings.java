package strings;

/**
 * Texts of the login jobs, the request plumbing and the base activity.
 */
public class AppStrings {
    public static final String defaultLoginError = "登录失败";
    /** The text LoginJob reports when the CAS login fails: requests waiting for the silent login are released on it. */
    public static final String loginFailedMsg = defaultLoginError;
    public static final String loginCancelled = "登录已取消";
    public static final String defaultErrMsg = "操作失败，请稍后重试";
    public static final String requestFailedMsg = "网络请求失败，请检查网络后重试";
    public static final String EXIT_HINT = "再按一次退出程序";
    public static final String unknownError = "未知错误";
    public static final String DEFAULT_ERROR_MESSAGE = "下载失败";
    /** Fallback text of the force-logout dialog (server code 1007) when the server sends none. */
    public static final String DEFAULT_MESSAGE = "登录状态已失效，请重新登录";
    /** Texts of the bimview4phone screens. */
    public static final String noNetworkText = "网络未连接，请检查网络";
    public static final String noResultText = "暂无数据";
    public static final String noNetworkMessage = "网络未连接，请检查网络后重试";
    public static final String errorMessage = "操作失败，请稍后重试";
    public static final String NO_NETWORK_TIP = "网络未连接，请检查网络";
    public static final String NETWORK_CONNECT_FAILED = "网络连接失败，请检查网络";
    public static final String REQUIRE_PATROL_MARK = "未获取到巡检标签，请稍后重试";
    public static final String REQUEST_FAILED_MESSAGE = "请求失败，请稍后重试";
    /** Shown in the empty view of the boss dashboards when a list fails to load (tap to retry). */
    public static final String NET_ERROR_HINT = "网络异常，点击重试";
    public static final String NET_ERROR_TEXT = NET_ERROR_HINT;
    /** Shown by the Things web module when its login request fails without a message. */
    public static final String network_error = "网络异常，请检查网络后重试";
}
