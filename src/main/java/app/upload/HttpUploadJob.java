/*
 * Runs one file upload end to end: resolves an upload address, reports success at once when the
 * server already holds the file, and otherwise sends the file to each address URL in turn for up
 * to three passes. Request bodies call onProgress2 with bytes written, which feeds percent
 * progress to the observers; the final outcome reaches them through notifySuccess, notifyFailed or
 * notifyCancelled. cancel may run on another thread: it sets the volatile flag that the loop and
 * the notify methods check and aborts the in-flight call. Subclasses change the transfer by
 * overriding buildRequest, readResponse, handleErrorResponse or isFastUploaded.
 */
package app.upload;

import android.text.TextUtils;

import app.util2.FileUtils;
import app.util2.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;
import com.selroria.lubanmobile.entity.FileUploadResult;
import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import strings.AppStrings;
import handler.ExceptionListener;

public class HttpUploadJob implements ProgressRequestBody.ProgressListener {
    public interface UploadObserver {

        void onProgress(String tag, int progress);

        void onSuccess(String tag, String uuid);

        void onFailed(String tag, String errMsg);

        void onCancel(String tag);

        void onBatchSuccess(String tag, Map<String, FileUploadResult> results);
    }

    /**
     * provide upload api interface
     */
    public interface UploadAddressProvider {

        /**
         * Describes one file to the provider; filePath carries only the file name, as filled in by
         * initUploadAddress.
         */
        class UploadItem {
            public String fileMd5;
            public long fileSize;
            public String filePath;
        }

        /**
         * Expected to return addresses keyed by file MD5; initUploadAddress looks up
         * fileInfo.fileMd5 in the returned map.
         */
        Map<String, FileUploadAddress> applyUploadAddress(List<UploadItem> fileUploadList) throws Exception;
    }

    protected List<UploadObserver> observers;
    protected FileUploadInfo fileInfo;
    /**
     * The job's working address, a clone of fileInfo.uploadAddress or the provider's answer.
     */
    protected FileUploadAddress uploadAddress;
    protected UploadAddressProvider adapter;

    /**
     * Cumulative bytes last reported by the request body or uploader; set to the full size on a
     * fast upload.
     */
    protected long uploadedSize;
    // 0: success, 1: failed, 2: running, 3: ready, 4: cancelled
    protected int status;
    /**
     * Starts at -1 so the first report, even 0%, reaches observers.
     */
    protected int lastProgress;
    /**
     * Volatile because cancel can be called from a thread other than the one running runUpload.
     */
    protected volatile boolean cancelled;
    protected String tag;
    /**
     * Call of the request in flight, kept so cancel can abort it.
     */
    protected Call call;

    protected ExceptionListener exceptionHandler;
    /**
     * Recreated before each response is read, so it holds text from one reply only.
     */
    protected StringBuilder fileUuidBuilder;

    public HttpUploadJob(String tag) {
        init(tag, null);
    }

    public HttpUploadJob(String tag, FileUploadInfo fileInfo) {
        init(tag, fileInfo);
    }

    /**
     * Duplicates are ignored; the copy-on-write list lets the notify methods iterate while
     * observers are added.
     */
    public void addObserver(UploadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void setExceptionHandler(ExceptionListener handler) {
        exceptionHandler = handler;
    }

    public void setAdapter(UploadAddressProvider adapter) {
        this.adapter = adapter;
    }

    /**
     * Blocks until the upload ends and returns true only on success; each return path also sends
     * one outcome to the observers.
     */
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
        // Post-increment gives three passes, with retryTimes 1, 2 and 3 inside the loop.
        while (retryTimes++ < 3) {
            Logger.debug("HttpUpload", "upload file for " + retryTimes + " times!");

            // Within a pass only code 2 moves on to the next URL; a 3 ends the job at once, so a
            // pass completes only when every URL asked for a retry.
            for (String url : uploadAddress.uploadUrls) {
                if (isCancelled()) {
                    notifyCancelled();
                    return false;
                }

                // 1: ok, 2: try the next url, 3: failed, 4: cancelled
                int uploadResult = doUpload(url);
                if (uploadResult == 4) {
                    notifyCancelled();
                    return false;
                } else if (uploadResult == 2) {
                    continue;
                } else if (uploadResult == 1) {
                    notifySuccess(fileUuidBuilder.toString());
                    return true;
                }
                notifyFailed("");
                return false;
            }
        }

        // Reached only after the loop condition fails, when retryTimes is 4, so the limit message
        // is the one sent.
        notifyFailed(retryTimes >= 3 ? "upload file retry times reached the limit!" : "");
        return false;
    }

    public void cancel() {
        // The flag is set before aborting the call, so when execute throws, doUpload sees it and
        // returns 4.
        setCancelled(true);

        Call curCall = call;
        if (curCall != null && !curCall.isCanceled()) {
            Logger.debug("HttpUpload", "upload job:" + tag + " is to be canceled!");
            call.cancel();
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * Requires a path, an MD5 and an existing non-empty file, and overwrites fileSize with the
     * size on disk, which notifyProgress later divides by.
     */
    public static boolean checkFileInfo(FileUploadInfo fileInfo) {
        if (fileInfo == null || fileInfo.filePath == null || fileInfo.filePath.isEmpty()) {
            Logger.error("HttpUpload", "FileUploadInfo filePath can not all be null !");
            return false;
        }

        if (fileInfo.fileMd5 == null || fileInfo.fileMd5.isEmpty()) {
            Logger.error("HttpUpload", "FileUploadInfo fileMd5 can not all be null !");
            return false;
        }

        if (!FileUtils.fileExists(fileInfo.filePath)) {
            Logger.error("HttpUpload", String.format("file not exist ! , path:%s", fileInfo.filePath));
            return false;
        }

        long result = FileUtils.getFileLength(fileInfo.filePath);
        if (result <= 0) {
            Logger.error("HttpUpload", "can not upload empty file !");
            return false;
        }

        if (fileInfo.fileSize != result) {
            fileInfo.fileSize = result;
        }
        return true;
    }

    protected void notifyProgress() {
        status = 2;
        // Integer percent, truncated: 1536 of 4096 bytes is 37.5, giving 37; observers hear only
        // when this number changes.
        int progress = (int) (uploadedSize * 100.0 / fileInfo.fileSize);
        if (lastProgress != progress) {
            lastProgress = progress;
            for (UploadObserver observer : observers) {
                observer.onProgress(tag, progress);
            }
        }
    }

    /**
     * A cancelled job reports onCancel instead, even if the transfer finished; synchronized with
     * the other outcome methods so their status changes and callbacks do not interleave.
     */
    protected synchronized void notifySuccess(String fileuuid) {
        if (isCancelled()) {
            notifyCancelled();
            return;
        }

        status = 0;
        Logger.debug("HttpUpload", "publish download success event,job:" + tag);
        for (UploadObserver observer : observers) {
            observer.onSuccess(tag, fileuuid);
        }
    }


    protected synchronized void notifyFailed(String errMsg) {
        if (isCancelled()) {
            notifyCancelled();
            return;
        }

        status = 1;
        Logger.debug("HttpUpload", "publish download failed event,job:" + tag + ",error msg:" + errMsg);
        // The original message is logged first; observers receive AppStrings.unknownError in its
        // place when it is null or empty.
        if (errMsg == null || errMsg.isEmpty()) {
            errMsg = AppStrings.unknownError;
        }
        for (UploadObserver observer : observers) {
            observer.onFailed(tag, errMsg);
        }
    }

    protected synchronized void notifyCancelled() {
        Logger.debug("HttpUpload", "publish download cancel event,job:" + tag);
        status = 4;
        for (UploadObserver observer : observers) {
            observer.onCancel(tag);
        }
    }

    protected void init(String tag, FileUploadInfo fileInfo) {
        this.tag = tag;
        this.fileInfo = fileInfo;

        // Fresh state for each constructor; status 3 means ready.
        observers = new CopyOnWriteArrayList<>();
        cancelled = false;
        status = 3;
        uploadedSize = 0;
        lastProgress = -1;
    }

    protected boolean initUploadAddress() {
        // A preset address is cloned and used as is, without the URL check done for provider
        // answers.
        if (fileInfo.uploadAddress != null) {
            uploadAddress = fileInfo.uploadAddress.clone();
            return true;
        }

        try {
            List<UploadAddressProvider.UploadItem> listFile = new ArrayList<>();
            UploadAddressProvider.UploadItem item = new UploadAddressProvider.UploadItem();
            item.fileMd5 = fileInfo.fileMd5;
            item.fileSize = fileInfo.fileSize;
            // Only the file name goes to the provider, not the full path.
            item.filePath = FileUtils.getFileName(fileInfo.filePath);
            listFile.add(item);

            // A null adapter throws here and, like any provider exception, is caught below and
            // yields false.
            Map<String, FileUploadAddress> mapAddress = adapter.applyUploadAddress(listFile);
            uploadAddress = (mapAddress == null ? null : mapAddress.get(fileInfo.fileMd5));
            if (uploadAddress == null) {
                Logger.error("HttpUpload", "applyUploadAddress return null !");
                return false;
            }

            // Uses the possibly overridden isFastUploaded, so a subclass decides when the URL list
            // may be empty.
            if (!isFastUploaded()) {
                List<String> urlList = uploadAddress.uploadUrls;
                if (urlList == null || urlList.isEmpty()) {
                    Logger.error("HttpUpload", "upload urls can not be empty !");
                    return false;
                }
            }

            return true;
        } catch (Throwable throwable) {
            Logger.logExceptionWithMessage("HttpUpload", "applyUploadAddress exception !", throwable);
        }
        return false;
    }

    protected void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }

    protected boolean isFastUploaded() {
        // A non-empty fileUUID in the address means the server already holds the file and no bytes
        // need sending.
        return (uploadAddress != null && uploadAddress.fileUUID != null && !uploadAddress.fileUUID.isEmpty());
    }

    protected Request buildRequest(String url) {
        // The file is wrapped as an octet-stream part whose progress goes to onProgress2; the
        // request is a multipart form POST with a single part named file.
        ProgressRequestBody fileBody = new ProgressRequestBody(
                new File(fileInfo.filePath),
                "application/octet-stream",
                this);

        String contentType = String.format("form-data;name=file;filename=%s", FileUtils.getFileName(fileInfo.filePath));
        // Escaped because Headers.of rejects control and non-ASCII characters, which file names
        // may contain.
        String headerValue = encodeHeaderValue(contentType);
        Headers headers = Headers.of("Content-Disposition", headerValue);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(headers, fileBody)
                .build();

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);

        return requestBuilder.build();
    }

    protected String encodeHeaderValue(String headInfo) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(headInfo)) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        int length = headInfo.length();
        for (int i = 0; i < length; ++i) {
            char c = headInfo.charAt(i);
            // Printable ASCII 32 to 126 is kept; anything else, such as é (code 0xE9), becomes a
            // backslash, a 'u' and four lowercase hex digits, here 00e9.
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public void onProgress2(long progress) {
        uploadedSize = progress;
        notifyProgress();
    }

    /**
     * Status codes match runUpload: 1 ok, 2 try the next URL, 3 failed, 4 cancelled. Here the
     * whole response text is taken as the file uuid.
     */
    protected int readResponse(Response response, StringBuilder sbFileUUID) {
        ResponseBody body = response.body();
        if (body == null) {
            Logger.logExceptionWithMessage("HttpUpload", "response body is null!", new Throwable());
            // A missing body counts as a retryable fault of this URL.
            return 2;
        }

        int exitStatus;
        try {
            String result = body.string();
            if (result != null && !result.isEmpty()) {
                sbFileUUID.append(result);
                exitStatus = 1;
            } else {
                Logger.error("HttpUpload", "readResponse read empty string!");
                exitStatus = 3;
            }
        } catch (Exception ex) {
            Logger.logExceptionWithMessage("HttpUpload", "readResponse exception occurs!", ex);
            exitStatus = 2;
        }

        // Cancellation wins over any result read, so a cancelled job is not reported as successful
        // from here.
        if (isCancelled()) {
            exitStatus = 4;
        }
        return exitStatus;
    }

    /**
     * Builds a fresh request for every URL and blocks on it; only a successful response is read,
     * while error responses are closed after handleErrorResponse decides whether to try the next
     * URL.
     */
    protected int doUpload(String url) {
        try {
            OkHttpClient httpClient = OkHttpClientMgr.Instance().getOkHttpClient();
            Request request = buildRequest(url);
            call = httpClient.newCall(request);
            Response response = call.execute();

            if (response.isSuccessful()) {
                fileUuidBuilder = new StringBuilder();
                return readResponse(response, fileUuidBuilder);
            } else {
                try {
                    if (handleErrorResponse(response)) {
                        return 2;
                    }
                } finally {
                    response.close();
                }
            }
        } catch (IOException e) {
            // Includes the IOException that call.cancel causes, so a cancelled upload ends as 4
            // below.
            Logger.logExceptionWithMessage("HttpUpload", "exception occurs while uploading file!", e);
        }

        return isCancelled() ? 4 : 3;
    }

    /**
     * Only a 500 reply is inspected; its body is parsed as LbExceptionInfo and passed with the
     * file and address to the exception handler. Handler results 2 and 3 return true, which
     * doUpload turns into trying the next URL; any other result, no handler, or an unreadable body
     * gives false.
     */
    protected boolean handleErrorResponse(Response response) {
        Logger.error("HttpUpload", "upload handleException response of server is:" + response.toString());

        if (response.code() != 500) {
            return false;
        }

        try {
            Gson gson = new Gson();
            ResponseBody errorBody = response.body();
            String errorText = errorBody == null ? "" : errorBody.string();
            LbExceptionInfo exception = gson.fromJson(errorText, LbExceptionInfo.class);
            ExceptionListener handler = exceptionHandler;
            if (handler != null) {
                int handleResult = handler.handleUploadException(exception, fileInfo, uploadAddress);
                if (handleResult == 2) {
                    Logger.debug("HttpUpload", "handle exception success,retry!");
                    return true;
                } else if (handleResult == 3) {
                    Logger.debug("HttpUpload", "handle exception success , refresh url then retry! ");
                    return true;
                } else {
                    Logger.error("HttpUpload", "handle exception failed , exit!");
                    return false;
                }
            }
        } catch (JsonSyntaxException jse) {
            Logger.logExceptionWithMessage("HttpUpload", "convert server response to LbExceptionInfo failed!", jse);
        } catch (IOException ioe) {
            Logger.logExceptionWithMessage("HttpUpload", "read server error response failed!", ioe);
        }
        return false;
    }
}
