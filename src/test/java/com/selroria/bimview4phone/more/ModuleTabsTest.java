/*
 * Opens the consumption, patrol and camera modules from home's grid through MoreDriver.openModule
 * and checks the lists each one loads from the StubServer. Tests then follow rows into the patrol
 * point detail and into the camera live view. The camera tests also read what the server recorded:
 * BimMoreRoutes.ptzCommands lists the direction commands the pad sent, and it is polled until it
 * is non-empty. The layout test measures the portrait control pad with LaidOut.at bounds to show
 * how it is arranged. The camera module is reached through the tile named 搜索.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.bimview4phone.more.MoreDriver.openModule;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.LaidOut.at;
import static com.selroria.testsupport.LaidOut.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.iworks.entp.R;
import com.selroria.bimview4phone.ui.activity.PatrolDetailActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.BimMoreRoutes;


/** The module tabs of the BIM part reached from home's grid: consumption, patrol and cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ModuleTabsTest extends StandInTest {

    @Test
    public void consumptionTabShowsTheDepartmentStatistics() {
        MainActivity main = openModule(server, "消耗量");
        // The statistics have loaded once the 钢筋工 row appears.
        waitForText(main, "钢筋工");
    }

    @Test
    public void patrolTabShowsTheDaysPointsOfTheDepartmentAndOpensOne() {
        MainActivity main = openModule(server, "巡检");
        waitForText(main, "地下室配电房");
        // The point's text sits in a list row, so MoreDriver.click performs the list's item click
        // for that row rather than a plain click.
        click(waitForText(main, "1号塔吊基础"));
        open(PatrolDetailActivity.class);
    }

    @Test
    public void cameraTabListsTheCamerasAndOpensTheLiveView() {
        MainActivity main = openModule(server, "搜索");
        waitForText(main, "大门出入口");
        click(waitForText(main, "1号塔吊监控"));
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        waitForText(live, "1号塔吊监控");
    }

    @Test
    public void anOfflineCameraShowsTheServersError() {
        MainActivity main = openModule(server, "搜索");
        click(waitForText(main, "大门出入口"));
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        // An offline camera shows the server's 设备不在线 message on the live view.
        waitForText(live, "设备不在线");
        // The 重试 button must have a laid-out height, so it is visible and not zero-sized.
        assertTrue(LaidOut.at(waitForText(live, "重试")).height() > 0);
    }

    @Test
    public void anIotCamerasRowShowsTheSnapshotTheCameraTook() {
        MainActivity main = openModule(server, "搜索");
        waitForText(main, "钢筋加工棚");
        // The snapshot is set on the row later than the row itself, so the drawable is polled for
        // up to 300 pauses before it is required.
        for (int i = 0; i < 300 && snapshot(main) == null; i++) AppDriver.pause();
        assertNotNull(snapshot(main));
    }

    /** The picture of the IoT camera's row, once shown. */
    private static android.graphics.drawable.Drawable snapshot(MainActivity main) {
        // The row is found again on each call, so a list that rebuilds its rows does not leave a
        // stale view.
        android.view.View row = waitForText(main, "钢筋加工棚");
        // The picture is looked up in the name's parent; getDrawable stays null while no picture
        // is set, which is what the poll waits on.
        return ((android.widget.ImageView) ((android.view.View) row.getParent()).findViewById(R.id.iv_camera_monitor_pic)).getDrawable();
    }

    @Test
    public void anIotCamerasPadSendsTheDirectionToTheCamera() {
        MainActivity main = openModule(server, "搜索");
        click(waitForText(main, "钢筋加工棚"));
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        // The up arrow is clicked directly on the portrait pad, so this test checks the click
        // wiring and not the layout.
        live.findViewById(R.id.camera_monitor_operate_portrait).findViewById(R.id.iv_move_top).performClick();
        // The command reaches the server through a request that does not complete at once, so the
        // list is polled until it is non-empty.
        for (int i = 0; i < 300 && BimMoreRoutes.ptzCommands(server).isEmpty(); i++) AppDriver.pause();
        // Exactly one command must arrive, naming camera cam-4 and the direction up.
        assertEquals(List.of("cam-4:up"), BimMoreRoutes.ptzCommands(server));
    }

    /**
     * The portrait pad under the live picture: its nine arrows in a 3x3 grid, zoom and the two clarity words beside
     * it, each with a size and none over another; a finger on 右 turns the camera right.
     */
    @Test
    public void anIotCamerasPadLaysItsArrowsInAGridBesideZoomAndClarity() {
        MainActivity main = openModule(server, "搜索");
        click(waitForText(main, "钢筋加工棚"));
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        View pad = live.findViewById(R.id.camera_monitor_operate_portrait);
        // The pad is shown only once the live view has set itself up, so the layout checks wait
        // for isShown.
        for (int i = 0; i < 300 && !pad.isShown(); i++) AppDriver.pause();
        // The first nine ids are the 3x3 arrows read row by row, with index 4 as the centre auto
        // button; indices 9 and 10 are zoom, and 11 and 12 are the clarity words.
        int[] ids = {R.id.iv_move_top_left, R.id.iv_move_top, R.id.iv_move_top_right, R.id.iv_move_left, R.id.iv_move_auto,
                R.id.iv_move_right, R.id.iv_move_bottom_left, R.id.iv_move_bottom, R.id.iv_move_bottom_right,
                R.id.iv_zoom_in, R.id.iv_zoom_out, R.id.tv_clarity_low_portrait, R.id.tv_clarity_high_portrait};
        View[] controls = new View[ids.length];
        for (int i = 0; i < ids.length; i++) controls[i] = pad.findViewById(ids[i]);
        // LaidOut.apart is given all thirteen controls at once.
        LaidOut.apart(controls);
        // The pad's bottom edge must fall within the window's height.
        assertTrue(at(pad).bottom <= live.getWindow().getDecorView().getHeight());
        // Each control's left neighbour is i-1 unless i starts a row (i%3==0), and its neighbour
        // above is i-3 from the second row on; for example, i=5 must start at or after 4's right
        // on the same top, and sit at or below 2's bottom at the same left.
        for (int i = 1; i < 9; i++) {
            if (i % 3 > 0) assertTrue(at(controls[i]).left >= at(controls[i - 1]).right && at(controls[i]).top == at(controls[i - 1]).top);
            if (i >= 3) assertTrue(at(controls[i]).top >= at(controls[i - 3]).bottom && at(controls[i]).left == at(controls[i - 3]).left);
        }
        // Zoom and clarity start at or after the right edge of index 2, the top-right arrow, so
        // they sit beside the whole grid.
        for (int i = 9; i < ids.length; i++) assertTrue(at(controls[i]).left >= at(controls[2]).right);
        assertEquals("标清", ((TextView) controls[11]).getText().toString());
        assertEquals("高清", ((TextView) controls[12]).getText().toString());
        // Index 5 is iv_move_right; it is tapped by position, so it must be reachable on screen,
        // and the server must then record only cam-4:right.
        tap(live, controls[5]);
        for (int i = 0; i < 300 && BimMoreRoutes.ptzCommands(server).isEmpty(); i++) AppDriver.pause();
        assertEquals(List.of("cam-4:right"), BimMoreRoutes.ptzCommands(server));
    }
}
