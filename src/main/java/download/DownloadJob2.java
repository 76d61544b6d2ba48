/*
 * Downloads one file over HTTP into a temporary file, resuming from that file's current length
 * with a Range header, and renames it to its final name once its size and MD5 check out.
 * startDownload does all the work on the caller's thread. It first fills in missing metadata
 * through a FileMetaProvider and reports success at once if a verified copy is already on disk.
 * For large files off Wi-Fi it may block on a confirmation dialog shown on the main thread. It
 * then tries every URL in up to maxRetries rounds, turning the status codes from handleResponse
 * and its two writers into success, failure or cancel notifications. The canceled flag is shared
 * between cancel(), which may run on another thread, and the loops, which poll it between URLs and
 * after each chunk read.
 */
package download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selroria.lubanmobile.entity.FileDownloadInfo;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.entity.LbExceptionInfo;
import com.selroria.lubanmobile.network.OkHttpClientMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

import core.AppContext;
import strings.AppStrings;
import handler.DownloadHandler;
import android.os.ConditionVariable;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.Md5Utils;
import app.util2.NetworkUtil2;

/**
 * One instance drives a single download. Observers, config, meta provider and exception handler
 * are only read while startDownload runs, so they take effect only if set before it starts.
 */
public class DownloadJob2 {
    /**
     * Last request built by buildRequest. writeGzipResponse attaches it to the response it
     * rebuilds.
     */
    protected Request request;
    //最大重试次数
    private int maxRetries = 3;
    //下载状态通知监听器
    private List<DownloadObserver> observers =
            new CopyOnWriteArrayList();
    /**
     * Passed unchanged to every observer callback, so listeners can tell jobs apart.
     */
    private String jobTag;
    /**
     * Volatile so that cancel() on another thread sees the call that is running now. It is
     * replaced for each URL attempt.
     */
    private volatile Call call = null;
    /**
     * Holds file names, metadata and downloadedSize. Many methods read and change it in place, so
     * its values carry over between attempts.
     */
    private FileDownloadInfo downloadInfo;
    //任务状态：0成功 1失败 2下载中 3初始 4取消
    private int state = 3;
    /**
     * Only cancel() sets this, and only to true, so once a job is cancelled it stays cancelled.
     */
    private volatile boolean canceled = false;
    private DownloadHandler exceptionHandler = null;
    /**
     * Needed only when the job was built without a FileMetaInfo; ensureFileMetaInfo calls it once
     * to obtain one.
     */
    private FileMetaProvider metaProvider = null;
    private static final String TAG = DownloadJob2.class.getSimpleName();
    /**
     * Starts at -1 so the first publishProgress call always reports, even at 0%.
     */
    private int lastRate = -1;
    /**
     * Cleared when the server ignores the Range header. After that, buildRequest asks for the file
     * from byte 0 instead of from the temp file's length.
     */
    private boolean resumeEnabled = true;   //文件续传是否可用
    /**
     * Closed before the dialog is posted and opened by its dismiss listener, so
     * checkNetworkConfirm can block until the user answers.
     */
    private ConditionVariable dialogGate = new ConditionVariable();
    /**
     * When null, checkNetworkConfirm never asks the user and the download goes ahead.
     */
    private DownloadConfig config;

    /**
     * sizeThreshold is compared with the file size in bytes, so with the default 0 any file of
     * known positive size goes past it. fileName only fills the dialog text.
     */
    public static class DownloadConfig {
        public long sizeThreshold = 0L;  //超过这个额度将询问用户继续否
        public boolean warnEnabled = true; //警告使能
        public String fileName;
    }


    /**
     * 文件下载完了是否主动删除相应中间暂存文件
     */
    private boolean autoDeleteTempFile = false;

    /**
     * 客户端可以传递{@link FileInfo}对象；当只有{@link FileKeyInfo}对象时,
     * 需要通过{@link #setMetaProvider(FileMetaProvider)}
     * 设置{@link FileMetaProvider}实现类对象，该对象负责根据fileKeyInfo拿到{@link FileMetaInfo}
     *
     * @param tag      下载任务标识
     * @param fileInfo 当{@link FileInfo#fileMetaInfo} 不为空时
     *                 客户端将直接用{@link FileInfo}下载文件
     */
    public DownloadJob2(String tag, FileInfo fileInfo) {
        // FileDownloadInfo is passed as a FileInfo to the validators, so a bad argument makes the
        // constructor throw IllegalArgumentException from init.
        init(tag, new FileDownloadInfo(fileInfo));
    }

    /**
     * Validation runs before normalization, and the fields are set only when both pass, so a
     * rejected input leaves no half-built job.
     */
    void init(String tag, FileDownloadInfo fileDownloadInfo) {
        if (!isValidFileInfo(fileDownloadInfo) ||
                !normalizeDownloadInfo(fileDownloadInfo)) {
            throw new IllegalArgumentException(
                    "input param is invalid!"
            );
        }
        jobTag = tag;
        downloadInfo = fileDownloadInfo;
    }

    /**
     * A null observer throws. An observer that is already registered by equals() is not added
     * again, only logged.
     */
    public void addObserver(DownloadObserver observer) {
        if (observer == null) {
            Logger.logExceptionWithMessage("rowan",
                    "observer is null!", new Throwable());
            throw new IllegalArgumentException("observer is null!");
        }

        if (!observers.contains(observer)) {
            observers.add(observer);
        } else {
            Logger.debug(TAG, "observer:" + observer +
                    " is existed!");
        }
    }

    public void setExceptionHandler(DownloadHandler handler) {
        exceptionHandler = handler;
    }

    /**
     * A null provider is rejected only when no metadata is present. A job built with a
     * FileMetaInfo may clear the provider, while one built with only a FileKeyInfo may not.
     */
    public void setMetaProvider(FileMetaProvider metaProvider) {
        if (downloadInfo == null) {
            return;
        }
        //文件信息不全
        if (downloadInfo.fileMetaInfo == null &&
                metaProvider == null) {
            Logger.logExceptionWithMessage(TAG,
                    "adapter can not be set as null," + "" +
                            "because file meta info is null!", new Throwable());
            throw new IllegalArgumentException(
                    "adapter can not be set as null," +
                            "because file meta info is null!"
            );
        }
        this.metaProvider = metaProvider;
    }

    public void setConfig(DownloadConfig config) {
        this.config = config;
    }

    public void setAutoDeleteTempFile(boolean autoDeleteTempFile) {
        this.autoDeleteTempFile = autoDeleteTempFile;
    }

    /**
     * Blocks until the download ends and returns true only on success. The steps run in this
     * order: get metadata, check for cancel, check for an earlier finished download, ask about
     * mobile data, create the files, then download. The finished-download check runs before
     * prepareFiles, so it sees the temp file as it was left last time rather than a new empty one.
     */
    public boolean startDownload() throws Throwable {
        List<String> excludeUrlList = new ArrayList<>();
        if (!ensureFileMetaInfo()) {
            publishFailed("initFileMetaInfo failed!");
            return false;
        }

        //下载任务被取消掉了
        if (isCanceled()) {
            publishCancel();
            return false;
        }

        //dest file has been downloaded success last time
        if (isAlreadyDownloaded()) {
            Logger.debug(TAG, "dest file has been downloaded success last time!file:" +
                    downloadInfo.finalFileName);
            publishSuccess();
            return true;
        }

        //retry times
        int retryTimes = 0;
        // When the user declines, checkNetworkConfirm has already published the failure, so this
        // returns without publishing again.
        if (checkNetworkConfirm() == false) {
            return false;
        }

        Logger.debug(TAG, "file is start downloading." +
                "file:" + downloadInfo.finalFileName);

        // If the directories or the temp file cannot be created, the loops are skipped and the
        // failure at the end is published.
        if (prepareFiles()) {
            //download file from server
            for (retryTimes = 0; retryTimes < maxRetries; retryTimes++) {
                Logger.debug(TAG, "download file for " + (retryTimes + 1) + " times!");
                for (String url : downloadInfo.fileMetaInfo.downloadUrls) {
                    if (excludeUrlList.contains(url)) {
                        Logger.debug(TAG, "download job:" + jobTag +
                                " skip " + url + " due to invalid url!");
                        continue;
                    }
                    if (isCanceled()) {
                        publishCancel();
                        return false;
                    }
                    // A new Call is made for each URL and stored in the call field, so cancel()
                    // can abort the blocking execute or the body read.
                    OkHttpClient client = OkHttpClientMgr.Instance().
                            getOkHttpClient();
                    // buildRequest reads the temp file's length again, so each attempt resumes
                    // from whatever earlier attempts wrote to disk.
                    call = client.newCall(buildRequest(url));
                    try {
                        Response response = call.execute();
                        if (response.isSuccessful()) {
                            // Status 1 ends in success, 3 in failure and 4 in cancel. Status 2
                            // falls through to continue, which moves to the next URL, or to the
                            // next round after the last URL.
                            int ret = handleResponse(response);
                            if (ret == 4) {
                                publishCancel();
                                return false;
                            } else if (ret == 1) {
                                publishSuccess();
                                return true;
                            } else if (ret == 3) {
                                publishFailed("");
                                return false;
                            }
                            continue;
                        }
                        Logger.error(TAG, "response of server is:" + response.toString());
                        // Only HTTP 500 bodies are parsed as LbExceptionInfo JSON. Other error
                        // codes are logged and the next URL is tried.
                        if (response.code() == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            try {
                                Gson gson = new Gson();
                                LbExceptionInfo exception = gson.fromJson(response.body().string(),
                                        LbExceptionInfo.class);
                                if (exceptionHandler != null) {
                                    // Handler result 1 stops the whole job and 3 starts a new
                                    // round. Any other value goes on to the next URL in this
                                    // round.
                                    int ret = exceptionHandler.handleDownloadException(exception, downloadInfo);
                                    //结束下载
                                    if (ret == 1) {
                                        Logger.debug(TAG,
                                                "handle exception failed,exit!");
                                        publishFailed("handle exception failed,exit!");
                                        return false;
                                    }
                                    //刷新url，进入下一轮重试
                                    else if (ret == 3) {
                                        Logger.debug(TAG, "handle exception success," +
                                                "refresh url then retry!");
                                        // This break leaves only the URL loop. The outer loop then
                                        // counts this as a used retry round.
                                        break;
                                    }
                                    //无需要操作
                                    else {
                                        Logger.debug(TAG, "handle exception success,retry!");
                                    }
                                }
                            } catch (JsonSyntaxException e) {
                                Logger.logExceptionWithMessage(TAG,
                                        "convert server response to LbExceptionInfo failed!", e);
                            }
                        }
                        // Reached only for error responses that did not end the job.
                        response.close();
                    } catch (IOException e) {
                        Logger.logExceptionWithMessage(TAG,
                                "exception occurs while downloading file!", e);
                    }
                }
            }
        }

        //exit fail when failed!
        publishFailed("");
        return false;
    }

    /**
     * The flag is set before the call is aborted, so the read loop and the per-URL check see it
     * once the aborted call throws. Calling this more than once is harmless.
     */
    public void cancel() {
        setCanceled(true);
        if (call != null && !call.isCanceled()) {
            Logger.debug(TAG, "download job:" + jobTag +
                    " is to be canceled!");
            call.cancel();
        }
    }

    /**
     * Called only from ensureFileMetaInfo after a provider result passes validation. It reports
     * nothing if the job is already cancelled.
     */
    private void publishApplyDownloadSuccess(String jobTag,
                                             FileMetaInfo fileMetaInfo) {
        Logger.debug(TAG, "publish applyDownload success event,job:" +
                jobTag);
        if (isCanceled()) {
            return;
        }
        for (DownloadObserver observer : observers) {
            observer.onApplyDownloadSuccess(jobTag, fileMetaInfo);
        }
        state = 0;
    }

    /**
     * 只有进度百分比变化时才通知外面
     */
    private void publishProgress() {
        // Integer percent, truncated: 512000 of 2048000 bytes gives 25, and 2047999 of 2048000
        // gives 99. An unknown size (0 or below) always gives 0.
        int rate = downloadInfo.fileMetaInfo.fileSize > 0 ?
                (int) (100.0 * downloadInfo.downloadedSize / downloadInfo.fileMetaInfo.fileSize)
                : 0;
        // Observers hear only percent changes, so a chunk that leaves the percent unchanged sends
        // nothing.
        if (lastRate != rate) {
            for (DownloadObserver observer : observers) {
                observer.onProgress(jobTag, rate);
            }
            lastRate = rate;
        }
        state = 2;
    }

    /**
     * Cancel wins over success: a cancelled job reports onCancel even when the file finished.
     */
    synchronized private void publishSuccess() {
        if (isCanceled()) {
            publishCancel();
            return;
        }
        Logger.debug(TAG, "publish download success event,job:" +
                jobTag);
        for (DownloadObserver observer : observers) {
            observer.onSuccess(jobTag, downloadInfo);
        }
        state = 0;
    }

    /**
     * The temp file is deleted before the cancel check, so it goes in both branches when
     * autoDeleteTempFile is set. A null or empty error is replaced by the default message.
     */
    synchronized public void publishFailed(String error) {
        //如果要求则删除中间暂存文件
        if (autoDeleteTempFile && downloadInfo != null && downloadInfo.tempFileName != null)
            FileUtils.deleteFile(downloadInfo.tempFileName);

        if (isCanceled()) {
            publishCancel();
            return;
        }
        Logger.debug(TAG, "publish download failed event,job:" +
                jobTag + ",error msg:" + error);
        for (DownloadObserver observer : observers) {
            observer.onFailed(jobTag, error == null || error.isEmpty() ?
                    AppStrings.DEFAULT_ERROR_MESSAGE : error);
        }
        state = 1;
    }

    /**
     * Also the path publishSuccess and publishFailed take when the job is cancelled, so observers
     * of a cancelled job get onCancel rather than success or failure.
     */
    synchronized private void publishCancel() {
        Logger.debug(TAG, "publish download cancel event,job:" +
                jobTag);
        if (autoDeleteTempFile && downloadInfo != null && downloadInfo.tempFileName != null)
            FileUtils.deleteFile(downloadInfo.tempFileName);
        for (DownloadObserver observer : observers) {
            observer.onCancel(jobTag);
        }
        state = 4;
    }

    /**
     * 为保证如果文件缺失的时候能继续下载，在本函数里面会
     * 去重建文件
     *
     * @return true成功， false失败
     */
    private boolean prepareFiles() {
        // Builds both parent directories and an empty temp file if they are missing, so that a
        // file deleted between runs does not stop the download. Any failure returns false and no
        // request is sent.
        try {
            //init temp file
            File tempFile = new File(downloadInfo.tempFileName);
            if (!tempFile.getParentFile().exists()) {
                if (!tempFile.getParentFile().mkdirs()) {
                    Logger.error(TAG, "create dir " +
                            tempFile.getParentFile() + " failed!");
                    return false;
                }
            }
            //final file dir must exist cuz renameTo will fail
            //if file dir not exist
            File finalFile = new File(downloadInfo.finalFileName);
            // FileUtils.rename later moves the temp file here, and a rename into a missing
            // directory would fail.
            if (!finalFile.getParentFile().exists()) {
                if (!finalFile.getParentFile().mkdirs()) {
                    Logger.error(TAG, "create dir " +
                            finalFile.getParentFile() + " failed!");
                    return false;
                }
            }

            // An existing temp file is kept as is; its length becomes the resume offset in
            // buildRequest.
            if (!tempFile.exists()) {
                if (!tempFile.createNewFile()) {
                    Logger.error(TAG, "create file " +
                            tempFile.getAbsolutePath() + " failed!");
                    return false;
                }
            }

            return true;
        } catch (IOException e) {
            Logger.error(TAG, "exception occur on initTempFile!" +
                    "exception info:" + e.toString());
        }

        return false;
    }

    /**
     * Returns true only for a file that passes the MD5 check. When only a complete, verified temp
     * file exists, it is renamed here, so the caller can report success at once.
     */
    private boolean isAlreadyDownloaded() {
        /*
        存在3种情况:
        1.文件已经下完， 改了名
        2.只有文件下载中的临时文件，名字以指定的后缀结尾
        3.什么都没有
        */
        File tempFile = new File(downloadInfo.tempFileName);
        File finalFile = new File(downloadInfo.finalFileName);

        //check if file finished in last time
        Logger.debug(TAG, "check if file finished in " +
                "last time!file:" + downloadInfo.tempFileName);
        // A final file with the wrong MD5 is deleted by verifyFileMd5 and false is returned, so
        // the file is downloaded again.
        if (finalFile.exists()) {
            return verifyFileMd5(
                    downloadInfo.fileMetaInfo.fileMD5,
                    downloadInfo.finalFileName
            );

        }
        //临时文件存在但是还没有改名
        else if (tempFile.exists()) {
            //verify md5 of downloaded file
            downloadInfo.downloadedSize = tempFile.length();
            // With a known size, a partial temp file is left alone for resuming. For example,
            // fileSize 1000 and a temp file of 400 bytes returns false here.
            if (downloadInfo.downloadedSize
                    != downloadInfo.fileMetaInfo.fileSize &&
                    downloadInfo.fileMetaInfo.fileSize > 0)
                return false;
            // The temp file is deleted on an MD5 mismatch only when the size is known. With an
            // unknown size, a file that fails the check stays on disk and the next request resumes
            // from its end.
            if (verifyMd5(downloadInfo.fileMetaInfo.fileMD5,
                    downloadInfo.tempFileName, downloadInfo.fileMetaInfo.fileSize > 0)) {
                if (!FileUtils.rename(downloadInfo.tempFileName,
                        downloadInfo.finalFileName)) {
                    Logger.error(TAG, "rename file from " +
                            downloadInfo.tempFileName + " to " +
                            downloadInfo.finalFileName + " failed!");
                    return false;
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the resume offset from the temp file on disk, not from the last in-memory count, so
     * bytes that were counted but never written are not skipped.
     */
    private void refreshDownloadedSize() {
        //calculate downloaded size
        File tempFile = new File(downloadInfo.tempFileName);
        if (tempFile.exists()) {
            downloadInfo.downloadedSize = tempFile.length();
        } else {
            downloadInfo.downloadedSize = 0;
        }
        Logger.debug(TAG, "file has been downloaded " +
                downloadInfo.downloadedSize + "B in last time.file:" +
                downloadInfo.tempFileName);
    }

    /**
     * Always sends a Range header, even "bytes=0-" on a first attempt or when resume is disabled.
     */
    private Request buildRequest(String url) {
        if (resumeEnabled) {
            refreshDownloadedSize();
        } else {
            downloadInfo.downloadedSize = 0;
        }

        //通过Range头从已下载位置续传
        request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + downloadInfo.downloadedSize + "-")
                .build();

        return request;
    }

    /**
     * @param response
     * @return 1成功 2重试 3失败 4取消
     */
    private int handleResponse(Response response) {
        String contentEncoding = response.networkResponse().header(
                "Content-Encoding");
        if (contentEncoding != null &&
                contentEncoding.toLowerCase().contains("gzip")) {
            return writeGzipResponse(response);
        } else {
            return writeResponse(response);
        }
    }

    /**
     * Decompresses the body as it is written to the temp file. It sends no progress events and
     * does no size check, so the MD5 check alone decides whether the file is complete.
     */
    private int writeGzipResponse(Response response) {
        final Response.Builder builder = response.newBuilder()
                .request(request);
        GzipSource responseBody =
                new GzipSource(response.body().source());

        // The decompressed length is not known, so the encoding and length headers are removed and
        // the new body is given a length of -1.
        Headers strippedHeaders = response.headers().newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build();
        builder.headers(strippedHeaders);
        String contentType = response.header("Content-Type");
        builder.body(new RealResponseBody(contentType, -1L,
                Okio.buffer(responseBody)));

        response = builder.build();
        if (response.body() == null) {
            Logger.logExceptionWithMessage(TAG, "response body is null!",
                    new Throwable());
            return 2;
        }

        File file = new File(downloadInfo.tempFileName);
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            // Mode "rwd" writes each chunk's content straight to storage, so the file length on
            // disk matches what was written if the process stops mid-download.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            // Writing starts at the resume offset, so data from this response is appended after
            // the bytes kept from earlier attempts.
            randomAccessFile.seek(downloadInfo.downloadedSize);
            byte[] buf = new byte[20 * 1024];
            int len;
            try {
                is = response.body().byteStream();
                while ((len = is.read(buf)) != -1) {
                    randomAccessFile.write(buf, 0, len);
                    downloadInfo.downloadedSize += len;
                    // Cancel is checked after each chunk of up to 20 KiB is written, so at most
                    // one more chunk goes to disk after cancel().
                    if (isCanceled()) {
                        call.cancel();
                        break;
                    }
                }
            } catch (IOException e) {
                // A read failure is not returned as an error here. The rename and MD5 check below
                // still run, and a mismatch gives status 2 so the next URL is tried.
                e.printStackTrace();
                if (!isCanceled()) {
                    Logger.logExceptionWithMessage(TAG,
                            "exception occurs while reading data from " +
                                    "server!", e);
                }
            }
        } catch (FileNotFoundException e) {
            Logger.logExceptionWithMessage(TAG,
                    "exception occurs while " +
                            "new RandomAccessFile!", e);
        } catch (IOException e) {
            Logger.logExceptionWithMessage(TAG,
                    "exception occurs!", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                Logger.logExceptionWithMessage(TAG,
                        "exception occurs!", e);
            }
        }

        //check if response has been canceled!
        if (isCanceled()) {
            return 4;
        }

        // A failed rename returns 3, which ends the whole job, not just this URL.
        if (!FileUtils.rename(downloadInfo.tempFileName,
                downloadInfo.finalFileName)) {
            Logger.error(TAG, "rename file from " +
                    downloadInfo.tempFileName + " to " +
                    downloadInfo.finalFileName + " failed!");
            return 3;
        }

        //计算文件md5值并对比
        if (verifyFileMd5(downloadInfo.fileMetaInfo.fileMD5,
                downloadInfo.finalFileName)) {
            return 1;
        }

        return 2;
    }

    /**
     * Checks the response length against the expected size before writing, publishes progress
     * after each chunk and, once the byte count equals the size, renames and verifies the file.
     */
    private int writeResponse(Response response) {
        if (response.body() == null) {
            Logger.logExceptionWithMessage(TAG, "response body is null!",
                    new Throwable());
            return 2;
        }

        // Stays 2 (try the next URL) unless the temp file cannot be opened, which gives 3 and ends
        // the job.
        int exitStatus = 2;
        File file = new File(downloadInfo.tempFileName);
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        try {
            randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.seek(downloadInfo.downloadedSize);
            byte[] buf = new byte[20 * 1024];
            int len;

            try {
                is = response.body().byteStream();
                // Returns -1 when the server gives no length, which skips both size checks below.
                long contentLength = response.body().contentLength();

                // With a known size, the bytes already on disk plus this response's length must
                // equal the whole file. Example: fileSize 1000, 400 bytes on disk, response length
                // 600 gives 1000, so writing goes ahead.
                if (downloadInfo.fileMetaInfo.fileSize > 0) {
                    //Range参数被服务器忽略的情况
                    if (contentLength >= 0 && downloadInfo.downloadedSize + contentLength !=
                            downloadInfo.fileMetaInfo.fileSize) {
                        // The server sent the whole file instead of the requested range (400 +
                        // 1000 != 1000, and the length equals 1000). Resume is switched off, so
                        // the next attempt asks for byte 0 onward.
                        if (contentLength == downloadInfo.fileMetaInfo.fileSize) {
                            //告诉系统，不要续传了
                            resumeEnabled = false;
                            downloadInfo.downloadedSize = 0;
                            return 2;
                        } else {
                            //无法处理，需要下载中断
                            Logger.error(TAG, "file size is exception:" +
                                    downloadInfo.fileMetaInfo.fileSize +
                                    "-" + (downloadInfo.downloadedSize + contentLength));
                            // Any other mismatch, such as 400 + 500, returns 2 without writing.
                            // The finally block below still closes both streams.
                            return 2;
                        }
                    }
                } else if (contentLength >= 0) {
                    //文件大小未知时用已下载大小加contentLength补上
                    downloadInfo.fileMetaInfo.fileSize =
                            downloadInfo.downloadedSize + contentLength;
                    Logger.debug(TAG, "file size is uninitialized!" +
                            "fix it by downloaded size and contentLength as " +
                            downloadInfo.fileMetaInfo.fileSize);
                }


                // The cancel check comes before publishProgress, so a cancelled job sends no more
                // progress.
                while ((len = is.read(buf)) != -1) {
                    randomAccessFile.write(buf, 0, len);
                    downloadInfo.downloadedSize += len;
                    //check cancel state before publish progress!
                    if (isCanceled()) {
                        call.cancel();
                        break;
                    }
                    publishProgress();
                }
                // If the size is still unknown after the whole stream has been read, the number of
                // bytes written becomes the size. The completion check below then passes, and the
                // MD5 check decides.
                if (len == -1 && downloadInfo.fileMetaInfo.fileSize <= 0) {
                    downloadInfo.fileMetaInfo.fileSize = downloadInfo.downloadedSize;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!isCanceled()) {
                    Logger.logExceptionWithMessage(TAG,
                            "exception occurs while reading data from " +
                                    "server!", e);
                }
            }
        } catch (FileNotFoundException e) {
            Logger.logExceptionWithMessage(TAG,
                    "exception occurs while " +
                            "new RandomAccessFile!", e);
            exitStatus = 3;
        } catch (IOException e) {
            Logger.logExceptionWithMessage(TAG,
                    "exception occurs!", e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                Logger.logExceptionWithMessage(TAG,
                        "exception occurs!", e);
            }
        }

        //check if response has been canceled!
        if (isCanceled()) {
            return 4;
        }

        // Only an exact byte count leads to a rename. A short or over-long file gives exitStatus
        // and keeps its temp name.
        if (downloadInfo.downloadedSize == downloadInfo.fileMetaInfo.fileSize) {
            if (!FileUtils.rename(downloadInfo.tempFileName,
                    downloadInfo.finalFileName)) {
                Logger.error(TAG, "rename file from " +
                        downloadInfo.tempFileName + " to " +
                        downloadInfo.finalFileName + " failed!");
                return 3;
            }
            // On a mismatch the renamed file is deleted. With no temp file left, the next attempt
            // resumes from 0, and opening the RandomAccessFile creates the temp file again.
            if (verifyFileMd5(downloadInfo.fileMetaInfo.fileMD5,
                    downloadInfo.finalFileName)) {
                return 1;
            }

            return 2;
        }

        return exitStatus;
    }

    /**
     * removeIfError decides whether a file that fails the check is deleted. A file that passes is
     * never touched.
     */
    private boolean verifyMd5(String expectedMD5,
                              String fileName, boolean removeIfError) {
        if (Md5Utils.verifyFileMd5(expectedMD5, fileName)) {
            Logger.debug(TAG, "file md5 verify success!file:" +
                    fileName);
            return true;
        }
        Logger.logExceptionWithMessage(TAG,
                "file md5 verify failed!file:" + fileName,
                new Throwable());
        if (removeIfError) {
            //remove invalid file
            FileUtils.deleteFile(fileName);
        }
        return false;
    }

    /**
     * Always deletes a file that fails the check. This is used for final files, which cannot be
     * resumed.
     */
    private boolean verifyFileMd5(String expectedMD5, String inputFile) {
        return verifyMd5(expectedMD5, inputFile, true);
    }

    /**
     * The field is also volatile; these synchronized accessors are the only way the shown code
     * reads or writes it.
     */
    synchronized private void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    synchronized private boolean isCanceled() {
        return this.canceled;
    }

    /**
     * startDownload calls these on its own thread, not the main thread. Exactly one of onSuccess,
     * onFailed or onCancel ends each startDownload call that returns normally.
     */
    public interface DownloadObserver {
        void onApplyDownloadSuccess(String jobTag,
                                    FileMetaInfo fileMetaInfo);

        void onSuccess(String jobTag, FileInfo fileInfo);

        void onFailed(String jobTag, String error);

        void onCancel(String jobTag);

        void onProgress(String jobTag, int percent);
    }

    /**
     * At least one of metaInfo or keyInfo must be present, and each one that is present must be
     * valid. A valid key with no metadata passes, and the metadata is fetched later through the
     * provider.
     */
    public static boolean isValidFileInfo(FileInfo fileInfo) {
        if (fileInfo == null ||
                (fileInfo.fileMetaInfo == null &&
                        fileInfo.fileKeyInfo == null)) {
            Logger.logExceptionWithMessage(TAG,
                    "fileInfo、fileMetaInfo or fileKeyInfo can " +
                            "not all be null!", new Throwable());
            return false;
        }

        if (fileInfo.fileKeyInfo != null &&
                !isValidFileKeyInfo(fileInfo.fileKeyInfo)) {
            return false;
        }
        if (fileInfo.fileMetaInfo != null &&
                !isValidFileMetaInfo(fileInfo.fileMetaInfo)) {
            return false;
        }

        return true;
    }

    /**
     * Only the UUID is checked, and it must be non-empty.
     */
    public static boolean isValidFileKeyInfo(FileKeyInfo fileKeyInfo) {
        if (fileKeyInfo == null || fileKeyInfo.fileUUID == null
                || fileKeyInfo.fileUUID.isEmpty()) {
            Logger.logExceptionWithMessage(TAG,
                    "fileKeyInfo is invalid!", new Throwable());
            return false;
        }

        return true;
    }

    /**
     * URLs, MD5 and file name must all be non-empty. The size is not checked, and zero only logs a
     * warning, because the writers later fill it in from Content-Length or from the bytes read.
     */
    public static boolean isValidFileMetaInfo(FileMetaInfo fileMetaInfo) {
        if (fileMetaInfo == null || fileMetaInfo.downloadUrls == null
                || fileMetaInfo.downloadUrls.isEmpty() || fileMetaInfo.fileMD5 == null
                || fileMetaInfo.fileMD5.isEmpty() || fileMetaInfo.fileName == null ||
                fileMetaInfo.fileName.isEmpty()) {
            Logger.logExceptionWithMessage(TAG,
                    "fileMetaInfo is invalid!", new Throwable());
            return false;
        }

        //文件大小为0不算无效，下载时再修正
        if (fileMetaInfo.fileSize == 0) {
            Logger.warn(TAG, "file size from server is zero,fix it while downloading.");
        }
        return true;
    }

    //just init tempFileName,cuz of finalFileName is valid String already
    private boolean normalizeDownloadInfo(FileDownloadInfo fileDownloadInfo) {
        if (fileDownloadInfo.finalFileName == null ||
                fileDownloadInfo.finalFileName.isEmpty()) {
            Logger.logExceptionWithMessage(TAG,
                    "finalFileName can not be null or empty!",
                    new Throwable());
            return false;
        }
        if (fileDownloadInfo.tempFileName == null ||
                fileDownloadInfo.tempFileName.isEmpty()) {
            fileDownloadInfo.tempFileName = fileDownloadInfo.finalFileName +
                    ".tmp";
        }
        return true;
    }

    //装配meta信息
    private boolean ensureFileMetaInfo() {
        if (downloadInfo.fileMetaInfo != null) {
            return true;
        }

        if (metaProvider == null) {
            Logger.logExceptionWithMessage(TAG,
                    "can not init file meta info for download,because" +
                            " adapter object is null!", new Throwable());
            return false;
        }
        try {
            downloadInfo.fileMetaInfo = metaProvider.
                    applyDownload(downloadInfo.fileKeyInfo);
            if (isValidFileMetaInfo(downloadInfo.fileMetaInfo)) {
                publishApplyDownloadSuccess(
                        jobTag, downloadInfo.fileMetaInfo
                );
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            Logger.logExceptionWithMessage(TAG, "apply download failed!", e);
        }

        return false;
    }


    /**
     * Called at most once per startDownload, on that call's thread, so it may block on a network
     * request.
     */
    public interface FileMetaProvider {
        FileMetaInfo applyDownload(FileKeyInfo fileKeyInfo)
                throws Throwable;
    }


    /**
     * Blocks the calling thread until the user answers, so it must not run on the main thread,
     * where the posted dialog could never show. It goes ahead without asking when config or
     * metadata is missing, warnings are off, the file is within the threshold, or Wi-Fi is
     * connected.
     */
    protected boolean checkNetworkConfirm() {
        if (downloadInfo == null || downloadInfo.fileMetaInfo == null
                || config == null) {
            return true;
        }

        // Example: with sizeThreshold 10485760 (10 MiB), a 5 MiB file goes ahead without asking
        // and a 20 MiB file leads on to the Wi-Fi check.
        if (!config.warnEnabled || downloadInfo.fileMetaInfo.fileSize <= config.sizeThreshold) {
            return true;
        }

        //wifi下无需询问
        boolean isWifi = NetworkUtil2.isWifiConnected(AppContext.getContext());
        if (isWifi) {
            return true;
        }

        // Defaults to true and only the cancel button sets it to false. The dialog is not
        // cancelable, so the buttons are the only way to close it.
        final AtomicBoolean isContinueDownload = new AtomicBoolean(true);

        //在主线程弹框询问，当前线程等待对话框关闭
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // Uses the top activity when there is one, otherwise the application context. The
                // broadcasts below use the same context.
                final Activity parentActivity = AppContext.getInstance().getTopActivity();
                final AlertDialog dlg = new AlertDialog.Builder(parentActivity != null ?
                        parentActivity : AppContext.getContext()).create();
                dlg.setCancelable(false);
                dlg.setTitle("是否继续");
                dlg.setMessage(String.format("下载该%s需%s流量，超过设置允许值，是否继续？",
                        config.fileName != null ? config.fileName : "文件",
                        FileUtils.formatFileSize(downloadInfo.fileMetaInfo.fileSize)));
                dlg.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before the dialog is dismissed, so the waiting thread reads
                                // false once the gate opens.
                                isContinueDownload.set(false);

                                //广播用户取消下载
                                Intent intent = new Intent();
                                intent.setAction("com.luban.download");
                                intent.putExtra("cancel", true);
                                (parentActivity != null ? parentActivity : AppContext.getContext()).sendBroadcast(intent);
                            }
                        }
                );
                dlg.setButton(AlertDialog.BUTTON_POSITIVE, "继续",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.luban.download");
                                intent.putExtra("cancel", false);
                                intent.putExtra("filesize", downloadInfo.fileMetaInfo.fileSize);
                                (parentActivity != null ? parentActivity : AppContext.getContext()).sendBroadcast(intent);
                            }
                        }
                );

                dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Pressing either button dismisses the dialog, so this runs after both the
                        // continue and the cancel choice.
                        dialogGate.open();
                    }
                });
                dlg.show();
            }
        };

        // Closed before the dialog is posted, so block() cannot pass because of an open left over
        // from an earlier call.
        dialogGate.close();
        AppContext.getMainHandler().postDelayed(runner, 0);
        dialogGate.block();

        // A declined dialog publishes the failure here. startDownload relies on this and returns
        // without publishing again.
        if (!isContinueDownload.get()) {
            publishFailed("Non Wify Network User Cancled Download");
            return false;
        }

        return true;
    }
}
