package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import java.io.Serializable;
import java.util.List;

/**
 * DocTagEntity: the data the BIM jobs send and the results they post; written from its callers.
 */
public class DocTagEntity {

    public static class GetDocTagListResult extends RestMethod.RestResult implements Serializable {
    }

    public static class OperateDocTagParam implements Serializable {
        public Integer operateType;
        public TagInfo tagInfo;
    }

    public static class OperateDocTagResult extends RestMethod.RestResult implements Serializable {
        public String addTagId;
        public OperateDocTagParam param;
    }

    public static class TagInfo implements Serializable {
        public String tagId;
        public String tagName;
    }

}
