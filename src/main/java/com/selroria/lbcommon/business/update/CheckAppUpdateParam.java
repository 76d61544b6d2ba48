package com.selroria.lbcommon.business.update;

import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lubanmobile.entity.FileMetaInfo;

import java.io.Serializable;

/**
 * Request and answer of pdscommon rs/common/clientupdate/checkAppUpdate.
 */
public class CheckAppUpdateParam {

    /**
     * Who asks and from which client build.
     */
    public static class CheckAppUpdatArg {
        public String userName;
        public String password;
        public Integer productId;
        public String clientVersion;
        public String platform;

        public CheckAppUpdatArg() {
        }

        public CheckAppUpdatArg(LoginEvent.LoginArg arg) {
            this.userName = arg.username;
            this.password = arg.password;
            this.productId = arg.productId;
            this.clientVersion = arg.version;
            this.platform = arg.platform;
        }
    }

    /**
     * The newer release: null from the server when the client is up to date.
     */
    public static class CheckAppUpdateRes implements Serializable {
        public String version;
        public String description;
        /**
         * The user can't go on without upgrading.
         */
        public boolean forced;
        /**
         * The release is older than the installed one: it has to be uninstalled first.
         */
        public boolean degrade;
        public String uninstallApk;
        public FileMetaInfo versionDownloadInfo;
    }
}
