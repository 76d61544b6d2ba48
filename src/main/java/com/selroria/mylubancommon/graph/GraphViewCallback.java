package com.selroria.mylubancommon.graph;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Callbacks a GraphSurfaceView sends to its screen: the activity whose assets hold the graph
 * fonts, model load progress and result, node selection, graph events, marker clicks and touches.
 * GraphSurfaceView calls them on the UI thread (through its message handler).
 */
public interface GraphViewCallback {
    Activity getFrameActivity();

    void OnLoadGraphFileBegin();

    void OnLoadGraphFileProgress(int percent);

    void OnLoadGraphFileCompleted(int result, GraphDefine.LoadResult loadResult);

    void OnGraphSelectedChangedBegin();

    void OnGraphSelectedChanged(Point point, long graphKey, boolean selected);

    void OnGraphSelectedChangedEnd(Point point);

    void OnGraphSelectedTooMany();

    void OnGraphEvent(int type, int value, String info);

    void OnClickMaker(String uniqueId);

    void OnSufaceViewTouchEvent(MotionEvent event);
}
