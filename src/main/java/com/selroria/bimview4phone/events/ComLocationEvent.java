/*
 * Data holders for locating components by name. A CompnameHandleParam describes the search:
 * project, floor and component name, filter groups, search key and scrollId. CompHandleArg wraps
 * that param with two extra values, arg2 and arg3. CompHandleRes returns arg2 and arg3 with a
 * CompHandleResult, a page of handle and subclass pairs. GetFloorClassAliasRes carries a list of
 * ProLabelEvent nodes.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.mylubancommon.events.Common.FloorCompname;
import com.selroria.mylubancommon.events.Common.CompnameResultParam;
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

    /**
     * arg2 and arg3 have the same types as the fields of the same names in CompHandleRes.
     */
    public static class CompHandleArg implements Serializable {
        public CompnameResultParam arg2;
        public Object arg3;
        public CompnameHandleParam getComHandleArg;
    }

    public static class CompHandleRes extends RestMethod.RestResult implements Serializable {
        public CompnameResultParam arg2;
        public Object arg3;
        public CompHandleResult comBasicInfo;
    }

    /**
     * totalSize is a boxed Integer, so it stays null unless set; scrollId has the same type as the
     * scrollId of CompnameHandleParam.
     */
    public static class CompHandleResult implements Serializable {
        public List<CompBasicInfo> handleList;
        public String scrollId;
        public Integer totalSize;
    }

    public static class CompnameHandleParam implements Serializable {
        public FloorCompname floorCompname;
        public List<DynamicGroupParam> groups;
        public int ppid;
        public String scrollId;
        public String searchKey;
    }

    public static class GetFloorClassAliasRes extends RestMethod.RestResult implements Serializable {
        public List<ProLabelEvent.Node> nodeList;
    }

}
