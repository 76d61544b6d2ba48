/*
 * Holds the request and result types for PDF drawings: listing them with paging and filters,
 * loading a recent list, and fetching the co points and process markers placed on a drawing.
 * PdfDrawingEntity carries server metadata plus local state such as updateStatus, status, progress
 * and lastOpenTime, and PdfDrawingItem wraps it as a list item of one fixed view type.
 * GetPdfDrawingMarkerListParam combines a process list request from DwgRelevanceCoEvent with a co
 * list request, and its result holds both lists side by side.
 */
package com.selroria.drawings.jobparam;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.network.projdoc.download.DownloadRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfDrawingEvent {

    /**
     * The constant order NORMAL, UPDATE, DELETE differs from GetDwgFileListEvent.UpdateStatus, so
     * the two enums cannot be mapped by ordinal.
     */
    public enum UpdateStatus {
        /** 没有变化 */
        NORMAL,
        /** 服务端有更新 */
        UPDATE,
        /** 服务端删除了 */
        DELETE
    }

    public static class PdfDrawingItem implements MultiItemEntity {
        public static final int PDF_DRAWING_ENTITY = 0x2;
        public int infoType;
        public PdfDrawingEntity pdfDrawingEntity;

        /**
         * Always returns 0x2 whatever infoType holds, so every PdfDrawingItem reports the same
         * item type to a multi-type adapter.
         */
        @Override
        public int getItemType() {
            return PDF_DRAWING_ENTITY;
        }

    }

    public static class GetPdfDrawingArg {
        public Integer ppid;
        public GetPdfDrawingParam param;
        public boolean isInit;

        public boolean isLoadMore;

        public boolean isFiltered;
    }

    /**
     * The class is Serializable, so every non-transient field type must be serializable for Java
     * serialization of an entity to succeed.
     */
    public static class PdfDrawingEntity implements Serializable {
        public Integer pdfId;
        public String pdfKey;
        public String pdfName;
        public String pdfFilename;
        // 图纸分类
        public Integer classifyId;
        // 打开方式
        public Integer source;
        public Double pdfHeight;
        public Double pdfWidth;
        // md5 服务端返回
        public String pdfMd5;
        public String pdfMemo;
        public Long pdfSize;
        public Long modifyTime;
        public String modifyUser;

        public Integer ppid;

        public String projName;

        /**
         * Gson maps the JSON key projModel onto this differently spelled field.
         */
        @SerializedName("projModel")
        public int projModle;

        /**
         * 服务端数据的更新状态
         */
        public UpdateStatus updateStatus = UpdateStatus.NORMAL;

        public DownloadRecord.PROJ_DOC_STATUS status;

        /** 记录图纸最近一次被打开的时间*/
        public long lastOpenTime;

        public int progress;
    }

    /**
     * The paging fields lastTime, pageSize and count are boxed and can stay null.
     */
    public static class GetPdfDrawingParam {
        public Integer nodeType;
        public String nodeId;
        public String deptId;
        public List<Common.DynamicGroupParam> groups;
        public String searchKey;
        public Long lastTime;
        public Integer pageSize;
        public Integer count;
        public List<String> pdfKeyList;
    }

    /**
     * pdfList has no initializer and can be null, while pdfDrawingList starts empty.
     */
    public static class GetPdfDrawingResult extends RestMethod.ResponseStatus {
        public List<PdfDrawingEntity> pdfList;
        public List<MultiItemEntity> pdfDrawingList = new ArrayList<>();
    }

    public static class GetRecentlyPdfDrawingParam {
        public Integer ppid;
        public boolean isInit;
        public String deptId;
        public String nodeId;
        public Integer nodeType;

        /**
         * Sets only isInit, deptId and ppid; nodeId and nodeType stay null until assigned.
         */
        public GetRecentlyPdfDrawingParam(boolean isInit, String deptId, Integer ppid) {
            this.isInit = isInit;
            this.deptId = deptId;
            this.ppid = ppid;
        }
    }

    public static class GetRecentlyPdfDrawingResult extends RestMethod.ResponseStatus {
        public List<PdfDrawingEntity> dwgEntityList = new ArrayList<>();
    }

    public static class GetPdfDrawingCoListParam {
        public GetPdfDrawingCoListArg arg;

        /**
         * 是否第一次从服务端请求数据
         */
        public boolean isFirst;

        public boolean isEdited;
    }

    public static class GetPdfDrawingCoListArg {
        public String drawingId;
        public Integer drawingType;
    }

    public static class GetPdfDrawingCoListResult extends RestMethod.ResponseStatus {

        public List<PdfDrawingCoInfo> pdfDrawingCoInfos = new ArrayList<>();
        public boolean isFirst;
        public boolean isEdited;
    }

    /**
     * isFirst appears here and also inside processListParam and coListParam; these are three
     * separate flags, and this class does not keep them in sync.
     */
    public static class GetPdfDrawingMarkerListParam {
        public boolean isFirst;
        public DwgRelevanceCoEvent.GetDrawingProcessListLocalParam processListParam;
        public GetPdfDrawingCoListParam coListParam;
    }

    public static class GetPdfDrawingMarkerListResult extends RestMethod.ResponseStatus {
        public boolean isFirst;
        public boolean isEdited;
        public List<PdfDrawingCoInfo> pdfDrawingCoInfos = new ArrayList<>();
        public List<DwgRelevanceCoEvent.DwgProcessInfo> processInfoList = new ArrayList<>();

    }

    public static class PdfDrawingCoInfo implements Comparable<PdfDrawingCoInfo> {
        /**
         * 关联点id
         */
        public String coid;

        public int isSign;

        /**
         * 标记ID
         */
        public int markerId;

        /**
         * 关联流程编号
         */
        public String typeId;

        /**
         * 关联流程名称
         */
        public String name;

        public String pdfKey;


        public int bindType;

        /**
         * 文档id
         */
        public String docId;

        /**
         * 文档状态
         */
        public String status;

        public long createTime;
        public boolean isRead;
        public String thumbnailUuid;
        public String url;
        public long updateTime;
        public boolean isCollaborator;
        /**
         * 标记颜色
         */
        public String markerColor;
        public double xaxis;
        public double yaxis;
        public double zaxis;

        public String text;
        public int pageNum;

        /**
         * createTime is a primitive long, so there is no null case. For example, 100 against 200
         * returns a negative value, which orders older items first.
         */
        @Override
        public int compareTo(PdfDrawingCoInfo another) {
            return Long.compare(createTime, another.createTime);
        }
    }

    public static class PdfDrawingRelevanceCo {
        public int total;
        public List<PdfDrawingCoInfo> list;
    }


    public static class PdfDrawingStateBean {
        public UpdateStatus status;
        public String serverUuid;
        public int fileType;

        /**
         * Leaves status null and fileType 0; the other constructor sets only status, so serverUuid
         * stays null either way.
         */
        public PdfDrawingStateBean() {

        }

        public PdfDrawingStateBean(UpdateStatus status) {
            this.status = status;
        }
    }
}
