/*
 * Checks what home shows by itself when it starts: the offline-record reminder and a popup of
 * projects near the user's location. Offline tests log in and wait until home has loaded its
 * modules and run its own start-up reminder, then add one offline safety check and build a second
 * HomeActivity to stand for the next app start. Dialog state is reset before that restart, so any
 * dialog found belongs to it. The location test feeds a fixed position through
 * ShadowAMapLocationClient, enables GPS in AppPrefs before logging in, and polls for the
 * suggestion popup.
 */
package com.selroria.myluban.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.util.AppPrefs;

import com.amap.api.location.AMapLocation;
import com.selroria.iworks.entp.R;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.mine.ui.activity.OfflineSettingActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.WindowTap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubshadows.ShadowAMapLocationClient;

/** What home offers by itself when it starts: the reminder of unsubmitted offline records, projects near the user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMapLocationClient.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePromptsTest extends StandInTest {

    @Test
    public void unsubmittedOfflineCheckIsRemindedAndOpensTheOfflineRecords() {
        // Logging in first lets the first home finish its own reminder before the record exists,
        // so the dialog checked below comes from the restarted home.
        logIn();
        restartHomeWithAnOfflineCheck();
        // The count is 1 because restartHomeWithAnOfflineCheck adds exactly one record.
        AppDriver.waitForDialog("您有1条离线记录未提交");
        // button1 is the dialog's positive button, which leads to the offline records screen.
        Steps.tapDialogButton(android.R.id.button1);
        assertEquals(OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_SECURITY_INSPECT,
                waitForStart(OfflineRecordActivity.class).getSerializableExtra("OfflineRecordActivity.offlineType"));
    }

    @Test
    public void reminderSwitchedOffInOfflineSettingsOnlyMarksTheMineTab() {
        logIn();
        // setup() runs the activity through create, start and resume, so its toggle is bound
        // before the click switches the reminder off.
        OfflineSettingActivity settings = Robolectric.buildActivity(OfflineSettingActivity.class).setup().get();
        settings.findViewById(com.selroria.mine.R.id.toggle_btn).performClick();
        HomeActivity home = restartHomeWithAnOfflineCheck();
        // The dialog reset during the restart means a null here proves the restarted home showed
        // no reminder, while the red point on the Mine tab still marks the record.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, home.findViewById(R.id.red_point_mine).getVisibility());
    }

    @Test
    public void projectsNearTheUsersFixAreSuggestedAndAPickOpensTheProject() {
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as good, so home uses its province, city and district to pick
        // nearby projects.
        fix.setErrorCode(0);
        fix.setProvince("浙江省");
        fix.setCity("杭州市");
        fix.setDistrict("滨江区");
        ShadowAMapLocationClient.setFix(fix);
        // With the GPS setting on before login, home asks for a location when it starts.
        AppPrefs.setGpsButtonOpen(true);
        AppDriver.logIn(server);
        PopupWindow popup = null;
        // The popup appears only after the location and the project list arrive, so the test polls
        // up to 100 pauses for it.
        for (int i = 0; i < 100 && popup == null; i++) {
            pause();
            popup = shadowOf(AppDriver.app()).getLatestPopupWindow();
        }
        // One more pause lets the list fill its rows before they are read.
        pause();
        View content = popup.getContentView();
        assertNotNull(Steps.anyText(content, "当前位置：浙江省杭州市"));
        ListView list = content.findViewById(com.selroria.libmodulebridge.R.id.lv_recommend_dept);
        View row = null;
        // The list must not offer 科技园二期项目, which lies elsewhere, and must hold the row for 滨江综合体项目
        // that is tapped below.
        for (int i = 0; i < list.getCount(); i++) {
            assertNull("a project elsewhere (成都) is not suggested", Steps.anyText(list.getChildAt(i), "科技园二期项目"));
            if (Steps.anyText(list.getChildAt(i), "滨江综合体项目") != null) row = list.getChildAt(i);
        }
        // the panel, over home, hides home behind its words: the place, 关闭 and the suggested project
        LaidOut.hides(content, content.findViewById(com.selroria.libmodulebridge.R.id.tv_location),
                content.findViewById(com.selroria.libmodulebridge.R.id.btn_recommend_dept_close), Steps.anyText(row, "滨江综合体项目"));
        // Tapping the suggested project closes the popup, which is awaited for up to 20 pauses,
        // and opens the project's MainActivity.
        WindowTap.tap(Steps.anyText(row, "滨江综合体项目"));
        for (int i = 0; i < 20 && popup.isShowing(); i++) pause();
        assertFalse(popup.isShowing());
        waitForStart(MainActivity.class);
    }

    /** Logs in and waits until home has its modules (the safety check's among them) and has run its own reminder. */
    private void logIn() {
        AppDriver.logIn(server);
        // Polls up to 100 pauses until ModuleManager reports the module with this id as available,
        // then idles three seconds so home's start-up prompts have run.
        for (int i = 0; i < 100 && !ModuleManager.getInstance().isModuleAvailable("ec71f5d1195c80da2f8482f1c4b387d3"); i++) pause();
        AppDriver.idle(Duration.ofSeconds(3));
    }

    /** Keeps a safety check recorded offline, then starts home again (the next start of the app); that home. */
    private HomeActivity restartHomeWithAnOfflineCheck() {
        // Forgetting earlier dialogs means getLatestDialog afterwards reports only what this
        // restart shows.
        ShadowDialog.reset();
        OfflineSecurityInspectParam check = new OfflineSecurityInspectParam();
        check.deptName = "滨江综合体项目";
        // The record is added before the new home is built, so its start finds one unsubmitted
        // offline record.
        SIOfflineBusiDataMgr.Instance().addRecord(check);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The idle gives the new home time to count the offline records and decide on the reminder
        // before the caller checks.
        AppDriver.idle(Duration.ofSeconds(3));
        return home;
    }
}
