/*
 * Serializable data holders that describe a collaboration task and what it is bound to. The
 * binding can be a model element (BimBind), a point on a drawing page (DwgBind), or a component
 * handle with its tree path (CompBind).
 */
package com.selroria.mylubancommon.events;

import java.io.Serializable;
import java.util.List;

public class CollaborationEntity {

    public static class BVCollaborationInfo implements Serializable {
        public String coid;          //协同任务编号
        /**
         * Primitive fields such as isSign and isRead default to 0 or false when unset. Boxed
         * fields such as updateTime and markerId stay null, so only the boxed ones need a null
         * check.
         */
        public int isSign;         //协同任务签名类型
        public String name;         //文件名称
        public String creator;
        public boolean isCreator;
        public boolean isCollaborator;
        public String typeId;

        public String url;
        public String extension;
        public Long updateTime;
        public Integer markerId;
        public String status;
        public String thumbnailUuid;
        public boolean contract;
        public boolean isRead;
    }

    public static class BimBind implements Serializable {
        public String handle;
        public String floor;
        public List<String> treePaths;

        public String subClass;
        public String compClass;

        public Integer ppid;
        public String projName;
        public Integer projType;

        public String attrname;
        public String spec;
    }

    public static class DwgBind implements Serializable {
        public String drawingName;
        public String drawingUuid;
        public int pageNum;
        public String drawingId;
        public String drawingSuffix;
        /**
         * Coordinates on the drawing page as primitive doubles; unset values read as 0.
         */
        public double xaxis;
        public double yaxis;
        public double zaxis;
    }

    public static class CompBind implements Serializable {
        /**
         * Carries the same handle and treePaths pair as BimBind, without the floor, class or
         * project details.
         */
        public String handle;
        public List<String> treePaths;
    }
}
