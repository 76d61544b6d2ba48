/*
 * Collects the constants for the inspection screens: int keys and names for the filter groups,
 * index-aligned label and key arrays for the status and level filters, and three index-aligned
 * arrays that pair rank values with names and drawable ids.
 */
package com.selroria.libsecurity.constants;

import com.selroria.libsecurity.R;

public class SecurityConstants {


    // 安全合格状态类型列表 String[]
    public static final String[] DYNAMICGROUP_TYPE_STATUS_ITEMLIST = {"\u5168\u90e8", "\u5408\u683c\u901a\u8fc7",
            "\u4e0d\u5408\u683c"};
    /**
     * Pairs by index with the status labels above, three entries each.
     */
    public static final String[] DYNAMICGROUP_TYPE_STATUS_KEYLIST = {"", "0", "1"};

    // 安全等级类型列表 String[]
    public static final String[] DYNAMICGROUP_TYPE_LEVEL_KEYLIST = {"", "1", "5", "10", "15"};
    /**
     * Five labels for the five level keys above; the keys "5", "10" and "15" are the same numbers
     * used in the rank values array below.
     */
    public static final String[] DYNAMICGROUP_TYPE_LEVEL_ITEMLIST = {"\u5168\u90e8", "\u65e0\u9690\u60a3",
            "\u4e00\u822c\u9690\u60a3", "\u8f83\u5927\u9690\u60a3", "\u91cd\u5927\u9690\u60a3"};

    public static final String DYNAMICGROUP_NAME_TEPT = "\u68c0\u67e5\u7c7b\u578b";

    public static final String DYNAMICGROUP_NAME_STATUS = "\u68c0\u67e5\u7ed3\u679c";

    public static final String DYNAMICGROUP_NAME_LEVEL = "\u5b89\u5168\u7ea7\u522b";

    public static final String DYNAMICGROUP_NAME_DATE = "\u68c0\u67e5\u65f6\u95f4";

    public static final String DYNAMICGROUP_NAME_USER = "\u6309\u68c0\u67e5\u4eba\u5458";

    public static final String[] ADD_SECURITYINSPECT_PASS_TYPES = {"\u5408\u683c", "\u4e0d\u5408\u683c"};

    /**
     * The keys here are 1001, 1002, 1004, 1005 and 1006; 1004 means DATE here but STATUS in
     * RecityConstants, so a key only has meaning together with its class.
     */
    public static final int DYNAMICGROUP_TYPE_TEPT = 1001;

    public static final int DYNAMICGROUP_TYPE_STATUS = 1002;

    public static final int DYNAMICGROUP_TYPE_DATE = 1004;

    public static final int DYNAMICGROUP_TYPE_LEVEL = 1005;

    public static final int DYNAMICGROUP_TYPE_USER = 1006;

    // 安全等级类型值及名称列表

    public static final int[] ADD_SECURITYINSPECT_SECURITYRANK_TYPES_VALUES = {
            5,
            10,
            15};

    /**
     * Same length and order as the values array: index 1 pairs value 10 with the second name and
     * the second drawable id.
     */
    public static final String[] ADD_SECURITYINSPECT_SECURITYRANK_TYPES_NAME = {
            "\u4e00\u822c\u9690\u60a3",
            "\u8f83\u5927\u9690\u60a3",
            "\u91cd\u5927\u9690\u60a3"};

    // 安全等级类型头像资源ID列表

    public static final int[] ADD_SECURITYINSPECT_SECURITYRANK_TYPES_RES_ID = {
            R.drawable.security_rank_ordinary,
            R.drawable.security_rank_larger,
            R.drawable.security_great};


}
