/*
 * OSS variant of the upload job: it resolves the address and checks for a fast upload as the base
 * job does, then sends the file through OssResumableUploader with the OSS parameters from
 * fileInfo's address instead of HTTP URLs. Up to three attempts are made; success needs a 2xx
 * status and a callback body holding a non-empty JSON uuid. Progress arrives through onProgress3
 * and reuses the base percent reporting.
 */
package app.upload;

import android.text.TextUtils;

import app.util2.Logger;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;

import core.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploadJob extends HttpUploadJob implements OssResumableUploader.OssProgressListener {

    public OssUploadJob(String tag, FileUploadInfo fileInfo) {
        super(tag, fileInfo);
    }

    @Override
    public boolean runUpload() throws Throwable {
        if (!initUploadAddress()) {
            notifyFailed("initUploadFileAddress failed!");
            return false;
        }

        if (isFastUploaded()) {
            uploadedSize = fileInfo.fileSize;
            Logger.debug("HttpUpload", "file fast upload completed !");
            notifySuccess(uploadAddress.fileUUID);
            return true;
        }

        int retryTimes = 0;
        while (retryTimes++ < 3) {
            // Cancellation is checked only between attempts; during an upload it is seen
            // afterwards by parseOssResult.
            if (isCancelled()) {
                notifyCancelled();
                return false;
            }

            ResumableUploadResult result = startOssUpload();
            // Built fresh each attempt; parseOssResult appends the uuid to it only on success.
            fileUuidBuilder = new StringBuilder();
            // 1: ok, 2: retry, 3: failed, 4: cancelled
            int uploadResult = parseOssResult(result, fileUuidBuilder);
            if (uploadResult == 4) {
                notifyCancelled();
                return false;
            } else if (uploadResult == 2) {
                // Null results, non-2xx statuses and unparsable callback bodies all come back as 2
                // and use up one of the three attempts.
                continue;
            } else if (uploadResult == 1) {
                notifySuccess(fileUuidBuilder.toString());
                return true;
            } else {
                notifyFailed("");
                return false;
            }
        }

        notifyFailed("upload file retry times reached the limit!");
        return false;
    }

    private int parseOssResult(ResumableUploadResult result, StringBuilder sbFileUUID) {
        if (result == null) {
            return 2;   // reentry
        }

        // Starts at 2 so a status outside 200-299, for example 503, falls through as a retry.
        int exitStatus = 2;
        int statusCode = result.getStatusCode();
        if (statusCode >= 200 && statusCode < 300) {
            try {
                String content = result.getServerCallbackReturnBody();
                // A 2xx reply without callback body or uuid is final failure 3, not retried.
                if (TextUtils.isEmpty(content)) {
                    exitStatus = 3;
                } else {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.has("uuid")) {
                        String fileUUID = jsonObject.getString("uuid");
                        if (TextUtils.isEmpty(fileUUID)) {
                            exitStatus = 3;
                        } else {
                            sbFileUUID.append(fileUUID);
                            exitStatus = 1;
                        }
                    } else {
                        exitStatus = 3;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                exitStatus = 2;
            }
        }

        if (isCancelled()) {
            exitStatus = 4;
        }
        return exitStatus;
    }

    private ResumableUploadResult startOssUpload() {
        OssResumableUploader ossService = OssResumableUploader.create(AppContext.getContext(),
                fileInfo.uploadAddress.ossSdkParam);
        ossService.setListener(this);
        return ossService.resumableUpload(fileInfo.filePath);
    }

    @Override
    protected boolean isFastUploaded() {
        return (uploadAddress != null && uploadAddress.finished && !TextUtils.isEmpty(uploadAddress.fileUUID));
    }

    @Override
    public void onProgress3(long progress) {
        uploadedSize = progress;
        notifyProgress();
    }

}
