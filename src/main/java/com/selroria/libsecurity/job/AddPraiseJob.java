/*
 * Uploads a praise record's attachments, then posts the record to the praise create endpoint for a
 * given type. doExecute sorts attachments by file extension into images, videos and other
 * documents, and compresses the images through the inherited mgr. It then registers every
 * resulting file, thumbnail and video cover with the base upload job. After the upload it copies
 * the text fields into a fresh request param and adds one attachment entry for each file whose
 * metadata came back, then calls the REST method through the MLCenter proxy. A failed compression
 * or upload returns early with an error message, and cancellation is checked between stages.
 */
package com.selroria.libsecurity.job;

import android.text.TextUtils;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.CompressVideoEntity;
import com.selroria.mylubancommon.jobs.BaseUploadJob;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util2.FileUtils;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;
import app.storage.StorageHelper;
import app.util.TextValidator;

public class AddPraiseJob extends BaseUploadJob<PraiseEntity.AddPraiseResult> {
    /**
     * Filled into the {type} path segment of the create URL on each request.
     */
    private String type;

    public AddPraiseJob(PraiseEntity.AddPraiseParam addPraiseParam, String type) {
        super(addPraiseParam, StorageHelper.getImageCachePath());
        this.type = type;
    }

    @Override
    protected PraiseEntity.AddPraiseResult doExecute(Object inputParam) {

        PraiseEntity.AddPraiseResult rst = new PraiseEntity.AddPraiseResult();
        PraiseEntity.AddPraiseLocalParam param = (PraiseEntity.AddPraiseLocalParam) inputParam;
        //文件需要特殊处理的
        List<String> bigImagePaths = new ArrayList<>();
        // Kept index-aligned with bigImagePaths so the attachment loop below can pair each image
        // with its thumbnail by position; videosIamgePaths is aligned with videosPaths the same
        // way.
        List<String> bigImageThumbPath = new ArrayList<>();
        List<String> docsLocalPath = new ArrayList<>();
        List<String> videosPaths = new ArrayList<>();
        List<String> videosIamgePaths = new ArrayList<>();
        //待上传的文件
        Set<String> uploadingItems = new HashSet<>();
        // Every file queued for upload is mapped to 1 here before the map is handed to
        // setUploadFileFlag.
        HashMap<String, Integer> uploadingFlags = new HashMap<>();
        // Maps an original local path to the attachment's display name.
        Map<String, String> pathNameMap = new HashMap<>();
        // Maps an uploaded path, either a compressed image or a video, back to its original path
        // so the display name can be found in pathNameMap.
        Map<String, String> pathMap = new HashMap<>();

        if (param.attachment != null && param.attachment.attachments != null
                && !param.attachment.attachments.isEmpty()) {
            List<String> tempPhotoPaths = new ArrayList<>();
            List<CompressVideoEntity> tempVideoPaths = new ArrayList<>();

            //1、准备文件压缩
            for (AttachmentItem item : param.attachment.attachments) {
                // Items with an empty path are skipped entirely and get no name entry.
                if (!TextUtils.isEmpty(item.path)) {
                    if (TextValidator.isImageSuffix(FileUtils.getFileExtension(FileUtils.getFileName(item.path)))) {
                        tempPhotoPaths.add(item.path);
                    } else if (TextValidator.isVideoSuffix(FileUtils.getFileExtension(FileUtils.getFileName(item.path)))) {
                        CompressVideoEntity entity = new CompressVideoEntity();
                        entity.localPath = item.path;
                        // thumbPath may be null; the video is still kept, and the cover lookup is
                        // skipped later.
                        entity.coverPath = item.thumbPath;
                        tempVideoPaths.add(entity);
                    } else {
                        docsLocalPath.add(item.path);
                    }
                    pathNameMap.put(item.path, item.name);
                }
            }
            //2、开始照片压缩
            if (!tempPhotoPaths.isEmpty()) {
                // mgr is inherited from the base job; a null result ends the job with an error
                // before anything is uploaded.
                List<CompressPictureEvent.CompressPicArg> startCompressResult = mgr.startCompressPic(tempPhotoPaths);
                if (startCompressResult == null) {
                    rst.errMsg = "压缩图片文件失败啦！";
                    return rst;
                }

                for (CompressPictureEvent.CompressPicArg item : startCompressResult) {
                    bigImagePaths.add(item.bigImagePath);
                    bigImageThumbPath.add(item.thumbImagePath);
                    uploadingFlags.put(item.bigImagePath, 1);
                    uploadingFlags.put(item.thumbImagePath, 1);
                    // The compressed image path differs from the original, so this link is what
                    // lets the name lookup succeed later.
                    pathMap.put(item.bigImagePath, item.path);
                }
                uploadingItems.addAll(bigImagePaths);
                uploadingItems.addAll(bigImageThumbPath);
            }
            //3、收集视频文件
            if (!tempVideoPaths.isEmpty()) {
                for (CompressVideoEntity item : tempVideoPaths) {
                    videosPaths.add(item.localPath);
                    videosIamgePaths.add(item.coverPath);
                    uploadingFlags.put(item.localPath, 1);
                    // A video without a thumbnail adds a null cover path to these collections.
                    uploadingFlags.put(item.coverPath, 1);
                    // An identity mapping, so the two-step name lookup works the same way for
                    // videos as for images.
                    pathMap.put(item.localPath, item.localPath);
                }
                uploadingItems.addAll(videosPaths);
                uploadingItems.addAll(videosIamgePaths);
            }
            if (!docsLocalPath.isEmpty()) {
                for (String item : docsLocalPath) {
                    uploadingFlags.put(item, 1);
                }
                uploadingItems.addAll(docsLocalPath);
            }
        }

        // Returning here on cancel leaves errMsg unset.
        if (isCancelled()) return rst;

        //视频，图片，文档上传
        Map<String, FileMetaInfo> startUploadResult = null;
        // With no attachments, startUploadResult stays null and the request below is sent without
        // an attachments list.
        if (!uploadingItems.isEmpty()) {
            this.initUploadFiles(uploadingItems);
            super.setUploadFileFlag(uploadingFlags);
            startUploadResult = this.startUpload(null);
            // A null result while cancelled is not treated as an error; the next check returns
            // without a message.
            if (startUploadResult == null && !isCancelled()) {
                rst.errMsg = "上传文件失败啦！";
                return rst;
            }

        }
        if (isCancelled()) return rst;

        PraiseEntity.AddPraiseParam addPraiseParam = new PraiseEntity.AddPraiseParam();
        addPraiseParam.theme = param.theme;
        addPraiseParam.content=param.content;
        addPraiseParam.checkPosition = param.checkPosition;
        addPraiseParam.praisedOrg=param.praisedOrg;

        addPraiseParam.comment=param.comment;
        addPraiseParam.notifiers=param.notifiers;
        addPraiseParam.praisedUsers=param.praisedUsers;
        // The attachments list is created only when an upload actually ran.
        if (startUploadResult != null && param.attachment != null) {
            addPraiseParam.attachments = new ArrayList<>();

            //图片
            if (!bigImagePaths.isEmpty()) {
                for (int i = 0; i < bigImagePaths.size(); i++) {
                    FileMetaInfo imageFmi = startUploadResult.get(bigImagePaths.get(i));
                    FileMetaInfo thumbFmi = startUploadResult.get(bigImageThumbPath.get(i));
                    // An image is dropped when the metadata of either the main file or its
                    // thumbnail is missing.
                    if (imageFmi == null || thumbFmi == null) continue;

                    PraiseEntity.PraiseAttachment attachItem = new PraiseEntity.PraiseAttachment();
                    // Two-step lookup: compressed path to original path, then original path to
                    // display name.
                    attachItem.name = pathNameMap.get(pathMap.get(bigImagePaths.get(i)));
                    attachItem.uuid = imageFmi.fileUUID;
                    attachItem.md5 = imageFmi.fileMD5;
                    // An empty name falls back to the png extension for images.
                    attachItem.extension = TextUtils.isEmpty(attachItem.name) ? "png" : FileUtils.getFileExtension(attachItem.name);
                    attachItem.size = imageFmi.fileSize;
                    attachItem.thumbnailUuid = thumbFmi.fileUUID;
                    attachItem.thumbnailMd5 = thumbFmi.fileMD5;
                    attachItem.thumbnailSize = thumbFmi.fileSize;
                    // Images are sent as file type 2, while videos and other documents both use 1.
                    attachItem.fileType = 2L;
                    addPraiseParam.attachments.add(attachItem);
                }
            }
            //视频视频类型是1
            if (!videosPaths.isEmpty()) {

                for (int i = 0; i < videosPaths.size(); i++) {
                    FileMetaInfo videoFmi = startUploadResult.get(videosPaths.get(i));
                    // A null cover skips the lookup, and unlike an image, the video is still added
                    // without thumbnail fields.
                    FileMetaInfo videoImgFmi = videosIamgePaths.get(i) == null ? null : startUploadResult.get(videosIamgePaths.get(i));
                    if (videoFmi == null) continue;
                    PraiseEntity.PraiseAttachment attachItem = new PraiseEntity.PraiseAttachment();
                    attachItem.uuid = videoFmi.fileUUID;
                    attachItem.md5 = videoFmi.fileMD5;
                    attachItem.size = videoFmi.fileSize;
                    attachItem.name = pathNameMap.get(pathMap.get(videosPaths.get(i)));
                    // The extension is taken from the name; for example, "clip.mp4" gives
                    // "mp4".
                    attachItem.extension = TextUtils.isEmpty(attachItem.name) ? "" : FileUtils.getFileExtension(attachItem.name);
                    if (videoImgFmi != null) {
                        attachItem.thumbnailUuid = videoImgFmi.fileUUID;
                        attachItem.thumbnailMd5 = videoImgFmi.fileMD5;
                        attachItem.thumbnailSize = videoImgFmi.fileSize;
                    }
                    attachItem.fileType = 1L;
                    addPraiseParam.attachments.add(attachItem);
                }
            }
            //其他文件类型
            if (!docsLocalPath.isEmpty()) {

                for (int i = 0; i < docsLocalPath.size(); i++) {
                    FileMetaInfo docFmi = startUploadResult.get(docsLocalPath.get(i));
                    if (docFmi == null) continue;
                    PraiseEntity.PraiseAttachment attachItem = new PraiseEntity.PraiseAttachment();
                    // Documents are not compressed, so their own path is the key into pathNameMap.
                    attachItem.name = pathNameMap.get(docsLocalPath.get(i));
                    attachItem.uuid = docFmi.fileUUID;
                    attachItem.md5 = docFmi.fileMD5;
                    attachItem.extension= TextUtils.isEmpty(attachItem.name) ? "" : FileUtils.getFileExtension(attachItem.name);
                    attachItem.size = docFmi.fileSize;
                    attachItem.fileType = 1L;
                    addPraiseParam.attachments.add(attachItem);
                }
            }
        }

        // Finds the interface method by name and parameter types; these must match the addPraise
        // declaration below, or the lookup fails.
        Method addPraiseMethod = RestMethod.getMethodEx(AddSecurityPraise.class,
                "addPraise", PraiseEntity.AddPraiseParam.class,String.class);
        // The type field is passed as the second argument, which fills the {type} path segment.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(AddSecurityPraise.class, addPraiseMethod, addPraiseParam,type);

        rst.fill(restResult);
        return rst;
    }

    /**
     * Declares the endpoint: the param is sent as the POST body and type fills the URL path.
     */
    private interface AddSecurityPraise {
        @ServerName(value = "BuilderCommonBusinessdata")
        @POST("rs/praise/{type}/create")
        Call<MLCenterResponse> addPraise(@Body PraiseEntity.AddPraiseParam param, @Path("type") String type) throws Exception;
    }
}
