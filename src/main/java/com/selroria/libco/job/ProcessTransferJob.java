/*
 * Sends an approval transfer request, first uploading any local attachments so the server receives
 * file references rather than raw files. doExecute copies the task id, serial number, message and
 * both users from the local parameter into the request, calls uploadAttachments, and only then
 * posts through LbRestMethodProxy. Attachments are sorted by extension into images, videos and
 * other documents. Images are compressed into a full and a thumbnail copy, while videos go with
 * their cover image. All of these paths go through one shared upload call, and the returned
 * metadata, keyed by local path, is matched back into attachment entries.
 */
package com.selroria.libco.job;

import android.text.TextUtils;

import app.util2.FileUtils;
import app.storage.StorageHelper;
import app.util.TextValidator;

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

public class ProcessTransferJob extends UpLoadCompressPicJob<ProcessEntity.ProcessTransferResult> {

    /**
     * Describes the transfer endpoint as a single POST whose body is the transfer parameter.
     * doExecute reaches it by reflection through RestMethod instead of calling it directly.
     */
    public interface ProcessTransfer {
        @ServerName("LBprocess")
        @POST("approval/operation/transfer")
        Call<MLCenterResponse> transfer(@Body ProcessEntity.ProcessTransferParam param) throws Exception;
    }

    public ProcessTransferJob(ProcessEntity.LocalProcessTransferParam param) {
        // The image cache path given to the base job is where it places compressed pictures.
        super(param, StorageHelper.getImageCachePath());
    }

    @Override
    protected ProcessEntity.ProcessTransferResult doExecute(Object param) {
        ProcessEntity.ProcessTransferResult result = new ProcessEntity.ProcessTransferResult();
        ProcessEntity.LocalProcessTransferParam localParam = (ProcessEntity.LocalProcessTransferParam) param;
        ProcessEntity.ProcessTransferParam transferParam = new ProcessEntity.ProcessTransferParam();
        transferParam.formTaskId = localParam.formTaskId;
        transferParam.serialNum = localParam.serialNum;
        transferParam.message = localParam.message;
        transferParam.fromUser = localParam.fromUser;
        transferParam.toUser = localParam.toUser;

        // An empty list leaves transferParam.attachments unset. A null return from uploadAttachments means a
        // failure or a cancellation, so the transfer request is never sent and the partly filled
        // result is returned as is.
        if (!localParam.attachments.isEmpty()) {
            transferParam.attachments = uploadAttachments(localParam.attachments, result);
            if (transferParam.attachments == null) {
                return result;
            }
        }
        // The method is looked up by the name "transfer", so renaming the interface method without
        // changing this string breaks the lookup.
        Method method = RestMethod.getMethod(ProcessTransfer.class
                , "transfer", transferParam);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(ProcessTransfer.class, method, transferParam);
        // The network outcome, success or error, is copied into the result.
        result.fill(netRes);
        return result;
    }

    /**
     * Returns the attachment entries, or null on failure or cancellation. errMsg is set only for a
     * compression or upload failure, so a cancelled run returns null with no message.
     */
    private List<ProcessEntity.ApprovalAttachment> uploadAttachments(
            ArrayList<AttachmentItem> attachments, ProcessEntity.ProcessTransferResult result) {
        List<ProcessEntity.ApprovalAttachment> attach = new ArrayList<>();

        // Stays null when nothing was queued for upload, and the check below then treats that case
        // as an upload failure.
        Map<String, FileMetaInfo> uploadRes = null;
        List<String> localFilePaths = new ArrayList<>();
        List<String> localThumbImagePaths = new ArrayList<>();
        List<String> localDocPaths = new ArrayList<>();
        List<String> localVidePaths = new ArrayList<>();
        List<String> localVideCoverPaths = new ArrayList<>();
        Set<String> allPaths = new HashSet<>();
        // Every queued path gets the flag value 1 for setUploadFileFlag, including thumbnails and
        // covers.
        HashMap<String, Integer> uploadPaths = new HashMap<>();

        // mapName maps an original path to its display name. originName maps an uploaded path back
        // to its original path, so an image's name is found in two steps: compressed path, then
        // original path, then name.
        Map<String, String> mapName = new LinkedHashMap<>();
        Map<String, String> originName = new LinkedHashMap<>();


        if (attachments != null && !attachments.isEmpty()) {
            List<String> localImagePaths = new ArrayList<>();
            List<CompressVideoEntity> localVideoEntities = new ArrayList<>();
            for (AttachmentItem attachment : attachments) {
                // Sorting uses only the extension of the file name, so a file whose extension
                // neither check accepts is uploaded as a document.
                if (TextValidator.isImageSuffix(FileUtils.getExtension(FileUtils.getFileName(attachment.path)))) {
                    localImagePaths.add(attachment.path);
                } else if (TextValidator.isVideoSuffix(FileUtils.getExtension(FileUtils.getFileName(attachment.path)))) {
                    CompressVideoEntity compressVideoEntity = new CompressVideoEntity();
                    compressVideoEntity.localPath = attachment.path;
                    compressVideoEntity.coverPath = attachment.thumbPath;
                    localVideoEntities.add(compressVideoEntity);
                } else {
                    localDocPaths.add(attachment.path);
                }
                // If the same path appears twice, the later name replaces the earlier one.
                mapName.put(attachment.path, attachment.name);
            }

            if (!localImagePaths.isEmpty()) {
                // A null result aborts the whole transfer before any upload starts.
                List<CompressPictureEvent.CompressPicArg> filePicPath = mgr.startCompressPic(localImagePaths);
                if (filePicPath == null) {
                    result.errMsg = "压缩图片文件失败啦！";
                    return null;
                }
                // The full and thumbnail lists are filled in step, so index i in both refers to
                // the same picture. The building loop below depends on this.
                for (CompressPictureEvent.CompressPicArg compressPicArg : filePicPath) {
                    localFilePaths.add(compressPicArg.bigImagePath);
                    localThumbImagePaths.add(compressPicArg.thumbImagePath);
                    uploadPaths.put(compressPicArg.bigImagePath, 1);
                    uploadPaths.put(compressPicArg.thumbImagePath, 1);
                    originName.put(compressPicArg.bigImagePath, compressPicArg.path);
                }
                allPaths.addAll(localFilePaths);
                allPaths.addAll(localThumbImagePaths);
            }

            if (!localVideoEntities.isEmpty()) {
                // Videos and covers are queued as they are, without compression. Their two lists
                // are also kept index-aligned.
                for (CompressVideoEntity compressVideoEntity : localVideoEntities) {
                    localVidePaths.add(compressVideoEntity.localPath);
                    localVideCoverPaths.add(compressVideoEntity.coverPath);
                    uploadPaths.put(compressVideoEntity.localPath, 1);
                    uploadPaths.put(compressVideoEntity.coverPath, 1);
                    // The video path maps to itself so the same two-step name lookup used for
                    // images also works here.
                    originName.put(compressVideoEntity.localPath, compressVideoEntity.localPath);

                }
                allPaths.addAll(localVidePaths);
                allPaths.addAll(localVideCoverPaths);
            }
            if (!localDocPaths.isEmpty()) {
                for (String localDocPath : localDocPaths) {
                    uploadPaths.put(localDocPath, 1);
                }
                allPaths.addAll(localDocPaths);
            }
        }

        // Checking here avoids starting any network transfer for a job that was already cancelled.
        if (isCancelled()) return null;

        if (!allPaths.isEmpty()) {
            // The paths are registered, flagged and uploaded in this order. The resulting map is
            // keyed by the same local paths that were queued.
            initUploadFiles(allPaths);
            setUploadFileFlag(uploadPaths);
            uploadRes = startUpload(null);
        }
        if (uploadRes == null) {
            result.errMsg = "上传文件失败啦！";
            return null;
        }

        // A cancellation during the upload discards the uploaded results and never builds any
        // entries.
        if (isCancelled()) return null;

        // Each image entry takes its uuid, md5 and size from the compressed full image, and its
        // thumbnail fields from the paired thumbnail at the same index.
        if (!localFilePaths.isEmpty()) {
            for (int i = 0; i < localFilePaths.size(); i++) {

                FileMetaInfo uploadFile = uploadRes.get(localFilePaths.get(i));
                FileMetaInfo uploadTitleImage = uploadRes.get(localThumbImagePaths.get(i));
                ProcessEntity.ApprovalAttachment approvalAttachment = new ProcessEntity.ApprovalAttachment();
                approvalAttachment.uuid = uploadFile.fileUUID;
                approvalAttachment.md5 = uploadFile.fileMD5;
                approvalAttachment.size = uploadFile.fileSize;
                approvalAttachment.name = mapName.get(originName.get(localFilePaths.get(i)));
                // The extension is taken from the display name. For example,
                // "plan.jpg" gives "jpg".
                approvalAttachment.extension = TextUtils.isEmpty(approvalAttachment.name) ? "" : FileUtils.getExtension(approvalAttachment.name);
                ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
                thumbnail.thumbnailUuid = uploadTitleImage.fileUUID;
                thumbnail.thumbnailSize = uploadTitleImage.fileSize;
                thumbnail.thumbnailMd5 = uploadTitleImage.fileMD5;
                approvalAttachment.thumbnail = thumbnail;
                attach.add(approvalAttachment);
            }
        }
        if (!localVidePaths.isEmpty()) {
            for (int i = 0; i < localVidePaths.size(); i++) {
                FileMetaInfo uploadVideo = uploadRes.get(localVidePaths.get(i));
                FileMetaInfo uploadVideoImage = uploadRes.get(localVideCoverPaths.get(i));
                ProcessEntity.ApprovalAttachment approvalAttachment = new ProcessEntity.ApprovalAttachment();
                approvalAttachment.uuid = uploadVideo.fileUUID;
                approvalAttachment.md5 = uploadVideo.fileMD5;
                approvalAttachment.size = uploadVideo.fileSize;
                // For example, a path of /sd/v.mp4 maps to itself in originName, and mapName then
                // supplies its display name.
                approvalAttachment.name = mapName.get(originName.get(localVidePaths.get(i)));
                approvalAttachment.extension = TextUtils.isEmpty(approvalAttachment.name) ? "" : FileUtils.getExtension(approvalAttachment.name);
                ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
                thumbnail.thumbnailUuid = uploadVideoImage.fileUUID;
                thumbnail.thumbnailMd5 = uploadVideoImage.fileMD5;
                thumbnail.thumbnailSize = uploadVideoImage.fileSize;
                approvalAttachment.thumbnail = thumbnail;
                attach.add(approvalAttachment);

            }
        }
        // Documents that are missing from the upload result are skipped rather than failing the
        // job. Documents never carry a thumbnail.
        if (!localDocPaths.isEmpty()) {
            for (int i = 0; i < localDocPaths.size(); i++) {
                FileMetaInfo uploadDoc = uploadRes.get(localDocPaths.get(i));
                if (uploadDoc != null) {
                    ProcessEntity.ApprovalAttachment approvalAttachment = new ProcessEntity.ApprovalAttachment();
                    // Document paths are uploaded unchanged, so the name is looked up directly by
                    // the original path.
                    approvalAttachment.name = mapName.get(localDocPaths.get(i));
                    approvalAttachment.uuid = uploadDoc.fileUUID;
                    approvalAttachment.md5 = uploadDoc.fileMD5;
                    approvalAttachment.extension = TextUtils.isEmpty(approvalAttachment.name) ? "" : FileUtils.getExtension(approvalAttachment.name);
                    approvalAttachment.size = uploadDoc.fileSize;
                    attach.add(approvalAttachment);
                }
            }
        }
        // Entries are ordered as images, then videos, then documents, whatever order the
        // attachments came in.
        return attach;
    }
}
