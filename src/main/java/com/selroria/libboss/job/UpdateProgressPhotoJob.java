/*
 * Edits an existing progress photo record. Attachments without a local file path are sent back
 * with their stored ids; those with one are compressed, uploaded and turned into new attachment
 * entries at their original positions. The compression manager mgr and the initUploadFiles,
 * setUploadFileFlag and startUpload steps come from UpLoadCompressPicJob and are called in that
 * order. The filled UpdateProgressPhotoParam, with the record fields copied from the local param,
 * is then posted to updateProgress. A compression or upload failure returns early with only errMsg
 * set, and no request is sent.
 */
package com.selroria.libboss.job;

import android.text.TextUtils;
import android.util.SparseArray;

import app.storage.StorageHelper;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libboss.events.GetProgressPhotoInfoEvent;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class UpdateProgressPhotoJob extends UpLoadCompressPicJob<ProgressEntity.UpdateProgressPhotoResult> {
    public UpdateProgressPhotoJob(ProgressEntity.UpdateProgressPhotoLocalParam arg) {
        super(arg, StorageHelper.getImageCachePath());
    }

    public interface UpdateProgressPhoto
    {
        @POST("rs/bvm/progress/photo/updateProgress")
        Call<ResponseBody> updateProgressPhoto(@Body ProgressEntity.UpdateProgressPhotoParam arg) throws Exception;
    }

    @Override
    protected ProgressEntity.UpdateProgressPhotoResult doExecute(Object inputParam) throws Throwable{
        ProgressEntity.UpdateProgressPhotoLocalParam arg = (ProgressEntity.UpdateProgressPhotoLocalParam)inputParam;

        ProgressEntity.UpdateProgressPhotoResult photoRes = new ProgressEntity.UpdateProgressPhotoResult();
        ProgressEntity.UpdateProgressPhotoParam param = new ProgressEntity.UpdateProgressPhotoParam();
        param.attachments = new ArrayList<>();

        // 挑选出需要修改的图片；其余已选图片直接使用旧ID更新即可
        SparseArray<ProgressEntity.AttachmentEditParam> editPhotoArray = new SparseArray<>();
        // An empty localFilePath means the attachment already exists on the server, so its ids,
        // md5, size and name go straight into the request in list order. Any other attachment is
        // keyed by its position in arg.attachments for upload.
        for (ProgressEntity.AttachmentEditParam photo : arg.attachments)
        {
            if (TextUtils.isEmpty(photo.localFilePath))
            {
                GetProgressPhotoInfoEvent.AttachmentParam attachmentParam = new GetProgressPhotoInfoEvent.AttachmentParam();
                attachmentParam.attachmentId = photo.attachmentId;
                attachmentParam.thumbUuid = photo.thumbUuid;
                attachmentParam.md5 = photo.md5;
                attachmentParam.fileSize = photo.fileSize;
                attachmentParam.fileName = photo.fileName;
                param.attachments.add(attachmentParam);
            }
            else
                editPhotoArray.put(arg.attachments.indexOf(photo), photo);
        }
        // 如果要修改的图片为空，则不需要再进行文件上传了
        if (editPhotoArray.size() == 0)
        {
            // With nothing to upload, only the record fields are copied, and the request carries
            // the kept attachments unchanged.
            param.progressId = arg.progressId;
            param.deptId = arg.deptId;
            param.ppid = arg.ppid;
            param.location = arg.location;
            param.nodeId = arg.nodeId;
            param.photoDate = arg.photoDate;
            param.photoDesc = arg.photoDesc;
        }
        else
        {
            List<String>bigImagePaths = new ArrayList<>();
            List<String>thumbImagePaths = new ArrayList<>();
            Set<String>files = new HashSet<>();
            HashMap<String, Integer>realFilePathMap = new HashMap<>();

            // bigpathMap leads each local path back to its position in arg.attachments; the final
            // loop uses it to insert the uploaded entry at that spot.
            Map<String, Integer>bigpathMap = new LinkedHashMap<>();
            List<AttachmentItem> photos = new ArrayList<>();
            for (int i=0; i<editPhotoArray.size(); i++)
            {
                AttachmentItem attachmentItem = new AttachmentItem();
                ProgressEntity.AttachmentEditParam attachmentEditParam = editPhotoArray.valueAt(i);
                attachmentItem.path = attachmentEditParam.localFilePath;
                attachmentItem.name = attachmentEditParam.fileName;
                photos.add(attachmentItem);
                bigpathMap.put(attachmentEditParam.localFilePath, editPhotoArray.keyAt(i));
            }
            Map<String, String> picPathToNameMap = new LinkedHashMap<>();
            Map<String, String> picPathToOriPathMap = new LinkedHashMap<>();
            if (!photos.isEmpty()) {
                List<String> photosPaths = new ArrayList<>();
                for (AttachmentItem photo : photos)
                {
                    photosPaths.add(photo.path);
                    picPathToNameMap.put(photo.path, photo.name);
                    // Empty placeholders let each compression result replace the slot at the same
                    // index as its source path.
                    bigImagePaths.add("");
                    thumbImagePaths.add("");
                }

                List<CompressPictureEvent.CompressPicArg> compressRes = mgr.startCompressPic(photosPaths);
                // A null result means compression failed as a whole, and nothing is uploaded.
                if (compressRes == null) {
                    photoRes.errMsg = "压缩图片文件失败啦！";
                    return photoRes;
                }

                for (CompressPictureEvent.CompressPicArg compressPath : compressRes) {
                    // Results are matched to inputs by source path rather than by order; a path
                    // not among the inputs ends the job with the compression error.
                    int index = photosPaths.indexOf(compressPath.path);
                    if (index == -1) {
                        photoRes.errMsg = "压缩图片文件失败啦！";
                        return photoRes;
                    }

                    // Removing and then adding at the same index replaces the placeholder in
                    // place, keeping the big and thumb lists aligned with photosPaths.
                    bigImagePaths.remove(index);
                    bigImagePaths.add(index, compressPath.bigImagePath);
                    thumbImagePaths.remove(index);
                    thumbImagePaths.add(index, compressPath.thumbImagePath);

                    // Every compressed file, big or thumbnail, is given flag 1 in realFilePathMap,
                    // which is passed to setUploadFileFlag below.
                    realFilePathMap.put(compressPath.bigImagePath, 1);
                    realFilePathMap.put(compressPath.thumbImagePath, 1);
                    // This map leads a compressed big image back to its source path, which in turn
                    // gives the file name and the original position.
                    picPathToOriPathMap.put(compressPath.bigImagePath, compressPath.path);
                }


                // Adding both lists to a set uploads each distinct path once.
                files.addAll(bigImagePaths);
                files.addAll(thumbImagePaths);
            }

            Map<String, FileMetaInfo> uploadResMap = null;
            if (!files.isEmpty()) {
                initUploadFiles(files);

                setUploadFileFlag(realFilePathMap);

                //用来上传文件
                uploadResMap = startUpload(null);
            }

            // uploadResMap also stays null when files is empty, and that case is reported as the
            // same upload failure.
            if (uploadResMap == null) {
                photoRes.errMsg = "上传文件失败啦！";
                return photoRes;
            }

            param.progressId = arg.progressId;
            param.deptId = arg.deptId;
            param.ppid = arg.ppid;
            param.location = arg.location;
            param.nodeId = arg.nodeId;
            param.photoDate = arg.photoDate;
            param.photoDesc = arg.photoDesc;
            // Each uploaded entry is inserted at its original position. With attachments [A kept,
            // B new, C kept], the first loop gives [A, C]; B maps to 1 and is inserted there,
            // giving [A, B, C].
            for (int i=0; i<bigImagePaths.size(); i++)
            {
                FileMetaInfo metaInfo = uploadResMap.get(bigImagePaths.get(i));
                FileMetaInfo thumbMetaInfo = uploadResMap.get(thumbImagePaths.get(i));
                GetProgressPhotoInfoEvent.AttachmentParam attachmentParam = new GetProgressPhotoInfoEvent.AttachmentParam();
                // The attachment id, md5 and size come from the big image upload; the thumbnail
                // upload supplies only thumbUuid.
                attachmentParam.attachmentId = metaInfo.fileUUID;
                attachmentParam.thumbUuid = thumbMetaInfo.fileUUID;
                attachmentParam.md5 = metaInfo.fileMD5;
                attachmentParam.fileSize = metaInfo.fileSize;
                attachmentParam.fileName = picPathToNameMap.get(picPathToOriPathMap.get(bigImagePaths.get(i)));
                // When the source path has no entry in bigpathMap, the attachment is inserted at
                // the front, at index 0.
                int index = bigpathMap.get(picPathToOriPathMap.get(bigImagePaths.get(i)))==null?0:bigpathMap.get(picPathToOriPathMap.get(bigImagePaths.get(i)));
                param.attachments.add(index, attachmentParam);
            }
        }

        // Both branches reach this call with param filled, and fill copies the server status and
        // any error into the result.
        RestMethod.RestResult execRes = LbRestMethodProxy.callMethodV2(UpdateProgressPhoto.class, RestMethod.getMethod(UpdateProgressPhoto.class, "updateProgressPhoto", param), param);
        photoRes.fill(execRes);

        return photoRes;
    }
}
