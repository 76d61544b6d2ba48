package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级勾选树的节点：id、父id、名称，三态勾选（全选/部分/未选），展开状态和层级由 TreeAdapter 建树时确定
 */
public class TreeNode<T, B> {

    public enum CheckState {
        CHECK_NONE, CHECK_SOME, CHECK_ALL
    }

    private T id;
    private B parentId;
    private String name;
    private String type;
    private CheckState checkState = CheckState.CHECK_NONE;
    private boolean checked;
    private boolean expanded;
    private boolean selected;
    private TreeNode parent;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(T id, B parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public T getId() {
        return id;
    }

    public B getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 根节点为 0 级 */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
