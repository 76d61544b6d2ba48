/*
 * Background job that prepares a video and its cover for upload and reports the result through
 * ICompressNotify. preHandle first compresses the cover image. For VIDEO_THUMB it then tries
 * cached results keyed by path and modification time. It passes the original through unchanged for
 * the VIDEO type or on Android 10 and later. Otherwise it runs FFmpeg once to read the stream
 * bitrate, and only above 1024 kb/s runs pressV, which re-encodes to a temporary file and moves it
 * to thumbVideoPath. Results are saved in the ModelCfg table, so an unchanged file is not
 * re-encoded.
 */
package com.selroria.mylubancommon.network.projdoc.upload;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.google.gson.Gson;
import com.selroria.lbcommon.business.piccompress.ICompressNotify;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.ModelCfg;
import com.selroria.mylubancommon.database.ModelCfgDao;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.DOC_TYPE;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity.VideoPreHandleArg;

import java.io.File;
import java.io.IOException;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Pattern;

import core.AppContext;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import app.ui.PendingDialog;

import app.util2.FileUtils;
import app.util2.Md5Utils;

public class CompressVideoJob extends FilePreHandleJob {

    private VideoPreHandleArg arg;

    private ICompressNotify notify;

    /**
     * Video length in whole seconds, read once in the constructor. When it is 0, pressV reports no
     * progress.
     */
    private int duration;


    private FFmpeg fFmpeg;

    private PendingDialog event;

    /**
     * Set once a result has been reported by the bitrate probe or the encode, so the probe's
     * onFinish does not also report a failure.
     */
    private boolean isPreSucc;

    private int mPro;

    /**
     * Set by the bitrate probe when the video must be re-encoded. The probe's onFinish reads it to
     * start pressV.
     */
    private boolean needPress;


    public VideoPreHandleArg getArg() {
        return arg;
    }

    public CompressVideoJob(Object pArg, ICompressNotify notify) {
        super(null);
        this.notify = notify;
        this.arg = (VideoPreHandleArg) pArg;
        duration=getVideoDuration(arg.filePath);

    }

    @Override
    public void preHandle() {
        // Returns without notifying the listener when the job was cancelled before it started.
        if (isCancelled() || isCancel) {
            return;
        }
        Log.d("dml","preHandle 111111");
        event = new PendingDialog();
        needPress = false;
        isPreSucc = false;

        if (!TextUtils.isEmpty(arg.coverPath)) {
            String errMsg = Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal());
            // The cover is compressed with the video's document type, so compressPictureWrapper
            // skips its big-image step and only writes the half-size thumbnail to thumbCoverPath.
            boolean isSucc = CompressPhotoJob.compressPictureWrapper(arg.coverPath, arg.coverPath, arg.thumbCoverPath, arg.fileType);
            Log.d("dml","preHandle 22222 + isSucc = "+ isSucc + "   filePath = "+arg.filePath);
            if (!isSucc) {
                notify.compressFailed(getTag(), errMsg);
                return;
            }
            if (isCancelled() || isCancel) {
                return;
            }
        }

        // An earlier result is reused when a stored record matches this path and modification time
        // and thumbVideoPath still exists. Touching the file changes the key and forces new work.
        if (arg.fileType == DOC_TYPE.VIDEO_THUMB) {
            long modifyTime = new File(arg.filePath).lastModified();
            String key = Md5Utils.stringMd5(arg.filePath + "_" + modifyTime);
            VideoThumbInfo info = findRecord(key);
            if (info != null) {
                notify.compressCompleted(getTag(), info.videoMd5, info.coverMd5);
                return;
            }
        }
        // There is no re-encoding for the VIDEO type or from Android 10 onward: thumbVideoPath
        // points at the original, so the original's hash is reported. Nothing is cached on this
        // path.
        if(arg.fileType == DOC_TYPE.VIDEO || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            arg.thumbVideoPath = arg.filePath;
            String vidioMd5 = Md5Utils.fileMd5(arg.thumbVideoPath);
            String converMd5 = Md5Utils.fileMd5(arg.thumbCoverPath);
            notify.compressCompleted(getTag(), vidioMd5, converMd5);
            return;
        }
        // Running FFmpeg with only an input makes it print the stream details, which arrive line
        // by line through onProgress.
        fFmpeg = FFmpeg.getInstance(AppContext.getContext());
        String[] cmds = {"-i",arg.filePath};
        try {
            // Probe the bitrate first; only videos above 1024 kb/s are re-encoded
            fFmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("dml","pre onFailure  = "+s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("dml","pre onSuccess  = "+s);
                }

                @Override
                public void onProgress(String s) {
                    // A line such as "Stream #0:0(und): Video: h264, yuv420p, 1920x1080, 2500
                    // kb/s, 30 fps" is cut before the first "kb/s", and the trimmed text after the
                    // last comma, "2500", becomes the bitrate.
                    if (s.contains("Stream #0:0") && s.contains("kb/s")){
                        String beforeUnit = s.substring(0, s.indexOf("kb/s"));
                        int pos = beforeUnit.lastIndexOf(",");
                        if(pos != -1) {
                            String bitrateText = beforeUnit.substring(pos + 1, beforeUnit.length()).trim();
                            try{
                                // Text that is not a number is ignored and leaves both flags
                                // false, so onFinish reports a failure.
                                Integer bitrate = Integer.parseInt(bitrateText);
                                // With 2500 the flag is set and onFinish starts pressV. At 1024 or
                                // below, the original is reported and cached right here.
                                if(bitrate>1024){
                                    needPress = true;
                                }else{
                                    arg.thumbVideoPath = arg.filePath;
                                    String vidioMd5 = Md5Utils.fileMd5(arg.thumbVideoPath);
                                    String converMd5 = Md5Utils.fileMd5(arg.thumbCoverPath);
                                    notify.compressProgress(getTag(), 100);
                                    notify.compressCompleted(getTag(), vidioMd5, converMd5);
                                    saveCompressRecord(vidioMd5, converMd5);
                                    isPreSucc = true;
                                    event.dismiss();
                                }
                            } catch (Exception ex){

                            }

                        }
                    }

                }

                @Override
                public void onStart() {
                    Log.d("dml","pre onStart  = ");
                }

                @Override
                public void onFinish() {
                    Log.d("dml","pre onFinish  = ");
                    // onFinish runs after the probe ends, so the encode starts only once the
                    // bitrate line has been seen. If neither flag is set, no usable bitrate was
                    // found and the job fails.
                    if (needPress) {
                        pressV(fFmpeg);
                    } else if (!isPreSucc) {
                        notify.compressFailed(getTag(), Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal()));
                        event.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("dml","pre Exception  = "+e.getMessage());
            // If FFmpeg cannot be started, the job reports failure and returns before the pending
            // dialog is shown.
            notify.compressFailed(getTag(), Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal()));
            return;
        }


        // The dialog is shown after the probe has been started. Each callback path that reports a
        // result or a failure dismisses it.
        event.show();


    }

    @Override
    protected void onCancel() {
        super.onCancel();
    }

    @Override
    public void taskCancel() {
        super.taskCancel();
        // Besides marking the job cancelled, this stops any FFmpeg process and removes the partial
        // temporary output. If FFmpeg was never started, there is nothing to stop.
        isCancel = true;
        if (fFmpeg!=null){
            fFmpeg.killRunningProcesses();
            event.dismiss();
            String tempPath = arg.tempThumbCoverPath;
            if (FileUtils.fileExists(tempPath)){
                FileUtils.deleteFile(tempPath);
            }
        }

    }


    /**
     * Caches the hashes as VideoThumbInfo JSON under the same path-and-modification-time key that
     * findRecord looks up. The model file UUID is a hash of a random UUID, so each insert gets a
     * fresh one.
     */
    private void saveCompressRecord(String thumbVideoMd5, String coverMd5) {
        ModelCfgDao dao = BVPhoneDBHelper.getInstance().getModelCfgDao();

        ModelCfg modelCfg = new ModelCfg();
        long modifyTime = new File(arg.filePath).lastModified();
        String key = Md5Utils.stringMd5(arg.filePath + "_" + modifyTime);
        modelCfg.setKey(key);
        modelCfg.setVal(new Gson().toJson(new VideoThumbInfo(coverMd5, thumbVideoMd5)));
        modelCfg.setModelFileUUID(Md5Utils.stringMd5(UUID.randomUUID().toString()));

        dao.insert(modelCfg);
    }

    /**
     * Returns null when there is no record or when thumbVideoPath is missing, so a deleted output
     * forces the video to be processed again.
     */
    private VideoThumbInfo findRecord(String md5) {
        ModelCfgDao dao = BVPhoneDBHelper.getInstance().getModelCfgDao();
        ModelCfg info = dao.queryBuilder().where(ModelCfgDao.Properties.Key.eq(md5)).unique();
        if (info != null && FileUtils.fileExists(arg.thumbVideoPath)) {
            String md5Info = info.getVal();
            return new Gson().fromJson(md5Info, VideoThumbInfo.class);
        }
        return null;
    }

    private void pressV(FFmpeg fFmpeg) {

        // Re-encodes video with libx264 at CRF 30 on one thread and audio with libmp3lame into the
        // temporary path. The -y flag lets it overwrite a leftover temporary file.
        String[] cmds = {"-threads","1","-i",arg.filePath,"-c:v","libx264","-crf" ,
                "30","-preset" ,"superfast", "-y", "-acodec" ,"libmp3lame" ,arg.tempThumbCoverPath};
        try {
            fFmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.d("dml","onFailure  = "+s);
                    event.dismiss();
                    notify.compressFailed(getTag(), Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal()));

                    if (FileUtils.fileExists(arg.tempThumbCoverPath)){
                        FileUtils.deleteFile(arg.tempThumbCoverPath);
                    }
                }

                @Override
                public void onSuccess(String s) {
                    Log.d("dml","onSuccess  = "+s);

                    event.dismiss();
                    boolean isSucc = false;
                    // An existing thumbVideoPath is kept as it is. Otherwise the temporary file is
                    // moved there, and a failed move counts as failure.
                    if ((FileUtils.fileExists(arg.thumbVideoPath)) || FileUtils.moveFile( arg.tempThumbCoverPath, arg.thumbVideoPath)) {
                        isSucc = true;
                    }

                    if (isSucc) {
                        isPreSucc = true;
                        // If the encode came out larger than the source, the original is reported
                        // instead, so the reported video is never bigger than the original.
                        if(FileUtils.getFileSize(arg.thumbVideoPath) > FileUtils.getFileSize(arg.filePath)) {
                            arg.thumbVideoPath = arg.filePath;
                        }
                        String vidioMd5 = Md5Utils.fileMd5(arg.thumbVideoPath);
                        String converMd5 = Md5Utils.fileMd5(arg.thumbCoverPath);
                        notify.compressProgress(getTag(), 100);
                        notify.compressCompleted(getTag(), vidioMd5, converMd5);
                        saveCompressRecord(vidioMd5, converMd5);
                    } else {
                        notify.compressFailed(getTag(), Md5Utils.stringMd5(arg.filePath + arg.fileType.ordinal()));
                    }

                }

                @Override
                public void onProgress(String s) {
                    Log.d("dml","onProgress  = "+s);
                    // Takes the time= value from each FFmpeg status line and divides it by the
                    // duration. With time=00:01:30.50 and a 120-second video this gives 90.5 /
                    // 120, reported as 75.
                    Pattern p = Pattern.compile("(?<=time=)[\\d:.]*");
                    Scanner scanner = new Scanner(s);
                    String match = scanner.findWithinHorizon(p, 0);
                    if (match != null && match.matches("\\d+:\\d+:[\\d.]+")) {
                        String[] matchSplit = match.split(":");
                        if (duration != 0) {
                            float progress = (Float.parseFloat(String.valueOf(Integer.parseInt(matchSplit[0]) * 3600)) + Float.parseFloat(String.valueOf(Integer.parseInt(matchSplit[1]) * 60)) + Float.parseFloat(matchSplit[2])) / duration;
                            int progressPercent = (int) (progress * 100);
                            // Capped at 100 because the encoded time can pass the duration, which
                            // was rounded down to whole seconds.
                            if (progressPercent > 100) {
                                progressPercent = 100;
                            }

                            notify.compressProgress(getTag(), progressPercent);

                        }

                    }
                }

                @Override
                public void onStart() {
                    Log.d("dml","onStart  = ");
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // When FFmpeg is already busy, the exception is only logged and no callback is sent
            // from here.
            e.printStackTrace();
            Log.d("dml","FFmpegCommandAlreadyRunningException  = "+e.getMessage());
        }
    }

/**
 * Opens the file with MediaPlayer to read its length in milliseconds and converts it to whole
 * seconds, so 125400 ms gives 125. Errors while opening are only logged.
 */
public static int getVideoDuration(String vedioPath) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(vedioPath);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = player.getDuration() / 1000;
        player.release();
        return duration;
    }


    /**
     * JSON value of a cache record: the hashes of the compressed cover and of the video that was
     * reported.
     */
    public static class VideoThumbInfo {
        public VideoThumbInfo(String coverMd5, String videoMd5) {
            this.coverMd5 = coverMd5;
            this.videoMd5 = videoMd5;
        }

        public String coverMd5;
        public String videoMd5;
    }
}
