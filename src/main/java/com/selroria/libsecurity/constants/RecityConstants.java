/*
 * Defines filter group names, an int key per group, and index-aligned label and key arrays for two
 * of the groups.
 */
package com.selroria.libsecurity.constants;

public class RecityConstants {

    public static final String DYNAMICGROUP_NAME_TYPE = "\u6d41\u7a0b\u7c7b\u578b";

    public static final String DYNAMICGROUP_NAME_STATUS = "\u6574\u6539\u72b6\u6001";

    public static final String DYNAMICGROUP_NAME_CHECK_TYPE = "\u68c0\u67e5\u7c7b\u578b";

    public static final String DYNAMICGROUP_NAME_OVERDUE = "\u903e\u671f\u72b6\u6001";

    // 动态筛选的类型的key值
    public static final int DYNAMICGROUP_TYPE_TYPE = 1001;

    /**
     * The keys are not in declaration order: TYPE is 1001, CHECK_TYPE 1003, STATUS 1004 and
     * OVERDUE 1005.
     */
    public static final int DYNAMICGROUP_TYPE_STATUS = 1004;

    public static final int DYNAMICGROUP_TYPE_CHECK_TYPE = 1003;

    public static final int DYNAMICGROUP_TYPE_OVERDUE = 1005;

    // 安全整改状态类型列表
    public static final String[] DYNAMICGROUP_TYPE_STATUS_ITEMLIST = {"\u5168\u90e8", "\u6574\u6539\u4e2d",
            "\u5df2\u6574\u6539"};
    /**
     * Index-aligned with the labels above: the label at position i goes with the key at position
     * i, so both arrays must keep length 3 and the same order.
     */
    public static final String[] DYNAMICGROUP_TYPE_STATUS_KEYLIST = {"", "1", "2"};


    // 逾期状态类型列表
    public static final String[] DYNAMICGROUP_TYPE_OVERDUE_ITEMLIST = {"\u5168\u90e8", "\u5df2\u903e\u671f",
            "\u672a\u903e\u671f"};
    /**
     * Same pairing rule as the status lists, with three labels and three keys.
     */
    public static final String[] DYNAMICGROUP_TYPE_OVERDUE_KEYLIST = {"", "1", "2"};

}
