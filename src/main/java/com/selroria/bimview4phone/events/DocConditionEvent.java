package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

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
        public int ppid;
    }

    public static class DocFilterCondition implements Serializable {
    }

}
