/*
 * Creates a check record. Each check item's local attachments are uploaded first, and the upload
 * results become CheckAttachment entries on that item. The whole param is then POSTed to the
 * createCheckList endpoint for the module type. The upload bookkeeping lives in instance fields
 * inherited from BaseUploadJob: uploadAttachment fills them and the conversion loops read them, so
 * items are handled one at a time and the lists are cleared between them. A failed upload stops
 * the job before any request is sent, and on success the result carries the new form's id.
 */
package com.selroria.libsecurity.job;

import android.text.TextUtils;

import app.storage.StorageHelper;
import util.CollectionUtils;
import app.util2.FileUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.business.rest.MLCenterResponse;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity.CheckAttachment;
import com.selroria.libsecurity.jobparam.SecurityEntity.SecurityInspectItemEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.AddSecurityInspectParam;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.AddSecurityInspectResult;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.jobs.BaseUploadJob;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 新增检查记录
 */

public class AddSecurityInspectJob extends BaseUploadJob<AddSecurityInspectResult> {


    /**
     * Sent as the {type} path segment of the create request.
     */
    private final String moduleType;

    /**
     * Hands the param and the image cache directory to BaseUploadJob and keeps type for the
     * request path.
     */
    public AddSecurityInspectJob(AddSecurityInspectParam param, String type) {
        super(param, StorageHelper.getImageCachePath());
        this.moduleType = type;
    }

    @Override
    protected AddSecurityInspectResult doExecute(Object param) throws Throwable {
        AddSecurityInspectParam addSecurityInspectParam = (AddSecurityInspectParam) param;

        AddSecurityInspectResult result = new AddSecurityInspectResult();

        // A null param or an empty item list skips the whole upload stage and goes straight to the
        // request. Items with no attachments are skipped one by one.
        if (addSecurityInspectParam != null && !CollectionUtils.isEmpty(addSecurityInspectParam.checkItems)) {
            for (SecurityInspectItemEntity entity : addSecurityInspectParam.checkItems) {
                if (entity != null && !CollectionUtils.isEmpty(entity.attachmentInfos)) {
                    // Uploads this item's attachments and fills the inherited path lists and
                    // uploadRes. On failure the result is returned as uploadAttachment left it and
                    // no record is created, even if earlier items already uploaded.
                    boolean isSucc = uploadAttachment(result, entity.attachmentInfos, true);
                    if (!isSucc) {
                        return result;
                    }

                    //图片接口转换
                    entity.checkAttachments = new ArrayList<>();
                    // checkAttachments was replaced by a new list just above, so the item ends up
                    // with only what this upload produced.
                    if (!this.bigImagePaths.isEmpty()) {
                        for (int i = 0; i < this.bigImagePaths.size(); i++) {
                            // bigImagePaths and thumbImagePaths are read in parallel, with index i
                            // of one paired with index i of the other, so the thumbnail list must
                            // be at least as long. An image whose upload metadata is missing is
                            // dropped, while a missing thumbnail only leaves the thumbnail fields
                            // unset.
                            FileMetaInfo fileMetaInfo = uploadRes.get(this.bigImagePaths.get(i));
                            if (fileMetaInfo != null) {
                                FileMetaInfo thufileMetaInfo = uploadRes.get(this.thumbImagePaths.get(i));
                                CheckAttachment checkAttachment = new CheckAttachment();
                                // The name is found in two steps: the big image path goes through
                                // pathMap, then through pathNameMap. With no name the extension
                                // falls back to png, so a null name gives "png" and "site.jpg"
                                // gives "jpg".
                                String fileName = this.pathNameMap.get(pathMap.get(bigImagePaths.get(i)));
                                checkAttachment.name = fileName;
                                checkAttachment.extension = TextUtils.isEmpty(fileName) ? "png" :
                                        FileUtils.getExtension(checkAttachment.name);
                                checkAttachment.uuid = fileMetaInfo.fileUUID;
                                checkAttachment.md5 = fileMetaInfo.fileMD5;
                                checkAttachment.size = fileMetaInfo.fileSize;
                                if (thufileMetaInfo != null) {
                                    checkAttachment.thumbnailUuid = thufileMetaInfo.fileUUID;
                                    checkAttachment.thumbnailMd5 = thufileMetaInfo.fileMD5;
                                    checkAttachment.thumbnailSize = thufileMetaInfo.fileSize;
                                }
                                // Images are tagged as file type 2, while videos and documents
                                // below use 1.
                                checkAttachment.fileType = 2;
                                entity.checkAttachments.add(checkAttachment);
                            }
                        }
                    }

                    //视频接口转换
                    if (!this.videosPaths.isEmpty()) {
                        for (int i = 0; i < this.videosPaths.size(); i++) {
                            // Uses the same index pairing as the images, with
                            // videosThumbImagePaths giving the cover image for the video at the
                            // same index.
                            FileMetaInfo fileMetaInfo = uploadRes.get(this.videosPaths.get(i));
                            if (fileMetaInfo != null) {
                                FileMetaInfo videoPathFileMetaInfo = uploadRes.get(this.videosThumbImagePaths.get(i));
                                CheckAttachment checkAttachment = new CheckAttachment();
                                checkAttachment.uuid = fileMetaInfo.fileUUID;
                                checkAttachment.md5 = fileMetaInfo.fileMD5;
                                checkAttachment.size = fileMetaInfo.fileSize;
                                String fileName = pathNameMap.get(pathMap.get(videosPaths.get(i)));
                                checkAttachment.name = fileName;
                                // The extension is taken from the name, e.g.
                                // "clip.mp4" gives "mp4". With no name it falls back to mp4.
                                checkAttachment.extension = TextUtils.isEmpty(fileName) ? "mp4" : FileUtils.getExtension(checkAttachment.name);
                                if (videoPathFileMetaInfo != null) {
                                    checkAttachment.thumbnailUuid = videoPathFileMetaInfo.fileUUID;
                                    checkAttachment.thumbnailMd5 = videoPathFileMetaInfo.fileMD5;
                                    checkAttachment.thumbnailSize = videoPathFileMetaInfo.fileSize;
                                }
                                checkAttachment.fileType = 1;
                                entity.checkAttachments.add(checkAttachment);
                            }
                        }
                    }

                    //文档
                    if (!this.localDocPaths.isEmpty()) {
                        for (int i = 0; i < this.localDocPaths.size(); i++) {
                            // Documents get no thumbnail fields. Their name is looked up in
                            // pathNameMap by the document path itself, and an unnamed document
                            // gets an empty extension.
                            FileMetaInfo fileMetaInfo = uploadRes.get(this.localDocPaths.get(i));
                            if (fileMetaInfo != null) {
                                CheckAttachment checkAttachment = new CheckAttachment();
                                String name = pathNameMap.get(localDocPaths.get(i));
                                checkAttachment.name = name;
                                checkAttachment.uuid = fileMetaInfo.fileUUID;
                                checkAttachment.md5 = fileMetaInfo.fileMD5;
                                checkAttachment.extension = TextUtils.isEmpty(name) ? "" : FileUtils.getExtension(checkAttachment.name);
                                checkAttachment.size = fileMetaInfo.fileSize;
                                checkAttachment.fileType = 1;
                                entity.checkAttachments.add(checkAttachment);
                            }
                        }

                    }

                    // Runs after each item's conversion and before the next item's upload, because
                    // the same instance path lists are read for every item.
                    clearPathsData();
                }
            }
        }
        //置空
        if (addSecurityInspectParam != null && !CollectionUtils.isEmpty(addSecurityInspectParam.checkItems)) {

            // Runs for every non-null item, including those without attachments, so the body
            // carries checkAttachments rather than the local attachment items.
            for (SecurityInspectItemEntity securityInspectItemEntity : addSecurityInspectParam.checkItems) {
                if (securityInspectItemEntity != null) {
                    securityInspectItemEntity.attachmentInfos = null;
                }
            }
        }
        // Posts the whole param with moduleType as the {type} value. The method name and parameter
        // classes given to getMethodEx must match the AddSecurityInspect declaration below.
        RestMethod.RestResult res = LbRestMethodProxy.callMLCenterMethod(
                AddSecurityInspect.class,
                RestMethod.getMethodEx(AddSecurityInspect.class,
                        "addSecurityInspect",
                        AddSecurityInspectParam.class,
                        String.class),
                addSecurityInspectParam, moduleType);
        // fill copies the call's outcome into result, and only on success is the response body
        // read as the new record's id string.
        result.fill(res);
        if (result.isSucc) {
            result.checkFormId = (String) res.result;
        }

        return result;
    }

    public interface AddSecurityInspect {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/check/{type}/createCheckList")
        Call<MLCenterResponse> addSecurityInspect(@Body AddSecurityInspectParam param, @Path("type") String type) throws Exception;

    }

}
