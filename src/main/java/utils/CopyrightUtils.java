package utils;

/**
 * 版权信息（与关于页 AppConfig.getAboutText 中的一致）
 */
public class CopyrightUtils {

    /**
     * Every call returns the same literal; nothing is read or computed.
     */
    public static String getCopyright() {
        return "©2015-2022 示例公司 版权所有";
    }
}
