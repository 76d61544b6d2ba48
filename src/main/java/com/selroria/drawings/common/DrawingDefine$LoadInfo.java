package com.selroria.drawings.common;

/**
 * Holds a single file path, null until set.
 */
public class DrawingDefine$LoadInfo
{
    public String filePath;
}
