package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.mylubancommon.events.Common.FloorCompname;
import java.io.Serializable;
import java.util.List;

/**
 * ComLocationEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class ComLocationEvent {

    public static class CompBasicInfo implements Serializable {
        public String handle;
        public String subClass;
    }

    public static class CompHandleArg implements Serializable {
        public Object arg2;
        public Object arg3;
        public Object getComHandleArg;
    }

    public static class CompHandleRes extends RestMethod.RestResult implements Serializable {
        public Object arg2;
        public Object arg3;
        public Object comBasicInfo;
    }

    public static class CompHandleResult implements Serializable {
        public List handleList;
        public String scrollId;
        public int totalSize;
    }

    public static class CompnameHandleParam implements Serializable {
        public FloorCompname floorCompname;
        public List<DynamicGroupParam> groups;
        public int ppid;
        public String scrollId;
        public String searchKey;
    }

    public static class GetFloorClassAliasRes extends RestMethod.RestResult implements Serializable {
        public Object nodeList;
    }

}
