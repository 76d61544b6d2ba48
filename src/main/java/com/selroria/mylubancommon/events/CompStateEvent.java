/*
 * Holds a component state's key, name and colour; it is Serializable so it can travel in an
 * Intent.
 */
package com.selroria.mylubancommon.events;

import java.io.Serializable;

/**
 * 构件状态（状态树节点上挂的状态：key、名称、颜色）
 */
public class CompStateEvent implements Serializable {
    public String stateKey;
    public String stateName;
    public String stateColor;
}
