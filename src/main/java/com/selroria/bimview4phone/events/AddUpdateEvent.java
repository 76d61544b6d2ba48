/*
 * Shapes for commenting on a collaboration and for reading rectify statuses. CoCommentArg gives a
 * coid, comment text, commentator, time, status and attachment files. CoCommentParam instead wraps
 * a whole CoComment, whose docs hold one CoCommentDoc per attached file. Both Result classes
 * extend RestResult, and RectifyStatusResult adds the status list.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.mylubancommon.events.Common.DynamicItem;
import java.io.Serializable;
import java.util.List;

/**
 * AddUpdateEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class AddUpdateEvent {

    public static class CoComment implements Serializable {
        public String comment;
        /**
         * A boxed Long, so an unset time stays null instead of 0.
         */
        public Long commentTime;
        public String commentator;
        public List<CoCommentDoc> docs;
        public CreateCollaborationEvent.CoSpeech speech;
        public Integer status;
    }

    public static class CoCommentArg implements Serializable {
        public String coid;
        public String comment;
        public Long commentTime;
        public String commentator;
        public CreateCollaborationEvent.AttachmenFile files;
        public Integer status;
    }

    public static class CoCommentDoc implements Serializable {
        public String md5;
        public String name;
        /**
         * size is a primitive long and defaults to 0, while thumbnailSize is boxed and can stay
         * null.
         */
        public long size;
        public String suffix;
        public String thumbnailMd5;
        public Long thumbnailSize;
        public String thumbnailUuid;
        public String uuid;
    }

    public static class CoCommentParam implements Serializable {
        public String coid;
        public CoComment comment;
        public Integer status;
    }

    public static class CoCommentResult extends RestMethod.RestResult implements Serializable {
    }

    public static class RectifyStatusArg implements Serializable {
        public boolean isRefresh;
    }

    public static class RectifyStatusResult extends RestMethod.RestResult implements Serializable {
        public List<DynamicItem> statuses;
    }

}
