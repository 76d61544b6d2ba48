/*
 * Holds the display labels for log function groups, functions and page groups, plus joinGroup,
 * which combines two name levels into one string. Each enum keeps its label in a final field set
 * by the constructor and returns it from getLabel.
 */
package log.group;

import android.text.TextUtils;

import com.selroria.lbcommon.userlog.LogService;

/**
 * 用户操作埋点的大组与小分组的名字
 */
public class LogFunctionNames extends LogService {

    /**
     * 功能大组
     */
    public enum GroupName {
        DISCLOSURE("交底");

        private final String label;

        GroupName(String groupName) {
            this.label = groupName;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 功能小分组
     */
    public enum FunctionName {
        DISCLOSURE_CONFIRM("交底确认");

        private final String label;

        FunctionName(String functionName) {
            this.label = functionName;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 页面大组
     */
    public enum PageGroupName {
        DISCLOSURE_PAGE("交底");

        private final String label;

        PageGroupName(String groupName) {
            this.label = groupName;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 拼接
     *
     * @param groupName    一级
     * @param functionName 二级
     * @return 拼接后
     */
    public static String joinGroup(String groupName, String functionName) {
        // A right arrow separates the levels, so joinGroup("A", "B") gives "A→B". A null or empty
        // functionName returns groupName alone with no arrow.
        return TextUtils.isEmpty(functionName) ? groupName : (groupName + "\u2192" + functionName);
    }
}
