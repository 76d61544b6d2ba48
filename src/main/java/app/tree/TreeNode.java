/*
 * Node of the in-memory tree built from an annotated bean, carrying its id, parent id, label,
 * check state, state event and list info. Parent and children links are wired afterwards by
 * TreeNodeHelper.linkNodes. Root, leaf and depth are derived from those links rather than stored.
 */
package app.tree;

import com.selroria.mylubancommon.events.CompListInfo;
import com.selroria.mylubancommon.events.CompStateEvent;

import java.util.ArrayList;
import java.util.List;

public class TreeNode{
    private boolean expanded = false;//是否展开
    private long id;//id
    private String name;//展示的名字
    private List<TreeNode> children = new ArrayList<TreeNode>();//所有孩子节点
    private TreeNode parent;//父节点
    private boolean visible;//是否可见
    private long pId = 0;
    private int checkState;//选中状态
    private CompStateEvent stateEvent;//同Event中StateEvent
    private CompListInfo listInfo;//同Event中ListInfo
    public TreeNode() {
    }

    /**
     * Links are not set here; until linkNodes runs, every node reports itself as both a root and a
     * leaf.
     */
    public TreeNode(long id, long pId, String name,boolean visible,int isCheck,CompStateEvent stateEvent,CompListInfo listInfo) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.visible=visible;
        this.checkState = isCheck;
        this.stateEvent = stateEvent;
        this.listInfo = listInfo;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public long getId() {
        return id;
    }

    public long getParentId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns the stored list itself, so changes made through it alter the tree directly.
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }
    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public CompStateEvent getStateEvent() {
        return stateEvent;
    }

    public CompListInfo getListInfo() {
        return listInfo;
    }
    /**
     * A node whose parent id matches no node's id also gets a null parent from linkNodes, so it
     * counts as a root.
     */
    public boolean isRoot() {
        return parent == null;
    }

    public boolean isParentExpanded() {
        return parent!=null && parent.isExpanded();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Counts ancestors recursively: a root is 0 and its child is 1.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Collapsing cascades to all descendants, but expanding affects only this node.
     */
    public void setExpanded(boolean isExpand) {
        this.expanded = isExpand;
        if (!isExpand)
        {
            for (TreeNode node : children)
            {
                node.setExpanded(false);
            }
        }
    }


}
