/*
 * Holds process-wide build settings in static fields: the deployment edition, the version name and
 * a flavor config object, each set once through its setter. The getters then either branch on the
 * edition or forward to the flavor config. They work only after setEdition and setFlavorConfig
 * have run, because reading either field while it is null throws a NullPointerException. In the
 * edition switches, any value other than ENTERPRISE falls through to the same result as SAAS.
 */
package app.util;

import com.selroria.mylubancommon.R;

import java.io.File;

import core.AppContext;
import app.config.AppDefaults;
import app.config.FileConfigKt;
import app.session.DeployType;
import app.storage.StorageHelper;
import server.ServerConfig;

public class AppConfig {
	
	/**
	 * Stays null until setEdition is called. A switch on a null enum throws a
	 * NullPointerException. The == checks in getShareLogoName and getAccountLabel instead treat
	 * null as not enterprise.
	 */
	private static DeployType edition;
	private static String versionName;
	/**
	 * Read by isCustomBuild, by the enterprise branch of getServerUrl and by every flavor getter
	 * below. Each of these fails while it is unset.
	 */
	private static AppDefaults flavorConfig;

	public static void setFlavorConfig(AppDefaults diffConfig) {
		flavorConfig = diffConfig;
	}

	public static void setEdition(DeployType type) {
		edition = type;
	}

	public static DeployType getEdition() {
		return edition;
	}

	/** FileProvider authority handed to ServerConfig at startup. */
	public static String getFileProviderAuthority() {
		return ServerConfig.getInstance().providerAuthorities;
	}

	public static boolean isSaas() {
		switch (edition) {
			case SAAS:
				return true;
			case ENTERPRISE:
				return false;
			default:
				return true;
		}
	}

	public static String getVersionName() {
		return versionName;
	}

	public static void setVersionName(String versionName) {
		AppConfig.versionName = versionName;
	}

	public static String getShortVersion() {
		// 只保留前三段版本号
		String[] parts = versionName.split("\\.");
		if (parts.length > 3) {
			return parts[0] + "." + parts[1] + "." + parts[2];
		} else {
			return versionName;
		}
	}

	public static String getDeviceInfo() {
		return FileConfigKt.getDeviceInfo();
	}

	public static int getNotifyIconRes() {
		switch (edition) {
			case SAAS:
				return R.drawable.notifi_ic_iworks_cloud;
			case ENTERPRISE:
				return R.drawable._notifi_ic_iworks_entp;
			default:
				return R.drawable.notifi_ic_iworks_cloud;
		}
	}

    public static String getShareLogoName() {
        if (edition == DeployType.ENTERPRISE) {
            return "share_app_logo_enterprise.png";
        } else {
            return "share_app_logo_saas.png";
        }
    }

    public static String getShareLogoPath() {
        // The file name depends on the edition. The method returns null when that file is not yet
        // in the image cache, so callers must handle null.
        File file = new File(StorageHelper.getImageCachePath(), getShareLogoName());
        return file.exists() ? file.getAbsolutePath() : null;
    }

	public static String getAccountLabel() {
		// The custom-build check runs before the edition check, so a custom build gets the generic
		// label whatever its edition is.
		if (isCustomBuild()) {
			return "账号";
		}
		String label;
		if(edition == DeployType.ENTERPRISE){
			label = "企业部署账号";
		}else{
			label = "示例通行证/手机号";
		}
		return label;
	}

	/**
	 * SaaS yields the display name rather than the URL, because the known URL passes through
	 * urlToServerName. Enterprise returns the flavor prefix untouched.
	 */
	public static String getServerUrl() {
		switch (edition) {
			case SAAS:
				return urlToServerName("http://service.cloud.example");
			case ENTERPRISE:
				return flavorConfig.getPrefix();
			default:
				return urlToServerName("http://service.cloud.example");
		}
	}

	/**
	 * Inverse of urlToServerName: only the one known name is mapped, and any other string comes
	 * back as is. A null name throws, because switch on a String needs a non-null value.
	 */
	public static String serverNameToUrl(String name) {
		switch (name) {
			case "示例云服务":
				return "http://service.cloud.example";
			default:
				return name;
		}
	}

	public static String urlToServerName(String url) {
		switch (url) {
			case "http://service.cloud.example":
				return "示例云服务";
			default:
				return url;
		}
	}

    public static String getAppName() {
        return AppContext.getContext().getString(R.string.app_name);
    }

	public static String getProductName() {
		switch (edition) {
			case SAAS:
				return "iWorksCloud";
			case ENTERPRISE:
				return "iWorksEntp";
			default:
				return "iWorksCloud";
		}
	}

	public static String getAboutText() {
		if (isCustomBuild()) {
			return getAppName() + " V" + versionName;
		}
		return getAppName() + " V" + versionName
				+ "\n©2015-2022 示例公司 版权所有";
	}

	public static boolean isCustomBuild() {
		return flavorConfig.isOffline();
	}

	public static int getDefaultIcon40() {
		return isCustomBuild() ? R.drawable.default_custom_40x40 : R.drawable.default_myluban_40x40;
	}

	public static int getDefaultIcon70() {
		return isCustomBuild() ? R.drawable.default_custom_70x70 : R.drawable.default_myluban_70x70;
	}

	public static int getDefaultIcon104() {
		return isCustomBuild() ? R.drawable.default_custom_104x80 : R.drawable.default_myluban_104x80;
	}

	public static int getDefaultGrayIcon() {
		return isCustomBuild() ? R.drawable.default_custom_gray : R.drawable.default_myluban_gray;
	}

	public static int getDefaultWhiteIcon() {
		return isCustomBuild() ? R.drawable.default_custom_white : R.drawable.default_myluban_white;
	}

	public static int getDefaultWhiteSmallIcon() {
		return isCustomBuild() ? R.drawable.default_custom_white_small : R.drawable.default_myluban_white_small;
	}

	/**
	 * Gives the same result as isStandardBuild.
	 */
	public static boolean isNotCustomBuild() {
		return !isCustomBuild();
	}

	public static boolean isStandardBuild() {
		return !isCustomBuild();
	}

	public static boolean isFeatureEnabled() {
		return flavorConfig.isSupported();
	}

	public static int getFlavorLogo() {
		return flavorConfig.getColumnCount();
	}

	public static int getFlavorName() {
		return flavorConfig.getRowCount();
	}

	public static String getFlavorServer() {
		return flavorConfig.getAppName();
	}

	public static boolean isFlavorActive() {
		return flavorConfig.isLoggedOut();
	}

}
