/*
 * Request and result types for loading department, organisation and project lists, plus
 * DeptOrgTree, a sortable tree node. Params carry the clicked OrgInfo and a map from string keys
 * to OrgInfo lists. Results return the parent info, a list or page of children, and an isEmpty
 * flag.
 */
package com.selroria.mylubancommon.events;

import com.selroria.lib_common.business.project.ProjectPageParam;
import com.selroria.lib_common.business.project.ProjectPageResult;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.cache.OrgInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeptOrgEntity {

    public static class GetJiJianDeptOrgListResult extends RestMethod.RestResult {
        public OrgInfo clickOrgInfoItem;      //用于获取子部门
        public ProjectPageResult projPageResult;
        public boolean isEmpty;
    }

    public static class GetJiJianDeptOrgParam {
        public ProjectPageParam pageParam;
        public OrgInfo clickOrgInfoItem;      //用于获取子部门
        public Map<String, List<OrgInfo>> orgProjectMap;

        /**
         * Stores all three references as given; the map is shared with the caller, not copied.
         */
        public GetJiJianDeptOrgParam(ProjectPageParam pageParam, OrgInfo clickOrgInfoItem,
                                     Map<String, List<OrgInfo>> orgProjectMap) {
            this.pageParam = pageParam;
            this.clickOrgInfoItem = clickOrgInfoItem;
            this.orgProjectMap = orgProjectMap;
        }
    }

    public static class GetDeptOrgListResult extends RestMethod.RestResult {
        public OrgInfo orgInfo;
        public List<DeptOrgInfo> deptOrgInfoList;
        public String deptId;
        public boolean isEmpty;
    }

    public static class GetDeptOrgList2Param {
        public OrgInfo orgInfo;
        public HashMap<String, List<OrgInfo>> orgProjMap;

        /**
         * Keeps the caller's HashMap reference, so later changes on either side are visible to
         * both.
         */
        public GetDeptOrgList2Param(OrgInfo orgInfo, HashMap<String, List<OrgInfo>> orgProjMap) {
            this.orgInfo = orgInfo;
            this.orgProjMap = orgProjMap;
        }
    }

    //dept或org或project
    public static class DeptOrgInfo {
        public String id;
        public String name;
        public Integer type;                 // 0-企业 1-部门 2-专业
        public Integer sortOrder;            // 2: 土建， 4：装修 1：安装 5：被动消防 6：园林
        public List<ProjNameVo> projects;
        public String parentId;

    }

    public static class ProjNameVo {
        public String projName;
        public Integer projType;            //2: 土建， 4：装修 1：安装 5：被动消防 6：园林
        public Integer ppid;
    }


    /**
     * Nodes link through parentId and children. Being Serializable, a whole subtree can be written
     * out, provided each child is serializable too.
     */
    public static class DeptOrgTree implements Serializable, Comparable<DeptOrgTree> {
        public String id;
        public String parentId;
        public String name;

        public Integer type;                 // 0-企业 1-部门 2-专业
        public Integer sortOrder;            // 2: 土建， 4：装修 1：安装 5：被动消防 6：园林

        public Integer projType;             //ProjectInfo独有
        public List<DeptOrgTree> children;   //ProjectInfo独有

        @Override
        public String toString() {
            // Puts name, id and type on three separate lines; null values print as "null".
            return name + "\n" + id + "\n" + type;
        }


        /**
         * Orders ascending by type, then by projType. Any null type or projType on either node is
         * first set to 0 in place, so a comparison writes to both objects. Example: type 0 against
         * type 1 gives -1, placing the company first. Two type-2 nodes with projType 2 and 4 give
         * -2.
         */
        @Override
        public int compareTo(DeptOrgTree o) {

            if (type == null) {
                type = 0;
            }
            if (o.type == null) {
                o.type = 0;
            }
            if (projType == null) {
                projType = 0;
            }
            if (o.projType == null) {
                o.projType = 0;
            }

            int i = type - o.type;
            if (i == 0) {
                return projType - o.projType;
            }

            return i;
        }
    }


    public static class DeptProjectInfo implements Serializable {
        public String id;
        public String name;
        public int type;                 // 0-无项目 1 有项目
        public int projType;             //ProjectInfo独有

        /**
         * Argument order matches the field order: id, name, type, projType.
         */
        public DeptProjectInfo(String id, String name, int type, int projType) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.projType = projType;
        }
    }
}
