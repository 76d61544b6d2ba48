/*
 * Plain holders for looking up what a collaboration is bound to. CoBindQuery carries a
 * collaboration id and a refresh flag. CoBindResult, a RestMethod.RestResult, carries back the
 * bound components, project and collaboration info, comments with their attached documents,
 * documents, pictures and three axis values. None of the nested types has behaviour, and each
 * implements Serializable so it can go through Java serialization.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import java.io.Serializable;
import java.util.List;

/**
 * GetLocationInfoEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetLocationInfoEvent {

    /**
     * One bound component, located by ppid, floor and handle, with its class, sub class and a list
     * of tree paths.
     */
    public static class CoBindInfo implements Serializable {
        public String attrname;
        public Integer bindType;
        public String compClass;
        public String floor;
        public String handle;
        public int ppid;
        public String projType;
        public String spec;
        public String subClass;
        public List<String> treePaths;
    }

    /** Asks for what a collaboration is bound to. */
    public static class CoBindQuery implements Serializable {
        public String coid;
        public boolean refresh;

        /**
         * Both fields are set as given with no check, so a null coid passes straight through.
         */
        public CoBindQuery(String coid, boolean refresh) {
            this.coid = coid;
            this.refresh = refresh;
        }
    }

    public static class CoBindResult extends RestMethod.RestResult implements Serializable {
        public List<CoBindInfo> coBind;
        public GetProjectInfoByPpidEvent.ProjectCoInfo coInfo;
        public List<CoCommentInfo> comments;
        public DwgFile docInfo;
        public List<GetLocationInfoEvent.CoFileDocInfo> docs;
        public String message;
        public int pageNum;
        public List<GetLocationInfoEvent.CoPictureInfo> pictures;
        /**
         * productId is boxed and may stay null, while pageNum is a primitive int that reads 0 when
         * unset.
         */
        public Integer productId;
        /**
         * The three axis values are primitive doubles, so each reads 0.0 when unset and a zero
         * cannot be told apart from a missing value.
         */
        public double xaxis;
        public double yaxis;
        public double zaxis;
    }

    public static class CoCommentDocInfo implements Serializable {
        public String docId;
        public String fileUrl;
        public String md5;
        public String name;
        /**
         * size is a boxed Long here and may be null, unlike the primitive long size of
         * CoFileDocInfo and CoPictureInfo, which reads 0 when absent.
         */
        public Long size;
        public String suffix;
        public String thumbnailUuid;
        public String uuid;
    }

    public static class CoCommentInfo implements Serializable {
        public List<CoCommentDocInfo> docs;
    }

    public static class CoFileDocInfo implements Serializable {
        public String docid;
        public String fileUrl;
        public String md5;
        public String name;
        public boolean needSign;
        public int ppid;
        public long size;
        public Integer sourceType;
        public String uuid;
    }

    public static class CoPictureInfo implements Serializable {
        public String fileUrl;
        public String name;
        public long size;
        public String thumbnailUuid;
        public String uuid;
    }

}
