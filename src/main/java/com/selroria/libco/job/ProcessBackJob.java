/*
 * Sends an approval task back with a message and optional attachments. Attachments are uploaded
 * first through the inherited compress-and-upload machinery, then a back request carries the flow
 * node id, form task id, message and the uploaded attachment metadata. uploadAttachments sorts
 * files by extension into images, videos and other files, compresses the images, uploads
 * everything in one batch and builds one ApprovalAttachment per file from the returned metadata.
 * If compression or upload fails, or the job is cancelled, the back request is never sent and the
 * result is returned as it stands.
 */
package com.selroria.libco.job;

import android.text.TextUtils;

import app.storage.StorageHelper;
import app.util.TextValidator;
import app.util2.FileUtils;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述：审批打回
 */
public class ProcessBackJob extends UpLoadCompressPicJob<ProcessEntity.ProcessBackResult> {


    public ProcessBackJob(ProcessEntity.LocalProcessBackParam inputParam) {
        super(inputParam, StorageHelper.getImageCachePath());
    }

    @Override
    protected ProcessEntity.ProcessBackResult doExecute(Object inputParam) {
        ProcessEntity.ProcessBackResult result = new ProcessEntity.ProcessBackResult();
        ProcessEntity.LocalProcessBackParam param = (ProcessEntity.LocalProcessBackParam) inputParam;
        ProcessEntity.ProcessBackParam backParam = new ProcessEntity.ProcessBackParam();
        backParam.flowNodeId = param.flowNodeId;
        backParam.formTaskId = param.formTaskId;
        backParam.message = param.message;

        // The attachments list must be non-null here; with no attachments, backParam.attachments
        // is left unset and the request goes straight out.
        if(!param.attachments.isEmpty()) {
            backParam.attachments = uploadAttachments(param.attachments, result);
            // A null list means compression or upload failed or the job was cancelled; the result
            // carries whatever errMsg uploadAttachments wrote.
            if(backParam.attachments == null) {
                return result;
            }
        }

        Method method = RestMethod.getMethod(ProcessBack.class, "back", backParam);
        RestMethod.RestResult rr = LbRestMethodProxy.callMLCenterMethod(ProcessBack.class, method, backParam);
        // Success or failure of the back call comes only from fill; the response body itself is
        // not read.
        result.fill(rr);

        return result;
    }



    /**
     * Returns null on compression failure, upload failure or cancellation, and otherwise a list
     * ordered as images, then videos, then other files, rather than the input order. Only
     * compression and upload failures set errMsg; cancellation returns null without a message.
     */
    private List<ProcessEntity.ApprovalAttachment> uploadAttachments(ArrayList<AttachmentItem> attachments, ProcessEntity.ProcessBackResult result) {
        List<ProcessEntity.ApprovalAttachment> fmis = new ArrayList<>();
        List<String> picPaths = new ArrayList<>();
        List<String> picCompressPaths = new ArrayList<>();
        List<String> picThumbPaths = new ArrayList<>();
        List<CompressVideoEntity> videoEntities = new ArrayList<>();
        List<String> videoPaths = new ArrayList<>();
        List<String> videoCoverPaths = new ArrayList<>();
        List<String> normalFiles = new ArrayList<>();

        // uploads is a set, so a path listed twice is uploaded once; dirs maps every uploaded path
        // to 1 and is passed to setUploadFileFlag.
        Set<String> uploads = new HashSet<>();
        HashMap<String, Integer> dirs = new HashMap<>();

        //本地路径和附件名称对应
        Map<String, String> filePathWithName = new LinkedHashMap<String, String>();
        //大图和原始路径对应
        Map<String, String> destWithPathMap = new LinkedHashMap<String, String>();


        if (attachments != null && !attachments.isEmpty())
            for (AttachmentItem item : attachments) {
                // Sorting depends only on the path's extension, so "scan.jpg" goes to images;
                // anything that is neither an image nor a video becomes an ordinary file.
                String extension = FileUtils.getExtension(FileUtils.getFileForPath(item.path));
                if (TextValidator.isImageSuffix(extension)) {
                    picPaths.add(item.path);
                } else if (TextValidator.isVideoSuffix(extension)) {
                    CompressVideoEntity entity = new CompressVideoEntity();
                    entity.localPath = item.path;
                    entity.coverPath = item.thumbPath;
                    videoEntities.add(entity);
                } else
                    normalFiles.add(item.path);
                // Names are keyed by the original local path; images are later looked up through
                // destWithPathMap because their uploaded path differs from the original.
                filePathWithName.put(item.path, item.name);
            }

        if (!picPaths.isEmpty()) {
            // mgr comes from the parent job; a null answer means compression failed, which aborts
            // the whole back operation.
            List<CompressPictureEvent.CompressPicArg> compressPicArg = mgr.startCompressPic(picPaths);
            if (compressPicArg == null) {
                result.errMsg = "压缩图片文件失败啦！";
                return null;
            }

            for (CompressPictureEvent.CompressPicArg arg : compressPicArg) {
                // Each compressed image gives a big image and a thumbnail; both are uploaded, and
                // the big image path is mapped back to the original arg.path for the name lookup.
                picCompressPaths.add(arg.bigImagePath);
                picThumbPaths.add(arg.thumbImagePath);

                dirs.put(arg.bigImagePath, 1);
                dirs.put(arg.thumbImagePath, 1);
                destWithPathMap.put(arg.bigImagePath, arg.path);
            }
            uploads.addAll(picCompressPaths);
            uploads.addAll(picThumbPaths);
        }

        if (!videoEntities.isEmpty()) {
            for (CompressVideoEntity compressVideoEntity : videoEntities) {
                videoPaths.add(compressVideoEntity.localPath);
                videoCoverPaths.add(compressVideoEntity.coverPath);
                dirs.put(compressVideoEntity.localPath, 1);
                dirs.put(compressVideoEntity.coverPath, 1);
                // Videos are uploaded uncompressed, so the map points the local path to itself,
                // keeping the same name lookup as images.
                destWithPathMap.put(compressVideoEntity.localPath, compressVideoEntity.localPath);
            }
            uploads.addAll(videoPaths);
            uploads.addAll(videoCoverPaths);
        }

        if (!normalFiles.isEmpty()) {
            for (String path : normalFiles) {
                dirs.put(path, 1);
            }
            uploads.addAll(normalFiles);
        }

        if (isCancelled())
            return null;


        Map<String, FileMetaInfo> filePathWithMetainfo = null;

        if (!uploads.isEmpty()) {
            initUploadFiles(uploads);
            setUploadFileFlag(dirs);
            // The returned map is keyed by local path, as the lookups below rely on; null is
            // reported as an upload failure.
            filePathWithMetainfo = startUpload(null);
        }

        if (filePathWithMetainfo == null) {
            result.errMsg = "上传文件失败啦！";
            return null;
        }

        if (isCancelled())
            return null;


        if (!picCompressPaths.isEmpty()) {
            //图片附件
            for (int i = 0; i < picCompressPaths.size(); i++) {
                // picCompressPaths and picThumbPaths were filled in the same loop, so index i
                // pairs a big image with its own thumbnail.
                FileMetaInfo fmi = filePathWithMetainfo.get(picCompressPaths.get(i));
                FileMetaInfo bimgfmi = filePathWithMetainfo.get(picThumbPaths.get(i));
                ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
                attachment.uuid = fmi.fileUUID;
                attachment.md5 = fmi.fileMD5;
                attachment.size = fmi.fileSize;
                // Two lookups recover the visible name: compressed path to original path, then
                // original path to item name. Example: "/cache/a_big.jpg" maps to "/sdcard/a.jpg",
                // which maps to "a.jpg".
                attachment.name = filePathWithName.get(destWithPathMap.get(picCompressPaths.get(i)));
                // The extension comes from FileUtils.getExtension on the name, e.g.
                // "photo.jpg" gives "jpg".
                attachment.extension = FileUtils.getExtension(attachment.name);
                ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
                thumbnail.thumbnailUuid = bimgfmi.fileUUID;
                thumbnail.thumbnailSize = bimgfmi.fileSize;
                thumbnail.thumbnailMd5 = bimgfmi.fileMD5;
                attachment.thumbnail = thumbnail;
                fmis.add(attachment);

            }
        }

        if (!videoPaths.isEmpty()) {
            //视频附件
            for (int i = 0; i < videoPaths.size(); i++) {
                FileMetaInfo fmi = filePathWithMetainfo.get(videoPaths.get(i));
                // The cover upload's metadata becomes the video's thumbnail, the same way the
                // small image does for pictures.
                FileMetaInfo bimgfmi = filePathWithMetainfo.get(videoCoverPaths.get(i));
                ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
                attachment.uuid = fmi.fileUUID;
                attachment.md5 = fmi.fileMD5;
                attachment.size = fmi.fileSize;
                attachment.name = filePathWithName.get(destWithPathMap.get(videoPaths.get(i)));
                attachment.extension = FileUtils.getExtension(attachment.name);
                ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
                thumbnail.thumbnailUuid = bimgfmi.fileUUID;
                thumbnail.thumbnailSize = bimgfmi.fileSize;
                thumbnail.thumbnailMd5 = bimgfmi.fileMD5;
                attachment.thumbnail = thumbnail;
                fmis.add(attachment);
            }
        }

        if (!normalFiles.isEmpty()) {
            //普通文件附件
            for (int i = 0; i < normalFiles.size(); i++) {
                FileMetaInfo fmi = filePathWithMetainfo.get(normalFiles.get(i));
                // Ordinary files without returned metadata are left out of the list rather than
                // failing the operation.
                if (fmi != null) {
                    ProcessEntity.ApprovalAttachment attachment = new ProcessEntity.ApprovalAttachment();
                    attachment.name = filePathWithName.get(normalFiles.get(i));
                    attachment.uuid = fmi.fileUUID;
                    attachment.md5 = fmi.fileMD5;
                    // A null or empty name gets an empty extension instead of being passed to
                    // getExtension.
                    attachment.extension = TextUtils.isEmpty(attachment.name) ? "" : FileUtils.getExtension(attachment.name);
                    attachment.size = fmi.fileSize;
                    fmis.add(attachment);
                }
            }
        }

        return fmis;
    }

    public interface ProcessBack {
        @ServerName("LBprocess")
        @POST("approval/operation/back")
        Call<MLCenterResponse> back(@Body ProcessEntity.ProcessBackParam param) throws Exception;
    }
}
