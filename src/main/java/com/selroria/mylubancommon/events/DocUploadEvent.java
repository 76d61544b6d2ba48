/*
 * Constants and data types for uploading documents. They cover relation-type and node-type codes,
 * the local files to send (UploadFile), and the upload metadata (UploadDocInfo with one FileInfo
 * per file). UploadDocArg pairs one DocUploadItem with the shared UploadDocInfo. UploadDocResult
 * carries that item along with a list of docId and fileUuid pairs.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DocUploadEvent {

    //添加资料
    public static final int DOC_REL_TYPE_PROJECT = 1;   //项目层
    public static final int DOC_REL_TYPE_COMP = 2;   //构件层

    public static final int DOC_REL_TYPE_ORG = 1;       //项目上传文档，但关联到部门
    public static final int DOC_REL_TYPE_DEPT = 0;      //部门层
    public static final int DOC_REL_TYPE_COMP_TYPE = 3;      //按分项
    public static final int DOC_REL_TYPE_COMP_GROUP = 5;      //按组分

    //节点类型
    public static final int DOC_NODE_TYPE_SINGLE_PROJECT = 3;    //个人项目
    public static final int DOC_NODE_TYPE_UNIT_PROJECT = 2;      //单位项目
    public static final int DOC_NODE_TYPE_TENDERS = 4;           //招投标项目
    public static final int DOC_NODE_TYPE_PROJECT = 5;           //支持服务--项目档案--项目资料
    public static final int DOC_NODE_TYPE_DEPT = 1;           //部门

    public static class UploadDocLocalInfo {
        /**
         * uploadMode starts at 2, while the file list and upload info start null.
         */
        public int uploadMode = 2;

        public List<UploadFile> uploadFileList;
        public UploadDocInfo uploadDocInfo;
    }

    public static class UploadFile implements Serializable {
        public String fileName;             //截取到扩展名
        public String localPath;
        public String coverPath;
        public DocUploadEntity.DOC_TYPE fileType;

        /**
         * Leaves coverPath null; the four-argument form below also sets the cover image path.
         */
        public UploadFile(String fileName, String localPath, DocUploadEntity.DOC_TYPE fileType) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.fileType = fileType;
        }

        public UploadFile(String fileName, String localPath, String coverPath, DocUploadEntity.DOC_TYPE fileType) {
            this.fileName = fileName;
            this.localPath = localPath;
            this.coverPath = coverPath;
            this.fileType = fileType;
        }
    }


    public static class UploadDocInfo {
        /**
         * Boxed, so an unset relation type is null rather than 0, which would otherwise mean the
         * department layer.
         */
        public Integer relType;    // 0-部门层，1-项目层，2-构件层,3-组件类别,4-任务文档,5-完成情况文档
        public String nodeId;     // 0-部门层，1-项目层，2-构件层时,3-任务文档时：部门id,ppid，ppid，编号
        public Integer nodeType;

        public String pathId;
        /**
         * Starts as an empty list so tags can be added without a null check; docCompBind and
         * compGroupIds start null.
         */
        public List<String> tagList = new ArrayList<>();    //多标签
        public List<CollaborationEntity.CompBind> docCompBind;     //构件用
        public List<String> compGroupIds;                   //分项用

        public Long weavetime;

        /**
         * A list, so several files can share one set of relation, tag and time data in a single
         * UploadDocInfo.
         */
        public List<FileInfo> fileInfos;                   //考虑多文件上传
    }

    /**
     * Holds file identity and size plus an optional thumbnail's uuid, md5 and size. The boxed
     * sizes stay null when unset.
     */
    public static class FileInfo {
        public String docid;
        public String strUUId;

        public String strFileName;
        public String strFileExt;
        public Long nfileSize;
        public String fileMd5;

        public String thumbnailMd5;
        public String thumbnailUuid;
        public Long thumbnailSize;
    }


    public static class UploadDocArg {
        public DocUploadEntity.DocUploadItem uploadItem;
        public UploadDocInfo uploadDocInfo;
    }

    public static class UploadDocResult extends RestMethod.ResponseStatus {
        public DocUploadEntity.DocUploadItem uploadItem;

        public List<UploadDocInfoResult> serverResult;
    }

    /**
     * One entry per uploaded file, pairing its docId with its fileUuid.
     */
    public static class UploadDocInfoResult {
        public String docId;
        public String fileUuid;
    }
}
