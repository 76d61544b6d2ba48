/*
 * DEFAULT_FLAG is 1, set in a static block, so it is not a compile-time constant inlined into
 * callers.
 */
package constants;

// 常量池

public class Constants {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 1;
    }
}
