/*
 * Data holders for listing and changing document tags. GetDocTagListResult returns TagInfo
 * entries, and OperateDocTagParam sends one TagInfo with an operation type. OperateDocTagResult
 * returns the tag list together with the param it answers and an addTagId.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * DocTagEntity: the data the BIM jobs send and the results they post; written from its callers.
 */
public class DocTagEntity {

    public static class GetDocTagListResult extends RestMethod.ResponseStatus implements Serializable {
        public List<TagInfo> result;
    }

    public static class OperateDocTagParam implements Serializable {
        public Integer operateType;
        public TagInfo tagInfo;
    }

    public static class OperateDocTagResult extends RestMethod.ResponseStatus implements Serializable {
        public List<TagInfo> result;
        public String addTagId;
        public OperateDocTagParam param;
    }

    public static class TagInfo implements Serializable {
        public String tagId;
        public String tagName;

        /**
         * The no-argument constructor must be declared here, because Java drops the default one
         * once the two-argument constructor exists.
         */
        public TagInfo() {
        }

        public TagInfo(String tagId, String tagName) {
            this.tagId = tagId;
            this.tagName = tagName;
        }
    }

}
