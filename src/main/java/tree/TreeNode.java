package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree list: id of type T, parent id of type B. Parent and children are linked by
 * TreeAdapter from the ids; a node whose parent id matches no node is a root.
 */
public class TreeNode<T, B> {

    public enum CheckState {
        CHECK_ALL, CHECK_SOME, CHECK_NONE
    }

    private T id;
    private B pId;
    private String name;
    private String type;
    private TreeNode<T, B> parent;
    private List<TreeNode<T, B>> children = new ArrayList<>();
    private boolean expanded;
    private boolean checked;
    private boolean selected;
    private CheckState checkState = CheckState.CHECK_NONE;

    public TreeNode(T id, B pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public T getId() {
        return id;
    }

    public B getParentId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The node's kind; unless set, the parent id it hangs under ("parent_id" for top rows). */
    public String getType() {
        return type != null ? type : (pId == null ? null : String.valueOf(pId));
    }

    public void setType(String type) {
        this.type = type;
    }

    public TreeNode<T, B> getParent() {
        return parent;
    }

    public void setParent(TreeNode<T, B> parent) {
        this.parent = parent;
    }

    public List<TreeNode<T, B>> getChildren() {
        return children;
    }

    /** 0 for a root, one more per parent above. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }
}
