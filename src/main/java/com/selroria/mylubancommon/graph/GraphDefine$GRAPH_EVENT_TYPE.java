package com.selroria.mylubancommon.graph;

/**
 *	构件树状态
 */
public class GraphDefine$GRAPH_EVENT_TYPE {
    /**
     * 0 means no event, 1 means graph data is initialised, 2 means the tree is built.
     */
    public static final int EVENT_NONE = 0;
    public static final int EVENT_INIT_GRAPH_DATA_COMPLET = 1;
    public static final int EVENT_MAKE_TREE_COMPLET = 2;
}
