package com.selroria.mylubancommon.graph;

/**
 * Option codes; 0 means no option is set.
 */
public class GraphDefine$GRAPH_OPTIONS {
    public static final int GO_NONE = 0;
    public static final int GO_ENABLE_GEO_GRAPH_SEL = 1;
}
