/*
 * Holds the parameter and result types for items linked to a drawing: process lists, co points
 * with x, y and z positions, and node paths for a picked point. Several result types repeat fields
 * of a parameter type, such as isFirst, isEdited, isHint, isExitPage, dwgPoint and createType.
 * DwgCoInfo sorts by creation time. The path lookup has a CAD form keyed by NodeIdType and
 * DwgPoint and a PDF form keyed by ppid and PointF.
 */
package com.selroria.drawings.jobparam;

import android.graphics.PointF;

import com.selroria.drawings.common.DrawingDefine;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import java.util.ArrayList;
import java.util.List;

public class DwgRelevanceCoEvent {

    /**
     * processInfoList starts as an empty list, so a result that nobody fills still iterates as
     * empty rather than throwing.
     */
    public static class GetDwgProcessListResult extends RestMethod.RestResult {
        public boolean isFirst;

        public List<DwgProcessInfo> processInfoList = new ArrayList<>();

    }

    public static class DwgProcessInfo {
        public String serialNum;
        public String formName;
        public Integer pageNum;
        public String text;
        public double xaxis;
        public double yaxis;
        public double zaxis;
    }

    /**
     * Inherits drawingId and drawingType and adds isFirst, the same flag that
     * GetDwgProcessListResult carries.
     */
    public static class GetDrawingProcessListLocalParam extends GetDrawingProcessListParam {
        public boolean isFirst;
    }

    public static class GetDrawingProcessListParam {
        public String drawingId;
        public Integer drawingType;
    }

    /**
     * Holds the same isHint and isExitPage flags as EditDwgCoPosLocaParam, both false until set.
     */
    public static class EditDwgCoPosLocaResult extends RestMethod.ResponseStatus {
        public boolean isHint;
        public boolean isExitPage;

    }

    public static class EditDwgCoPosLocaParam {
        public boolean isHint;
        public boolean isExitPage;
        public List<CoLocationInfo> coLocationInfos;
    }

    public static class CoLocationInfo {
        public String coid;
        public double xaxis;
        public double yaxis;
        public double zaxis;

        public CoLocationInfo() {
        }

        public CoLocationInfo(String coid, double xaxis, double yaxis, double zaxis) {
            this.coid = coid;
            this.xaxis = xaxis;
            this.yaxis = yaxis;
            this.zaxis = zaxis;
        }
    }

    public static class GetDwgCoListResult extends RestMethod.ResponseStatus {

        public DwgRelevanceCo dwgRelevanceCo;
        public boolean isFirst;
        public boolean isEdited;

    }

    public static class GetDwgCoListParam {
        public int type;
        public String docId;

        public boolean isFirst;
        public boolean isEdited;
    }

    /**
     * total is a separate field and is not derived from the size of list; list has no initializer
     * and stays null until assigned.
     */
    public static class DwgRelevanceCo {
        public int total;
        public List<DwgCoInfo> list;
    }

    public static class DwgCoInfo implements Comparable<DwgCoInfo> {
        public String coid;
        public Integer markerId;
        public String typeId;
        public String name;
        public double xaxis;
        public double yaxis;
        public double zaxis;
        public Integer isSign;
        public String docId;
        public String status;
        public Long createTime;
        public boolean isRead;
        public String thumbnailUuid;
        public String url;
        public Long updateTime;
        public boolean isCollaborator;
        /**
         * 16进制的 markerColor
         */
        public String makerColor;
        /**
         * 转成10进制的颜色数组
         */
        public int[] makerColorRgb;

        @Override
        public int compareTo(DwgCoInfo another) {
            // A null createTime counts as 0, so items without a time sort before any item with a
            // positive time. For example, null against 5 gives Long.compare(0, 5), a negative
            // value, so the null one comes first. The argument itself must not be null.
            long selfCreateTime = createTime == null ? 0 : createTime;
            long anotherCreateTime = another.createTime == null ? 0 : another.createTime;

            return Long.compare(selfCreateTime, anotherCreateTime);
        }
    }

    public static class GetDwgRelationNodeAllPathParam {
        public LibBimCommonEvent.NodeIdType nodeIdType;

        public DrawingDefine.DwgPoint dwgPoint;

        public int createType;

        /**
         * Stores the three arguments as given; GetDwgRelationNodeAllPathResult has dwgPoint and
         * createType fields of the same types.
         */
        public GetDwgRelationNodeAllPathParam(LibBimCommonEvent.NodeIdType nodeIdType, DrawingDefine.DwgPoint dwgPoint, int createType) {
            this.nodeIdType = nodeIdType;
            this.dwgPoint = dwgPoint;
            this.createType = createType;
        }
    }

    public static class GetDwgRelationNodeAllPathResult extends RestMethod.RestResult {

        public DrawingDefine.DwgPoint dwgPoint;
        public LibBimCommonEvent.PathInfo pathInfo;
        public int createType;
    }

    public static class GetPdfDrawingRelationNodeAllPathParam {
        public Integer ppid;

        public PointF pointF;

        public int createType;

        /**
         * Unlike the CAD form, takes a ppid and an Android PointF with float coordinates instead
         * of a NodeIdType and a DwgPoint.
         */
        public GetPdfDrawingRelationNodeAllPathParam(Integer ppid, PointF pointF, int createType) {
            this.ppid = ppid;
            this.pointF = pointF;
            this.createType = createType;
        }
    }

    public static class GetPdfDrawingRelationNodeAllPathResult extends RestMethod.RestResult {

        public PointF pointF;
        public LibBimCommonEvent.PathInfo pathInfo;
        public int createType;
    }
}
