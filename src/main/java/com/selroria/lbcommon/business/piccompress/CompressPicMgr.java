/*
 * Compresses a batch of images in parallel on the shared job queue and blocks the calling thread
 * until all finish or one fails. startCompressPic builds one CompressPicJob per file, registers it
 * in runningTask by tag, queues it, then waits on a ThreadSignal. Each job reports back through
 * compressCompleted or compressFailed. The last completion, or the first failure via cancle, sets
 * isAllTaskCompleted and signals the waiter. A failure or cancel also cancels the remaining jobs
 * and deletes outputs that already finished, so the caller gets either every result or null.
 */
package com.selroria.lbcommon.business.piccompress;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.permission.ThreadSignal;

import app.util2.FileUtils;

import core.AppContext;

public class CompressPicMgr implements ICompressNotify {

    /**
     * Blocks waitForAllSubTaskCompleted until a completion or a cancel signals it.
     */
    protected ThreadSignal event = new ThreadSignal();

    /**
     * Holds the jobs still running, keyed by job tag. A job whose tag repeats replaces the earlier
     * one here.
     */
    protected Map<String, CompressPicJob> runningTask = new ConcurrentHashMap<>();

    //所有任务是否已经运行完成，不管有没有失败
    protected boolean isAllTaskCompleted = false;

    //压缩成功的文件
    protected List<CompressPictureEvent.CompressPicArg> completedFiles = new CopyOnWriteArrayList<>();

    //压缩是否失败
    protected boolean isFaild = false;

    //用户图片目录
    protected String userImageDir;

    public CompressPicMgr(String userImageDir) {
        this.userImageDir = userImageDir;
    }

    //开始压缩图片,返回目标文件列表
    public List<CompressPictureEvent.CompressPicArg> startCompressPic(List<String> files) {
        if (files == null) {
            return null;
        }

        // 验证文件是否存在
        for (String file : files)
            if (!FileUtils.isFileExist(file))
                throw new RuntimeException("file not exists");

        // 对各种参数进行初始化
        // With no files there is no task to wait for, so the run is over at once.
        isAllTaskCompleted = files.isEmpty();
        completedFiles.clear();
        runningTask.clear();

        // 创建压缩task
        for (String filename : files) {
            // Each job gets this manager as its notifier, so its results come back to
            // compressCompleted and compressFailed.
            CompressPicJob task = new CompressPicJob(makeCompressArg(filename), this);
            runningTask.put(task.getTag(), task);
        }

        // 把所有的压缩task放入到任务队列中
        for (CompressPicJob task : runningTask.values()) {
            // Jobs are queued only after every one is in runningTask. Otherwise a fast finish
            // could empty the map while others were still being added.
            AppContext.getJobManager().addJob(task);
        }

        // 等待所有的压缩task完成
        waitForAllSubTaskCompleted();

        // After cancle(), which compressFailed also calls, isFaild is set, so the caller gets
        // null.
        return isFaild ? null : completedFiles;
    }

    //取消压缩
    public void cancle() {
        //标记所有任务结束
        isAllTaskCompleted = true;
        isFaild = true;

        //对任务进行取消
        cancleAllTask();

        //删除已经压缩好的图片
        deleteCompleteFiles();

        //结束等待
        event.signal();
    }

    //等待所有压缩任务结束,包括被取消
    public void waitForAllSubTaskCompleted() {
        // Skips the wait when nothing was queued or the run has already ended.
        if (!isAllTaskCompleted)
            event.await(); //无限等待,直到所有任务完成
    }

    protected CompressPictureEvent.CompressPicArg makeCompressArg(String file) {
        CompressPictureEvent.CompressPicArg arg = new CompressPictureEvent.CompressPicArg();
        File sourceFile = new File(file);
        String prefixName = FileUtils.getFileNameNoExt(sourceFile.getName());
        String uuid = UUID.randomUUID().toString();
        // Example: source photo.png in dir D gives D/<uuid>_photo.jpeg and
        // D/<uuid>_thumb_photo.jpeg, if FileUtils.getFileNameNoExt yields photo. The random UUID
        // keeps the outputs of same-named sources apart. quality keeps its default of 2.
        String bigImagePath = userImageDir + File.separator + uuid + "_" + prefixName + ".jpeg";
        String thumbImagePath = userImageDir + File.separator + uuid + "_thumb_" + prefixName + ".jpeg";

        arg.path = file;
        arg.bigImagePath = bigImagePath;
        arg.thumbImagePath = thumbImagePath;

        return arg;
    }

    @Override
    public void compressProgress(String taskId, int progress) {
    }

    @Override
    public void compressCompleted(final String tag, final String bigFileMD5, final String thumbFileMD5) {
        //所有任务已经取消,不再处理
        if (isAllTaskCompleted)
            return;

        // Tags not in runningTask are ignored, such as jobs already cancelled and cleared.
        CompressPicJob task = runningTask.get(tag);
        if (task == null)
            return;

        // 将任务移入完成列表,并从运行列表中移除
        completedFiles.add(task.getCompressArg());
        runningTask.remove(tag);

        //所有任务完成
        if (runningTask.isEmpty()) {
            isAllTaskCompleted = true;
            event.signal();
        }
    }

    @Override
    public void compressFailed(String taskId, String errMsg) {
        if (isAllTaskCompleted) {
            return;
        }

        //当前任务在运行列表里面,终止所有任务
        if (runningTask.containsKey(taskId)) {
            runningTask.remove(taskId);
            // Removing the entry first keeps the failed job out of cancleAllTask's cancel loop.
            // cancle then stops the rest and releases the waiter.
            cancle();
        }
    }

    //取消所有任务
    protected void cancleAllTask() {
        // 取消所有的正在运行的任务
        for (String tag : runningTask.keySet()) {
            // The callback result is ignored and cancellation runs in the background. A job may
            // still finish and report, and compressCompleted drops that report once
            // isAllTaskCompleted is set.
            CancelResult.AsyncCancelCallback cancelCallback = new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                    //nothing to do
                }
            };

            AppContext.getJobManager().cancelJobsInBackground(cancelCallback,
                    TagConstraint.ALL, tag);
        }

        //清空
        runningTask.clear();
    }

    //删除生成的图片
    protected void deleteCompleteFiles() {
        // 删除所有已经压缩完成的图片
        for (CompressPictureEvent.CompressPicArg file : completedFiles) {
            FileUtils.deleteFile(file.bigImagePath);
            FileUtils.deleteFile(file.thumbImagePath);
        }

        //清空
        completedFiles.clear();
    }

}
