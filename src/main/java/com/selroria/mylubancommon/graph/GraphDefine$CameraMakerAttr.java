package com.selroria.mylubancommon.graph;

/**
 * 漫游路径关键帧标记构件属性
 */
public class GraphDefine$CameraMakerAttr {
    /**
     * Key-frame marker attributes; two picture paths are kept per marker.
     */
    public String unique;
    public String text;
    public boolean isHighlight;
    public double xAxis;
    public double yAxis;
    public String floor;
    public int floorLevelHeight;
    public String lev1CameraPicPath;
    public String lev2CameraPicPath;
}
