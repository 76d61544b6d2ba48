/*
 * Schedules tagged download jobs on a job queue and relays each downloader's events to registered
 * observers. startDownload checks the FileInfo, fills in its target path and derives a tag. It
 * then either returns the tag of a job already running or wraps a new DownloadJob2 in a
 * DownloadJob. Three collections share the job state: runningJobs, waitingJobs and canceledTags.
 * After a running tag is canceled, a new job with that tag is parked until the old downloader's
 * onCancel clears the tag and resumes it. getInstance returns null until createInstance has been
 * called.
 */
package download;

import android.content.Context;

import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.ConnectivityProvider;
import com.selroria.lubanmobile.job.JobQueueFactory;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;
import handler.DownloadHandler;
import app.util2.FileUtils;
import app.util2.Logger;

public class DownloadManager implements DownloadJob2.DownloadObserver {

    private static final String TAG = DownloadManager.class
            .getSimpleName();

    private JobManager jobManager;

    /**
     * Copy-on-write, so the callback loops can iterate while observers are added or removed.
     */
    private List<DownloadJob2.DownloadObserver> observers;

    /**
     * Tags handed to jobManager and not yet finished; removed on success, failure or cancel.
     */
    private ConcurrentHashMap<String, DownloadJob> runningJobs;

    /**
     * Jobs held back because their tag is still in canceledTags; at most one per tag, re-added by
     * resumeWaitingJob.
     */
    private ConcurrentHashMap<String, DownloadJob> waitingJobs;

    /**
     * Tags whose downloader was told to cancel but whose onCancel callback has not yet arrived.
     */
    private List<String> canceledTags;

    private String fileRoot;

    private static DownloadManager instance;

    /**
     * get the instance of DownloadManager.
     */
    public static DownloadManager getInstance() {
        return instance;
    }

    public static DownloadManager createInstance(Context ctx, String fileRoot) {
        // Only the first call uses ctx and fileRoot; later calls return that first instance
        // unchanged.
        if (instance == null) {
            instance = new DownloadManager(ctx, fileRoot);
        }
        return instance;
    }

    DownloadManager(Context context, String fileRoot) {
        if (context == null || fileRoot == null || fileRoot.isEmpty()) {
            Logger.logExceptionWithMessage(TAG, "input param is invalid!",
                    new Throwable());
            throw new IllegalArgumentException("input param is invalid!");
        }
        setFileRoot(fileRoot);
        configureJobManager(context);
        observers = new CopyOnWriteArrayList<DownloadJob2.DownloadObserver>();
        runningJobs = new ConcurrentHashMap<String, DownloadJob>();
        waitingJobs = new ConcurrentHashMap<String, DownloadJob>();
        canceledTags = new CopyOnWriteArrayList<String>();
    }

    private void configureJobManager(Context context) {
        // Up to ten consumers are allowed, with loadFactor 1 so the queue can add a consumer per
        // pending job. networkUtil supplies the connectivity check that DownloadJob's
        // requireNetwork depends on, and library log output goes to Logger under one tag.
        Configuration configuration = new Configuration.Builder(context)
                .customLogger(new CustomLogger() {
                    @Override
                    public boolean isDebugEnabled() {
                        return Logger.isEnabled();
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Logger.debug("FILE_DOWNLOAD_JOBS",
                                String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        Logger.logExceptionWithMessage("FILE_DOWNLOAD_JOBS",
                                String.format(text, args), t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Logger.error("FILE_DOWNLOAD_JOBS",
                                String.format(text, args));
                    }
                }).minConsumerCount(1)// always keep at least one consumer
                .maxConsumerCount(10)
                .loadFactor(1)
                .consumerKeepAlive(120)// wait 2 minute
                .id("downloader").networkUtil(new ConnectivityProvider(AppContext.getContext()))
                .queueFactory(new JobQueueFactory())
                .build();
        jobManager = new JobManager(context, configuration);
    }

    public void setFileRoot(String fileRoot) {
        if (fileRoot == null || fileRoot.isEmpty()) {
            Logger.logExceptionWithMessage(TAG,
                    "fileRoot can not set as null or empty!", new Throwable());
            throw new IllegalArgumentException(
                    "fileRoot can not set as null or empty!");
        }
        this.fileRoot = fileRoot;
    }

    /**
     * Builds a FileInfo from only a target name and key, then takes the same path as downloadFile.
     */
    public String downloadByName(String fileName, FileKeyInfo fileKeyInfo,
                                 DownloadHandler exceptionHandler, DownloadJob2.FileMetaProvider metaIntegrator) {
        FileInfo param = new FileInfo();
        param.finalFileName = fileName;
        param.fileKeyInfo = fileKeyInfo;
        return downloadFile(param, exceptionHandler, metaIntegrator);
    }

    /**
     * No explicit tag or config, so startDownload derives the tag from the file's UUID or MD5.
     */
    public String downloadFile(FileInfo fileInfo,
                               DownloadHandler exceptionHandler, DownloadJob2.FileMetaProvider metaIntegrator) {
        return startDownload(fileInfo, exceptionHandler, metaIntegrator, null, null);
    }

    public String startDownload(FileInfo param, DownloadHandler exceptionHandler,
                                DownloadJob2.FileMetaProvider metaProvider, String jobTag, DownloadJob2.DownloadConfig config) {
        // ensureFilePath may write finalFileName into param, so the caller's FileInfo is modified
        // here.
        if (!DownloadJob2.isValidFileInfo(param) || !ensureFilePath(param)) {
            Logger.logExceptionWithMessage(TAG, "input param is invalid!",
                    new Throwable());
            throw new IllegalArgumentException("input param is invalid!");
        }
        String tag;
        // A caller-supplied non-empty tag wins over any derived one.
        if (jobTag != null && !jobTag.isEmpty()) {
            tag = jobTag;
        } else {
            // prefer the key's UUID, then the meta UUID, then the MD5
            String fileUUID = param.fileKeyInfo != null ? param.fileKeyInfo.fileUUID : null;
            // Example: key UUID null and meta UUID "u1" gives tag "u1"; with both UUIDs null the
            // MD5 becomes the tag.
            if (fileUUID == null && param.fileMetaInfo.fileUUID != null) {
                fileUUID = param.fileMetaInfo.fileUUID;
            }
            tag = getJobTag(fileUUID,
                    param.fileMetaInfo != null ? param.fileMetaInfo.fileMD5 : null);
        }
        // Only runningJobs is checked, so a request whose tag is parked in waitingJobs reaches
        // addJob and replaces the parked job.
        if (runningJobs.containsKey(tag)) {
            Logger.debug(TAG, "job " + tag + " is already running!");
            return tag;
        }
        DownloadJob2 downloader = new DownloadJob2(tag, param);
        // Registering the manager as observer lets it fan events out and update runningJobs and
        // canceledTags.
        downloader.addObserver(this);
        downloader.setExceptionHandler(exceptionHandler);
        downloader.setMetaProvider(metaProvider);
        downloader.setConfig(config);
        DownloadJob job = new DownloadJob(downloader, tag);
        return addJob(tag, job);
    }

    /**
     * Looks in runningJobs first, then waitingJobs; finished or canceled tags yield null.
     */
    public DownloadJob2 getDownloader(String tag) {
        DownloadJob job = runningJobs.get(tag);
        if (job == null) {
            job = waitingJobs.get(tag);
        }
        return job != null ? job.getDownloader() : null;
    }

    public void cancel(String... tags) {
        List<String> targets = new ArrayList<String>();
        for (String tag : tags) {
            targets.add(tag);
        }
        cancelJobs(targets);
    }

    public void cancelAll() {
        // Snapshot of running tags only; parked jobs stay in waitingJobs and start once the old
        // job's onCancel arrives.
        List<String> targets = new ArrayList<String>(runningJobs.keySet());
        cancelJobs(targets);
    }

    public void cancelJobs(List<String> tags) {
        for (String tag : tags) {
            DownloadJob running = runningJobs.get(tag);
            if (running != null) {
                DownloadJob2 downloader = running.getDownloader();
                // Locking the downloader and checking the tag again means two concurrent cancels
                // of one tag call cancel and record the tag only once.
                synchronized (downloader) {
                    if (runningJobs.containsKey(tag)) {
                        downloader.cancel();
                        runningJobs.remove(tag);
                        // While the tag is here, addJob parks any new job with the same tag
                        // instead of starting it.
                        canceledTags.add(tag);
                    }
                }

            } else if (waitingJobs.containsKey(tag)) {
                Logger.debug(TAG, "download job:" + tag
                        + " is waiting to run,cancel it directly!");
                // A parked job never reached jobManager, so dropping it from the map is enough and
                // no callback follows.
                waitingJobs.remove(tag);
            } else if (canceledTags.contains(tag)) {
                Logger.debug(TAG, "download job:" + tag
                        + " has be canceled already!");
            } else {
                Logger.debug(TAG, "download job:" + tag + " is not existed!");
            }
        }
    }

    public void addObserver(DownloadJob2.DownloadObserver observer) {
        if (observer == null) {
            Logger.logExceptionWithMessage(TAG, "observer is null!",
                    new Throwable());
            throw new IllegalArgumentException("observer is null!");
        }
        // Duplicates, judged by equals, are ignored rather than notified twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        } else {
            Logger.debug(TAG, "observer:" + observer + " is existed!");
        }
    }

    public void removeObserver(DownloadJob2.DownloadObserver observer) {
        if (observer == null) {
            Logger.logExceptionWithMessage(TAG, "observer is null!",
                    new Throwable());
            throw new IllegalArgumentException("observer is null!");
        }
        if (observers.contains(observer)) {
            observers.remove(observer);
        } else {
            Logger.debug(TAG, "observer:" + observer + " is not existed!");
        }
    }

    @Override
    public void onApplyDownloadSuccess(String jobTag, FileMetaInfo info) {
        for (DownloadJob2.DownloadObserver observer : observers) {
            observer.onApplyDownloadSuccess(jobTag, info);
        }
    }

    @Override
    public void onProgress(String jobTag, int progress) {
        for (DownloadJob2.DownloadObserver observer : observers) {
            observer.onProgress(jobTag, progress);
        }
    }

    @Override
    public void onSuccess(String jobTag, FileInfo fileInfo) {
        // Observers are notified before removal, so getDownloader still finds the job during these
        // callbacks.
        for (DownloadJob2.DownloadObserver observer : observers) {
            observer.onSuccess(jobTag, fileInfo);
        }
        runningJobs.remove(jobTag);
    }

    @Override
    public void onFailed(String jobTag, String errorMessage) {
        for (DownloadJob2.DownloadObserver observer : observers) {
            observer.onFailed(jobTag, errorMessage);
        }
        runningJobs.remove(jobTag);
    }

    @Override
    public void onCancel(String jobTag) {
        for (DownloadJob2.DownloadObserver observer : observers) {
            observer.onCancel(jobTag);
        }
        // The tag is cleared before resuming, because addJob would otherwise park the waiting job
        // again.
        canceledTags.remove(jobTag);
        resumeWaitingJob(jobTag);
    }

    /**
     * The UUID takes precedence over the MD5; with both null the tag is null.
     */
    public static String getJobTag(String fileUUID, String fileMD5) {
        String jobTag = null;
        if (fileUUID != null) {
            jobTag = fileUUID;
            Logger.debug(TAG, "use fileUUID as job tag:" + jobTag);
        } else {
            jobTag = fileMD5;
            Logger.debug(TAG, "use fileMD5 as job tag:" + jobTag);
        }
        return jobTag;
    }

    private void resumeWaitingJob(String jobTag) {
        if (waitingJobs.containsKey(jobTag)) {
            DownloadJob job = waitingJobs.get(jobTag);
            waitingJobs.remove(jobTag);
            addJob(jobTag, job);
        }
    }

    /**
     * The tag is returned whether the job started or was parked.
     */
    private String addJob(String tag, DownloadJob job) {
        if (canceledTags.contains(tag)) {
            Logger.debug(TAG, "previous job " + tag
                    + " is exiting,new job may be delay executing to avoid some conflict!");
            // ConcurrentHashMap.contains tests values, and each job passed in is a new object, so
            // put replaces any job already parked under this tag.
            if (!waitingJobs.contains(job)) {
                waitingJobs.put(tag, job);
            }
        } else {
            // Recorded as running before queuing, so callbacks from the job find its entry.
            runningJobs.put(tag, job);
            jobManager.addJobInBackground(job);
        }
        return tag;
    }

    /**
     * Returns false only for a null info or a missing fileRoot. A set finalFileName is kept as
     * given.
     */
    private boolean ensureFilePath(FileInfo info) {
        if (info == null) {
            return false;
        }
        String fileFullName = info.finalFileName;
        if (fileFullName == null || fileFullName.isEmpty()) {
            if (fileRoot == null || fileRoot.isEmpty()) {
                Logger.logExceptionWithMessage(TAG,
                        "fileRoot can not be null or empty while ensureFilePath!",
                        new Throwable());
                return false;
            } else if (info.fileMetaInfo != null) {
                // Example: fileRoot "/data/dl", MD5 "abc" and an extension of "jpg" from
                // getFileExtension give "/data/dl/abc.jpg".
                info.finalFileName = fileRoot + File.separator
                        + info.fileMetaInfo.fileMD5 + "."
                        + FileUtils.getFileExtension(info.fileMetaInfo.fileName);
            } else {
                // Without metadata the key's UUID becomes the file name, with no extension.
                info.finalFileName = fileRoot + File.separator + info.fileKeyInfo.fileUUID;
            }
        }
        return true;
    }
}
