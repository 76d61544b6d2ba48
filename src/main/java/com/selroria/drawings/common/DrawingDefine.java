/*
 * Plain field holders with no logic. Mode names what a touch on the drawing does. The point, hit,
 * layer, layout and init types carry renderer state, and the Maker family builds up a marker by
 * adding fields down its subclasses. Only Layer, Layout and MeasureInfo implement Serializable, so
 * only they can go through Java serialization.
 */
package com.selroria.drawings.common;

import java.io.Serializable;

/**
 * Records passed to and from the native DWG renderer (nested: the binary names are DrawingDefine$Name).
 */
public class DrawingDefine
{
    public enum Mode // 操作类型
    {
    	NONE,            // 查看
    	LENGTH,            // 测距
    	AREA,            // 测面积
    	COORD,            // 获坐标
    	MARKER,            // 加标记
    	PITCH_MARKER,        // 加箭头批注
    	DRAG_MARKER,        // 标记拖动
    	CO_PUSHPIN_MARKER,    // 协同推送图钉标记
    	PROCESS_PUSHPIN_MARKER, // 加工艺检查图钉标记
    	IMAGE_MARKER,       // 图片标记
    }

    public static class DwgPoint
    {
        public double x;
        public double y;
        public double z;
    }

    public static class HitResult
    {
        public boolean isSucc;
        public long    id;
        public String  name;
    }

    public static class Layer implements Serializable
    {
        public long    id;
        public String name;
        public int color;
        public boolean visible;
        public boolean locked;

        public Layer()
        {
            id = 0;
        }
    }

    public static class Layout implements Serializable
    {
        public long id;
        public String name;
        public int order = 0;
        public boolean isAcitive;
    }

    public static class LoadInfo
    {
        public String filePath;
    }

    public static class DrawingInitArg
    {
        public String imageDir;
        public String fontDir;
        public int bgR;
        public int bgG;
        public int bgB;
        public float dpi;
    }

    /**
     * Base marker: MakerText adds a text and its colour, and both MakerPushpin and MakerPicture
     * extend MakerText, so every pushpin or picture marker also carries text. enableMoved starts
     * true, so a marker can be moved unless a caller clears it.
     */
    public static class Maker
    {
        public long id;
        public String unique;
        public int type;
        public DwgPoint dwgPoint;
        public boolean enableMoved = true;
    }

    public static class MakerText extends Maker
    {
        public String text;
        public int[] textRgb;
    }

    public static class MakerPushpin extends MakerText
    {
        public int shapeType;
        public int[] makerRgb;
    }

    public static class MakerPicture extends MakerText
    {
        public String normalPicFileName;
        public String selPicFileName;
    }

    public static class MeasureInfo implements Serializable
    {
        public int    mode;
        public double v1 = 0;
        public double v2 = 0;
        /**
         * pExtra is typed Object, so serializing a MeasureInfo throws NotSerializableException
         * unless the object held here is itself serializable; null is fine.
         */
        public Object pExtra;

        /**
         * Leaves mode, v1 and v2 at 0 and pExtra null for the caller to fill in field by field.
         */
        public MeasureInfo()
        {
        }

        public MeasureInfo(final int _mode, final double _v1, final double _v2, final Object _pE)
        {
            mode = _mode;
            v1 = _v1;
            v2 = _v2;
            pExtra = _pE;
        }
    }
}
