/*
 * Shapes for the project-update check and project search. CheckProjectUpdateArg sends a list of
 * ppids, and CheckProjectUpdateRes returns ProjectUpdateInfo entries with status fields and model,
 * tree and picture file references. ProjectInfo wraps a ProjectBVMInfo as a multi-type list item,
 * and ProjectSearchBVMParam carries search key, node, package types and filter groups.
 */
package com.selroria.bimview4phone.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;

import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.Common.DynamicGroupParam;
import com.selroria.mylubancommon.events.LibBimCommonEvent.ProjectBVMInfo;
import java.io.Serializable;
import java.util.List;

/**
 * Project information from the BIM server.
 */
public class ProjectEvent {

    /** A file of a project, by its UUID. */
    public static class ProjectFileInfo {
        public String fileUUID;
    }

    /** The big and small preview pictures of a project. */
    public static class ProjectPicFileInfo {
        public Common.ProjectBVMFileInfo bigPicFileInfo;
        public Common.ProjectBVMFileInfo smallPicFileInfo;
    }

    /** The current state of a project, as returned by the project-update check. */
    public static class ProjectUpdateInfo {
        /**
         * Every status field is boxed and may be null.
         */
        public Integer isExtractLocationTree;
        public Integer ppid;
        public Integer ppStatus;
        public String subtype;
        /**
         * modelInfo and treeFileInfo share ProjectFileInfo, which holds only a UUID.
         */
        public ProjectFileInfo modelInfo;
        public ProjectPicFileInfo picFileInfo;
        public ProjectFileInfo treeFileInfo;
    }
    public static class CheckProjectUpdateArg implements Serializable {
        public List<Integer> ppids;
    }

    public static class CheckProjectUpdateRes extends RestMethod.RestResult implements Serializable {
        public List<ProjectUpdateInfo> projectInfos;
    }

    public static class ProjectInfo implements Serializable, MultiItemEntity {
        public ProjectBVMInfo info;
        public Integer type;

        /**
         * The arguments run type then info.
         */
        public ProjectInfo(Integer type, ProjectBVMInfo info) {
            this.type = type;
            this.info = info;
        }

        @Override
        public int getItemType() {
            // type is unboxed here, so a ProjectInfo built with a null type throws
            // NullPointerException when its item type is read; callers must pass a non-null type.
            return type;
        }
    }

    public static class ProjectSearchBVMParam implements Serializable {
        public String beginUpdateTime;
        public Integer count;
        public List<DynamicGroupParam> groups;
        public Integer modifyTimeCount;
        public String nodeId;
        public Integer nodeType;
        /**
         * packageTypes, like ppids in CheckProjectUpdateArg, is a list with no default and may be
         * null.
         */
        public List<Integer> packageTypes;
        public String searchKey;
    }

}
