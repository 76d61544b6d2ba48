package com.selroria.mylubancommon.graph;

/**
 *	树类型
 */
public class GraphDefine$GRAPH_SHOW_TYPE {
    /** 构件显示组件树*/
    public static final int GST_COMPONENT = 0;
    /** 建施状态过滤树*/
    public static final int GST_BUILDSECTION = 1;
    /** 系统显示系统树*/
    public static final int GST_SYSTEMSHOW = 2;
    /** 构件搜索模式*/
    public static final int GST_SEARCH = 3;
}
