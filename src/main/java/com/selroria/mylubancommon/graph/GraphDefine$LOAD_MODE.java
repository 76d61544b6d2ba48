package com.selroria.mylubancommon.graph;

/**
 * Load mode codes 0–3: single floor, SGD region, node mode and BUWEI config.
 */
public class GraphDefine$LOAD_MODE {
    public static final int LM_SINGLE_FLOOR = 0;
    public static final int LM_SGD_REGION = 1;
    public static final int LM_NODE_MODE = 2;
    public static final int LM_BUWEI_CFG = 3;
}
