package com.selroria.mylubancommon.graph;

import java.util.ArrayList;

/**
 * Alias tree node passed to the native graph through GraphInitArg.pAliasNodes.
 */
public class GraphDefine$AliasNode extends GraphDefine$NValue {
    public String aliasName;
    public ArrayList<GraphDefine$AliasNode> child;
}
