/*
 * Builds and caches organisation trees and a flat project list, reading department groups and
 * branch/company nodes from OrgSelectionManager and the enterprise from UserSession. A build
 * method does nothing while its map already has entries, so clear() must run before a rebuild can
 * pick up new source data. Tree nodes sit both nested under a synthetic root and flat in the map
 * under their id joined with their type, so any node can be looked up directly; the root itself is
 * keyed "all". OrgSelectionManager.setBranchCompNodes calls buildDirectProjectTrees after storing
 * new nodes.
 */
package app.cache;

import android.text.TextUtils;

import app.permission.DeptTreeData;
import app.session.UserSession;
import util.CollectionUtils;

import com.selroria.mylubancommon.events.BranchCompNode;
import com.selroria.mylubancommon.events.DeptOrgEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum DeptOrgCache {
    INSTANCE;

    /**
     * 企业组织架构
     * key = orgId + orgType
     */
    public  Map<String, DeptOrgEntity.DeptOrgTree> orgTrees = Collections.synchronizedMap(new HashMap<String, DeptOrgEntity.DeptOrgTree>());
    /**
     * 按项目架构
     * key = orgId + orgType
     */
    public  Map<String, DeptOrgEntity.DeptOrgTree> directProjectTrees = Collections.synchronizedMap(new HashMap<String, DeptOrgEntity.DeptOrgTree>());

    /**
     * 项目信息
     * key: all 默认所有项目
     */
    public  Map<String, List<DeptOrgEntity.DeptProjectInfo>> projectInfos = Collections.synchronizedMap(new HashMap<String, List<DeptOrgEntity.DeptProjectInfo>>());

    DeptOrgCache() {

    }

    /**
     * Without this, each build method keeps returning early and the cached trees stay as first
     * built.
     */
    public void clear() {
        orgTrees.clear();
        directProjectTrees.clear();
        projectInfos.clear();
    }

    /**
     * Builds three levels: root "all" (type -2), one node per department group (type -1), and each
     * group's departments (type 0).
     */
    public void buildOrgTrees() {
        if (!orgTrees.isEmpty()) {
            return;
        }
        DeptOrgEntity.DeptOrgTree allNode = new DeptOrgEntity.DeptOrgTree();
        allNode.id = "all";
        allNode.name = "全部";
        allNode.type = -2;

        allNode.children = new ArrayList<>();

        List<DeptTreeData> rawDepts = OrgSelectionManager.getInstance2().getDeptGroups();
        for (DeptTreeData item : rawDepts) {
            // Groups without departments get no node, so the root lists only groups that have
            // children.
            if (CollectionUtils.isEmpty(item.depts)) {
                continue;
            }
            DeptOrgEntity.DeptOrgTree node = new DeptOrgEntity.DeptOrgTree();
            node.id = item.deptCode;
            node.name = item.deptId;
            node.parentId = "all";
            node.type = -1;

            node.children = new ArrayList<>();
            for (DeptTreeData.DeptNode deptInfo : item.depts) {
                DeptOrgEntity.DeptOrgTree child = new DeptOrgEntity.DeptOrgTree();
                child.id = deptInfo.deptId;
                child.name = deptInfo.deptName;
                child.parentId = node.id;
                child.type = 0; // 部门
                node.children.add(child);
                // Flat key is id plus type, so department "D7" is stored as "D70" and a group with
                // code "G1" as "G1-1", which keeps a group and a department with the same id
                // apart.
                orgTrees.put(child.id + child.type, child);
            }
            orgTrees.put(item.deptCode + node.type, node);
            allNode.children.add(node);
        }
        orgTrees.put("all", allNode);
    }

    /**
     * Builds the project-structure tree from branch/company nodes, then adds the departments of
     * the "direct_project_department" group as direct children of the root.
     */
    public void buildDirectProjectTrees() {
        if (!directProjectTrees.isEmpty()) {
            return;
        }
        List<BranchCompNode> rawNodes = OrgSelectionManager.getInstance2().getBranchCompNodes();
        // Each early return here and below stores nothing, so the map stays empty and a later call
        // tries the build again.
        if (CollectionUtils.isEmpty(rawNodes)) {
            return;
        }

        BranchCompNode root = null; // 根节点
        // Only the first node of root type is used; any later root nodes are ignored.
        for (BranchCompNode node : rawNodes) {
            if (node != null && node.type == BranchCompNode.NODE_TYPE_ROOT) {
                root = node;
                break;
            }
        }
        // 根节点为空或没有orgId时直接返回
        if (root == null || TextUtils.isEmpty(root.orgId)) {
            return;
        }

        // Indexes non-root nodes by parentId so each level is one lookup; nodes with an empty
        // parentId are left out and never reach the tree.
        Map<String, List<BranchCompNode>> treeNodes = new HashMap<>();
        for (BranchCompNode node : rawNodes) {
            if (node != null && !TextUtils.isEmpty(node.parentId) && node.type != BranchCompNode.NODE_TYPE_ROOT) {

                if (treeNodes.containsKey(node.parentId)) {
                    List<BranchCompNode> list = treeNodes.get(node.parentId);
                    list.add(node);
                } else {
                    List<BranchCompNode> list = new ArrayList<>();
                    list.add(node);
                    treeNodes.put(node.parentId, list);
                }
            }
        }
        if (treeNodes.isEmpty()) {
            return;
        }

        // The root keeps the id "all" but shows the root organisation's name, where buildOrgTrees
        // uses a fixed label.
        DeptOrgEntity.DeptOrgTree allNode = new DeptOrgEntity.DeptOrgTree();
        allNode.id = "all";
        allNode.name = root.orgName;
        allNode.type = -2;

        List<DeptOrgEntity.DeptOrgTree> result = new ArrayList<>();
        // Top-level children are the nodes whose parentId is the root's orgId, and they get "all"
        // as parentId; a null result leaves result empty before departments are added.
        List<DeptOrgEntity.DeptOrgTree> childs = buildChildTrees(treeNodes, root.orgId, allNode.id);
        if (!CollectionUtils.isEmpty(childs)) {
            for (DeptOrgEntity.DeptOrgTree child : childs) {
                // These two ids are dropped at the top level only; nodes deeper down are kept
                // whatever their id.
                if (!TextUtils.equals(child.id, "my attention project") && !TextUtils.equals(child.id,
                        "direct_project_department")) {
                    result.add(child);
                }
            }
        }

        List<DeptTreeData> deptGroups = OrgSelectionManager.getInstance2().getDeptGroups();
        if (!CollectionUtils.isEmpty(deptGroups)) {
            DeptTreeData directProjectDeptGroup = null;
            for (DeptTreeData groupInfo : deptGroups) {
                if (TextUtils.equals(groupInfo.deptCode, "direct_project_department")) {
                    directProjectDeptGroup = groupInfo;
                    break;
                }
            }

            if (directProjectDeptGroup != null) {
                List<DeptTreeData.DeptNode> depts = directProjectDeptGroup.depts;
                if (!CollectionUtils.isEmpty(depts)) {
                    for (DeptTreeData.DeptNode dept : depts) {
                        DeptOrgEntity.DeptOrgTree deptNode = new DeptOrgEntity.DeptOrgTree();
                        deptNode.id = dept.deptId;
                        deptNode.name = dept.deptName;
                        deptNode.parentId = "all";
                        deptNode.type = 0; // 部门
                        result.add(deptNode);

                        // These departments are keyed flat the same way as tree nodes, so "D3"
                        // becomes "D30".
                        directProjectTrees.put(deptNode.id + deptNode.type, deptNode);
                    }
                }

            }
        }

        allNode.children = result;
        directProjectTrees.put("all", allNode);
    }

    /**
     * Recursively turns the nodes under queryId into tree nodes with parentId parentNodeId,
     * registering each in directProjectTrees. Returns null, not an empty list, when queryId has no
     * children, so a company without sub-nodes ends with null children.
     */
    private List<DeptOrgEntity.DeptOrgTree> buildChildTrees(Map<String, List<BranchCompNode>> treeMap, String queryId,
                                                            String parentNodeId) {
        List<BranchCompNode> list = treeMap.get(queryId);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // Sorts the list held in treeMap in place by ascending type, grouping siblings by type in
        // the order of the type constants.
        Collections.sort(list, new Comparator<BranchCompNode>() {
            @Override
            public int compare(BranchCompNode o1, BranchCompNode o2) {
                return o1.type - o2.type;
            }
        });
        List<DeptOrgEntity.DeptOrgTree> result = new ArrayList<>();
        DeptOrgEntity.DeptOrgTree node;
        for (BranchCompNode item : list) {
            node = new DeptOrgEntity.DeptOrgTree();
            node.id = item.orgId;
            node.name = item.orgName;
            node.parentId = parentNodeId;

            // Departments become type-0 leaves; companies become type -1 and recurse with their
            // own orgId both as the lookup key and as their children's parentId. Any other type is
            // skipped and neither added nor registered.
            switch (item.type) {
                case BranchCompNode.NODE_TYPE_DEPT:
                    node.type = 0;
                    break;
                case BranchCompNode.NODE_TYPE_COMP:
                    node.type = -1;
                    String orgId = item.orgId;
                    node.children = buildChildTrees(treeMap, orgId, orgId);
                    break;
                default:
                    continue;
            }
            result.add(node);
            directProjectTrees.put(node.id + node.type, node);
        }
        return result;
    }

    /**
     * 构建项目列表
     */
    public void buildProjectInfos() {
        // Stores one list under "all": the enterprise first, with 0 as the third constructor
        // argument, then every department of every group in group order with 1. Null groups and
        // null department lists are skipped.
        if (!projectInfos.isEmpty()) {
            return;
        }
        List<DeptOrgEntity.DeptProjectInfo> all = new ArrayList<>();
        DeptOrgEntity.DeptProjectInfo corpInfo = new DeptOrgEntity.DeptProjectInfo(
                String.valueOf(UserSession.getInstance().getEnterpriseId()),
                UserSession.getInstance().getCurrentEnterpriseName(),
                0, 0);
        all.add(corpInfo);

        List<DeptTreeData> rawDepts = OrgSelectionManager.getInstance2().getDeptGroups();
        if (rawDepts != null) {
            for (DeptTreeData item : rawDepts) {
                if (item != null && item.depts != null) {
                    for (DeptTreeData.DeptNode deptInfo : item.depts) {
                        DeptOrgEntity.DeptProjectInfo info = new DeptOrgEntity.DeptProjectInfo(
                                deptInfo.deptId,
                                deptInfo.deptName,
                                1, 0);
                        all.add(info);
                    }
                }
            }
        }
        projectInfos.put("all", all);
    }

}
