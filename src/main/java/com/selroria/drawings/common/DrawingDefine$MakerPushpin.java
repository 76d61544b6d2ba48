package com.selroria.drawings.common;

/**
 * Text marker adding shapeType and makerRgb; the array starts null.
 */
public class DrawingDefine$MakerPushpin extends DrawingDefine$MakerText
{
    public int shapeType;
    public int[] makerRgb;
}
