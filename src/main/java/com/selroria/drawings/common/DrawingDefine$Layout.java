package com.selroria.drawings.common;

import java.io.Serializable;

/**
 * Serializable layout entry; order starts at 0, isAcitive at false.
 */
public class DrawingDefine$Layout implements Serializable
{
    public long id;
    public String name;
    public int order = 0;
    public boolean isAcitive;
}
