package com.selroria.mylubancommon.graph;

/**
 * 0 loads every floor; 1 loads only a single floor.
 */
public class GraphDefine$LoadType {
    public static final int LOAD_ALL_FLOOR = 0;
    public static final int LOAD_SINGLE_FLOOR = 1;
}
