package com.selroria.drawings.common;

/**
 * Base marker record; enableMoved starts true, dwgPoint starts null.
 */
public class DrawingDefine$Maker
{
    public long id;
    public String unique;
    public int type;
    public DrawingDefine$DwgPoint dwgPoint;
    public boolean enableMoved = true;
}
