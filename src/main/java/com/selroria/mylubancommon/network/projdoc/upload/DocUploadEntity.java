/*
 * Holds the data shapes for document upload: status and type enums, file pre-handling inputs and
 * results, the per-file upload item, and the doc metadata that travels with an upload. DocData and
 * DocUploadEvent.UploadDocInfo carry the same node, binding, tag, time and path fields, and the
 * two static converters move those fields between them one by one. DocUploadItem extends the
 * stored DocUploadRecord with in-memory progress and task fields, and cloneItem builds a new item
 * from both layers. formatTime gives a timestamp string for the current moment.
 */
package com.selroria.mylubancommon.network.projdoc.upload;

import com.selroria.mylubancommon.database.DocUploadRecord;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.DocUploadEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocUploadEntity {

    public enum DOC_UPLOAD_STATUS {
        WAITING,
        UPLOADING,
        SUCCESS,
        FAIL,
        /**压缩视频*/
        COMPRESSING,
        /**压缩成功*/
        COMPRESS_SUCCESS,
        /**压缩失败*/
        COMPRESS_FAIL
    }

    public enum DOC_TYPE {
        UNKNOWN,
        PHOTO_RAW, //原图
        PHOTO_THUMB, //缩略图
        DOC,
        VIDEO,
        VIDEO_THUMB //视频封面
    }

    /**
     * Root of the pre-handling chain: a source path and its DOC_TYPE. FilePreHandleArg adds the
     * raw and thumbnail paths and FilePreHandleResult adds an MD5 for each, so a result can be
     * passed wherever an argument or info is expected.
     */
    public static class FilePreHandleInfo {
        public String filePath;
        public DOC_TYPE fileType;
    }

    public static class FilePreHandleArg extends FilePreHandleInfo {
        public String bigFilePath; //原图地址
        public String thumbFilePath; //缩略图路径
    }

    public static class FilePreHandleResult extends FilePreHandleArg{
        public String bigFileMD5;
        public String thumbFileMD5;
    }

    /**
     * Video branch of the pre-handling input, sharing only path and type with the photo classes;
     * it adds the cover paths and the compressed-video path.
     */
    public static class VideoPreHandleArg extends FilePreHandleInfo {
        public String coverPath; //封面路径
        public String tempThumbCoverPath; //封面缩略图缓存路径
        public String thumbCoverPath; //封面缩略图路径
        public String thumbVideoPath; //压缩视频缩略图路径
    }

    /**
     * Pairs the files to upload with the doc metadata, which is held here as a String rather than
     * as a DocData object.
     */
    public  static class DocUploadInfo {
        public List<DocUploadEvent.UploadFile> filePaths;
        public String docData;
    }
    public static class DocData {
        public String nodeId;
        public Integer nodeType;
        public Integer relType;
        public List<CollaborationEntity.CompBind> docCompBind;
        public List<String> compGroupIds;
        public List<String> tagList;
        public Long weavetime; //文档时间
        public String pathId;
        public Integer quality; //视频分辨率
    }


    /**
     * Adds in-memory upload state to the stored record; progress, compressProgress and fileSize
     * all start at 0.
     */
    public static class DocUploadItem extends DocUploadRecord {
        public boolean isCheck;

        public String filePath;
        public int progress = 0;
        public int compressProgress = 0;
        public long fileSize = 0;
        public String onlyId;
        public String jobTag;
        public String taskId;
        public String preTaskId;
        public long optTime;

        /**
         * Builds the new item by passing each listed record getter into the matching setter, then
         * assigning filePath, onlyId, taskId, progress, fileSize, jobTag and optTime directly.
         */
        public DocUploadItem cloneItem() {
            DocUploadItem docUploadItem = new DocUploadItem();
            docUploadItem.setRawFileName(this.getRawFileName());
            docUploadItem.setRawFilePath(this.getRawFilePath());
            docUploadItem.setRawFileMD5(this.getRawFileMD5());
            docUploadItem.setRawFileUUID(this.getRawFileUUID());
            docUploadItem.setRawFileType(this.getRawFileType());

            docUploadItem.setThumbFilePath(this.getThumbFilePath());
            docUploadItem.setThumbFileMD5(this.getThumbFileMD5());
            docUploadItem.setThumbFileUUID(this.getThumbFileUUID());

            docUploadItem.setEnterpriseId(this.getEnterpriseId());
            docUploadItem.setUploadStatus(this.getUploadStatus());
            docUploadItem.setDocDataType(this.getDocDataType());
            docUploadItem.setDocData(this.getDocData());
            docUploadItem.setDocDataId(this.getDocDataId());
            docUploadItem.setUpdateTime(this.getUpdateTime());
            docUploadItem.setCompleteTime(this.getCompleteTime());

            docUploadItem.filePath = this.filePath;
            docUploadItem.onlyId = this.onlyId;
            docUploadItem.taskId = this.taskId;
            docUploadItem.progress = this.progress;
            docUploadItem.fileSize = this.fileSize;
            docUploadItem.jobTag = this.jobTag;
            docUploadItem.optTime = this.optTime;

            return docUploadItem;
        }
    }


    /**
     * Returns null for null input; otherwise it copies each metadata field across and takes
     * quality from the argument, not from the input. For example, quality 720 always gives
     * docData.quality 720.
     */
    public static DocData makeDocDataByUploadDocInfo(DocUploadEvent.UploadDocInfo uploadDocInfo, int quality) {
        if (uploadDocInfo == null) {
            return null;
        }

        DocData docData = new DocData();
        docData.nodeId = uploadDocInfo.nodeId;
        docData.nodeType = uploadDocInfo.nodeType;
        docData.quality = quality;
        docData.relType = uploadDocInfo.relType;
        docData.docCompBind = uploadDocInfo.docCompBind;
        docData.compGroupIds = uploadDocInfo.compGroupIds;
        docData.tagList = uploadDocInfo.tagList;
        docData.weavetime = uploadDocInfo.weavetime;
        docData.pathId = uploadDocInfo.pathId;

        return docData;
    }

    /**
     * Reverses makeDocDataByUploadDocInfo for the node, relation, binding, group, tag, time and
     * path fields; quality is not set on the result. A null input gives a null result.
     */
    public static DocUploadEvent.UploadDocInfo makeUploadDocInfoByDocData(DocData docData) {
        if (docData == null) {
            return null;
        }

        DocUploadEvent.UploadDocInfo uploadDocInfo = new DocUploadEvent.UploadDocInfo();
        uploadDocInfo.nodeId = docData.nodeId;
        uploadDocInfo.nodeType = docData.nodeType;
        uploadDocInfo.docCompBind = docData.docCompBind;
        uploadDocInfo.compGroupIds = docData.compGroupIds;
        uploadDocInfo.relType = docData.relType;
        uploadDocInfo.tagList = docData.tagList;
        uploadDocInfo.weavetime = docData.weavetime; //文档时间
        uploadDocInfo.pathId = docData.pathId;

        return uploadDocInfo;
    }

    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in the JVM default time zone. A new
     * SimpleDateFormat is made on each call, so no formatter instance is shared between threads.
     */
    public static String formatTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    public static enum DOC_DATA_TYPE {
        BIND_TYPE //文档绑定
    }


}
