/*
 * Plain holder for one department (id, name, code) and a flat list of DeptNode entries. Each node
 * stores its parent's id and a level rather than child links, plus UI flags.
 */
package app.permission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptTreeData {
    public String deptId;
    public String deptName;
    public String deptCode;
    public List<DeptNode> depts = new ArrayList<>();

    public static class DeptNode implements Serializable {
        public String deptId;
        public String deptName;
        public String deptCode;
        public String parentDeptId;
        public boolean expanded;
        public boolean selected;
        /**
         * Boxed on purpose, so a node can leave selectable unset (null), unlike the primitive
         * selected and expanded flags, which default to false.
         */
        public Boolean selectable;
        public int level;

        public DeptNode() {
        }

        public DeptNode(String deptId, String deptName) {
            this.deptId = deptId;
            this.deptName = deptName;
        }
    }
}
