/*
 * Groups display labels for attention features into enums whose constants each carry one Chinese
 * string read through a getter, and joins a group label and a subgroup label into one path string.
 */
package app.attention;

import android.text.TextUtils;

import com.selroria.lbcommon.userlog.LogService;

public class AttentionLabels extends LogService {

    public enum AttentionFunction {
        MY_ATTENTION_DEPT("我关注的项目"),
        MY_ATTENTION_RECTIFICATION("我关注的整改")
        ;
        private final String functionName;

        AttentionFunction(String functionName) {
            this.functionName = functionName;
        }

        public String getFunctionName() {
            return functionName;
        }
    }

    public enum AttentionGroup {
        MY_ATTENTION("我的关注")
        ;
        private final String groupName;

        AttentionGroup(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }
    }
    
    public enum MyGroup {
        MY("我的")
        ;
        private final String groupName;

        MyGroup(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupName() {
            return groupName;
        }
    }

    /**
     * 拼装群组路径
     *
     * @param bigGroup 大组
     * @param group    小组
     * @return 组路径
     */
    public static String joinGroupPath(String bigGroup, String group) {
        // An empty or null group gives bigGroup alone; otherwise the two are joined with an arrow,
        // so ("A", "B") gives "A→B" and ("A", null) gives "A".
        return TextUtils.isEmpty(group) ? bigGroup : bigGroup + "→" + group;
    }
    
}
