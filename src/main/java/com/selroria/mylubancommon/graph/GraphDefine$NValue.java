package com.selroria.mylubancommon.graph;

import java.io.Serializable;

/**
 * Base of AliasNode. It is Serializable, so subclasses must keep their fields serializable.
 */
public class GraphDefine$NValue implements Serializable {
    public int type;
    public String rawVal;
}
