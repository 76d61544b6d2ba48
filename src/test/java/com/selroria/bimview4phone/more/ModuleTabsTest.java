package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.bimview4phone.more.MoreDriver.openModule;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.selroria.bimview4phone.ui.activity.CameraMonitorDetail2Activity;
import com.selroria.iworks.entp.R;
import com.selroria.bimview4phone.ui.activity.PatrolDetailActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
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
        waitForText(main, "钢筋工");
    }

    @Test
    public void patrolTabShowsTheDaysPointsOfTheDepartmentAndOpensOne() {
        MainActivity main = openModule(server, "巡检");
        waitForText(main, "地下室配电房");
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
        waitForText(live, "设备不在线");
    }

    @Test
    public void anIotCamerasRowShowsTheSnapshotTheCameraTook() {
        MainActivity main = openModule(server, "搜索");
        waitForText(main, "钢筋加工棚");
        for (int i = 0; i < 300 && snapshot(main) == null; i++) AppDriver.pause();
        assertNotNull(snapshot(main));
    }

    /** The picture of the IoT camera's row, once shown. */
    private static android.graphics.drawable.Drawable snapshot(MainActivity main) {
        android.view.View row = waitForText(main, "钢筋加工棚");
        return ((android.widget.ImageView) ((android.view.View) row.getParent()).findViewById(R.id.iv_camera_monitor_pic)).getDrawable();
    }

    @Test
    public void anIotCamerasPadSendsTheDirectionToTheCamera() {
        MainActivity main = openModule(server, "搜索");
        click(waitForText(main, "钢筋加工棚"));
        CameraMonitorDetail2Activity live = open(CameraMonitorDetail2Activity.class);
        live.findViewById(R.id.camera_monitor_operate_portrait).findViewById(R.id.iv_move_top).performClick();
        for (int i = 0; i < 300 && BimMoreRoutes.ptzCommands(server).isEmpty(); i++) AppDriver.pause();
        assertEquals(List.of("cam-4:up"), BimMoreRoutes.ptzCommands(server));
    }
}
