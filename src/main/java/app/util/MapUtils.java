package app.util;

import java.util.Map;

/**
 * Map 相关
 */
public class MapUtils {

    /** Key of the overdue flag in a push message's extra map ("et"). */
    public static final String KEY_OVERDUE = "overdue";

    /**
     * 推送消息是否已逾期：extra 中的逾期标记为 "1" 或 "true" 时为 true；map 为 null 或没有该标记时为 false。
     */
    public static boolean isOverdue(Map<String, String> extras) {
        if (extras == null) {
            return false;
        }
        String flag = extras.get(KEY_OVERDUE);
        return "1".equals(flag) || "true".equalsIgnoreCase(flag);
    }
}
