/*
 * Process-wide switch for the statistics tab, kept in a static field and on by default.
 */
package feature;

/**
 * 统计页签的开关（HomeActivity 与 HomeBottomNavBar 读取），默认开启：显示统计页签。
 */
public class FeatureToggle {

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
