/*
 * Returns fixed defaults: online, supported and not logged out, an empty prefix, seven columns and
 * seven rows, and a fixed app name.
 */
package app.config;

/**
 * 应用默认配置值。
 */
public class AppDefaults {
    public boolean isOffline() {
        return false;
    }

    public String getPrefix() {
        return "";
    }

    public boolean isSupported() {
        return true;
    }

    public int getColumnCount() {
        return 7;
    }

    public int getRowCount() {
        return 7;
    }

    public String getAppName() {
        return "iWorks";
    }

    public boolean isLoggedOut() {
        return false;
    }
}
