package com.selroria.mylubancommon.graph;

/**
 * One tree row: its text, key, visibility and whether it is a leaf.
 */
public class GraphDefine$TreeItem {
    public String strText;
    public long key;
    public boolean visalbe;
    public boolean isLeaf;
}
