package com.selroria.mylubancommon.graph;

/**
 * Operation mode codes 0–5. Codes 0 and 1 select by area and by single item.
 */
public class GraphDefine$GRAPH_OPER_TYPE {
    public static final int eSelAreaOperType = 0;
    public static final int eSelSingleType = 1;
    public static final int eOrbitOperType = 2;		//  旋转用户操作
    public static final int eZoomAreaOperType = 3;	//  缩放用户操作
    public static final int eFlyOperType = 4;		//  录像支持
    public static final int eCuttingSectionOperType = 5;    //  剖切
}
