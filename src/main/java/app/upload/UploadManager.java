/*
 * Turns file upload requests into queued jobs and relays their events. submitUpload and
 * startBatchUpload build an uploader, register this manager on it, wrap it in an UploadJob and
 * enqueue it under a tag. A tag that is already running is not submitted twice. A cancelled tag
 * stays in canceledTags until its uploader reports onCancel, and new work for that tag waits in
 * waitingJobs until then. init must run first, since it creates the JobManager that enqueueJob
 * uses.
 */
package app.upload;

import android.content.Context;

import com.selroria.lubanmobile.entity.BatchUploadParam;
import com.selroria.lubanmobile.entity.FileUploadAddress;
import com.selroria.lubanmobile.entity.FileUploadInfo;
import com.selroria.lubanmobile.entity.FileUploadResult;
import com.selroria.lubanmobile.job.ConnectivityProvider;
import com.selroria.lubanmobile.job.JobQueueFactory;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;
import handler.ExceptionListener;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.Md5Utils;

/**
 * 功能说明：文件上传job管理，核心实现，包括 单文件上传、多文件批量上传
 *
 */
public class UploadManager implements HttpUploadJob.UploadObserver {

    //单例
    private static UploadManager instance = new UploadManager();
    /**
     * Returns a new, separate manager rather than the shared instance; BatchUploader uses one per
     * batch for its subtasks.
     */
    public static UploadManager createManager() {
        return new UploadManager();
    }
    /**
     * Shared instance, which still needs init before jobs can be enqueued.
     */
    public static UploadManager getInstance() {
        return instance;
    }

    //job管理
    private JobManager jobManager;
    //外部通知
    private List<HttpUploadJob.UploadObserver> observers = new CopyOnWriteArrayList<>();
    //job队列
    private ConcurrentHashMap<String /*tag*/, UploadJob /*job*/> runningJobs = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String/*tag*/, UploadJob/*job*/> waitingJobs = new ConcurrentHashMap<>();
    /**
     * Tags that were cancelled but whose uploader has not yet reported onCancel.
     */
    private List<String /*tag*/> canceledTags = new CopyOnWriteArrayList<>();

    public void init(Context context) {
        setupJobManager(context);
    }

    /*
     * 提交文件上传 任务
     * @return 上传任务的标识
     */
    public String submitUpload(FileUploadInfo fileInfo, ExceptionListener exceptionHandler, HttpUploadJob.UploadAddressProvider adapter, HttpUploadJob.UploadObserver observer, String externalTag) {
        // Invalid info is rejected with an exception before any tag is built.
        if (!HttpUploadJob.checkFileInfo(fileInfo)) {
            throw new IllegalArgumentException("input param is invalid!");
        }
        //文件md5作为 上传文件的标识tag
        String jobTag = buildJobTag(fileInfo, externalTag);
        //查询是否正在上传中
        if (runningJobs.containsKey(jobTag)) {
            Logger.debug("HttpUpload", "job " + jobTag + " is already running!");
            //已经在上传中了
            return jobTag;
        }

        //构造uploader
        HttpUploadJob uploader = null;
        FileUploadAddress address = fileInfo.uploadAddress;
        // The upload mode picks the uploader: multipart POST (chunked or whole-file, per
        // bEnableChunckUpload), OSS PUT, or the OSS_BP uploader.
        if (address != null) {
            if (address.uploadMode == UploadType.HTTP_POST_MULPART.getValue()) {
                uploader = fileInfo.bEnableChunckUpload ? new ChunkUploader(jobTag, fileInfo) : new HttpUploadJob(jobTag, fileInfo);
            } else if (fileInfo.uploadAddress.uploadMode == UploadType.OSS_PUT.getValue()) {
                uploader = new HttpPutUploadJob(jobTag, fileInfo);
            } else if(fileInfo.uploadAddress.uploadMode == UploadType.OSS_BP.getValue()) {
                uploader = new OssUploadJob(jobTag, fileInfo);
            }
        }
        //本管理器监听uploader事件
        uploader.addObserver(this);
        //uploader 增加外部通知
        if (observer != null ) {
            uploader.addObserver(observer);
        }
        //设置异常处理器
        uploader.setExceptionHandler(exceptionHandler);
        //设置上传地址适配器provider
        uploader.setAdapter(adapter);

        // The job and the uploader share jobTag, which is also the tag observers receive.
        UploadJob job = new UploadJob(uploader, jobTag);
        enqueueJob(jobTag, job);
        return jobTag;
    }

    /*
    * 提交批量上传任务
     * */
    public String submitBatchUpload(Set<String> filePaths, String uploadUrl, ExceptionListener exceptionHandler, HttpUploadJob.UploadAddressProvider adapter) {
        // Only the tag is returned, so the caller can cancel by tag but gets no handle on the
        // uploader.
        BatchUploader batchUploader = createBatchUpload(filePaths, uploadUrl, exceptionHandler, adapter, null);
        return batchUploader.getTag();
    }

    /*
    * 创建批量上传任务，返回上传任务的实例，可用于取消等操作
    * */
    public BatchUploader createBatchUpload(Set<String> filePaths, String uploadUrl, ExceptionListener exceptionHandler,
                                           HttpUploadJob.UploadAddressProvider adapter, Map<String, Integer> fileFlags) {
        return startBatchUpload(new BatchUploadParam(filePaths, uploadUrl, exceptionHandler, adapter, fileFlags, true));
    }

    public BatchUploader startBatchUpload(BatchUploadParam params) {
        if (!BatchUploader.validateFilePaths(params.filePaths)) {
            throw new IllegalArgumentException("input param is invalid!");
        }
        // The tag depends only on the set of paths, so the same set submitted while running
        // returns the existing uploader instead of starting a new one.
        String jobTag = buildBatchTag(params.filePaths);
        UploadJob runningJob = runningJobs.get(jobTag);
        if (runningJob != null) {
            Logger.debug("HttpUpload", "job " + jobTag + " is already running!");
            return (BatchUploader)runningJob.getUploader();
        }

        BatchUploader uploader = new BatchUploader(jobTag, params.filePaths, params.uploadUrl);
        uploader.addObserver(this);
        uploader.setExceptionHandler(params.handler);
        uploader.setAdapter(params.adapter);
        uploader.setFileFlags(params.fileFlags);
        uploader.setChunkUploadEnabled(params.bEnableChunckUpload);

        UploadJob job = new UploadJob(uploader, jobTag);
        enqueueJob(jobTag, job);

        return uploader;
    }

    /**
     * Handles each tag by its state. Running jobs are cancelled; waiting ones are dropped from
     * waitingJobs so they never start. Already-cancelled or unknown tags are only logged.
     */
    public void cancelJobs(List<String> tags) {
        for (String jobTag:tags) {
            UploadJob runningJob = runningJobs.get(jobTag);
            if (runningJob != null) {
                HttpUploadJob uploader = runningJob.getUploader();
                synchronized (uploader) {
                    // Re-checked under the uploader's lock so that two concurrent cancels of the
                    // same tag do not both cancel and record it.
                    if (runningJobs.containsKey(jobTag)) {
                        uploader.cancel();
                        runningJobs.remove(jobTag);
                        // Keeps the tag blocked for new submissions until onCancel removes it.
                        canceledTags.add(jobTag);
                    }
                }
            } else if (waitingJobs.containsKey(jobTag)) {
                Logger.debug("HttpUpload", "upload job:" + jobTag + " is waiting to run,cancel it directly!");
                waitingJobs.remove(jobTag);
            } else if (canceledTags.contains(jobTag)) {
                Logger.debug("HttpUpload", "upload job:" + jobTag + " has be canceled already!");
            } else {
                Logger.debug("HttpUpload", "upload job:"+ jobTag + " is not existed!");
            }
        }
    }

    /**
     * Varargs form of cancelJobs.
     */
    public void cancelTasks(String... tags) {
        List<String> tagList = new ArrayList<>();
        for (String jobTag:tags) {
            tagList.add(jobTag);
        }
        cancelJobs(tagList);
    }

    public void addObserver(HttpUploadJob.UploadObserver ob) {
        // An observer already in the list is not added again.
        if (!observers.contains(ob)) {
            observers.add(ob);
        }
    }

    /**
     * The tag is the file MD5, or externalTag#MD5 when a non-empty external tag is given, so the
     * same file under the same external tag maps to one job.
     */
    public static String buildJobTag(FileUploadInfo fileInfo, String tag) {
        String jobTag = fileInfo.fileMd5;
        if (tag != null && !tag.isEmpty()) {
            jobTag = String.format("%s#%s", tag, jobTag);
        }
        return jobTag;
    }

    /**
     * Concatenates the paths in the set's iteration order and hashes the result, e.g. /a then /b
     * hashes the string /a/b.
     */
    public static String buildBatchTag(Set<String /*filePath */> filePaths) {
        StringBuilder sb = new StringBuilder();
        for (String path:filePaths) {
            sb.append(path);
        }
        return Md5Utils.stringMd5(sb.toString());
    }

    public static FileUploadInfo createFileInfo(String filePath) {
        FileUploadInfo info = new FileUploadInfo();
        info.filePath = filePath;
        info.fileSize = FileUtils.getFileSize(filePath);
        info.fileMd5 = Md5Utils.fileMd5(filePath);
        return info;
    }

    protected UploadManager() {
    }

    /**
     * Up to five jobs run at once, one per consumer, and network availability comes from
     * ConnectivityProvider.
     */
    protected void setupJobManager(Context context) {
        //Create a job manager to create jobs.
        Configuration configuration = new Configuration.Builder(context)
                .customLogger(new CustomLogger() {
                    public boolean isDebugEnabled() {
                        return Logger.isEnabled();
                    }

                    public void d(String text, Object... args) {
                        Logger.debug("HttpUpload", String.format(text, args));
                    }

                    public void e(Throwable t, String text, Object... args) {
                        Logger.logExceptionWithMessage("HttpUpload", String.format(text, args), t);
                    }

                    public void e(String text, Object... args) {
                        Logger.error("HttpUpload", String.format(text, args));
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(5)//up to 5 consumers at a time
                .loadFactor(1)//1 job per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .id("uploader")
                .networkUtil(new ConnectivityProvider(AppContext.getContext()))
                .queueFactory(new JobQueueFactory())
                .build();
        jobManager = new JobManager(context, configuration);
    }

    /*
    * 使用jobmanager在后台执行job；同名job正在退出时，新job先放入等待队列
    * */
    protected String enqueueJob(String jobTag, UploadJob job) {
        // A tag still in canceledTags has an uploader that has not finished exiting. The new job
        // is parked, and runDelayedJob starts it from onCancel.
        if (this.canceledTags.contains(jobTag)) {
            Logger.debug("HttpUpload", "previous job " + jobTag + " is exiting,new job may be delay executing to avoid some conflict!");
            // contains on a ConcurrentHashMap checks values, so this tests for the same job object
            // rather than the tag.
            if (!waitingJobs.contains(job)) {
                waitingJobs.put(jobTag, job);
            }
        } else {
            // Recorded as running before it is handed to the job manager, so a second submission
            // with this tag is caught right away.
            runningJobs.put(jobTag, job);
            jobManager.addJobInBackground(job);
        }
        return jobTag;
    }

    @Override
    public void onProgress(String tag, int rate) {
        // Each event is passed to every registered observer under the job's tag.
        for (HttpUploadJob.UploadObserver ob:observers) {
            ob.onProgress(tag, rate);
        }
    }

    @Override
    public void onSuccess(String tag, String fileUUID) {
        for (HttpUploadJob.UploadObserver ob:observers) {
            ob.onSuccess(tag, fileUUID);
        }
        //清空运行job队列引用
        runningJobs.remove(tag);
    }

    @Override
    public void onBatchSuccess(String tag, Map<String, FileUploadResult> results) {
        for (HttpUploadJob.UploadObserver ob:observers) {
            ob.onBatchSuccess(tag, results);
        }
        //清空运行job队列引用
        runningJobs.remove(tag);
    }

    @Override
    public void onFailed(String tag, String errMsg) {
        for (HttpUploadJob.UploadObserver ob:observers) {
            ob.onFailed(tag, errMsg);
        }
        //清空运行job队列引用
        runningJobs.remove(tag);
    }

    @Override
    public void onCancel(String tag) {
        for (HttpUploadJob.UploadObserver ob:observers) {
            ob.onCancel(tag);
        }
        //清空取消job队列引用
        canceledTags.remove(tag);
        //扫描并执行被延期任务
        runDelayedJob(tag);
    }

    /**
     * Sends the parked job back through enqueueJob. Since onCancel has already removed the tag
     * from canceledTags, the job now goes to runningJobs and the job manager.
     */
    protected void runDelayedJob(String tag) {
        if (waitingJobs.containsKey(tag)) {
            UploadJob job = waitingJobs.get(tag);
            waitingJobs.remove(tag);
            enqueueJob(tag, job);
        }
    }
}
