package com.selroria.drawings.common;

import java.io.Serializable;

/**
 * Serializable layer record. The constructor sets id to 0, its default anyway.
 */
public class DrawingDefine$Layer implements Serializable
{
    public long    id;
    public String name;
    public int color;
    public boolean visible;
    public boolean locked;

    public DrawingDefine$Layer()
    {
        id = 0;
    }
}
