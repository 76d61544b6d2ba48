package com.selroria.lib_process_inspection;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.selroria.iworks.entp.R;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Process-inspection home: reached from the home grid's module, it picks dept, section and model from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIHomeTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeGridModuleOpensHomeWithTheFirstDeptSectionAndModel() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        ((View) waitForText(home, "工序报验").getParent()).performClick();
        PIMainActivity main = open(PIMainActivity.class);
        waitForText(main, "项目：滨江综合体项目");
        waitForText(main, "标段：土建");
        waitForText(main, "模型：主楼土建模型");
        shot(main, "pi-1-main");
    }
}
