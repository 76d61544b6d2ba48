package feature;

/**
 * 统计页签的开关（HomeActivity 与 HomeBottomNavBar 读取）。
 * 代码中没有开启它的来源，默认关闭：不显示统计页签。
 */
public class FeatureToggle {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
