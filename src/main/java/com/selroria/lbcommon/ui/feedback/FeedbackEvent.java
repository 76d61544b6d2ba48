/*
 * Plain data holders passed between the feedback screen, the two jobs and the server. The screen
 * fills CommitFeedbackArg, and CommitFeedbackJob copies it field by field into
 * FeedbackProblemParam as the request body. Both result types carry the shared response status.
 */
package com.selroria.lbcommon.ui.feedback;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FeedbackEvent {

    /**
     * Serializable so a list of these can travel as an Intent extra in the type update broadcast.
     */
    public static class ProblemTypeInfo implements Serializable {
        public Integer typeId;
        public String typeName;
    }

    /**
     * fileType is always set to 1 for the picture attachments built by CommitFeedbackJob.
     */
    public static class AttachInfo {
        public String fileId;
        public String fileName;
        public Integer fileType;
    }

    public static class FeedbackProblemParam {
        public List<AttachInfo> attachs;
        public String contact;
        public String contactinfo;
        public String content;
        public String deployment;
        public String deviceinfo;
        public String enterprise;
        public int epid;
        public Integer productId;
        public Integer type;
        public String version;
    }

    public static class GetFeedbackTypeListResult extends RestMethod.ResponseStatus {
        public List<ProblemTypeInfo> typeList;
    }

    public static class CommitFeedbackResult extends RestMethod.ResponseStatus { }

    public static class CommitFeedbackArg {
        /**
         * Key is the original local picture path; value is the name sent as AttachInfo.fileName.
         */
        public Map<String, String> attachPathNameMap;
        public String contact;
        public String contactinfo;
        public String content;
        public String deployment;
        public String deviceinfo;
        public String enterprise;
        public int epid;
        public Integer productId;
        public Integer type;
        public String version;
    }
}
