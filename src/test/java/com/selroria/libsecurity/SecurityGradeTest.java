package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.pause;
import static com.selroria.libsecurity.SecurityCheckFlowTest.waitUntilFinished;
import static com.selroria.libsecurity.SecurityDetailFlowTest.menu;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.RN.LocalModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selroria.libsecurity.ui.activity.GradeDetailActivity;
import com.selroria.libsecurity.ui.activity.GradeListActivity;
import com.selroria.testsupport.AppDriver;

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

/** Safety score sheets (检查评分), reached from the score-standard page's native call. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityGradeTest {

    @Before
    public void setUp() throws Exception {
        SecurityCheckFlowTest.start();
    }

    @After
    public void tearDown() {
        SecurityCheckFlowTest.stop();
    }

    /** Job 44: the page's SecurityGradeListView call opens the score sheets of the standard, from the store. */
    @Test
    public void standardPageOpensTheScoreSheetList() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        new LocalModule(new ReactApplicationContext(AppDriver.app())).pushToNativePage("SecurityGradeListView",
                "{\"id\":\"gt-jgj59\",\"name\":\"JGJ59-2011 建筑施工安全检查标准\",\"type\":1}");
        GradeListActivity list = open(GradeListActivity.class);
        waitForText(list, "十二月安全检查评分");
        waitForText(list, "一工区");
    }

    /** Job 46: a sheet opens its detail; its creator deletes it and the list, shown again, no longer has it. */
    @Test
    public void creatorDeletesAScoreSheet() {
        AppDriver.logIn(SecurityCheckFlowTest.server());
        new LocalModule(new ReactApplicationContext(AppDriver.app())).pushToNativePage("SecurityGradeListView",
                "{\"id\":\"gt-jgj59\",\"name\":\"JGJ59-2011 建筑施工安全检查标准\",\"type\":1}");
        ActivityController<GradeListActivity> list = Robolectric.buildActivity(GradeListActivity.class,
                waitForStart(GradeListActivity.class)).setup();
        row(list.get(), "十二月安全检查评分");
        list.pause().stop();
        GradeDetailActivity detail = open(GradeDetailActivity.class);
        waitForText(detail, "一工区");
        menu(detail, "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntilFinished(detail);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        list.restart().resume();
        for (int i = 0; i < 100 && findText(list.get().getWindow().getDecorView(), "十二月安全检查评分") != null; i++) pause();
        assertNull(findText(list.get().getWindow().getDecorView(), "十二月安全检查评分"));
    }
}
