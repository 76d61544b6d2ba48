/*
 * Sorts attachment files into images, videos and documents, compresses the images, can stamp a
 * watermark on each large image, and then passes every resulting path to the inherited upload
 * calls. uploadAttachment drives this flow. photoCreateWatermark replaces paths in place, so it
 * keeps pathMap in step so that each upload path still leads back to its input path. The path
 * lists and maps are instance state that only grow across calls, and only clearPathsData empties
 * them. Cancellation is checked between stages and makes the upload report false.
 */
package com.selroria.mylubancommon.jobs;

import android.text.TextUtils;

import androidx.core.util.Pair;

import core.AppContext;
import app.storage.StorageHelper;
import app.util.ImageTimeReader;
import app.util.ProjectHelper;
import app.util.TextValidator;
import app.util2.FileUtils;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseUploadJob<Result> extends UpLoadCompressPicJob<Result> {

    /**
     * Compressed large and thumbnail paths, added one pair per compressed picture. After
     * watermarking, bigImagePaths holds the watermarked copies instead.
     */
    protected List<String> bigImagePaths = new ArrayList<>();
    protected List<String> thumbImagePaths = new ArrayList<>();

    protected List<String> localDocPaths = new ArrayList<>();

    protected List<String> videosPaths = new ArrayList<>();
    protected List<String> videosThumbImagePaths = new ArrayList<>();
    /**
     * Input attachment path mapped to its display name, filled for every attachment whose path is
     * not empty.
     */
    protected Map<String, String> pathNameMap = new HashMap<>();

    /**
     * 上传路径 -> 输入路径
     */
    protected Map<String, String> pathMap = new HashMap<>();

    /**
     * 上传路径 -> 上传返回结果
     */
    protected Map<String, FileMetaInfo> uploadRes;

    public BaseUploadJob(Object param) {
        super(param, StorageHelper.getImageCachePath());
    }

    public BaseUploadJob(Object param, String userImageDir) {
        super(param, userImageDir);
    }

    protected void photoCreateWatermark(Set<String> filePaths) throws Throwable {
        // The loop uses an index because each entry is replaced by its watermarked copy. On
        // cancellation it returns at once and leaves the later images unmarked.
        for (int i = 0; i < bigImagePaths.size(); i++) {
            if (isCancelled()) return;
            String path = bigImagePaths.get(i);

            // 生成水印文件，在新的Path
            List<Pair<String, Integer>> watermarkTextMap = new ArrayList<>();
            // 上传时间
            watermarkTextMap.add(new Pair<>("上传时间：" + getMarkerTime(System.currentTimeMillis()), R.drawable.patrol_photo_watermark_time));
            // pathMap leads the compressed path back to the input file, and the capture time is
            // read from that file. A null or negative time becomes "" in getMarkerTime and then
            // the placeholder text.
            String originalPath = this.pathMap.get(path);
            String dateTime = getMarkerTime(ImageTimeReader.readImageTime(originalPath));
            if (TextUtils.isEmpty(dateTime)) {
                dateTime = "无";
            }
            watermarkTextMap.add(new Pair<>("拍照时间：" + dateTime, R.drawable.patrol_photo_watermark_time));
            String phoneIMEI = ProjectHelper.getAndroidId();
            if (TextUtils.isEmpty(phoneIMEI)) {
                phoneIMEI = "获取失败";
            }
            watermarkTextMap.add(new Pair<>("IMEI：" + phoneIMEI, R.drawable.patrol_photo_watermark_imei));
            // The watermark is written to a new file. filePaths, bigImagePaths and pathMap are all
            // switched from the compressed path to that file, so the upload sends the marked copy
            // and later lookups still reach the input path.
            String targetPath = ProjectHelper.buildCopyFileName(path);
            ProjectHelper.addWaterMark(AppContext.getContext(), path, targetPath, watermarkTextMap);
            if (filePaths != null) {
                filePaths.remove(path);
                filePaths.add(targetPath);
            }
            bigImagePaths.set(i, targetPath);
            // put must run before remove, because the value is read under the old key.
            this.pathMap.put(targetPath, this.pathMap.get(path));
            this.pathMap.remove(path);
        }
    }

    /**
     * Returns "" for a null or negative time so that callers can substitute their own text.
     * Otherwise it formats the local time in the yyyy.MM.dd HH:mm:ss pattern.
     */
    protected String getMarkerTime(Long dateMills) {
        if (dateMills == null || dateMills < 0) {
            return "";
        }
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return dateformat.format(new Date(dateMills));
    }


    /**
     * 上传附件
     * @param result 执行结果
     * @param attachmentList 附件列表
     * @param isAddWatermark 是否添加水印
     * @return 上传结果
     */
    protected boolean uploadAttachment(RestMethod.ResponseStatus result, List<AttachmentItem> attachmentList, boolean isAddWatermark) throws Throwable {
        // With nothing to upload the method reports success and leaves result untouched.
        if (attachmentList == null || attachmentList.isEmpty()) {
            return true;
        }

        // 进行需要上传的文件梳理，保存到filePaths
        Set<String> filePaths = new HashSet<>();
        //  文件标记
        HashMap<String, Integer> fileFlags = new HashMap<>();

        // 这里进行文件类型分类
        List<String> photoPaths = new ArrayList<>();
        // 视频
        List<CompressVideoEntity> compressVideoEntitys = new ArrayList<>();

        //  梳理需要上传的文件
        for (AttachmentItem attachment : attachmentList) {
            // Attachments without a path are skipped and get no name entry. The file suffix
            // chooses the bucket: image first, then video, and anything else counts as a document.
            if (TextUtils.isEmpty(attachment.path)) continue;
            // 先判断图片和非图片
            if (TextValidator.isImageSuffix(FileUtils.getSuffix(FileUtils.getFileName(attachment.path)))) {
                photoPaths.add(attachment.path);
            } else if (TextValidator.isVideoSuffix(FileUtils.getSuffix(FileUtils.getFileName(attachment.path)))) {
                CompressVideoEntity compressVideoEntity = new CompressVideoEntity();
                compressVideoEntity.localPath = attachment.path;
                compressVideoEntity.coverPath = attachment.thumbPath;
                compressVideoEntitys.add(compressVideoEntity);
            } else {
                // 非图片
                localDocPaths.add(attachment.path);
            }

            pathNameMap.put(attachment.path, attachment.name);
        }

        //  梳理上传图片
        if (!photoPaths.isEmpty()) {
            //  压缩图片
            List<CompressPictureEvent.CompressPicArg> filePicPath = mgr.startCompressPic(photoPaths);
            // A null result from the compressor fails the whole call before anything is uploaded.
            // The message is written into the caller's response status.
            if (filePicPath == null) {
                result.errMsg = "压缩图片文件失败啦！";
                return false;
            }
            for (CompressPictureEvent.CompressPicArg pic : filePicPath) {
                bigImagePaths.add(pic.bigImagePath);
                thumbImagePaths.add(pic.thumbImagePath);
                //  设置标记
                fileFlags.put(pic.bigImagePath, 1);
                fileFlags.put(pic.thumbImagePath, 1);

                // Only large images are mapped back to their input paths; thumbnails get no
                // pathMap entry.
                pathMap.put(pic.bigImagePath, pic.path);
            }
            //  设置图片路径
            filePaths.addAll(bigImagePaths);
            filePaths.addAll(thumbImagePaths);
        }

        // Watermarking has to follow compression, because it works on the bigImagePaths that
        // compression just filled.
        if (isCancelled()) return false;
        //  添加水印
        if(isAddWatermark){
            photoCreateWatermark(filePaths);
        }
        if (isCancelled()) return false;
        //  梳理上传视频
        if (!compressVideoEntitys.isEmpty()) {
            // Videos are not compressed. Each input path and its cover path are uploaded as they
            // are, and the input path maps to itself in pathMap.
            for (CompressVideoEntity compressVideoEntity : compressVideoEntitys) {
                videosPaths.add(compressVideoEntity.localPath);
                videosThumbImagePaths.add(compressVideoEntity.coverPath);
                fileFlags.put(compressVideoEntity.localPath, 1);
                fileFlags.put(compressVideoEntity.coverPath, 1);
                pathMap.put(compressVideoEntity.localPath, compressVideoEntity.localPath);
            }
            filePaths.addAll(videosPaths);
            filePaths.addAll(videosThumbImagePaths);
        }
        //  梳理上传文档
        if (!localDocPaths.isEmpty()) {
            // localDocPaths is a field filled during sorting, so documents kept from an earlier
            // call are added again unless clearPathsData ran in between.
            for (String localDocPath : localDocPaths) {
                fileFlags.put(localDocPath, 1);
            }
            //  添加上传文档
            filePaths.addAll(localDocPaths);
        }

        if (isCancelled()) return false;

        //  执行上传
        if (!filePaths.isEmpty()) {
            //  初始化上传列表
            initUploadFiles(filePaths);
            //  设置文件标记
            setUploadFileFlag(fileFlags);
            //  开始上传
            uploadRes = startUpload(null);
            // A null uploadRes after a cancel is not treated as an upload error. The final return
            // still reports false through isCancelled.
            if (uploadRes == null && !isCancelled()) {
                result.errMsg = "上传文件失败啦！";
                return false;
            }
        }

        // If filePaths is empty, for example because only attachments with empty paths were given,
        // the upload is skipped and the method returns true unless the job was cancelled.
        return !isCancelled();
    }

    /**
     * 清除缓存数据
     */
    protected void clearPathsData() {
        bigImagePaths.clear();
        thumbImagePaths.clear();
        localDocPaths.clear();
        videosPaths.clear();
        videosThumbImagePaths.clear();
        pathNameMap.clear();
        pathMap.clear();

        // uploadRes is emptied in place rather than set to null, so any other reference to this
        // same map sees it empty.
        if(uploadRes != null){
            uploadRes.clear();
        }
    }

}
