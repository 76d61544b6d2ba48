/*
 * Collects the BIM-side project data types: project summaries for lists and search, recently
 * opened projects with their download state, and node path data that places a project under its
 * department or section. NodePathInfo and ProjectPathInfo follow the same lookup rules.
 * getNodePath prefers the section entry (node type 3), which exists only when deptDateType is 2,
 * and otherwise falls back to the department entry (node type 2). The PROJECT_STATUS_ ints track
 * download state, while the PROJECT_STATUS enum marks deleted or unauthorised projects. Result
 * classes wrap these types in RestMethod.ResponseStatus.
 */
package com.selroria.mylubancommon.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lubanmobile.job.RestMethod;
import util.CollectionUtils;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class LibBimCommonEvent {


    /**
     * Declared without static, so creating one directly in Java code needs an enclosing
     * LibBimCommonEvent instance.
     */
    public class FileInfo implements Serializable {
        public String fileUUID;
        public String fileName;
        public String md5;
        public Long fileSize;
    }

    /**
     * 项目图片信息
     */
    public static class ProjectPicFileInfo implements Serializable {
        public Common.ProjectBVMFileInfo bigPicFileInfo;
        public Common.ProjectBVMFileInfo smallPicFileInfo;
    }

    /**
     * BV项目信息（总）
     */
    public static class ProjectBVMInfo implements Serializable, MultiItemEntity {
        public Long ppid;
        public String deptId;
        public String deptName;
        public String projName;
        public Integer projType;
        public Integer productId;
        public Integer projModle;
        public String sectionId;
        public String sectionName;
        public String updateTime;
        public String subType;

        public ProjectPathInfo pathInfo;
        /**
         * Starts at PROJECT_STATUS_DEFAULT, which is 1, rather than PROJECT_STATUS_UNKNOWN, which
         * is 0.
         */
        public int projectStatus = PROJECT_STATUS_DEFAULT;//项目下载状态，0：未知；1：未下载或已更新；2：下载中；3：已下载；4：下载失败
        public Integer isExtractLocationTree;
        public ProjectPicFileInfo picFileInfo;
        public FileInfo modelInfo;
        public FileInfo treeFileInfo;
        /**
         * 下载进度
         */
        public int progress;


        @Override
        public int getItemType() {
            // The fixed type 3 sets project rows apart from DeptEntityWeb rows, which report 2.
            return 3;
        }

        /**
         * Returns null when pathInfo is missing. Otherwise it delegates to
         * ProjectPathInfo.getSection, which can itself return null.
         */
        public PathInfo getSection() {
            if (pathInfo == null)
                return null;
            return pathInfo.getSection();
        }
    }

/**
 * 最近下载项目
 */
    public static class RecentlyProjectBVMInfo{
        /**
         * Flattens the picture and file data into direct fields and UUIDs instead of nested
         * objects, and adds lastOpenTime; unlike ProjectBVMInfo it is not a list item entity.
         */
        public Long ppid;
        public String deptId;
        public String deptName;
        public String projName;
        public Integer projType;
        public Integer productId;
        public Integer projModle;
        public String sectionId;
        public String sectionName;
        public String updateTime;
        public String subType;

        public Common.ProjectBVMFileInfo bigPicFileInfo;
        public Common.ProjectBVMFileInfo smallPicFileInfo;

        /**
         * Starts at PROJECT_STATUS_DEFAULT, which is 1.
         */
        public int projectStatus = PROJECT_STATUS_DEFAULT;//项目下载状态，0：未知；1：未下载或已更新；2：下载中；3：已下载；4：下载失败；5：被暂停

        /**
         * An enum tag kept apart from the int projectStatus; it stays null until assigned.
         */
        public PROJECT_STATUS status;//删除标签

        public Integer isExtractLocationTree;//区位树标记
        public String buweiTreeFileUUID;//区位树文件uuid
        public String modelFileUUID;//模型文件uuid
        public int progress;//下载进度

        public String lastOpenTime;

    }

    public static final int PROJECT_STATUS_UNKNOWN = 0;
    public static final int PROJECT_STATUS_DEFAULT = 1;
    public static final int PROJECT_STATUS_DOWNLOADING = 2;
    public static final int PROJECT_STATUS_EXIST = 3;
    public static final int PROJECT_STATUS_FAILED = 4;
    public static final int PROJECT_STATUS_STOP = 5;


    /**
     * SOURCE retention means the annotation is dropped at compile time. It declares no members, so
     * it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProjectStatus {
    }

    /**
     * 路径
     */
    public static class PathInfo {
        public Integer nodeType;
        public String nodeId;
        public String nodeName;
    }

    public static class NodePathInfo{
        public Integer deptDateType;
        public Integer nodeType;
        public String nodeId;
        public List<PathInfo> path;

        /**
         * Returns null when path is null or empty, or when deptDateType is not 2. Otherwise it
         * returns the first entry with nodeType 3. For example, with deptDateType 2 and path
         * entries of types 1, 2 and 3, it returns the type-3 entry.
         */
        public PathInfo getSection() {
            PathInfo section = null;
            if (!CollectionUtils.isEmpty(path)){
                if (deptDateType != null && deptDateType == 2) {
                    //节点类型3：标段
                    section = path.stream().filter((PathInfo p) -> p.nodeType == 3)
                            .findFirst().orElse(null);
                }
            }

            return section;
        }

        /**
         * Unlike getSection, it ignores deptDateType and returns the first path entry with
         * nodeType 2, or null if there is none.
         */
        public PathInfo getDept() {
            PathInfo dept = null;
            if (CollectionUtils.isEmpty(path))
                return null;
            //节点类型2：部门
            dept = path.stream().filter((PathInfo p) -> p.nodeType == 2)
                    .findFirst().orElse(null);
            return dept;
        }

        /**
         * Falls back to the department only when no section was found. For example, with
         * deptDateType 1, getSection gives null, so the type-2 entry is returned. If neither entry
         * exists, the result is null.
         */
        public PathInfo getNodePath(){
            PathInfo info = getSection();
            if (info != null){
                return info;
            }else {
                return getDept();
            }
        }
    }

    public static class ProjectPathInfo {
        public Integer ppid;
        public Integer deptDateType;
        public List<PathInfo> path;

        /**
         * Applies the same rules as NodePathInfo.getSection: it returns null for a missing or
         * empty path and for any deptDateType other than 2, and otherwise the first nodeType 3
         * entry.
         */
        public PathInfo getSection() {
            PathInfo section = null;
            if (CollectionUtils.isEmpty(path))
                return null;
            if (deptDateType != null && deptDateType == 2) {
                //节点类型3：标段
                section = path.stream().filter((PathInfo p) -> p.nodeType == 3)
                        .findFirst().orElse(null);
            }
            return section;
        }

        /**
         * Returns the first nodeType 2 entry whatever deptDateType holds, or null.
         */
        public PathInfo getDept() {
            PathInfo dept = null;
            if (CollectionUtils.isEmpty(path))
                return null;
            //节点类型2：部门
            dept = path.stream().filter((PathInfo p) -> p.nodeType == 2)
                    .findFirst().orElse(null);
            return dept;
        }

        /**
         * Prefers the section and uses the department only when getSection returns null.
         */
        public PathInfo getNodePath(){
            PathInfo info = getSection();
            if (info != null){
                return info;
            }else {
                return getDept();
            }
        }
    }

    /**
     * count is a separate field and is not computed from infos here.
     */
    public static class ProjectResult {
        public int count;
        public List<ProjectBVMInfo> infos;
    }

    /**
     * 搜索BV项目返回
     */
    public static class ProjectSearchBVMResult extends RestMethod.ResponseStatus {
        public ProjectResult projectResult;
    }


    public static class NodeIdType{
        //节点id（项目、对象） 公司全路径信息时传"0"
        public List<String> nodeIds;
        //树节点类型（公司、部门、子部门、项目、对象） -1表示公司全路径信息 0 表示公司全路径信息
        public Integer nodeType;
    }

    /**
     * 记录新打开的或删除再创建的项目的状态
     */
    public enum PROJECT_STATUS{
        UNKNOWN_OR_UPDATE,//未知或需要更新的数据
        DELETED,//已删除的项目
        NO_PERMISSION//没权限的项目
    }


    public static class GetAllPathResult extends RestMethod.ResponseStatus {

        public ProjectPathInfo pathInfo;

    }

    public static class GetAllPathByNodeIdTypeResult extends RestMethod.ResponseStatus {

        public NodePathInfo pathInfo;
    }



}
