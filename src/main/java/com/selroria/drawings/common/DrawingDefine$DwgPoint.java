package com.selroria.drawings.common;

/**
 * Point with double coordinates; all three default to 0.
 */
public class DrawingDefine$DwgPoint
{
    public double x;
    public double y;
    public double z;
}
