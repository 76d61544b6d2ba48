package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Components located in the 3D model, on the renderer's stand-in (bim 7). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest extends StandInTest {

    /** A component name picked in the project's component tree, located in the model once it is loaded. */
    private CompLocationActivity locate() {
        Taps.row(CompInfoTest.openTree("1F", "柱", "框架柱"), "KZ-1");
        CompLocationActivity graph = open(CompLocationActivity.class);
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        for (int i = 0; i < 300 && !view.isModelFileLoadFinished(); i++) pause();
        assertTrue("model not loaded", view.isModelFileLoadFinished());
        pause();
        return graph;
    }

    /** A tap on the model at x, y (screen pixels of the model view). */
    static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pause();
    }

    @Test
    public void aLocatedComponentTappedOpensItsAttributes() {
        CompLocationActivity graph = locate();
        BIMGraphSurfaceView view = graph.findViewById(R.id.gf_surfaceView);
        tap(view, 50, 25);
        assertEquals("the model shows only the component located", 0, view.getCurSelGraph().length);
        tap(view, 130, 90);
        assertEquals("KZ-1", view.getCurSelGraphCompInfo().get(0).compName);
        assertEquals("h-1102", view.getCurSelGraphCompInfo().get(0).guid);
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "C35");
        waitForText(info, "600x600");
    }

    @Test
    public void aCameraOnTheFloorOpensItsMonitor() {
        CompLocationActivity graph = locate();
        tap(graph.findViewById(R.id.gf_surfaceView), 250, 200);
        Intent intent = waitForStart(CameraMonitorDetail2Activity.class);
        CameraMonitorEntity.MonitorInfo monitor = (CameraMonitorEntity.MonitorInfo) intent.getSerializableExtra("monitorInfo");
        assertEquals("cam-1", monitor.id);
        assertEquals("1F塔吊监控", monitor.name);
    }
}
