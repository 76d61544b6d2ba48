/*
 * Describes a request that changes attribute values for one project item, plus the outcome flags
 * of that change. SingleModifyParam names the project and its HandleInfo, and lists one
 * AttrNodeModify per changed value. The outer object reports success, an error message and whether
 * an exception was already handled.
 */
package com.selroria.mylubancommon.events;

import java.util.List;

public class ModifySingleAttrEvent {

    public static class SingleModifyParam {
        public Long ppid;
        public String projType;
        public ModifyAttrEvent.HandleInfo handleInfo;
        public List<AttrNodeModify> modifyInfoList;
    }

    /**
     * The unit fields iv and ik start as empty strings and it starts at 0, so unset unit data is
     * empty rather than null.
     */
    public static class AttrNodeModify{
        //属性节点id
        public String cpk;
        //属性项id
        public String pk;
        //属性项值
        public String pv;
        //部件数值
        public String iv = "";
        //部件单位uuid
        public String ik = "";
        //部件单位类别
        public int it = 0;
    }

    public boolean isSucc;
    public String errMsg;
    public boolean isExceptionHandled;
}
