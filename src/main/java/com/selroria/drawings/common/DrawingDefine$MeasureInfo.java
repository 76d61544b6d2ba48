package com.selroria.drawings.common;

import java.io.Serializable;

/**
 * Serializable, but pExtra is a plain Object. Serializing fails with NotSerializableException
 * unless whatever it holds is serializable too.
 */
public class DrawingDefine$MeasureInfo implements Serializable
{
    public int    mode;
    public double v1 = 0;
    public double v2 = 0;
    public Object pExtra;

    public DrawingDefine$MeasureInfo()
    {
    }

    public DrawingDefine$MeasureInfo(final int _mode, final double _v1, final double _v2, final Object _pE)
    {
        mode = _mode;
        v1 = _v1;
        v2 = _v2;
        pExtra = _pE;
    }
}
