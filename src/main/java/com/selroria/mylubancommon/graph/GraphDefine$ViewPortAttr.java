package com.selroria.mylubancommon.graph;

import java.io.Serializable;

/**
 * Camera state: eye position, look-at target, up vector, projection type and field size.
 * Serializable so it can travel in an Intent.
 */
public class GraphDefine$ViewPortAttr implements Serializable {
    public double positionX;
    public double positionY;
    public double positionZ;

    public double targetX;
    public double targetY;
    public double targetZ;

    public double upVectorX;
    public double upVectorY;
    public double upVectorZ;

    public int projectionType;

    public double dFieldWidth;
    public double dFieldHeight;
}
