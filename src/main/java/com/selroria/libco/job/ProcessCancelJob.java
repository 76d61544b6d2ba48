/*
 * Sends a cancel request for an approval item with a message, a serial number and optional
 * attachments. doExecute copies the local parameter into the request body. When attachments are
 * present, it first has buildApprovalAttachments do several steps: sort the attachments into
 * images, videos and other documents, compress the images, upload every file through the inherited
 * upload helpers, and turn the returned metadata into ApprovalAttachment entries. The request then
 * goes through the ProcessCancel interface via RestMethod and LbRestMethodProxy, and the network
 * outcome is filled into the returned ProcessCancelResult. A failed compression, a failed upload
 * or a cancellation stops before any request is sent.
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

public class ProcessCancelJob extends UpLoadCompressPicJob<ProcessEntity.ProcessCancelResult> {
    /**
     * Retrofit description of the endpoint: a POST to approval/operation/cancel whose body is the
     * serialized ProcessCancelParam. doExecute does not call it directly; it fetches this method
     * and hands it to LbRestMethodProxy.
     */
    public interface ProcessCancel {
        @ServerName("LBprocess")
        @POST("approval/operation/cancel")
        Call<MLCenterResponse> cancel(@Body ProcessEntity.ProcessCancelParam arg) throws Exception;
    }

    public ProcessCancelJob(ProcessEntity.LocalProcessCancelParam param) {
        super(param, StorageHelper.getImageCachePath());
    }

    @Override
    protected ProcessEntity.ProcessCancelResult doExecute(Object inputParam) {
        ProcessEntity.ProcessCancelResult result = new ProcessEntity.ProcessCancelResult();
        ProcessEntity.LocalProcessCancelParam localParam = (ProcessEntity.LocalProcessCancelParam) inputParam;
        ProcessEntity.ProcessCancelParam param = new ProcessEntity.ProcessCancelParam();
        param.message = localParam.message;
        param.serialNum = localParam.serialNum;
        // An empty attachment list skips compression and upload entirely and leaves
        // param.attachments unassigned.
        if (!localParam.attachments.isEmpty()) {
            List<ProcessEntity.ApprovalAttachment> buildResult = buildApprovalAttachments(localParam.attachments, result);
            if (buildResult == null) {
                return result;
            } else {
                param.attachments = buildResult;
            }
        }

        // The string "cancel" must stay equal to the interface method name above, since it is the
        // only link between the two here.
        Method method = RestMethod.getMethod(ProcessCancel.class, "cancel", param);
        RestMethod.RestResult netRes = LbRestMethodProxy.callMLCenterMethod(ProcessCancel.class, method, param);
        // fill copies the network outcome into result; no response payload is read beyond that.
        result.fill(netRes);
        return result;
    }

    /**
     * Returns the entries for the request, or null after recording a failure in result.errMsg or
     * after a cancellation. Each item is classed by the extension of the file name in its path.
     * Images are compressed into a big and a thumbnail file; videos upload their original file and
     * cover; anything else uploads as a document. Entries come out grouped as images, then videos,
     * then documents, not in input order.
     */
    private List<ProcessEntity.ApprovalAttachment> buildApprovalAttachments(ArrayList<AttachmentItem> attachmentItems, ProcessEntity.ProcessCancelResult result) {
        List<ProcessEntity.ApprovalAttachment> attachments = new ArrayList<ProcessEntity.ApprovalAttachment>();
        // The big and small path lists grow together from the same compressed picture, so index i
        // in both belongs to one image; the video and cover lists pair up the same way.
        List<String> photoBigImagePaths = new ArrayList<String>();
        List<String> photoSmallImagePaths = new ArrayList<String>();
        List<String> localDocs = new ArrayList<>();
        List<String> videosPaths = new ArrayList<String>();//视频地址
        List<String> videosThumbImagePaths = new ArrayList<String>();//视频封面地址

        // Being a set, a path listed twice uploads once, while the per-kind lists still hold it
        // twice and yield two entries.
        Set<String> uploadFileSet = new HashSet<String>();
        // Every path that enters uploadFileSet also gets flag 1 here; the map goes to
        // setUploadFileFlag before the upload starts.
        final HashMap<String, Integer> uploadFlag = new HashMap<String, Integer>();
        // fileNameMap is keyed by the original item path and holds the display name;
        // transformedMap leads from an uploaded path back to that original path. Example: item
        // /sd/a.jpg named a.jpg, compressed to /cache/a_big.jpg, gives transformedMap
        // /cache/a_big.jpg -> /sd/a.jpg, and fileNameMap then yields a.jpg.
        Map<String, String> fileNameMap = new LinkedHashMap<String, String>();
        Map<String, String> transformedMap = new LinkedHashMap<String, String>();
        if (attachmentItems != null && !attachmentItems.isEmpty()) {

            final List<String> photoPaths = new ArrayList<String>();
            List<CompressVideoEntity> compressVideoEntities = new ArrayList<CompressVideoEntity>();//视频集合
            for (AttachmentItem item : attachmentItems) {
                //过滤不同类型的文件路径
                String extension = FileUtils.getFileExtension(FileUtils.getFileName(item.path));
                // Only the suffix decides the kind; whatever is neither an image nor a video
                // suffix is treated as a document.
                if (TextValidator.isImageSuffix(extension)) {
                    photoPaths.add(item.path);
                } else if (TextValidator.isVideoSuffix(extension)) {
                    CompressVideoEntity compressVideoEntity = new CompressVideoEntity();
                    compressVideoEntity.localPath = item.path;
                    compressVideoEntity.coverPath = item.thumbPath;
                    compressVideoEntities.add(compressVideoEntity);
                } else {
                    localDocs.add(item.path);
                }
                // If two items share a path, the later name overwrites the earlier one.
                fileNameMap.put(item.path, item.name);
            }

            //图片集合
            if (!photoPaths.isEmpty()) {
                // A null list from the compressor counts as failure: the message is recorded and
                // null returned, so doExecute sends nothing.
                List<CompressPictureEvent.CompressPicArg> filePicPath = mgr.startCompressPic(photoPaths);
                if (filePicPath == null) {
                    result.errMsg = "压缩图片文件失败啦！";
                    return null;
                }
                for (CompressPictureEvent.CompressPicArg pic : filePicPath) {
                    photoBigImagePaths.add(pic.bigImagePath);
                    photoSmallImagePaths.add(pic.thumbImagePath);
                    uploadFlag.put(pic.bigImagePath, 1);
                    uploadFlag.put(pic.thumbImagePath, 1);
                    // Keyed by the compressed big path, the same key used for the metadata lookup
                    // below, so the name can be traced to the original path.
                    transformedMap.put(pic.bigImagePath, pic.path);
                }
                uploadFileSet.addAll(photoBigImagePaths);
                uploadFileSet.addAll(photoSmallImagePaths);

            }

            //视频集合
            if (!compressVideoEntities.isEmpty()) {
                for (CompressVideoEntity item : compressVideoEntities) {
                    videosPaths.add(item.localPath);
                    videosThumbImagePaths.add(item.coverPath);
                    uploadFlag.put(item.localPath, 1);
                    uploadFlag.put(item.coverPath, 1);
                    // Videos are uploaded uncompressed, so the path maps to itself and the name
                    // lookup below works as it does for images.
                    transformedMap.put(item.localPath, item.localPath);
                }
                uploadFileSet.addAll(videosPaths);
                uploadFileSet.addAll(videosThumbImagePaths);
            }

            //本地文档集合
            if (!localDocs.isEmpty()) {
                for (String doc : localDocs) {
                    // Documents need no transformedMap entry because their name is read from
                    // fileNameMap by path directly.
                    uploadFlag.put(doc, 1);
                }
                uploadFileSet.addAll(localDocs);
            }

        }

        // Checked before uploading, so a job cancelled during compression sends no files.
        if (isCancelled()) {
            return null;
        }

        Map<String, FileMetaInfo> fileMetaInfoMap = null;
        // Files are registered, then flagged, then uploaded, in that order; the returned map is
        // looked up by local path below, and null means the upload failed.
        if (!uploadFileSet.isEmpty()) {
            initUploadFiles(uploadFileSet);
            setUploadFileFlag(uploadFlag);
            fileMetaInfoMap = startUpload(null);
        }


        // Also reached when nothing was collected for upload, since fileMetaInfoMap then stays
        // null.
        if (fileMetaInfoMap == null) {
            result.errMsg = "上传文件失败啦！";
            return null;
        }

        // A second check after the upload, so a job cancelled meanwhile builds no entries.
        if (isCancelled()) {
            return null;
        }

        //图片集合
        for (int i = 0; i < photoBigImagePaths.size(); i++) {
            // Big image and thumbnail metadata are read at the same index i, relying on the paired
            // lists.
            FileMetaInfo image = fileMetaInfoMap.get(photoBigImagePaths.get(i));
            FileMetaInfo thumbImg = fileMetaInfoMap.get(photoSmallImagePaths.get(i));
            ProcessEntity.ApprovalAttachment attachmentParam = new ProcessEntity.ApprovalAttachment();
            attachmentParam.uuid = image.fileUUID;
            attachmentParam.md5 = image.fileMD5;
            attachmentParam.size = image.fileSize;
            attachmentParam.name = fileNameMap.get(transformedMap.get(photoBigImagePaths.get(i)));
            // Takes the extension of the original name through FileUtils, so "photo.jpg" gives
            // "jpg".
            attachmentParam.extension = FileUtils.getFileExtension(fileNameMap.get(transformedMap.get(photoBigImagePaths.get(i))));
            // The thumbnail carries the small file's uuid, size and md5 next to the big file's
            // fields.
            ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
            thumbnail.thumbnailUuid = thumbImg.fileUUID;
            thumbnail.thumbnailSize = thumbImg.fileSize;
            thumbnail.thumbnailMd5 = thumbImg.fileMD5;
            attachmentParam.thumbnail = thumbnail;
            attachments.add(attachmentParam);
        }

        //视频集合
        if (!videosPaths.isEmpty()) {
            for (int i = 0; i < videosPaths.size(); i++) {
                // Video and cover metadata become the attachment and its thumbnail, in the same
                // shape as images.
                FileMetaInfo videoFmi = fileMetaInfoMap.get(videosPaths.get(i));
                FileMetaInfo videoThumbImage = fileMetaInfoMap.get(videosThumbImagePaths.get(i));
                ProcessEntity.ApprovalAttachment attachmentParam = new ProcessEntity.ApprovalAttachment();
                attachmentParam.uuid = videoFmi.fileUUID;
                attachmentParam.md5 = videoFmi.fileMD5;
                attachmentParam.size = videoFmi.fileSize;
                attachmentParam.name = fileNameMap.get(transformedMap.get(videosPaths.get(i)));
                attachmentParam.extension = FileUtils.getFileExtension(fileNameMap.get(transformedMap.get(videosPaths.get(i))));
                ProcessEntity.Thumbnail thumbnail = new ProcessEntity.Thumbnail();
                thumbnail.thumbnailUuid = videoThumbImage.fileUUID;
                thumbnail.thumbnailMd5 = videoThumbImage.fileMD5;
                thumbnail.thumbnailSize = videoThumbImage.fileSize;
                attachmentParam.thumbnail = thumbnail;
                attachments.add(attachmentParam);
            }
        }

        //本地文档集合
        if (!localDocs.isEmpty()) {
            for (int i = 0; i < localDocs.size(); i++) {
                FileMetaInfo fileMetaInfo = fileMetaInfoMap.get(localDocs.get(i));
                // A document absent from the metadata map is left out of the request instead of
                // failing the whole list.
                if (fileMetaInfo == null) {
                    continue;
                }
                ProcessEntity.ApprovalAttachment attachmentParam = new ProcessEntity.ApprovalAttachment();
                attachmentParam.name = fileNameMap.get(localDocs.get(i));
                attachmentParam.uuid = fileMetaInfo.fileUUID;
                attachmentParam.md5 = fileMetaInfo.fileMD5;
                // As for images and videos, the extension comes from FileUtils; here it is empty when
                // the name is empty.
                attachmentParam.extension = TextUtils.isEmpty(attachmentParam.name) ? "" : FileUtils.getFileExtension(attachmentParam.name);
                attachmentParam.size = fileMetaInfo.fileSize;
                attachments.add(attachmentParam);
            }
        }
        // If every item was a skipped document, this list is empty rather than null, and doExecute
        // still sends the request.
        return attachments;
    }
}
