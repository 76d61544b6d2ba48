package com.selroria.drawings.common;

/**
 * Plain holder of startup arguments: two directories, three colour channels and dpi.
 */
public class DrawingDefine$DrawingInitArg
{
    public String imageDir;
    public String fontDir;
    public int bgR;
    public int bgG;
    public int bgB;
    public float dpi;
}
