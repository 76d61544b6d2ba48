package filter;

/**
 * 模块筛选结果：result 为 true 表示当前有筛选条件生效。
 */
public interface FilterCallback {
    void onResult(boolean result);
}
