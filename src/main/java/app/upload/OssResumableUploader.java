/*
 * Uploads one file to Alibaba Cloud OSS with the SDK's resumable multipart upload, blocking until
 * it ends. Each call builds a new client from the STS credentials and endpoint in OssUploadParam,
 * then a request for its bucket and object that carries optional server callback settings and
 * sends 4 MiB parts, so a 10 MiB file goes as parts of 4, 4 and 2 MiB. Byte progress is forwarded
 * to the optional listener, and the SDK result is returned, or null when the SDK reports a client
 * or service error.
 */
package app.upload;

import android.content.Context;
import upload.OssUploadParam;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OssResumableUploader {

    public interface OssProgressListener {
        void onProgress3(long progress);
    }

    private Context context;
    private OssUploadParam uploadParam;
    /**
     * Static, so one record directory is shared by every uploader; an empty value skips creating
     * the directory and is still passed to the request.
     */
    private static String recordDirectory = "";
    /**
     * Optional; progress is dropped while it is null.
     */
    private OssProgressListener listener;

    public OssResumableUploader(Context context, OssUploadParam param) {
        this.context = context;
        this.uploadParam = param;
    }

    public static OssResumableUploader create(Context context, OssUploadParam param) {
        return new OssResumableUploader(context, param);
    }

    public void setListener(OssProgressListener listener) {
        this.listener = listener;
    }

    public static void setRecordDirectory(String recordDirectory) {
        OssResumableUploader.recordDirectory = recordDirectory;
    }

    /**
     * Temporary STS credentials come from the upload parameters; the timeout and retry settings
     * below apply to this client only.
     */
    private OSSClient createClient() {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                uploadParam.accessKeyId,
                uploadParam.accessKeySecret,
                uploadParam.stsToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        OSSClient oss = new OSSClient(context, uploadParam.endpoint, credentialProvider, conf);
        return oss;
    }

    public ResumableUploadResult resumableUpload(final String uploadFilePath) {
        OSSClient oss = createClient();
        if (!TextUtils.isEmpty(recordDirectory)) {
            File recordDir = new File(recordDirectory);
            // mkdirs also creates any missing parent directories.
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
        }

        ResumableUploadRequest request = new ResumableUploadRequest(uploadParam.bucketName, uploadParam.objectName,
                uploadFilePath, recordDirectory);

        // Each callback field is added only when non-empty, and the callback is attached only if
        // at least one was present.
        Map<String, String> callbackMap = new HashMap<>();
        if (!TextUtils.isEmpty(uploadParam.callbackUrl)) {
            callbackMap.put("callbackUrl", uploadParam.callbackUrl);
        }
        if (!TextUtils.isEmpty(uploadParam.callbackBody)) {
            callbackMap.put("callbackBody", uploadParam.callbackBody);
        }
        if (!TextUtils.isEmpty(uploadParam.callbackBodyType)) {
            callbackMap.put("callbackBodyType", uploadParam.callbackBodyType);
        }
        if (!callbackMap.isEmpty()) {
            request.setCallbackParam(callbackMap);
        }
        if (!TextUtils.isEmpty(uploadParam.lbUploadInfo)) {
            // OSS custom callback variables use an x: prefix; the info string is Base64-encoded
            // from its bytes in the platform default charset.
            request.setCallbackVars(new HashMap<String, String>() {
                {
                    String vars = BinaryUtil.toBase64String(uploadParam.lbUploadInfo.getBytes());
                    put("x:lbUploadInfo", vars);
                }
            });
        }

        // 指定是否删除断点记录
        request.setDeleteUploadOnCancelling(false);
        // 指定分片上传时每个分片的大小
        request.setPartSize(4 * 1024 * 1024);
        request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
            @Override
            public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
                Log.d("resumableUpload", "currentSize: " + currentSize + " totalSize: " + totalSize);
                if (listener != null) {
                    listener.onProgress3(currentSize);
                }
            }
        });

        // 调用resumableUpload
        ResumableUploadResult result = null;
        try {
            // Synchronous call; the two SDK error types are printed and leave result null, while
            // any other exception reaches the caller.
            result = oss.resumableUpload(request);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return result;
    }
}
