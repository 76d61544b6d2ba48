/*
 * Builds and sends a comment update for a collaboration, after uploading its attachments. Photos
 * are first compressed into a big image and a thumbnail each, videos are used as they are, and at
 * most one speech file is added. All these local paths are uploaded together in one batch. The
 * upload returns file metadata keyed by local path, which is looked up for each photo, video and
 * speech to fill the comment's docs and speech before the comment is posted. Cancellation is
 * checked before and after the upload, and a cancelled job returns its result without an error
 * message.
 */
package com.selroria.bimview4phone.jobs;

import com.blankj.utilcode.util.FileUtils;
import com.selroria.bimview4phone.events.AddUpdateEvent;
import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import app.storage.StorageHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class AddUpdateJob extends UpLoadCompressPicJob<AddUpdateEvent.CoCommentResult>{

    /**
     * Hands the argument and the app's image cache path to the base job.
     */
    public AddUpdateJob(Object param) {
        super(param, StorageHelper.getImageCachePath());
    }

    /**
     * Retrofit service for posting the comment to a collaboration; the reply is read as a raw
     * body.
     */
    public interface AddUpdate {
        @ServerName("bimco")
        @POST("rs/co/commentToCollaboration")
        Call<ResponseBody> commentToCollaboration(@Body AddUpdateEvent.CoCommentParam arg) throws Exception;
    }

    @Override
    protected AddUpdateEvent.CoCommentResult doExecute(Object param) throws Throwable {

        AddUpdateEvent.CoCommentResult res = new AddUpdateEvent.CoCommentResult();
        AddUpdateEvent.CoCommentArg arg =  (AddUpdateEvent.CoCommentArg) param;

        // The big and thumb lists stay index-aligned: entry i of each comes from the same
        // compressed photo, and the doc loop below relies on that.
        List<String> bigImagePaths = new ArrayList<>();
        List<String> thumbImagePaths = new ArrayList<>();
        Set<String> imagePaths = new HashSet<>();
        HashMap<String, Integer> flags = new HashMap<>();

        // 获取需要上传的 所有文件列表
        CreateCollaborationEvent.AttachmenFile attachmenFile = arg.files;
        List<CreateCollaborationEvent.Photo> photos = attachmenFile.photos;
        List<CreateCollaborationEvent.Video> videos =  attachmenFile.videos;

        List<String> videosPaths = new ArrayList<>();

        // Names are found in two steps: fileMap takes an uploaded path back to the original local
        // path, and fileNameMap takes that to the display name. Videos map to themselves, so the
        // same lookup works for them.
        Map<String, String> fileNameMap = new HashMap<>();
        Map<String, String> fileMap = new HashMap<>();

        if(photos!= null && !photos.isEmpty()){
            List<String> fileNames =  new ArrayList<>();
            for (CreateCollaborationEvent.Photo fileInfo : photos){
                String localPath = fileInfo.localPath;
                fileNames.add(localPath);
                fileNameMap.put(localPath, fileInfo.fileName);
            }

            // Compresses the photos by local path; a null result stops the job with an error
            // before anything is uploaded.
            List<CompressPictureEvent.CompressPicArg> picAdd =  mgr.startCompressPic(fileNames);
            if(picAdd == null){
                res.errMsg = "压缩图片文件失败啦！";
                return res;
            }
            for(CompressPictureEvent.CompressPicArg addFile : picAdd){
                bigImagePaths.add(addFile.bigImagePath);
                thumbImagePaths.add(addFile.thumbImagePath);
                // Every photo image and video path gets flag 1 for the upload; the speech path
                // gets no flag.
                flags.put(addFile.bigImagePath, 1);
                flags.put(addFile.thumbImagePath, 1);
                fileMap.put(addFile.bigImagePath, addFile.path);
            }
            // The set drops duplicate paths, so a file listed twice is uploaded once and its
            // metadata is shared.
            imagePaths.addAll(bigImagePaths);
            imagePaths.addAll(thumbImagePaths);
        }

        if(videos != null && !videos.isEmpty()){
            for (CreateCollaborationEvent.Video fileInfo : videos){
                fileNameMap.put(fileInfo.localPath, fileInfo.fileName);
                videosPaths.add(fileInfo.localPath);
                flags.put(fileInfo.localPath, 1);
                fileMap.put(fileInfo.localPath, fileInfo.localPath);
            }
            imagePaths.addAll(videosPaths);
        }

        CreateCollaborationEvent.Speech speechLocalInfo = arg.files.speech;
        String speechLocalPath = null;

        // 只允许一个语音文件
        if(speechLocalInfo!=null && (speechLocalPath = speechLocalInfo.localPath)!=null){
            imagePaths.add(speechLocalPath);
        }

        // Returning here skips both the upload and the post, and leaves errMsg unset.
        if (isCancelled()) {
            return res;
        }

        Map<String, FileMetaInfo> imageInfos = null;

        if(!imagePaths.isEmpty()){
            initUploadFiles(imagePaths);
            setUploadFileFlag(flags);

            // The returned map is read below by the same local paths that were given to
            // initUploadFiles.
            imageInfos = startUpload(null);

            // A null map after a cancel is not treated as an error here; the cancel check that
            // follows returns the result instead.
            if(imageInfos == null && !isCancelled()){
                res.errMsg = "上传文件失败啦！";
                return res;
            }
        }

        if (isCancelled()) {
            return res;
        }

        AddUpdateEvent.CoCommentParam commentParam = new AddUpdateEvent.CoCommentParam();
        commentParam.coid = arg.coid;
        // No status (null or -1) means none is sent, and the field keeps its default.
        if(arg.status != null && arg.status != -1){
            commentParam.status = arg.status;
        }

        AddUpdateEvent.CoComment CoComment = new AddUpdateEvent.CoComment();
        CoComment.comment = arg.comment;
        CoComment.commentator = arg.commentator;
        CoComment.commentTime = arg.commentTime;

        CoComment.docs = new ArrayList<>();
        List<AddUpdateEvent.CoCommentDoc> photoList = new ArrayList<>();
        // With no files to upload, imageInfos stays null, so neither this loop nor the video loop
        // adds docs. Index i pairs the i-th compressed result with photos.get(i) for its suffix.
        for (int i = 0; i < bigImagePaths.size() && imageInfos != null; i++) {
            FileMetaInfo imageInfo = imageInfos.get(bigImagePaths.get(i));
            FileMetaInfo thumbInfo = imageInfos.get(thumbImagePaths.get(i));
            AddUpdateEvent.CoCommentDoc info = new AddUpdateEvent.CoCommentDoc();
            info.md5 =  imageInfo.fileMD5;
            info.size = imageInfo.fileSize;
            info.uuid =  imageInfo.fileUUID;
            info.suffix = photos.get(i).suffix;
            // Example: photo /a.jpg named x.jpg and compressed to /cache/b.jpg gives fileMap
            // /cache/b.jpg to /a.jpg and fileNameMap /a.jpg to x.jpg, so the doc name is x.jpg.
            info.name = fileNameMap.get(fileMap.get(bigImagePaths.get(i)));
            info.thumbnailMd5 = thumbInfo.fileMD5;
            info.thumbnailSize = thumbInfo.fileSize;
            info.thumbnailUuid = thumbInfo.fileUUID;
            photoList.add(info);
        }
        CoComment.docs.addAll(photoList);

        // Videos are collected in a LinkedHashSet, so their order in docs follows the input list.
        Set<AddUpdateEvent.CoCommentDoc> videoList = new LinkedHashSet<>();
        for (int i = 0; i < videosPaths.size() && imageInfos != null; i++) {
            FileMetaInfo imageInfo = imageInfos.get(videosPaths.get(i));
            AddUpdateEvent.CoCommentDoc info = new AddUpdateEvent.CoCommentDoc();
            info.md5 = imageInfo.fileMD5;
            info.size = imageInfo.fileSize;
            info.uuid = imageInfo.fileUUID;
            info.name =  fileNameMap.get(fileMap.get(videosPaths.get(i)));
            // Videos carry no suffix of their own here, so it is taken from the extension of the
            // display name.
            info.suffix = FileUtils.getFileExtension( info.name);
            videoList.add(info);
        }
        CoComment.docs.addAll(videoList);

        CreateCollaborationEvent.Speech speechInfo = speechLocalInfo;
        CreateCollaborationEvent.CoSpeech coSpeech = new CreateCollaborationEvent.CoSpeech();

        // Speech metadata is filled only when the upload returned an entry for its path.
        if(speechInfo!= null && speechLocalPath!= null && imageInfos!= null){
            FileMetaInfo fileMetaInfo = imageInfos.get(speechLocalPath);
            if(fileMetaInfo != null){
                coSpeech.uuid = fileMetaInfo.fileUUID;
                coSpeech.duration = arg.files.speech.duration;
                coSpeech.md5 = fileMetaInfo.fileMD5;
                coSpeech.size = fileMetaInfo.fileSize;
            }
        }
        // The speech object is always attached, and stays empty when there is no recording or no
        // metadata for it.
        CoComment.speech = coSpeech;
        // The comment gets the same status rule as the request.
        if(arg.status != null && arg.status != -1){
            CoComment.status = arg.status;
        }

        commentParam.comment = CoComment;

        // Posts the request; the method is looked up by interface, method name and argument.
        RestMethod.RestResult result = LbRestMethodProxy.callMethodV2(AddUpdate.class, RestMethod.getMethod(AddUpdate.class,"commentToCollaboration", commentParam),commentParam);
        res.fill(result);
        if(!result.isSucc){
            // A failure without a server message gets a fixed fallback message; otherwise the
            // server's message is kept.
            if(result.errMsg == null || result.errMsg.isEmpty()){
                res.errMsg = "添加更新操作失败";
            }else{
                res.errMsg = result.errMsg ;
            }
        }

        return res;
    }
}
