package com.selroria.mylubancommon.graph;

/**
 * Result of the load task. A null result or a false loadSuccess makes the activity close with the
 * last native error.
 */
public class GraphDefine$LoadResult {
    public boolean loadSuccess;
    public boolean hasSGDRegion;
    public boolean isEmptyProj;
}
