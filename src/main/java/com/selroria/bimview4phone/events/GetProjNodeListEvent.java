/*
 * Shapes for searching a project's nodal points. NodalPointSearchBVMParam carries the project id,
 * a search key, filter groups and count and modify-time fields. ProNodeInfoRes returns
 * NodalPointBVMInfo entries, each with its model file info and a small picture file reference.
 */
package com.selroria.bimview4phone.events;

import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import java.io.Serializable;
import java.util.List;

/**
 * GetProjNodeListEvent: the data the BIM jobs send and the results they post; written from its callers.
 */
public class GetProjNodeListEvent {

    public static class NodalPointBVMInfo implements Serializable {
        public String anpos;
        public String createtime;
        public String createuser;
        public String floor;
        public String level;
        public String memo;
        /**
         * The model info uses the common library's FileInfo, while smallPicFileInfo uses the local
         * ProjectBVMFileInfo, which holds only a file UUID.
         */
        public LibBimCommonEvent.FileInfo modelInfo;
        public String modifytime;
        public String modifyuser;
        public String name;
        public String npid;
        public ProjectBVMFileInfo smallPicFileInfo;
    }

    public static class NodalPointSearchBVMParam implements Serializable {
        /**
         * count and modifyTimeCount are boxed and may be left null; ppid is a primitive int that
         * reads 0 when unset.
         */
        public Integer count;
        public List<DynamicGroupParam> groups;
        public String modifyTime;
        public Integer modifyTimeCount;
        public int ppid;
        public String searchKey;
    }

    public static class ProNodeInfoRes extends RestMethod.RestResult implements Serializable {
        public List<NodalPointBVMInfo> proNodeInfos;
    }

    /**
     * Holds only a file UUID.
     */
    public static class ProjectBVMFileInfo implements Serializable {
        public String fileUUID;
    }

}
