package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openModule;
import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.libsecurity.SecurityDetailFlowTest.menu;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.selroria.libsecurity.ui.activity.PraiseDetailActivity;
import com.selroria.libsecurity.ui.activity.PraiseListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubshadows.ShadowNetworkUtils;

/** Praises (评优): the list from the home grid, a praise's detail and its deletion by its creator. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityPraiseTest {

    @Before
    public void setUp() throws Exception {
        SecurityCheckFlowTest.start();
    }

    @After
    public void tearDown() {
        SecurityCheckFlowTest.stop();
    }

    /** Jobs 40 and 42: 安全评优 lists the store's praise; its row opens the detail with the praised work. */
    @Test
    public void listShowsThePraiseAndItsDetail() {
        openModule(SecurityCheckFlowTest.server(), "安全评优");
        PraiseListActivity list = open(PraiseListActivity.class);
        tap(waitForText(list, "文明施工标兵"));
        PraiseDetailActivity detail = open(PraiseDetailActivity.class);
        waitForText(detail, "现场材料堆放整齐");
    }

    /** Job 42: the creator deletes the praise from the detail's menu; the list, shown again, no longer has it. */
    @Test
    public void creatorDeletesThePraise() {
        openModule(SecurityCheckFlowTest.server(), "安全评优");
        ActivityController<PraiseListActivity> list = Robolectric.buildActivity(PraiseListActivity.class,
                com.selroria.testsupport.AppDriver.waitForStart(PraiseListActivity.class)).setup();
        tap(waitForText(list.get(), "文明施工标兵"));
        list.pause().stop();
        PraiseDetailActivity detail = open(PraiseDetailActivity.class);
        waitForText(detail, "现场材料堆放整齐");
        menu(detail, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "文明施工标兵") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "文明施工标兵"));
    }
}
