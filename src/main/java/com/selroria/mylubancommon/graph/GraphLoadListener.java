package com.selroria.mylubancommon.graph;

/**
 * The callback BIMGraphSurfaceView.initGraph takes and screens that load a model file implement;
 * it is the GraphViewCallback set (load begin, progress and completion included).
 */
public interface GraphLoadListener extends GraphViewCallback {
}
