package com.selroria.bimview4phone.more;

import static com.selroria.testsupport.AppDriver.waitForText;

import android.app.Application;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Home's Mine tab (AccountSetFragment) and the screens its menu opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MineTabTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        app = AppDriver.app();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mineTabShowsTheUserAndItsMenu() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        waitForText(home, "设置");
    }
}
