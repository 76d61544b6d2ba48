/*
 * Runs the preparation of files before upload, such as photo and video compression, as background
 * jobs and reports the outcome to an IFilePreHandleNotify. startTask builds one job per input by
 * file type, registers it in runningTask under its tag and queues it on the app's job manager,
 * returning a tag-to-input map so the caller can match later callbacks. Jobs call back through
 * ICompressNotify; a completion removes the job and becomes a FilePreHandleResult with output
 * paths and MD5 values. After cancellation a job is gone from runningTask, so its completion is
 * ignored, but a failure is still forwarded.
 */
package com.selroria.bimview4phone.network.projdoc.upload;

import com.selroria.lbcommon.business.piccompress.ICompressNotify;
import com.selroria.mylubancommon.network.projdoc.upload.CompressPhotoJob;
import com.selroria.mylubancommon.network.projdoc.upload.CompressVideoJob;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_TYPE;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleArg;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleInfo;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.FilePreHandleResult;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.VideoPreHandleArg;
import com.selroria.mylubancommon.network.projdoc.upload.FilePreHandleJob;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import core.AppContext;

import app.util2.FileUtils;

/**
 * 文件预处理任务执行管理类
 * 主要包括照片压缩和视频压缩
 */
public class FilePreHandleMgr implements ICompressNotify {
    /**
     * Jobs keyed by tag, present from startTask until completion, failure or cancellation; a
     * missing entry is what makes compressCompleted drop a callback.
     */
    protected Map<String, FilePreHandleJob> runningTask = new ConcurrentHashMap<String, FilePreHandleJob>();
    private IFilePreHandleNotify notify;
    /**
     * Folder where all compressed outputs and thumbnails are written.
     */
    protected String userImageDir;

    public FilePreHandleMgr(String userDir, IFilePreHandleNotify notify){
        userImageDir = userDir;
        this.notify = notify;
    }

    /**
     * 开始任务
     * @param   filePreHandleInfoList
     * @return  任务id到预处理信息的映射
     */
    public Map<String, FilePreHandleInfo> startTask(List<FilePreHandleInfo> filePreHandleInfoList) {
        // 安全性检查
        if (filePreHandleInfoList == null) {
            // Null input yields null, not an empty map.
            return null;
        }
        Map<String, FilePreHandleInfo> tag2Info = new ConcurrentHashMap<String, FilePreHandleInfo>();
        // Every file is checked before any job is queued, so a missing file throws here and no job
        // from this list starts.
        for (FilePreHandleInfo fileInfo : filePreHandleInfoList) {
            if (!FileUtils.fileExists(fileInfo.filePath)) {
                throw new RuntimeException("file not exists");
            }
        }

        // 开始任务
        FilePreHandleJob job = null;
        for (FilePreHandleInfo preHandleInfo : filePreHandleInfoList) {
            job = null;
            // The cast depends on fileType: photo types need a FilePreHandleArg and video types a
            // VideoPreHandleArg, otherwise a ClassCastException is thrown; DOC passes the input on
            // unchanged.
            switch (preHandleInfo.fileType) {
                case PHOTO_RAW:
                case PHOTO_THUMB:
                    FilePreHandleArg photoArg = (FilePreHandleArg) preHandleInfo;
                    // Only the path and type of the input are used; output paths are rebuilt from
                    // userImageDir.
                    job = new CompressPhotoJob(makeFilePreHandleArg(photoArg.filePath, photoArg.fileType), this);
                    break;
                case VIDEO_THUMB:
                case VIDEO:
                    VideoPreHandleArg videoArg = (VideoPreHandleArg) preHandleInfo;
                    job = new CompressVideoJob(makeVideoPreHandleArg(videoArg.filePath, videoArg.coverPath, videoArg.fileType), this);
                    break;
                case DOC:
                    FilePreHandleInfo docArg = preHandleInfo;
                    job = new CompressDocJob(docArg, this);
                    break;
                default:
            }

            // Registered before queueing so that a callback arriving right away finds the job; the
            // tag is the task id used by all callbacks and by cancelTask.
            runningTask.put(job.getTag(), job);
            AppContext.getJobManager().addJobInBackground(job);
            tag2Info.put(job.getTag(), preHandleInfo);
        }
        return tag2Info;
    }

    /**
     * Unknown ids do nothing; otherwise the job is cancelled in the job manager without waiting,
     * told to stop through taskCancel, and removed so a later completion is ignored.
     */
    public void cancelTask(String taskId) {
        if (runningTask.containsKey(taskId)) {
            AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                }
            }, TagConstraint.ALL, taskId);
            if (runningTask.get(taskId) != null) {
                runningTask.get(taskId).taskCancel();
            }
            runningTask.remove(taskId);
        }
    }

    public void cancelAllTask() {
        // The key iterator of a ConcurrentHashMap does not throw on concurrent change, so
        // callbacks removing entries during this loop are tolerated.
        Iterator<String> it = runningTask.keySet().iterator();
        String taskId;
        while (it.hasNext()) {
            taskId = it.next();
            AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                }
            }, TagConstraint.ALL, taskId);
            if (runningTask != null && runningTask.get(taskId) != null) {
                runningTask.get(taskId).taskCancel();
            }
        }
        runningTask.clear();
    }

    /**
     * Derives output paths from the base name: for example "/a/IMG_1.png" as PHOTO_THUMB gives
     * userImageDir/thumb_IMG_1.jpeg and userImageDir/IMG_1.jpeg; PHOTO_RAW gets only the thumb
     * path, and other types get neither.
     */
    public FilePreHandleArg makeFilePreHandleArg(String filePath, DOC_TYPE type) {
        FilePreHandleArg arg = new FilePreHandleArg();
        File file = new File(filePath);
        String fileName = FileUtils.getNameWithoutExtension(file.getName());
        arg.filePath = filePath;
        arg.fileType = type;
        if (type == DOC_TYPE.PHOTO_RAW || type == DOC_TYPE.PHOTO_THUMB) {
            arg.thumbFilePath = userImageDir + File.separator + "thumb_" + fileName + ".jpeg";
            if (type == DOC_TYPE.PHOTO_THUMB) {
                arg.bigFilePath = userImageDir + File.separator + fileName + ".jpeg";
            }
        }
        return arg;
    }

    /**
     * For example "/v/clip.mov" gives cover_clip.jpeg, thumb_clip.mp4 and temp_thumb_clip.mp4, all
     * inside userImageDir.
     */
    public VideoPreHandleArg makeVideoPreHandleArg(String videoPath, String videoCoverPath, DOC_TYPE videoType) {
        VideoPreHandleArg arg = new VideoPreHandleArg();
        File file = new File(videoPath);
        String fileName = FileUtils.getNameWithoutExtension(file.getName());
        arg.filePath = videoPath;
        arg.coverPath = videoCoverPath;
        arg.fileType = videoType;
        arg.thumbCoverPath = userImageDir + File.separator + "cover_" + fileName + ".jpeg";
        arg.thumbVideoPath = userImageDir + File.separator + "thumb_" + fileName + ".mp4";
        arg.tempThumbCoverPath = userImageDir + File.separator + "temp_thumb_" + fileName + ".mp4";
        return arg;

    }

    @Override
    public void compressProgress(String taskId, int progress) {
        // Forwarded for any task id, including one already cancelled.
        notify.onPreHandleProgress(taskId, progress);
    }

    @Override
    public void compressCompleted(String taskId, String bigFileMD5, String thumbFileMD5) {
        // Null when the task was cancelled or already completed, and then the listener is not
        // called.
        FilePreHandleJob job = runningTask.get(taskId);
        if (job == null){
            return;
        }
        runningTask.remove(taskId);
        if (job instanceof CompressPhotoJob) {
            CompressPhotoJob photoJob = (CompressPhotoJob) job;
            FilePreHandleResult result = new FilePreHandleResult();
            result.filePath = photoJob.getFilePreHandleArg().filePath;
            // A null thumbnail hash means the result carries only the raw path and its hash, with
            // no output paths.
            if (thumbFileMD5 != null) {
                result.bigFilePath = photoJob.getFilePreHandleArg().bigFilePath;
                result.thumbFilePath = photoJob.getFilePreHandleArg().thumbFilePath;
                result.thumbFileMD5 = thumbFileMD5;
            }
            result.bigFileMD5 = bigFileMD5;
            result.fileType = photoJob.getFilePreHandleArg().fileType;
            notify.onPreHandleSuccess(taskId, result);
        } else if (job instanceof CompressVideoJob) {
            CompressVideoJob videoJob = (CompressVideoJob) job;
            FilePreHandleResult result = new FilePreHandleResult();
            result.filePath = videoJob.getArg().filePath;
            // For video the compressed video becomes the big file and the cover thumbnail the
            // thumb file.
            result.bigFilePath = videoJob.getArg().thumbVideoPath;
            result.bigFileMD5 = bigFileMD5;
            if (thumbFileMD5 != null) {
                result.thumbFilePath = videoJob.getArg().thumbCoverPath;
                result.thumbFileMD5 = thumbFileMD5;
            }
            result.fileType = videoJob.getArg().fileType;
            notify.onPreHandleSuccess(taskId, result);
        } else if (job instanceof CompressDocJob) {
            CompressDocJob docJob = (CompressDocJob) job;
            FilePreHandleResult result = new FilePreHandleResult();
            result.filePath = docJob.getArg().filePath;
            // Documents get no output paths; both hashes pass through, and the thumbnail hash may
            // be null.
            result.bigFileMD5 = bigFileMD5;
            result.thumbFileMD5 = thumbFileMD5;
            result.fileType = docJob.getArg().fileType;
            notify.onPreHandleSuccess(taskId, result);
        }
    }

    @Override
    public void compressFailed(String taskId, String errorMessage) {
        if (runningTask.containsKey(taskId)) {
            runningTask.remove(taskId);
        }
        // Called even when the task was not registered, unlike compressCompleted.
        notify.onPreHandleFailed(taskId, errorMessage);
    }
}
