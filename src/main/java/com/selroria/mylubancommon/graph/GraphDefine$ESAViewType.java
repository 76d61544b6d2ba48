package com.selroria.mylubancommon.graph;

/**
 * Values 0–5 are the six orthogonal views and 6–9 the four axonometric views. Callers pass these
 * as plain ints.
 */
public class GraphDefine$ESAViewType {
    public static final int eOverlookViewType = 0;		//  俯视图
    public static final int eBottomViewType = 1; 		//  仰视图
    public static final int eLeftViewType = 2;			//	左视图
    public static final int eRightViewType = 3;			//	右视图
    public static final int eFrontViewType = 4;			//	前视图
    public static final int eBackViewType = 5;			//	后视图
    public static final int eNorthEastViewType = 6;		//	东北轴侧视图
    public static final int eNorthWestViewType = 7;		//	西北轴侧视图
    public static final int eSouthEastViewType = 8;		//	东南轴侧视图
    public static final int eSouthWestViewType = 9;		//	西南轴侧视图
}
