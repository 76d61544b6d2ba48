/*
 * Plain argument and result holders for the account-settings jobs: logout, cache clearing, photo
 * upload, portrait metadata and an update-check refresh of the UI. Every result type starts with
 * success false, so a result reports success only when a job sets it. LogoutRes inherits its
 * status from RestMethod.ResponseStatus, which AccountSetLogoutJob fills from the REST result and
 * then reads through isSucc.
 */
package com.selroria.lbcommon.business.login;

import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

public class AccountSetEvent {


    static public class LogoutArg {

    }

    static public class LogoutRes extends RestMethod.ResponseStatus {
        /**
         * Separate from the inherited status; the shown logout job never sets it and reads only
         * the inherited isSucc.
         */
        public boolean success = false;
        public String errMsg;
    }

    static public class ClearCacheArg {

    }

    static public class ClearCacheRes {
        public boolean success = false;
        public String errMsg;
    }

    static public class UploadPhotoArg {
        public String userName;
        public String tempFilePath;
    }

    static public class UploadPhotoRes {
        public boolean success = false;
        public String errMsg;
        public String tempFilePath;
        public String fileUUID;
        public String fileMd5;
    }

    static public class UserPortraitParam {
        public String fileName;
        public Integer fileSize;
        public String md5;
        public String fileUUID;
        public String username;
    }

    static public class UpdateUIArg {
        public com.selroria.lbcommon.business.update.CheckAppUpdateParam.CheckAppUpdatArg checkAppUpdatArg;
    }

    static public class UpdateUIResult {
        public boolean success = false;
        public String errMsg;
        public FileMetaInfo portraiDownloadInfo;
        public com.selroria.lbcommon.business.update.CheckAppUpdateParam.CheckAppUpdateRes updateRes;
    }

    /**
     * LoginJob.checkAppUpdate reads this: success with data.forced set stops the login, and a
     * failure only copies errMsg.
     */
    static public class CheckAppUpdateResV2 {
        public boolean success = false;
        /**
         * Starts as an empty string rather than null, unlike the other result types here.
         */
        public String errMsg = "";
        /**
         * -1 stands for "no HTTP status recorded" until the check fills it in.
         */
        public int httpStatusCode = -1;
        public com.selroria.lbcommon.business.update.CheckAppUpdateParam.CheckAppUpdateRes data = null;
    }

}
