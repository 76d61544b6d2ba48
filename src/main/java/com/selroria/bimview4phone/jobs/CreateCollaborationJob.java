/*
 * Creates a collaboration on the "bimco" server together with its photo, video and speech
 * attachments. Photos are first compressed into a big image and a thumbnail, and every resulting
 * file path is gathered into one set. That set is uploaded through the inherited upload steps,
 * which are called in a fixed order: initUploadFiles, then setUploadFileFlag, then startUpload.
 * The returned per-path FileMetaInfo (MD5, size, UUID) is copied into a CollaborationCreateInfo,
 * which is then POSTed. On success the response body becomes the new collaboration id, and that id
 * is handed to the patrol record when one was supplied.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.business.piccompress.CompressPictureEvent;
import com.selroria.lbcommon.business.piccompress.UpLoadCompressPicJob;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.libmodulebridge.events.SavePatrolCoEvent;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;

import app.storage.StorageHelper;

import java.lang.reflect.Method;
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

/**
 * Job whose argument is a CreateCollaborationEvent.Arg; the image cache path passed to super is
 * where compressed pictures are written.
 */
public class CreateCollaborationJob extends UpLoadCompressPicJob<CreateCollaborationEvent> {
    public CreateCollaborationJob(Object param) {
        super(param, StorageHelper.getImageCachePath());
    }

    @Override
    protected CreateCollaborationEvent doExecute(Object _arg) throws Throwable {
        CreateCollaborationEvent result = new CreateCollaborationEvent();
        CreateCollaborationEvent.Arg arg = (CreateCollaborationEvent.Arg) _arg;
        //整理process数组列表
        ArrayList<String> bimgList = new ArrayList<String>();
        ArrayList<String> thumbList = new ArrayList<String>();
        ArrayList<String> fileList = new ArrayList<String>();
        // A set, so a path that appears twice is uploaded only once.
        Set<String> coFilePaths = new HashSet<String>();
        HashMap<String, Integer> uploadFlagList = new HashMap<String, Integer>();
        List<CreateCollaborationEvent.Photo> photos = arg.files.photos;
        List<CreateCollaborationEvent.Video> videos = arg.files.videos;
        List<String> picPaths;
        // Names are found in two steps: pathMap takes an upload path to a source path, then
        // pathNameMap takes that source path to the user's file name.
        Map<String, String> pathNameMap = new HashMap<String, String>();
        Map<String, String> pathMap = new HashMap<String, String>();
        if (photos != null && !photos.isEmpty()) {
            picPaths = new ArrayList<String>();
            for (CreateCollaborationEvent.Photo photo : photos) {
                picPaths.add(photo.localPath);
                pathNameMap.put(photo.localPath, photo.fileName);
            }
            // A null return is treated as a compression failure and ends the job with an error
            // message before anything is uploaded.
            List<CompressPictureEvent.CompressPicArg> compressPicArgs = mgr.startCompressPic(picPaths);
            // 压缩图片文件失败
            if (compressPicArgs == null) {
                result.errMsg = "压缩图片文件失败啦！";
                return result;
            }

            for (CompressPictureEvent.CompressPicArg cpa : compressPicArgs) {
                bimgList.add(cpa.bigImagePath);
                thumbList.add(cpa.thumbImagePath);
                uploadFlagList.put(cpa.bigImagePath, 1);
                uploadFlagList.put(cpa.thumbImagePath, 1);
                // cpa.path is used as the key into pathNameMap, which is keyed by the photos'
                // localPath, so the name lookup for a picture goes compressed path → cpa.path →
                // fileName.
                pathMap.put(cpa.bigImagePath, cpa.path);
            }
            coFilePaths.addAll(bimgList);
            coFilePaths.addAll(thumbList);
        }
        if (videos != null && !videos.isEmpty()) {
            List<String> videoPaths = new ArrayList<>();
            for (CreateCollaborationEvent.Video video : videos) {
                pathNameMap.put(video.localPath, video.fileName);
                fileList.add(video.localPath);
                uploadFlagList.put(video.localPath, 1);
                videoPaths.add(video.localPath);
                // Videos are uploaded uncompressed, so they map to themselves; this lets the same
                // two-step name lookup serve photos and videos.
                pathMap.put(video.localPath, video.localPath);
            }
            coFilePaths.addAll(videoPaths);
        }

        CreateCollaborationEvent.Speech speech = arg.files.speech;
        // Speech joins the upload set but gets no entry in uploadFlagList, unlike photos and
        // videos.
        if (speech != null && speech.localPath != null) {
            coFilePaths.add(speech.localPath);
        }

        // A cancelled job returns a result with no errMsg, so it is not reported as a failure.
        if (isCancelled()) {
            return result;
        }

        // Stays null when there was nothing to upload; the attachment loops then have nothing to
        // read because bimgList and fileList are empty.
        Map<String, FileMetaInfo> uploadFiles = null;
        //有协作文件时，先上传文件
        if (!coFilePaths.isEmpty()) {
            initUploadFiles(coFilePaths);
            setUploadFileFlag(uploadFlagList);

            uploadFiles = startUpload(null);

            //文件上传失败的事件
            if (uploadFiles == null && !isCancelled()) {
                result.errMsg = "上传文件失败啦！";
                return result;
            }
        }

        if (isCancelled()) {
            return result;
        }

        //初始化协作基本信息
        CreateCollaborationEvent.CollaborationCreateInfo cooppCreateBean = new CreateCollaborationEvent.CollaborationCreateInfo();
        cooppCreateBean.deadline = arg.deadline;
        cooppCreateBean.contracts = arg.contracts;
        cooppCreateBean.binds = arg.binds;
        cooppCreateBean.bindType = arg.bindType;
        cooppCreateBean.collaborator = arg.collaborator;
        cooppCreateBean.deptId = arg.deptId;
        cooppCreateBean.nodeId = arg.nodeId;
        cooppCreateBean.nodeType = arg.nodeType;
        cooppCreateBean.desc = arg.desc;
        // The caller's docs go in first; uploaded videos are appended to the same list further
        // down.
        cooppCreateBean.docs.addAll(arg.docs);
        cooppCreateBean.markerid = arg.markerid;
        cooppCreateBean.name = arg.name;
        cooppCreateBean.ppid = arg.ppid;
        cooppCreateBean.priority = arg.priority;
        cooppCreateBean.typeId = arg.typeId;
        cooppCreateBean.xaxis = arg.xaxis;
        cooppCreateBean.yaxis = arg.yaxis;
        cooppCreateBean.zaxis = arg.zaxis;
        cooppCreateBean.docId = arg.docId;
        cooppCreateBean.status = arg.status;
        cooppCreateBean.dangerLib = arg.dangerLib;
        cooppCreateBean.pdfKey = arg.pdfKey;
        cooppCreateBean.pageNum = arg.pageNum;

        //创建图片附件
        Set<CreateCollaborationEvent.CoPicture> coppPictureSet = new HashSet<CreateCollaborationEvent.CoPicture>();
        // Each picture joins the big-image metadata and the thumbnail metadata at the same index.
        // Example: bimgList[0]="/cache/b0" and thumbList[0]="/cache/t0" yield one CoPicture
        // carrying both UUIDs.
        for (int i = 0; i < bimgList.size(); i++) {
            FileMetaInfo bimgFmi = uploadFiles.get(bimgList.get(i));
            FileMetaInfo thumbFmi = uploadFiles.get(thumbList.get(i));

            CreateCollaborationEvent.CoPicture pic = new CreateCollaborationEvent.CoPicture();
            //原始文件
            pic.md5 = bimgFmi.fileMD5;
            pic.size = bimgFmi.fileSize;
            pic.uuid = bimgFmi.fileUUID;
            pic.name = pathNameMap.get(pathMap.get(bimgList.get(i)));
            //缩略图
            pic.thumbnailMd5 = thumbFmi.fileMD5;
            pic.thumbnailSize = thumbFmi.fileSize;
            pic.thumbnailUuid = thumbFmi.fileUUID;

            coppPictureSet.add(pic);
        }

        // 构建附件文件
        Set<CreateCollaborationEvent.CoCreateDocInfo> coCreateDocInfos = new LinkedHashSet<>();
        for (int j = 0; j < fileList.size(); j++) {
            if (null == uploadFiles) {
                break;
            }
            FileMetaInfo docImgFmi = uploadFiles.get(fileList.get(j));
            CreateCollaborationEvent.CoCreateDocInfo coDocInfo = new CreateCollaborationEvent.CoCreateDocInfo();
            coDocInfo.md5 = docImgFmi.fileMD5;
            coDocInfo.size = docImgFmi.fileSize;
            coDocInfo.uuid = docImgFmi.fileUUID;
            coDocInfo.name = pathNameMap.get(pathMap.get(fileList.get(j)));
            // Every video attachment is sent with sourceType 3.
            coDocInfo.sourceType = 3;

            coCreateDocInfos.add(coDocInfo);
        }

        // Built from a HashSet, so the order of the pictures is not the order in which the photos
        // were given.
        cooppCreateBean.pictures = new ArrayList<CreateCollaborationEvent.CoPicture>(coppPictureSet);
        // 追加附件文件
        cooppCreateBean.docs.addAll(coCreateDocInfos);

        // 语音处理
        if (speech != null && uploadFiles != null) {
            // No CoSpeech is set when the speech path was null or has no upload entry.
            FileMetaInfo speechFileInfo = uploadFiles.get(speech.localPath);
            if (speechFileInfo != null) {
                CreateCollaborationEvent.CoSpeech coSpeech = new CreateCollaborationEvent.CoSpeech();
                coSpeech.md5 = speechFileInfo.fileMD5;
                coSpeech.size = speechFileInfo.fileSize;
                coSpeech.duration = speech.duration;
                coSpeech.uuid = speechFileInfo.fileUUID;

                cooppCreateBean.speach = coSpeech;
            }
        }

        //调用网络请求API
        Method method = RestMethod.getMethod(Rest.class, "createCollaboration", cooppCreateBean);
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(Rest.class, method, cooppCreateBean);

        result.fill(restResult);
        if (result.isSucc) {
            ResponseBody resultBody = (ResponseBody) restResult.result;
            // The raw body is taken as the collaboration id, decoded with the platform default
            // charset.
            String coId = new String(resultBody.bytes());
            result.coId = coId;
            result.param = cooppCreateBean;

            //巡检
            SavePatrolCoEvent.RsLogCoParam rsLogCoParam = arg.patrolCo;
            // The patrol record is saved only after a successful create, with the new id filled
            // in, and it runs inside this job.
            if (rsLogCoParam != null) {
                rsLogCoParam.coId = coId;
                SavePatrolCoJob.savePatrolCo(rsLogCoParam);
            }
        }

        return result;
    }


    //API
    public interface Rest {
        //创建协作
        @POST("rs/co/collaboration")
        @ServerName("bimco")
        Call<ResponseBody> createCollaboration(@Body CreateCollaborationEvent.CollaborationCreateInfo param) throws Exception;
    }
}
