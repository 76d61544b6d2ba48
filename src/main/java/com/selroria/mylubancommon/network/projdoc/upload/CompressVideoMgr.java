/*
 * Runs a batch of video pre-processing jobs and collects their results. startCompressVideo checks
 * that every file exists, builds one CompressVideoJob per entry with output paths under
 * userImageDir, registers the jobs by tag, queues them on the app job manager and shows a pending
 * dialog. Each job reports back through the ICompressNotify methods here. A completion moves the
 * job's argument into completedFiles, and the first failure cancels the remaining jobs and deletes
 * finished outputs.
 */
package com.selroria.mylubancommon.network.projdoc.upload;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.ICompressNotify;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_TYPE;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.VideoPreHandleArg;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import core.AppContext;

import app.ui.PendingDialog;

import app.util2.FileUtils;

public class CompressVideoMgr implements ICompressNotify {
    protected PendingDialog event = new PendingDialog();
    protected Map<String, CompressVideoJob> runningTask = new ConcurrentHashMap<>();
    /**
     * Once true, late callbacks from jobs are ignored. It is set when the last job completes or
     * the batch is cancelled.
     */
    protected boolean isAllTaskCompleted = false;
    protected List<VideoPreHandleArg> completedFiles = new CopyOnWriteArrayList<>();
    protected boolean isFaild = false;
    protected String userImageDir = null;

    public CompressVideoMgr(String userImageDir) {
        this.userImageDir = userImageDir;
    }

    public List<VideoPreHandleArg> startCompressVideo(List<CompressVideoEntity> fileList) {
        if(fileList == null)
            return null;
        for (CompressVideoEntity compressVideoEntity : fileList) {
            String filePath = compressVideoEntity.localPath;
            String coverPath = compressVideoEntity.coverPath;
                // All paths are checked before any state is reset or any job is created, so a
                // missing file throws before the fields are touched.
                if (!FileUtils.fileExists(filePath)) {
                    throw new RuntimeException("file not exists");
                }
        }


        // State from any earlier run is reset before new jobs are registered. With no files there
        // is no job to wait for.
        isAllTaskCompleted = fileList.isEmpty();
        completedFiles.clear();
        runningTask.clear();
        for (CompressVideoEntity compressVideoEntity : fileList) {
            String filePath = compressVideoEntity.localPath;
            String coverPath = compressVideoEntity.coverPath;
                    // Every file is prepared as VIDEO_THUMB, so below Android 10 each job goes
                    // through the cache lookup and the bitrate check instead of passing the
                    // original straight through.
                    CompressVideoJob job = new CompressVideoJob(makeVideoPreHandleArg(filePath, coverPath, DOC_TYPE.VIDEO_THUMB), this);
                    runningTask.put(job.getTag(), job);

        }

        // Jobs are queued only after all tags are registered, so an early completion cannot empty
        // runningTask and end the batch while other jobs are still unregistered.
        for (CompressVideoJob job : runningTask.values()) {
            AppContext.getJobManager().addJob(job);
        }

        waitForAllSubTaskCompleted();

        // Returns null after a failure or cancellation. Otherwise it returns the arguments of
        // finished jobs in completion order, or an empty list for an empty input.
        return isFaild ? null : completedFiles;
    }

    public void cancle() {
        // The flags are set before jobs are cancelled, so any callbacks that the cancellation
        // triggers are ignored.
        isAllTaskCompleted = true;
        isFaild = true;
        cancleAllTask();
        deleteCompleteFiles();

        event.dismiss();
    }

    public void waitForAllSubTaskCompleted() {
        if (!isAllTaskCompleted) {
            event.show();
        }
    }

    public VideoPreHandleArg makeVideoPreHandleArg(String filePath, String coverPath, DOC_TYPE type) {
        VideoPreHandleArg arg = new VideoPreHandleArg();
        File file = new File(filePath);
        String filename = FileUtils.getFileBaseName(file.getName());
        arg.filePath = filePath;
        arg.coverPath = coverPath;
        arg.fileType = type;
        // Outputs are named after the source's base name. For base name clip they are
        // cover_clip.jpeg, thumb_clip.mp4 and temp_thumb_clip.mp4 inside userImageDir.
        arg.thumbCoverPath = userImageDir + File.separator + "cover_" + filename + ".jpeg";
        arg.thumbVideoPath = userImageDir + File.separator + "thumb_" + filename + ".mp4";
        arg.tempThumbCoverPath = userImageDir + File.separator + "temp_thumb_" + filename + ".mp4";

        return arg;
    }

    protected CompressPictureEvent.CompressPicArg makeCompressArg(String filePath) {
        CompressPictureEvent.CompressPicArg arg = new CompressPictureEvent.CompressPicArg();

        File file = new File(filePath);
        String filename = FileUtils.getFileBaseName(file.getName());

        // A random UUID prefix keeps picture outputs apart even when two sources share a base
        // name.
        String randomName = UUID.randomUUID().toString();

        String bigImagePath=userImageDir+File.separator+randomName + "_"+filename+ ".jpeg";
        String thumbImagePath=userImageDir+File.separator+randomName + "_thumb_"+filename+ ".jpeg";

        arg.path=filePath;
        arg.bigImagePath=bigImagePath;
        arg.thumbImagePath=thumbImagePath;

        return arg;
    }

    @Override
    public void compressProgress(String tag, int progress) {
    }

    @Override
    public void compressCompleted(String tag, String bigFileMD5, String thumbFileMD5) {
        if (!isAllTaskCompleted) {
            CompressVideoJob job = runningTask.get(tag);
            if (job != null) {
                completedFiles.add(job.getArg());
                runningTask.remove(tag);
                if (runningTask.isEmpty()) {
                    isAllTaskCompleted = true;
                    event.dismiss();
                }
            }
        }
    }

    @Override
    public void compressFailed(String tag, String errMsg) {
        if (!isAllTaskCompleted && runningTask.containsKey(tag)) {
            // The failed job's tag is removed first so that cancleAllTask does not send it a
            // cancel. A single failure ends the whole batch.
            runningTask.remove(tag);
            cancle();
        }
    }

    protected void cancleAllTask() {
        for (String tag : runningTask.keySet()) {
            // Cancellation is requested in the background by tag, and the result is not awaited.
            // The map is cleared right away.
            AppContext.getJobManager().cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                    // do nothing
                }
            }, TagConstraint.ALL, tag);
        }
        runningTask.clear();
    }

    protected void deleteCompleteFiles() {
        Iterator<VideoPreHandleArg> iter = completedFiles.iterator();
        while (iter.hasNext()) {
            VideoPreHandleArg preHandleArg = iter.next();
            // Only each finished job's thumbVideoPath is deleted. The list is then emptied.
            FileUtils.deleteFile(preHandleArg.thumbVideoPath);
        }
        completedFiles.clear();
    }
}
