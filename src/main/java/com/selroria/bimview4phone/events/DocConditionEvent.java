package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common;

import java.io.Serializable;
import java.util.List;

/**
 * DocConditionEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class DocConditionEvent {

    public static class DocConditionParam implements Serializable {
        public String deptId;
        public String nodeId;
        public Integer nodeType;
        public Integer ppid;
    }

    /** The filter groups the server offers for documents (type, uploader, tags, ...). */
    public static class DocFilterCondition implements Serializable {
        public List<Common.DynamicGroup> groups;
    }

}
