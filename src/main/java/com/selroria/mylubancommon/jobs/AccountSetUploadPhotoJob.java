/*
 * Uploads one local photo and then registers it as the user's portrait. doExecute passes the
 * single temp path to the inherited upload steps in the order initUploadFiles, setUploadFileFlag,
 * startUpload. It reads the metadata returned for that path and posts it through
 * IRestAPI.savePortraitInfo. The result always carries the temp path. success, MD5 and UUID are
 * set only when both the upload and the save succeed; otherwise errMsg holds the failure, or,
 * after cancellation, the result returns with neither set.
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.network.upload.UploadFileJob;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AccountSetUploadPhotoJob extends UploadFileJob<AccountSetEvent.UploadPhotoRes> {

    public AccountSetUploadPhotoJob(AccountSetEvent.UploadPhotoArg params) {
        super(params);
    }

    @Override
    protected AccountSetEvent.UploadPhotoRes doExecute(Object params) throws Throwable {
        AccountSetEvent.UploadPhotoArg arg = (AccountSetEvent.UploadPhotoArg)params;
        AccountSetEvent.UploadPhotoRes res = new AccountSetEvent.UploadPhotoRes();
        res.tempFilePath = arg.tempFilePath;

        // The path goes into both the set and the mode map, with mode 1. The set is never empty
        // here, so the upload branch below always runs.
        Set<String> uploadFilePaths = new HashSet<>();
        HashMap<String, Integer> uploadPathAndUploadModes = new HashMap<>();
        uploadFilePaths.add(arg.tempFilePath);
        uploadPathAndUploadModes.put(arg.tempFilePath, 1);

        Map<String, FileMetaInfo> uploadedFilesData = null;
        if (!uploadFilePaths.isEmpty()) {
            initUploadFiles(uploadFilePaths);
            setUploadFileFlag(uploadPathAndUploadModes);
            uploadedFilesData = startUpload(null);
        }

        // A null map without cancellation counts as an upload failure. A cancelled job skips this
        // message and returns just below.
        if (uploadedFilesData == null && !isCancelled()) {
            res.errMsg = "上传文件失败啦！";
            return res;
        }

        if (isCancelled()) {
            return res;
        }

        AccountSetEvent.UserPortraitParam param = new AccountSetEvent.UserPortraitParam();
        param.username = arg.userName;
        // Metadata is looked up by the same temp path that keyed the upload; fileSize is narrowed
        // to int for the request.
        param.fileName = uploadedFilesData.get(arg.tempFilePath).fileName;
        param.fileSize = (int)uploadedFilesData.get(arg.tempFilePath).fileSize;
        param.fileUUID = uploadedFilesData.get(arg.tempFilePath).fileUUID;
        param.md5 = uploadedFilesData.get(arg.tempFilePath).fileMD5;

        // savePortraitInfo is found by name on IRestAPI and called with param as its POST body.
        RestMethod.RestResult netRes = LbRestMethodProxy.callMethod(IRestAPI.class, RestMethod.getMethod(IRestAPI.class, "savePortraitInfo", param), param);
        if (!netRes.isSucc) {
            res.errMsg = netRes.errMsg;
            return res;
        }
        res.success = true;
        res.fileMd5 = param.md5;
        res.fileUUID = param.fileUUID;
        return res;
    }

    public interface IRestAPI {
        //修改头像
        @ServerName("pdscommon")
        @POST("rs/userInfo/portraitInfo")
        Call<ResponseBody> savePortraitInfo(@Body AccountSetEvent.UserPortraitParam param);
    }
}
