/*
 * Serves as the response for looking up one project by its ppid. GetProjectInfoByPpidResult wraps
 * a ProjectCoInfo that holds the project's department, section, type and model fields. It also
 * holds picture, model and tree file descriptions, using types from LibBimCommonEvent.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lubanmobile.job.RestMethod;

public class GetProjectInfoByPpidEvent {

    public static class ProjectCoInfo {
        public Integer ppid;
        public String deptId;
        public String deptName;
        public String projName;
        public Integer projType;
        public Integer productId;
        public String sectionId;
        public String sectionName;
        public String updateTime;
        public String subType;

        public Integer projModle;
        /**
         * Boxed Integer, so it is null when not provided.
         */
        public Integer isExtractLocationTree;
        public LibBimCommonEvent.ProjectPicFileInfo picFileInfo;
        public LibBimCommonEvent.FileInfo modelInfo;
        public LibBimCommonEvent.FileInfo treeFileInfo;
    }

    public static class GetProjectInfoByPpidResult extends RestMethod.RestResult {
        public ProjectCoInfo projectCoInfo;
    }

}
