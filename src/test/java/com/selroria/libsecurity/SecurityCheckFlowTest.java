package com.selroria.libsecurity;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.selroria.iworks.entp.R;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libsecurity.ui.activity.ChooseReformProcessTypeActivity;
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.mylubancommon.ui.activity.ChooseDeptActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stubshadows.ShadowNetworkUtils;
import stubserver.StubServer;

/**
 * The safety check list reached from the home grid, and a check created online from its "+", as a user does them
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityCheckFlowTest extends StandInTest {

    static StubServer server() {
        return server;
    }

    /** Job 26: home grid 安全检查 opens the list, which shows the store's checks. */
    @Test
    public void homeGridOpensTheCheckListWithTheStoresChecks() {
        SecurityListActivity list = openList().get();
        waitForText(list, "立杆基础");
        waitForText(list, "安全技术交底");
    }

    /**
     * Jobs 27 and 37: "+" opens the online add; a project, an item picked in the library and a position make a check
     * the list shows; its unqualified result leads on to the choice of rectification process.
     */
    @Test
    public void createOnlineShowsTheNewCheckInTheList() {
        ActivityController<SecurityListActivity> list = openList();
        waitForText(list.get(), "立杆基础");
        assertNull(findText(list.get().getWindow().getDecorView(), "未设置扫地杆"));
        OnlineAddSecurityInspectActivity add = openAdd(list.get());
        list.pause().stop();
        fillAndCommit(add, "5号楼西侧");
        ChooseReformProcessTypeActivity choose = open(ChooseReformProcessTypeActivity.class);
        waitForText(choose, "安全整改单");
        list.restart().resume();
        waitForText(list.get(), "未设置扫地杆");
    }

    /** The add screen refuses a check whose item has no 检查分项 picked from the library; it stays open, nothing is sent. */
    @Test
    public void createWithoutAPickedItemIsRefused() {
        OnlineAddSecurityInspectActivity add = openAdd(openList().get());
        pickProject(add);
        waitForItem(add);
        type(add, com.selroria.libsecurity.R.id.et_inspect_part, "5号楼西侧");
        add.findViewById(com.selroria.libsecurity.R.id.tv_commit).performClick();
        assertEquals("【检查分项】不能为空", ShadowToast.getTextOfLatestToast());
        pause();
        assertFalse(add.isFinishing());
    }

    // ------------------------------------------------------------------ steps

    /** Logs in and taps 安全检查 on home's module grid; the list screen it opens. */
    static ActivityController<SecurityListActivity> openList() {
        openModule(server, "安全检查");
        return Robolectric.buildActivity(SecurityListActivity.class, waitForStart(SecurityListActivity.class)).setup();
    }

    /** Logs in, opens all modules from the application tab's 更多 and taps the module named name. */
    static void openModule(StubServer server, String name) {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        tap(waitForText(home, "更多"));
        AllModuleActivity all = open(AllModuleActivity.class);
        tap(waitForText(all, name));
    }

    static OnlineAddSecurityInspectActivity openAdd(SecurityListActivity list) {
        DeptProjectFilterTopBar bar = list.findViewById(com.selroria.libsecurity.R.id.topbar_security_list);
        bar.getSecondBtn().performClick();
        return open(OnlineAddSecurityInspectActivity.class);
    }

    /** Picks the project and the item 未设置扫地杆, types the position, commits and waits for the form to close. */
    static void fillAndCommit(Activity add, String position) {
        pickProject(add);
        pickItem(add, "未设置扫地杆");
        type(add, com.selroria.libsecurity.R.id.et_inspect_part, position);
        add.findViewById(com.selroria.libsecurity.R.id.tv_commit).performClick();
        waitUntilFinished(add);
    }

    /** Picks 滨江综合体项目 in the project picker the form's 项目 opens; the form shows it. */
    static void pickProject(Activity add) {
        tap(add.findViewById(com.selroria.libsecurity.R.id.llyt_select_dept));
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        ChooseDeptActivity pick = Robolectric.buildActivity(ChooseDeptActivity.class, chooser).setup().get();
        ExpandableListView rows = pick.findViewById(R.id.elv_choose_dept);
        View row = waitForText(pick, "滨江综合体项目");
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        shadowOf(add).receiveResult(chooser, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("滨江综合体项目", ((TextView) add.findViewById(com.selroria.libsecurity.R.id.tv_select_dept_value)).getText().toString());
    }

    /** Taps the item's 检查分项 and answers as the check-item picker page does. */
    static void pickItem(Activity add, String hazard) {
        tap(waitForItem(add));
        RNSendMsgEvent.InspectOptionSelectParam p = new RNSendMsgEvent.InspectOptionSelectParam();
        p.checkOptionId = "si-2";
        p.checkOptionContent = "脚手架";
        p.checkSubentryId = "ss-2";
        p.checkSubentryContent = "立杆基础";
        p.checkDescId = "hd-3";
        p.checkDesc = hazard;
        p.reformRequest = "按规范设置纵横向扫地杆";
        EventBus.getDefault().post(new RNSendMsgEvent.InspectOptionSelectResult(p));
        pause();
    }

    /** The first check item's 检查分项 row, once the library's categories have loaded and the item is shown. */
    static View waitForItem(Activity add) {
        View subitem = null;
        for (int i = 0; i < 100 && (subitem == null || !subitem.isShown()); i++) {
            subitem = add.findViewById(com.selroria.libsecurity.R.id.llyt_inspect_subitem);
            pause();
        }
        assertNotNull(subitem);
        com.selroria.testsupport.Rows.seenIn(subitem, add.findViewById(com.selroria.libsecurity.R.id.tv_inspect_subitem_value));
        return subitem;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void pause() {
        AppDriver.pause();
    }

    static String message(android.app.Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void waitUntilFinished(Activity a) {
        for (int i = 0; i < 200 && !a.isFinishing(); i++) pause();
    }

    /** Clicks the view, or the nearest enclosing view that listens for clicks. */
    static void tap(View v) {
        View target = v;
        while (target != null && !target.hasOnClickListeners()) {
            ViewParent p = target.getParent();
            target = p instanceof View ? (View) p : null;
        }
        (target != null ? target : v).performClick();
        pause();
    }
}
