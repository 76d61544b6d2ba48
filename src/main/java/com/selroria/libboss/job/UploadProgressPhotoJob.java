/*
 * Creates a new progress photo record. Each selected picture is compressed into a big image and a
 * thumbnail, both are uploaded, and the returned file ids are posted with the record fields to the
 * addProgress endpoint. bigImagePaths and thumbImagePaths are kept index-aligned with the input
 * photo paths, so the final loop pairs each upload result with its source photo and name.
 * Compression or upload failure returns early with only errMsg set, and no record is posted.
 */
package com.selroria.libboss.job;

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

public class UploadProgressPhotoJob extends UpLoadCompressPicJob<ProgressEntity.UploadProgressPhotoResult> {
    public UploadProgressPhotoJob(ProgressEntity.UploadProgressPhotoLocalParam arg) {
        super(arg, StorageHelper.getImageCachePath());
    }

    public interface UploadProgressPhoto
    {
        @POST("rs/bvm/progress/photo/addProgress")
        Call<ResponseBody> uploadProgressPhoto(@Body ProgressEntity.UploadProgressPhotoParam arg) throws Exception;
    }

    @Override
    protected ProgressEntity.UploadProgressPhotoResult doExecute(Object param) throws Throwable{

        ProgressEntity.UploadProgressPhotoLocalParam arg = (ProgressEntity.UploadProgressPhotoLocalParam)param;

        ProgressEntity.UploadProgressPhotoResult photoRes = new ProgressEntity.UploadProgressPhotoResult();

        List<String>bigImagePaths = new ArrayList<>();
        List<String>thumbImagePaths = new ArrayList<>();
        Set<String>files = new HashSet<>();
        HashMap<String, Integer>realFilePathMap = new HashMap<>();

        // The cast through the raw List converts no elements, so arg.attachments must already hold
        // AttachmentItem instances, or reading photo.path fails with ClassCastException.
        List<AttachmentItem> photos = (List<AttachmentItem>) (List) arg.attachments;
        Map<String, String> picPathToNameMap = new LinkedHashMap<>();
        Map<String, String> picPathToOriPathMap = new LinkedHashMap<>();
        if (photos != null && !photos.isEmpty()) {
            List<String> photosPaths = new ArrayList<>();
            for (AttachmentItem photo : photos)
            {
                photosPaths.add(photo.path);
                // If the same path appears twice, the map keeps only the name put last.
                picPathToNameMap.put(photo.path, photo.name);
                // Empty strings mark slots not yet filled by a compression result; any still empty
                // after the loop fail the job.
                bigImagePaths.add("");
                thumbImagePaths.add("");
            }

            List<CompressPictureEvent.CompressPicArg> compressRes = mgr.startCompressPic(photosPaths);
            if (compressRes == null) {
                photoRes.errMsg = "压缩图片文件失败啦！";
                return photoRes;
            }

            for (CompressPictureEvent.CompressPicArg compressPath : compressRes) {
                // Results are matched to inputs by source path; a path not among the inputs ends
                // the job with the compression error.
                int index = photosPaths.indexOf(compressPath.path);
                if (index == -1) {
                    photoRes.errMsg = "压缩图片文件失败啦！";
                    return photoRes;
                }

                // Scanning from the first match to the end fills every slot holding the same
                // source path, so for paths [a, b, a] one result for a fills both slot 0 and slot
                // 2.
                for (int i = index; i < photosPaths.size(); i++) {
                    if (!compressPath.path.equals(photosPaths.get(i))) {
                        continue;
                    }
                    bigImagePaths.remove(i);
                    bigImagePaths.add(i, compressPath.bigImagePath);
                    thumbImagePaths.remove(i);
                    thumbImagePaths.add(i, compressPath.thumbImagePath);
                }

                realFilePathMap.put(compressPath.bigImagePath, 1);
                realFilePathMap.put(compressPath.thumbImagePath, 1);
                picPathToOriPathMap.put(compressPath.bigImagePath, compressPath.path);
            }

            // Any slot left empty means a selected photo got no compression result, and the job
            // fails rather than upload only part of the set.
            if (bigImagePaths.contains("") || thumbImagePaths.contains("")) {
                photoRes.errMsg = "压缩图片文件失败啦！";
                return photoRes;
            }


            // The set drops repeated paths, so a photo picked twice is uploaded once and both of
            // its slots read the same upload result.
            files.addAll(bigImagePaths);
            files.addAll(thumbImagePaths);
        }

        Map<String, FileMetaInfo> uploadResMap = null;
        // With no photos files stays empty, the upload is skipped and uploadResMap remains null,
        // which is reported as an upload failure.
        if (!files.isEmpty()) {
            initUploadFiles(files);

            setUploadFileFlag(realFilePathMap);

            //用来上传文件
            uploadResMap = startUpload(null);
        }

        if (uploadResMap == null) {
            photoRes.errMsg = "上传文件失败啦！";
            return photoRes;
        }

        ProgressEntity.UploadProgressPhotoParam uploadProgressPhotoParam = new ProgressEntity.UploadProgressPhotoParam();
        uploadProgressPhotoParam.deptId = arg.deptId;
        uploadProgressPhotoParam.ppid = arg.ppid;
        uploadProgressPhotoParam.location = arg.location;
        uploadProgressPhotoParam.nodeId = arg.nodeId;
        uploadProgressPhotoParam.photoDate = arg.photoDate;
        uploadProgressPhotoParam.photoDesc = arg.photoDesc;
        uploadProgressPhotoParam.attachments = new ArrayList<>();
        // Entries follow the original photo order; md5 and size come from the big image, and the
        // thumbnail supplies only thumbUuid.
        for (int i=0; i<bigImagePaths.size(); i++)
        {
            FileMetaInfo metaInfo = uploadResMap.get(bigImagePaths.get(i));
            FileMetaInfo thumbMetaInfo = uploadResMap.get(thumbImagePaths.get(i));
            GetProgressPhotoInfoEvent.AttachmentParam attachmentParam = new GetProgressPhotoInfoEvent.AttachmentParam();
            attachmentParam.attachmentId = metaInfo.fileUUID;
            attachmentParam.thumbUuid = thumbMetaInfo.fileUUID;
            attachmentParam.md5 = metaInfo.fileMD5;
            attachmentParam.fileSize = metaInfo.fileSize;
            // The name is found in two steps: compressed big path to source path, then source path
            // to the name given with the photo.
            attachmentParam.fileName = picPathToNameMap.get(picPathToOriPathMap.get(bigImagePaths.get(i)));
            uploadProgressPhotoParam.attachments.add(attachmentParam);
        }

        RestMethod.RestResult execRes = LbRestMethodProxy.callMethodV2(UploadProgressPhoto.class, RestMethod.getMethod(UploadProgressPhoto.class, "uploadProgressPhoto", uploadProgressPhotoParam), uploadProgressPhotoParam);
        photoRes.fill(execRes);

        return photoRes;
    }
}
