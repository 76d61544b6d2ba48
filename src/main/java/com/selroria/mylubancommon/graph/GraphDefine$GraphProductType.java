package com.selroria.mylubancommon.graph;

/**
 * Product type codes start at 1, not 0.
 */
public class GraphDefine$GraphProductType {
    public static final int TU_JIAN = 1;
    public static final int AN_ZHUANG = 2;
    public static final int GANG_JING = 3;
    public static final int REVIT = 4;
    public static final int TEKLA = 5;
}
