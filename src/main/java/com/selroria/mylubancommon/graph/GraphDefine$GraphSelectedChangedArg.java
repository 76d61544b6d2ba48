package com.selroria.mylubancommon.graph;

/**
 * sel tells whether the item at graphKey became selected or deselected.
 */
public class GraphDefine$GraphSelectedChangedArg {
    public boolean sel;
    public long graphKey;
}
