/*
 * Updates an existing check record by id. For each check item, only attachments with no source are
 * uploaded, and their results are appended to the item's existing checkAttachments. The entity is
 * then PUT to the updateCheckList endpoint. The upload bookkeeping uses instance fields inherited
 * from BaseUploadJob: uploadAttachment fills them and the loops read them, so items are handled
 * one at a time and the lists are cleared between them. A failed upload ends the job before the
 * update is sent.
 */
package com.selroria.libsecurity.job;

import android.text.TextUtils;

import app.storage.StorageHelper;
import util.CollectionUtils;
import app.util2.FileUtils;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.jobparam.SecurityEntity.CheckAttachment;
import com.selroria.libsecurity.jobparam.SecurityEntity.SecurityInspectItemEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.EditAndDeleteInspectEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.EditInspectResult;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.EditSecurityInspectEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.EditSecurityInspectParam;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.jobs.BaseUploadJob;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * 修改检查记录
 */

public class EditSecurityInspectJob extends BaseUploadJob<EditInspectResult> {

    /**
     * Sent as the {type} path segment of the update request.
     */
    private String moduleType;

    /**
     * Hands the param and the image cache directory to BaseUploadJob and keeps type for the
     * request path.
     */
    public EditSecurityInspectJob(EditSecurityInspectParam param, String type) {
        super(param, StorageHelper.getImageCachePath());
        this.moduleType = type;
    }

    @Override
    protected EditInspectResult doExecute(Object param) throws Throwable {
        EditInspectResult result = new EditInspectResult();
        EditSecurityInspectParam editSecurityInspectParam = (EditSecurityInspectParam) param;
        // The upload stage needs the param, its entity and a non-empty item list. Without them the
        // job goes straight to the request.
        if (editSecurityInspectParam != null && editSecurityInspectParam.entity != null && !CollectionUtils.isEmpty(editSecurityInspectParam.entity.checkItems)) {

            for (SecurityInspectItemEntity entity : editSecurityInspectParam.entity.checkItems) {
                if (entity != null && !CollectionUtils.isEmpty(entity.attachmentInfos)) {

                    // Unlike the create job, existing checkAttachments are kept and new uploads
                    // are appended, so entries already on the item stay in the update.
                    if (entity.checkAttachments == null) {
                        entity.checkAttachments = new ArrayList<>();
                    }

                    //过滤其中的本地文件，网络文件截取出来不参与上传
                    List<AttachmentItem> tempAttachmentItems = new ArrayList<>();
                    // Only non-null items with a null source are kept and written back to
                    // attachmentInfos. For example, three items of which one has a source leave
                    // two to upload.
                    for (AttachmentItem items : entity.attachmentInfos) {
                        if (items != null && items.source == null) {
                            tempAttachmentItems.add(items);
                        }
                    }
                    entity.attachmentInfos = tempAttachmentItems;

                    // If every item had a source, this list is empty and is passed to
                    // uploadAttachment as is. A failed upload returns the result as
                    // uploadAttachment left it, and no update is sent.
                    boolean isSucc = uploadAttachment(result, tempAttachmentItems, false);
                    if (!isSucc) {
                        return result;
                    }

                    //图片接口转换
                    if (!this.bigImagePaths.isEmpty()) {
                        for (int i = 0; i < this.bigImagePaths.size(); i++) {
                            // Index i of bigImagePaths pairs with index i of thumbImagePaths, so
                            // the thumbnail list must be at least as long. An image with no upload
                            // metadata is dropped, while a missing thumbnail only leaves the
                            // thumbnail fields unset.
                            FileMetaInfo fileMetaInfo = uploadRes.get(this.bigImagePaths.get(i));
                            if (fileMetaInfo != null) {
                                FileMetaInfo thufileMetaInfo = uploadRes.get(this.thumbImagePaths.get(i));
                                CheckAttachment checkAttachment = new CheckAttachment();
                                // The name comes from pathMap and then pathNameMap. With no name
                                // the extension falls back to png, so a null name gives "png" and
                                // "site.jpg" gives "jpg".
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
                                // Images are tagged as file type 2, while videos and documents use
                                // 1.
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
                                // The extension is taken from the name, e.g. "clip.mp4" gives
                                // "mp4". With no name it falls back to mp4.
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
                            // Documents get no thumbnail fields, their name is looked up by the
                            // document path itself, and an unnamed document gets an empty
                            // extension.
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

                    // Runs before the next item's upload, because the same instance path lists are
                    // read for every item.
                    clearPathsData();
                }
            }
        }
        //置空
        if (editSecurityInspectParam != null && editSecurityInspectParam.entity != null && !CollectionUtils.isEmpty(editSecurityInspectParam.entity.checkItems)) {

            // Runs for every non-null item so the sent entity carries checkAttachments rather than
            // the local attachment items.
            for (SecurityInspectItemEntity securityInspectItemEntity : editSecurityInspectParam.entity.checkItems) {
                if (securityInspectItemEntity != null) {
                    securityInspectItemEntity.attachmentInfos = null;
                }
            }
        }
        // Unlike the create request, only the entity is the body. inspectId fills the {id} segment
        // and moduleType fills {type}. The classes given to getMethodEx follow the interface's
        // parameter order.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMLCenterMethod(
                EditSecurityInspect.class,
                RestMethod.getMethodEx(EditSecurityInspect.class, "editSecurityInspect",
                        String.class, String.class, EditSecurityInspectEntity.class),
                moduleType, editSecurityInspectParam.inspectId, editSecurityInspectParam.entity);
        // The response entity is cast only after fill has marked the call as successful.
        result.fill(restResult);
        if (result.isSucc) {
            result.result = (EditAndDeleteInspectEntity) restResult.result;
        }
        return result;
    }

    /**
     * Retrofit declaration of the update request, which takes two path values and the entity as
     * the body.
     */
    public interface EditSecurityInspect {
        @ServerName("BuilderCommonBusinessdata")
        @PUT("rs/check/{type}/updateCheckList/{id}")
        Call<EditAndDeleteInspectEntity> editSecurityInspect(
                @Path("type") String type, @Path("id") String id, @Body EditSecurityInspectEntity param) throws Exception;
    }

}
