package com.selroria.libsecurity;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;

import com.RN.LocalModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selroria.libsecurity.ui.activity.GradeListActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
