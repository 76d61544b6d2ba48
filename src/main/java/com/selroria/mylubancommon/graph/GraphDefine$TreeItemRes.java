package com.selroria.mylubancommon.graph;

import java.util.ArrayList;

/**
 * A list of tree items; eType gives the kind of tree they belong to.
 */
public class GraphDefine$TreeItemRes {
    public int eType;
    public ArrayList<GraphDefine$TreeItem> items;
}
