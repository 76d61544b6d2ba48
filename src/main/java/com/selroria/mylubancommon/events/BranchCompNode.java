/*
 * Tree node for a company and department list adapter. type holds one of the NODE_TYPE constants,
 * parentId links a node to its parent, and getItemType folds the four node types into two view
 * types.
 */
package com.selroria.mylubancommon.events;

import com.chad.library2.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 树状节点
 */
public class BranchCompNode implements MultiItemEntity {

    @Override
    public int getItemType() {
        // Root and company nodes share the company layout (0), and every other type gets 1. For
        // example, a section node with type 2 returns NODE_TYPE_DEPT.
        return type == NODE_TYPE_COMP || type == NODE_TYPE_ROOT ? NODE_TYPE_COMP : NODE_TYPE_DEPT;
    }

    public static final int NODE_TYPE_ROOT = -1;     //根节点虚拟
    public static final int NODE_TYPE_COMP = 0;      //企业
    public static final int NODE_TYPE_DEPT = 1;      //部门
    public static final int NODE_TYPE_SECTION = 2;   //专业

    public int type;
    public String orgId;
    public String orgName;
    public String parentId;
    public List<SectionInfo> unitInfoList;
    public DeptInfo deptInfo;

    public static class DeptInfo {
        /**
         * Both flags default to true, so a DeptInfo built without explicit values counts as
         * authorised and read.
         */
        public boolean hasAuth = true;
        public boolean isRead = true;

        public boolean attention;
        public Long attentionTime;
        public String uuid;
        public int deptDataType;
        public Boolean hasNew;
    }

    public static class SectionInfo {
        public String name;
        public String nodeId;
        public Integer nodeType;
        public List<Integer> ppids;
    }
}
