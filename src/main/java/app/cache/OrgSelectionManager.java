/*
 * Eagerly created singleton, separate from UserSession's own instance, holding the selected
 * organisation plus the raw department groups and branch/company nodes that the caches in this
 * package build their trees from.
 */
package app.cache;

import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.BranchCompNode;

import app.cache4.LastOrgStore;
import app.permission.DeptTreeData;
import app.session.UserSession;

import java.util.ArrayList;
import java.util.List;

public class OrgSelectionManager extends UserSession {

    private static final OrgSelectionManager instance2 = new OrgSelectionManager();

    private OrgInfo currentOrg;

    private List<DeptTreeData> deptGroups = new ArrayList<>();

    private List<BranchCompNode> branchCompNodes = new ArrayList<>();

    public static OrgSelectionManager getInstance2() {
        return instance2;
    }

    public synchronized void setDeptGroups(List<DeptTreeData> deptGroupInfos) {
        this.deptGroups = deptGroupInfos;
    }

    public List<DeptTreeData> getDeptGroups() {
        return deptGroups;
    }

    /**
     * The field is set before the rebuild because buildDirectProjectTrees reads the nodes back
     * through getBranchCompNodes; that build does nothing while DeptOrgCache already holds a tree.
     */
    public synchronized void setBranchCompNodes(List<BranchCompNode> branchCompNodes) {
        this.branchCompNodes = branchCompNodes;
        OrgTreeCache.buildTree(branchCompNodes);
        DeptOrgCache.INSTANCE.buildDirectProjectTrees();
    }

    public List<BranchCompNode> getBranchCompNodes() {
        return branchCompNodes;
    }

    public DeptTreeData.DeptNode getDefaultDept() {
        return null;
    }

    /**
     * 设置当前组织
     */
    public void setCurrentOrg(OrgInfo currentOrg) {
        // Only a non-null org is saved as the last org id; passing null clears the selection but
        // keeps the saved id.
        if (currentOrg != null) LastOrgStore.setLastOrgId(currentOrg.getId());
        this.currentOrg = currentOrg;
    }

    /**
     * 获取当前组织
     */
    public OrgInfo getCurrentOrg() {
        return currentOrg;
    }

    /**
     * 获取当前部门: the current org, as callers that work per department ask for it.
     */
    public OrgInfo getCurrentDepartment() {
        return currentOrg;
    }

    /**
     * Clears in place the same list object that was passed to setDeptGroups.
     */
    public void clearDeptGroups() {
        deptGroups.clear();
    }

    public void clearBranchCompNodes() {
        branchCompNodes.clear();
    }
}
