package com.selroria.mylubancommon.events;

import java.util.List;

/**
 * Result of the multi-component attribute update, with the request body it posts.
 */
public class ModifyAttrEvent {

    /**
     * Which component an edit applies to.
     */
    public static class HandleInfo {
        public String floor;
        public String handle;
        public String attrName;
        public String compClass;
        public String subClass;
        public String spec;
    }

    /**
     * One changed attribute, applied to every component of the request.
     */
    public static class AttrModify {
        //属性项id
        public String pk;
        //部件数值
        public String iv = "";
        //部件单位uuid
        public String ik = "";
        //部件单位类别
        public int it = 0;
    }

    public static class MultiModifyParam {
        public Long ppid;
        public String projType;
        public List<HandleInfo> handleInfos;
        public List<AttrModify> modifyInfoList;
    }

    public boolean isSucc;
    public String errMsg;
    public boolean isExceptionHandled;
}
