package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import java.io.Serializable;
import java.util.List;

/**
 * CollaborationEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class CollaborationEvent {

    public static class CoTroubleContent implements Serializable {
        public List content;
        public Object description;
    }

    public static class CoTroubleElement implements Serializable {
    }

    public static class CoTroubleType implements Serializable {
        public List<CollaborationEvent.CoTroubleContent> dangerLibs;
        public Object dangerTypeId;
        public List dangerTypeName;
    }

    public static class GetCoTroubleElementListResult extends RestMethod.RestResult implements Serializable {
        public List<CoTroubleElement> elementList;
    }

    public static class GetCoTroubleTypeListParam implements Serializable {
        public String elementId;
        public boolean refresh;
    }

    public static class GetCoTroubleTypeListResult extends RestMethod.RestResult implements Serializable {
        public List typeList;
    }

    public static class MyLubanAppCollaborationInfo implements Serializable {
    }

    public static class SearchCollaborationQueryParamMA implements Serializable {
        public Integer count;
        public String deptId;
        public String floor;
        public List<DynamicGroupParam> groups;
        public String handle;
        public Long modifyTime;
        public Integer modifyTimeCount;
        public String nodeId;
        public Integer nodeType;
        public Boolean onlyDept;
        public int ppid;
        public boolean queryFromBV;
        public String searchKey;
        public Integer searchType;
    }

    public static class SearchCollaborationResult extends RestMethod.RestResult implements Serializable {
        public MyLubanAppCollaborationInfo info;
    }

}
