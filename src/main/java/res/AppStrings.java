package res;

/**
 * Texts of the request plumbing and the base activity.
 */
public class AppStrings {
    public static final String defaultErrMsg = "操作失败，请稍后重试";
    public static final String requestFailedMsg = "网络请求失败，请检查网络后重试";
    public static final String EXIT_HINT = "再按一次退出程序";
    public static final String unknownError = "未知错误";
    public static final String DEFAULT_ERROR_MESSAGE = "下载失败";
}
