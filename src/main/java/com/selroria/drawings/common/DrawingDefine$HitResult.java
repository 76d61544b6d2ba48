package com.selroria.drawings.common;

/**
 * Fields stay false, 0 and null until a caller fills them.
 */
public class DrawingDefine$HitResult
{
    public boolean isSucc;
    public long    id;
    public String  name;
}
