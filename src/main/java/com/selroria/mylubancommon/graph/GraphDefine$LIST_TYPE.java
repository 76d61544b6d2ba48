package com.selroria.mylubancommon.graph;

/**
 * Codes 0–3 for the kind of list, such as marks, white list or selection.
 */
public class GraphDefine$LIST_TYPE {
    public static final int LT_MARK = 0;
    public static final int LT_WHITE_LIST = 1;
    public static final int LT_SELECTED = 2;
    public static final int LT_AXIS_ROOM = 3;
}
