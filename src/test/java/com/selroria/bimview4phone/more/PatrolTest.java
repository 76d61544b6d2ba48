/*
 * Tests the patrol module against the StubServer, mostly starting at point 1号塔吊基础 through
 * openPoint and going on to its tasks, logs, filters and new-log form. Results are checked both on
 * screen and through MoreDriver.call against the server's log and collaboration routes. Location
 * picking relies on the AMap shadows, which nearTheSite and place fill with a device fix and
 * nearby places. Offline cases turn the network off with SecurityOfflineTest.network, scan a QR
 * point and idle past 60 s so the scanner offers an offline form, then return to Wi-Fi for the
 * records page. The new-log form gets its photo from attachPhoto, which answers the album request
 * with a JPEG written to the cache dir.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.call;
import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.bimview4phone.more.MoreDriver.openModule;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selroria.bimview4phone.ui.activity.AddPatrolActivity;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.PatrolDetailActivity;
import com.selroria.bimview4phone.ui.activity.PatrolLogActivity;
import com.selroria.bimview4phone.ui.activity.PatrolRecordActivity;
import com.selroria.bimview4phone.ui.activity.PatrolSelectLocationActivity;
import com.selroria.bimview4phone.ui.activity.PatrolTaskDetailActivity;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.mine.ui.activity.OfflineManageActivity;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.jeek.calendar.widget.calendar.schedule.ScheduleLayout;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.PopupTaps;
import com.selroria.testsupport.WindowTap;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;
import com.selroria.libsecurity.SecurityOfflineTest;
import core.AppContext;
import strings.AppStrings;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;
import stubshadows.ShadowAMapLocationClient;
import stubshadows.ShadowNetworkUtils;
import stubshadows.ShadowPoiSearch;

/**
 * Patrol: a point's tasks and logs, a task, a log and its delete or its load failing, the calendar folded and opened, a new
 * log from a task and its location picked, and one kept offline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h2400dp", shadows = {ShadowNetworkUtils.class, ShadowAMapLocationClient.class, ShadowPoiSearch.class})
public class PatrolTest extends StandInTest {

    // Every point-based test starts here: open the patrol module, click point 1号塔吊基础 and return
    // its detail screen.
    private PatrolDetailActivity openPoint() {
        click(waitForText(openModule(server, "巡检"), "1号塔吊基础"));
        return open(PatrolDetailActivity.class);
    }

    // Polls up to 50 pauses for the latest AlertDialog and presses its positive button; if no
    // dialog ever shows, dialog stays null and the call throws, which fails the test.
    private static void confirm() {
        AlertDialog dialog = null;
        for (int i = 0; i < 50 && dialog == null; i++) {
            dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            pause();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPointShowsItsTasksAndLogs() {
        PatrolDetailActivity point = openPoint();
        waitForText(point, "塔吊基础日检");
        waitForText(point, "基础混凝土外观");
        Taps.find(point, "更新【安全】巡检记录");
        Taps.find(point, "更新【质量】巡检记录");
        // The 图纸定位 row must be laid out and hold its word, so a tap on the word reaches the row.
        shownRow(point, R.id.rlyt_locate_graph, "图纸定位");
    }

    /**
     * The point's type and state lists hide the page behind their choices; a finger's tap on 安全, then on
     * 异常, shows the choice and leaves out the logs of other types, then the normal one.
     */
    @Test
    public void theTypeAndStateListsHideThePageAndTheirChoiceFiltersTheLogs() {
        PatrolDetailActivity point = openPoint();
        waitForText(point, "更新【质量】巡检记录");
        TextView type = point.findViewById(R.id.tv_tag_filter);
        // The type list opens from a tap at the filter's position; PopupTaps.latest then returns
        // the pop-up that tap showed.
        LaidOut.tap(point, type);
        android.widget.PopupWindow types = PopupTaps.latest();
        LaidOut.hides(types.getContentView(), types.getContentView(), PopupTaps.word(types, "全部类型"),
                PopupTaps.word(types, "安全"), PopupTaps.word(types, "质量"));
        // The choice is tapped in the pop-up's own window, and PopupTaps.closes is called on the
        // pop-up afterwards.
        WindowTap.tap(PopupTaps.word(types, "安全"));
        PopupTaps.closes(types);
        assertEquals("安全", type.getText().toString());
        // The quality log must leave the list and the safety log must remain, so the choice
        // filters the logs and does not only change the label.
        AppDriver.waitForGone(point, "更新【质量】巡检记录");
        waitForText(point, "更新【安全】巡检记录");

        TextView state = point.findViewById(R.id.tv_state_filter);
        LaidOut.tap(point, state);
        android.widget.PopupWindow states = PopupTaps.latest();
        // The state list must be a new pop-up and not the type list reused.
        assertTrue(states != types);
        LaidOut.hides(states.getContentView(), states.getContentView(), PopupTaps.word(states, "全部状态"),
                PopupTaps.word(states, "正常"), PopupTaps.word(states, "异常"));
        WindowTap.tap(PopupTaps.word(states, "异常"));
        PopupTaps.closes(states);
        assertEquals("异常", state.getText().toString());
        // The state filter then removes the safety log that the type filter kept.
        AppDriver.waitForGone(point, "更新【安全】巡检记录");
    }

    /** The row id is laid out with a size and holds word, so a tap on the word lands on the row. */
    private static View shownRow(Activity screen, int id, String word) {
        View row = screen.findViewById(id);
        // Rows.seenIn checks the word's view against the row it should sit in.
        Rows.seenIn(row, waitForText(screen, word));
        return row;
    }

    @Test
    public void aTaskShowsItsDetailAndOnlyItsLogs() {
        PatrolDetailActivity point = openPoint();
        click(waitForText(point, "塔吊基础日检"));
        PatrolTaskDetailActivity task = open(PatrolTaskDetailActivity.class);
        waitForText(task, "检查积水、螺栓松动");
        waitForText(task, "更新【安全】巡检记录");
        // The quality log belongs to the point but not to this task, so it must be absent from the
        // task's whole window.
        assertTrue(AppDriver.findText(task.getWindow().getDecorView(), "更新【质量】巡检记录") == null);
        shownRow(task, R.id.rlyt_locate_graph, "图纸定位");
    }

    /** A log whose collaboration is linked shows 查看协作 and 图纸定位 rows; 查看协作 opens the collaboration. */
    @Test
    public void aLinkedLogShowsItsCollaborationAndDrawingRows() throws Exception {
        PatrolDetailActivity point = openPoint();
        // Links collaboration 9001 to log rslog-2 on the server before the log opens, so the page
        // loads with the link already in place.
        call(server, "POST", "LBBV/rs/bvm/routinginspectionlog/rslogsco", "{\"coId\":\"9001\",\"rsLogIds\":[\"rslog-2\"]}");
        click(Taps.find(point, "更新【质量】巡检记录"));
        PatrolLogActivity log = open(PatrolLogActivity.class);
        waitForText(log, "东侧发现细微裂缝");
        shownRow(log, R.id.rlyt_locate_graph, "图纸定位");
        shownRow(log, R.id.rlyt_locate_co, "查看协作");
        click(waitForText(log, "查看协作"));
        // The started CollaborationDetailActivity's intent must carry the linked collaboration
        // with coid 9001.
        assertEquals("9001", ((CollaborationEntity.BVCollaborationInfo) waitForStart(CollaborationDetailActivity.class)
                .getSerializableExtra("CollaborationDetailActivity.BVCollaborationInfo")).coid);
    }

    @Test
    public void ownLogIsDeletedFromTheServer() throws Exception {
        PatrolDetailActivity point = openPoint();
        click(Taps.find(point, "更新【安全】巡检记录"));
        PatrolLogActivity log = open(PatrolLogActivity.class);
        // This check runs right after open, so an error view shown before the log's answer arrives
        // fails here.
        assertFalse("no error shows before the log's answer", log.findViewById(R.id.error_view).isShown());
        waitForText(log, "基础无积水");
        // The top bar's third button asks to delete; after confirm, the toast must appear and the
        // server's look-up of rslog-1 must answer 巡检记录不存在.
        log.findViewById(R.id.ibtn3_topbar).performClick();
        confirm();
        waitForToast("该巡检日志已删除");
        assertTrue(call(server, "GET", "LBBV/rs/bvm/routinginspectionlog/rslog/rslog-1", null).contains("巡检记录不存在"));
    }

    @Test
    public void anotherUsersLogIsNotDeleted() throws Exception {
        PatrolDetailActivity point = openPoint();
        click(Taps.find(point, "更新【质量】巡检记录"));
        PatrolLogActivity log = open(PatrolLogActivity.class);
        waitForText(log, "东侧发现细微裂缝");
        log.findViewById(R.id.ibtn3_topbar).performClick();
        confirm();
        // The same delete on another user's log: 30 pauses give the request time, then the page
        // must still be open and the server must still hold rslog-2's text.
        for (int i = 0; i < 30; i++) pause();
        assertFalse(log.isFinishing());
        assertTrue(call(server, "GET", "LBBV/rs/bvm/routinginspectionlog/rslog/rslog-2", null).contains("东侧发现细微裂缝"));
    }

    /** Job 39: a log that cannot be had (the server out of reach) shows the page's error view with the reason. */
    @Test
    public void aLogNotReachedShowsTheErrorView() throws Exception {
        PatrolDetailActivity point = openPoint();
        // The row is found while the server still runs, since the point page itself needs the
        // server to load.
        TextView row = Taps.find(point, "更新【安全】巡检记录");
        // With the server stopped, the log request cannot be answered.
        server.stop();
        click(row);
        PatrolLogActivity log = open(PatrolLogActivity.class);
        // The error view must show AppStrings.requestFailedMsg as its reason.
        waitForText(log, AppStrings.requestFailedMsg);
        assertEquals("重试", ((TextView) log.findViewById(R.id.error_view_retry_btn)).getText().toString());
        // A new server on port 0 is put back into the inherited field, so the field again holds a
        // running server.
        server = StubServer.start(0);
    }

    /** Job 36: the day's calendar folded to its week by a drag up opens to the month again by a drag down. */
    @Test
    public void theCalendarFoldedByADragUpOpensByADragDown() {
        MainActivity records = openModule(server, "巡检");
        waitForText(records, "1号塔吊基础");
        records.findViewById(R.id.ibtn_iknow).performClick(); // the page's first-use guide
        ScheduleLayout calendar = records.findViewById(R.id.slSchedule);
        // A 300 px drag up on the month calendar must leave only the week calendar showing; the
        // drag down must reverse it.
        drag(records, calendar.getMonthCalendar(), -300);
        assertEquals(View.GONE, calendar.getMonthCalendar().getVisibility());
        assertEquals(View.VISIBLE, calendar.getWeekCalendar().getVisibility());
        drag(records, calendar.getWeekCalendar(), 300);
        assertEquals(View.VISIBLE, calendar.getMonthCalendar().getVisibility());
        assertEquals(View.GONE, calendar.getWeekCalendar().getVisibility());
    }

    /** A finger put down on view's middle and moved dy pixels up or down in steps, then lifted. */
    private static void drag(Activity screen, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag starts at the view's centre in window coordinates; for example, a view at (0,
        // 200) sized 480x600 starts at (240, 500).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = screen.getWindow().getDecorView();
        // Events go to the decor view, so they are dispatched down the view tree to the calendar
        // the way a finger's are.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five MOVE events, 20 ms apart, each step by dy/5; for dy=-300 starting at 500, y goes
        // 440, 380, 320, 260 and 200.
        for (int i = 1; i <= 5; i++)
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        // One pause after the UP event gives the layout a turn before the caller checks
        // visibility.
        pause();
    }

    /** Yesterday's record, as a patrol push opens it: its point opens as yesterday's, not today's. */
    @Test
    public void aPointOfAPastDayFromAPushIsNotOpenedAsToday() {
        HomeActivity home = AppDriver.logIn(server);
        ProjInfo proj = new ProjInfo();
        proj.ppid = 5101;
        proj.deptId = "1101";
        // Starts the records page directly with a time one day back, for project 5101 and
        // department 1101.
        PatrolRecordActivity.startPatrolRecord(home, proj,
                System.currentTimeMillis() - Duration.ofDays(1).toMillis());
        click(waitForText(open(PatrolRecordActivity.class), "1号塔吊基础"));
        // The extra's default is true here, so the assertion fails both when the extra is missing
        // and when it is true.
        assertFalse(waitForStart(PatrolDetailActivity.class).getBooleanExtra("PatrolDetailActivity.today", true));
    }

    /** Today's task row shows 巡检, which opens a new log of that task. */
    @Test
    public void aTodaysTaskRowsPatrolOpensANewLog() {
        PatrolDetailActivity point = openPoint();
        // The loop below climbs from the task's name to the RecyclerView's item view, so the add
        // button is looked up within that row.
        View row = waitForText(point, "塔吊基础日检");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        TextView add = row.findViewById(R.id.iv_patrol_add);
        assertEquals("巡检", add.getText().toString());
        // The 巡检 button must be shown and have both width and height, not just exist in the row.
        assertTrue(add.isShown() && add.getWidth() > 0 && add.getHeight() > 0);
        add.performClick();
        waitForText(open(AddPatrolActivity.class), "安全");
    }

    /** The form a new log of the point's task 塔吊基础日检 opens in. */
    private AddPatrolActivity addLogFromTask() {
        PatrolDetailActivity point = openPoint();
        click(waitForText(point, "塔吊基础日检"));
        PatrolTaskDetailActivity task = open(PatrolTaskDetailActivity.class);
        waitForText(task, "检查积水、螺栓松动");
        // The task's add button opens the form, and the helper waits for 安全 before returning it.
        task.findViewById(R.id.tv_add_patrol_record).performClick();
        AddPatrolActivity add = open(AddPatrolActivity.class);
        waitForText(add, "安全");
        return add;
    }

    @Test
    public void aLogAddedFromATaskNeedsAPhotoAndIsKeptByTheServer() throws Exception {
        AddPatrolActivity add = addLogFromTask();
        // Submitting before a photo is attached must be refused with the 照片不能为空 toast.
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("巡检【安全】照片不能为空");

        ((EditText) add.findViewById(R.id.et_patrol_info_detail)).setText("螺栓已紧固");
        attachPhoto(add);
        // The submit comes only after the job queue is back to one active consumer.
        waitForIdleQueue();
        add.findViewById(R.id.btn_submit).performClick();
        waitForToast("添加成功");
        // Lists the logs for proxyId 7001 from the server as a JSON array.
        String logs = call(server, "POST", "LBBV/rs/bvm/routinginspectionlog/listrslog", "{\"proxyId\":\"7001\",\"pageSize\":20}");
        assertTrue(logs, logs.contains("螺栓已紧固"));
        // The new log is found by its remark and must carry exactly one attachment, the photo.
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(logs).getAsJsonArray())
            if ("螺栓已紧固".equals(e.getAsJsonObject().get("rsLogRemark").getAsString()))
                assertEquals(1, e.getAsJsonObject().getAsJsonArray("rsLogAttachmentList").size());
    }

    /** Job 40: an abnormal log's 发起协作 creates the collaboration, and the log keeps it (its detail names it, coId). */
    @Test
    public void anAbnormalLogsCollaborationIsLinkedToTheLog() throws Exception {
        AddPatrolActivity add = addLogFromTask();
        ((EditText) add.findViewById(R.id.et_patrol_info_detail)).setText("螺栓松动两处");
        attachPhoto(add);
        // The state row opens a choice dialog, and item 1 is picked from it.
        add.findViewById(R.id.rlly_patrol_info_state).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitForIdleQueue();
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting shows another dialog; item 1 there leads to CreateCooperationActivity.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        CreateCooperationActivity create = open(CreateCooperationActivity.class);
        // 质量问题 shows once the collaboration form has loaded.
        waitForText(create, "质量问题");
        ((EditText) create.findViewById(R.id.et_theme)).setText("塔吊螺栓松动");
        create.findViewById(R.id.tv_confirm).performClick();
        String coid = null;
        // Polls the server's stored collaborations for up to 600 pauses for the one named 塔吊螺栓松动
        // and takes its coid, rescanning the whole array each round.
        for (int i = 0; i < 600 && coid == null; i++, pause())
            for (com.google.gson.JsonElement c : stubserver.BimRoutes.data(server).getAsJsonArray("collaborations"))
                if ("塔吊螺栓松动".equals(c.getAsJsonObject().get("name").getAsString())) coid = c.getAsJsonObject().get("coid").getAsString();
        String logs = call(server, "POST", "LBBV/rs/bvm/routinginspectionlog/listrslog", "{\"proxyId\":\"7001\",\"pageSize\":20}");
        // The first listed log is taken as the new one.
        String log = com.google.gson.JsonParser.parseString(logs).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        String detail = null;
        // Polls the log's detail until it holds that coId, since the link can reach the server
        // after the collaboration itself does.
        for (int i = 0; i < 600 && (detail == null || !detail.contains("\"coId\":\"" + coid + "\"")); i++, pause())
            detail = call(server, "GET", "LBBV/rs/bvm/routinginspectionlog/rslog/" + log, null);
        assertTrue(detail, detail.contains("螺栓松动两处") && detail.contains("\"coId\":\"" + coid + "\""));
    }

    /**
     * Job 40: the form's location row opens the picker, which lists the places near the device's fix; a place
     * searched by name and picked there, then confirmed, is the form's location.
     */
    @Test
    public void aPlaceSearchedAndPickedInThePickerIsTheLogsLocation() throws Exception {
        // nearTheSite runs before the form opens, so the fix and the places are set when the form
        // locates itself.
        nearTheSite();
        PatrolDetailActivity point = openPoint();
        click(waitForText(point, "塔吊基础日检"));
        open(PatrolTaskDetailActivity.class).findViewById(R.id.tv_add_patrol_record).performClick();
        AddPatrolActivity add = open(AddPatrolActivity.class);
        // The form's location row shows 滨江综合体北门, the closest of the places nearTheSite sets, and
        // tapping it starts the picker.
        click(waitForText(add, "滨江综合体北门"));
        Intent pick = waitForStart(PatrolSelectLocationActivity.class);
        // Robolectric does not launch a started activity by itself, so the picker is built from
        // the started intent, and its result is later passed back to the form by hand.
        PatrolSelectLocationActivity picker = Robolectric.buildActivity(PatrolSelectLocationActivity.class, pick).setup().get();
        waitForText(picker, "滨江综合体塔吊区");
        View bar = picker.findViewById(R.id.topbar_parent);
        // The bar must hold back and 确定, and the locate button must have a size.
        assertTrue("back and 确定 sit on the bar, the locate button shows",
                Taps.find(picker, "确定").getParent() == bar && picker.findViewById(R.id.ibtn_back).getWidth() > 0
                        && picker.findViewById(R.id.iv_location).getHeight() > 0);
        assertTrue(AppDriver.findText(picker.getWindow().getDecorView(), "西湖文化广场") == null); // beyond 3000 m
        pickTheSearchedStation(picker);
        // Picking the searched station makes it the picker's chosen name.
        assertEquals("西兴地铁站", ((TextView) picker.findViewById(R.id.tv_locationName)).getText().toString());
        click(Taps.find(picker, "确定"));
        // Hands the picker's result code and intent back to the form as the answer to the pick
        // request.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitForText(add, "西兴地铁站");
    }

    /** A place searched and picked in the picker heads the list of places near the fix, not a list of the search's words. */
    @Test
    public void aPlacePickedFromTheSearchHeadsTheNearbyPlaces() throws Exception {
        nearTheSite();
        PatrolDetailActivity point = openPoint();
        click(waitForText(point, "塔吊基础日检"));
        open(PatrolTaskDetailActivity.class).findViewById(R.id.tv_add_patrol_record).performClick();
        click(waitForText(open(AddPatrolActivity.class), "滨江综合体北门"));
        PatrolSelectLocationActivity picker = Robolectric.buildActivity(PatrolSelectLocationActivity.class, waitForStart(PatrolSelectLocationActivity.class)).setup().get();
        waitForText(picker, "滨江综合体塔吊区");
        pickTheSearchedStation(picker);
        ViewGroup list = picker.findViewById(R.id.recyclerview);
        // The nearby list is rebuilt after the pick, so the test waits up to 100 pauses for its
        // first child to show the station.
        for (int i = 0; i < 100 && (list.getChildCount() == 0 || AppDriver.findText(list.getChildAt(0), "西兴地铁站") == null); i++) pause();
        assertTrue(AppDriver.findText(list.getChildAt(0), "西兴地铁站") != null);
        assertTrue(AppDriver.findText(list, "滨江综合体塔吊区") != null);
    }

    /** The device's fix at the site, three places near it and one beyond 3000 m. */
    private static void nearTheSite() {
        // An error code of 0 makes the fix count as a successful location.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setLatitude(30.2084);
        fix.setLongitude(120.2119);
        ShadowAMapLocationClient.setFix(fix);
        // Rough distances from the fix: 北门 is about 90 m, 塔吊区 about 280 m, the station about 2.2
        // km, and 西湖文化广场 about 8.8 km.
        place("滨江综合体北门", "江南大道100号", 30.2090, 120.2125);
        place("滨江综合体塔吊区", "江南大道102号", 30.2101, 120.2140);
        place("西兴地铁站", "江陵路1号", 30.2200, 120.2300);
        place("西湖文化广场", "中山北路", 30.2770, 120.1660);
    }

    /** Searches 地铁 in the picker and taps the station it finds. */
    private static void pickTheSearchedStation(PatrolSelectLocationActivity picker) {
        ((EditText) picker.findViewById(R.id.et_search)).setText("地铁");
        // Types 地铁 into the search box and polls the rv_search results up to 100 times for the
        // station; if it never appears, found stays null and click throws.
        TextView found = null;
        for (int i = 0; i < 100 && found == null; i++) {
            pause();
            found = AppDriver.findText(picker.findViewById(R.id.rv_search), "西兴地铁站");
        }
        click(found);
    }

    private static void place(String name, String address, double lat, double lng) {
        // Every place gets the same type code, province, city and district, so only name, address
        // and position tell them apart; ShadowPoiSearch keeps each one for the picker's searches.
        PoiItem p = new PoiItem(name, new LatLonPoint(lat, lng), name, address);
        p.setTypeCode("190000");
        p.setProvinceName("浙江省");
        p.setCityName("杭州市");
        p.setAdName("滨江区");
        ShadowPoiSearch.addPlace(p);
    }

    /** Job 41: a point scanned with no network is kept on the device; back online, the records page uploads it. */
    @Test
    public void aPointScannedWithoutNetworkIsUploadedLater() throws Exception {
        OfflineRecordActivity records = scanOfflineThenOpenRecords("断网时巡检塔吊");
        // The upload button sends the logs kept on the device.
        records.findViewById(R.id.btn_offline_task_upload).performClick();
        String logs = "";
        for (int i = 0; i < 600 && !logs.contains("断网时巡检塔吊"); i++) {
            pause();
            // The server is queried only on every 20th pause, which keeps requests few over a wait
            // of up to 600 pauses.
            if (i % 20 == 0) logs = call(server, "POST", "LBBV/rs/bvm/routinginspectionlog/listrslog", "{\"proxyId\":\"7001\",\"pageSize\":20}");
        }
        assertTrue(logs, logs.contains("断网时巡检塔吊"));
        // After the upload, the record 离线巡检880001 must leave the page.
        for (int i = 0; i < 300 && AppDriver.findText(records.getWindow().getDecorView(), "离线巡检880001") != null; i++) pause();
        assertTrue(AppDriver.findText(records.getWindow().getDecorView(), "离线巡检880001") == null);
    }

    /** Job 41: a kept log whose photo is gone from the device is marked so and not uploaded. */
    @Test
    public void aKeptLogWhosePhotoIsGoneIsNotUploaded() throws Exception {
        OfflineRecordActivity records = scanOfflineThenOpenRecords("照片已删除的巡检");
        // Removes the photo that attachPhoto wrote into the cache dir; delete returning true shows
        // the file was there.
        assertTrue(new File(records.getCacheDir(), "patrol.jpg").delete());
        records.findViewById(R.id.btn_offline_task_upload).performClick();
        // The record must be marked 文件丢失, and after 30 pauses the server's logs must still lack
        // the remark.
        waitForText(records, "文件丢失");
        for (int i = 0; i < 30; i++) pause();
        String logs = call(server, "POST", "LBBV/rs/bvm/routinginspectionlog/listrslog", "{\"proxyId\":\"7001\",\"pageSize\":20}");
        assertFalse(logs, logs.contains("照片已删除的巡检"));
    }

    /** Job 41: a point scan whose wait is cancelled opens no log at the 60 s mark; the point scanned again still offers it. */
    @Test
    public void aCancelledScanOpensNoLogButAScanAfterItDoes() {
        HomeActivity home = AppDriver.logIn(server);
        // Waits up to 300 pauses for the patrol mark cache to be filled after login, before the
        // network goes off.
        for (int i = 0; i < 300 && app.datacache.PatrolMarkCache.getInstance().markLists.isEmpty(); i++) pause();
        // -1 is ConnectivityManager.TYPE_NONE, so the device is seen as offline.
        SecurityOfflineTest.network(-1);
        home.findViewById(R.id.ibtn_scan).performClick();
        QRCodeActivity scanner = open(QRCodeActivity.class);
        Result point = new Result("http://127.0.0.1/qrshare/880001/2", null, null, BarcodeFormat.QR_CODE);
        scanner.handleDecode(point, null, 1f);
        // Cancels the first scan's waiting dialog; 61 s of idle time then passes the 60 s mark
        // without the scanner finishing.
        ShadowDialog.getLatestDialog().cancel();
        AppDriver.idle(Duration.ofSeconds(61));
        assertFalse(scanner.isFinishing());
        // A second decode of the same point, left alone past 60 s, must open the form offering
        // 保存离线任务.
        scanner.handleDecode(point, null, 1f);
        AppDriver.idle(Duration.ofSeconds(61));
        waitForText(open(AddPatrolActivity.class), "保存离线任务");
    }

    /**
     * Logs in, scans point 880001 with no network (its look-up waits in the job queue; after 60 s the scanner offers
     * the offline log), keeps a log with the remark and a photo, then, back online, opens the patrol offline records.
     */
    private static OfflineRecordActivity scanOfflineThenOpenRecords(String remark) throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        for (int i = 0; i < 300 && app.datacache.PatrolMarkCache.getInstance().markLists.isEmpty(); i++) pause();
        SecurityOfflineTest.network(-1);
        home.findViewById(R.id.ibtn_scan).performClick();
        QRCodeActivity scanner = open(QRCodeActivity.class);
        scanner.handleDecode(new Result("http://127.0.0.1/qrshare/880001/2", null, null, BarcodeFormat.QR_CODE), null, 1f);
        // 61 s of idle clock time lets the 60 s wait end, so the scanner opens the offline form.
        AppDriver.idle(Duration.ofSeconds(61));
        AddPatrolActivity add = open(AddPatrolActivity.class);
        waitForText(add, "保存离线任务");
        ((EditText) add.findViewById(R.id.et_patrol_info_detail)).setText(remark);
        attachPhoto(add);
        add.findViewById(R.id.btn_submit).performClick();
        // Saving offline must finish the form at once.
        assertTrue(add.isFinishing());

        // The network comes back on Wi-Fi before the records page opens, so the upload can reach
        // the server.
        SecurityOfflineTest.network(ConnectivityManager.TYPE_WIFI);
        home.findViewById(R.id.tab_mine).performClick();
        Taps.row(home, "离线管理");
        Taps.row(open(OfflineManageActivity.class), "离线记录");
        OfflineRecordActivity records = open(OfflineRecordActivity.class);
        // The records page lists record kinds, and the patrol kind is opened by its text.
        click(Taps.waitForTextContaining(records, "巡检"));
        waitForText(records, "离线巡检880001");
        return records;
    }

    /** Waits until the job queue is down to its one kept consumer, as it is when the user takes a while. */
    private static void waitForIdleQueue() {
        // Reads the job manager's consumer executor, then its activeConsumerCount, by reflection,
        // and waits up to 600 pauses until at most one consumer is active.
        Object consumers = ReflectionHelpers.getField(AppContext.getJobManager(), "jobConsumerExecutor");
        AtomicInteger active = ReflectionHelpers.getField(consumers, "activeConsumerCount");
        for (int i = 0; i < 600 && active.get() > 1; i++) pause();
    }

    /** Picks a photo for the log's first group through the album, as the photo row's dialog offers. */
    private static void attachPhoto(AddPatrolActivity add) throws Exception {
        click(Taps.waitForTextContaining(add, "必须上传现场照片"));
        // Item 1 of the photo row's dialog is the album choice, which starts an activity for a
        // result.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = null;
        // Polls for the album request, since its intent is needed to send the answer back.
        for (int i = 0; i < 50 && album == null; i++) {
            album = shadowOf(add).getNextStartedActivityForResult();
            pause();
        }
        File photo = new File(add.getCacheDir(), "patrol.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 64x64 bitmap as a JPEG at quality 90, so a real file with a length exists;
            // a later test deletes this same file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<MediaItem2> picked = new ArrayList<>();
        // The media item takes the file's path as both of its paths, its real length and the name
        // patrol.jpg.
        picked.add(new MediaItem2(MediaItem2.MediaType2.Image, photo.getPath(), photo.getPath(), 0, photo.length(), "patrol.jpg"));
        Bundle bundle = new Bundle();
        // The picked list goes under select_media_data in a bundle, and the bundle is sent as
        // select_media in the OK result for the album request.
        bundle.putSerializable("select_media_data", picked);
        shadowOf(add).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("select_media", bundle));
    }
}
