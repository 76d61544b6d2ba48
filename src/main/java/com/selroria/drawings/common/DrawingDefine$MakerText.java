package com.selroria.drawings.common;

/**
 * Marker adding text and a textRgb array; both start null.
 */
public class DrawingDefine$MakerText extends DrawingDefine$Maker
{
    public String text;
    public int[] textRgb;
}
