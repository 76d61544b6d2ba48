package com.selroria.mylubancommon.graph;

/**
 * Result of entering SGD region display mode: a success flag plus the region type and name.
 */
public class GraphDefine$EnterSGDRegionShowModeResult {
    public boolean success;
    public String sgdRegionType;
    public String sgdRegionName;
}
