/*
 * Holds the request and result types for loading drawing file lists. GetDwgListParam filters by
 * relation type, groups, document ids, a modify-time range, name and paging. Arg and DeptParam
 * describe a page scoped by ppid or deptId, with a search key, groups and a last time, and DeptArg
 * wraps a DeptParam with a flag for recent drawings. The outer status object returns DwgInfo
 * records, each with server metadata plus local state such as updateStatus, progress and
 * lastOpenTime.
 */
package com.selroria.drawings.jobparam;

import com.google.gson.annotations.SerializedName;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Des:获取图纸信息的参数
 */

public class GetDwgFileListEvent extends RestMethod.ResponseStatus {
    public List<DwgInfo> dwgInfos = new ArrayList<>();

    public boolean allPathAuth;

    /**
     * The constant order is NORMAL, DELETE, UPDATE, unlike PdfDrawingEvent.UpdateStatus, so the
     * ordinal values of the two enums do not match.
     */
    public enum UpdateStatus {
        /**
         * 没有变化
         */
        NORMAL,
        /**
         * 服务端删除了
         */
        DELETE,
        /**
         * 服务端有更新
         */
        UPDATE
    }

    public static class GetDwgListParam {
        public Integer relType;
        public List<String> compGroupIds;
        /**
         * 图纸、目录的 nodeId
         */
        public List<String> docIds;

        /**
         * The range bounds are boxed Long values, so either end of the modify-time range can be
         * left null.
         */
        public Long startDateOfModifytime;
        public Long endDateOfModifytime;

        public String docName;

        public DocPathEntity.PageInfoBean pageInfo;

        public DocPathEntity.DocCompBindParam docCompBindParam;

        public DocPathEntity.DocOrgRelationParam docOrgRelationParam;
    }

    /**
     * Because the class is Serializable, Java serialization writes every non-transient field, so a
     * field whose type is not serializable makes writing a DwgInfo fail.
     */
    public static class DwgInfo implements Serializable {
        public Integer relType;
        public String nodeId;
        /** 图纸的 nodeId*/
        public String docId;
        public Integer ppId;
        public String createUser;
        public Long createTimeMills;
        public String modifyUser;
        public Long modifyTimeMills;
        public String projName;
        public String fileMD5;
        public String fileUUID;
        public String serverUuid;
        public String fileName;
        public String extension;
        public Integer docType;
        public Integer fileType;
        public Long fileSize;

        public String relTypeStr;

        /**
         * 服务端数据的更新状态
         */
        public UpdateStatus updateStatus = UpdateStatus.NORMAL;

        public int progress;

        public long lastOpenTime;

        public boolean isPreview;

        public Long weaveTimeMills;

        /** 图纸状态 */
        public DownloadRecord.PROJ_DOC_STATUS status;

        public List<DocTrendEntity.AuthStatusResult> authStatuses;
        public Integer enterpriseId;

        public Integer nodeType;

        /**
         * Gson reads and writes this field under the JSON key projModel despite the field's
         * spelling.
         */
        @SerializedName("projModel")
        public int projModle;
    }

    public static class Arg {

        public Integer ppid;

        public String searchKey;

        public List<Common.DynamicGroupParam> groups;

        public Long lastTime;

        public Integer pageSize;

        public Integer count;

        @Override
        public String toString() {
            // searchKey and lastTime are wrapped in single quotes, and nulls print as null. For
            // example, ppid 3 with searchKey a gives Arg{ppid=3, searchKey='a', groups=null,
            // lastTime='null', pageSize=null, count=null}.
            return "Arg{" +
                    "ppid=" + ppid +
                    ", searchKey='" + searchKey + '\'' +
                    ", groups=" + groups +
                    ", lastTime='" + lastTime + '\'' +
                    ", pageSize=" + pageSize +
                    ", count=" + count +
                    '}';
        }
    }

    public static class DeptParam {
        public String deptId;

        public Integer ppid;

        public String searchKey;

        public List<Common.DynamicGroupParam> groups;

        public Long lastTime;

        public Integer pageSize;

        public Integer count;
    }

    public static class DeptArg {

        public DeptParam param;

        public boolean loadRecentlyDwg;
    }
}
