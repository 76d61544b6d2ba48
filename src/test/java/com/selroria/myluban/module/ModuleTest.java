package com.selroria.myluban.module;

import static org.junit.Assert.assertEquals;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;

import com.selroria.iworks.entp.R;
import com.selroria.libldn.LBWebDevActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The application tab's module grid and its "more" page: each module opens the screen its id or type names. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {

    private StubServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
        home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void projectModuleOpensTheProjectMainPage() {
        Steps.tapRow(home, "工程");
        assertEquals("7fa8d73408014fe07008fa8cdb8a067b", waitForStart(MainActivity.class).getStringExtra("module_id"));
    }

    @Test
    public void moreListsAllModulesAndNoticeOpensItsList() {
        Steps.tapRow(allModules(), "公告");
        waitForStart(NoticeListActivity.class);
    }

    @Test
    public void webModuleOpensItsUrl() {
        Steps.tapRow(allModules(), "天气");
        assertEquals("http://h5.example.invalid/weather", waitForStart(LBWebDevActivity.class).getStringExtra("url"));
    }

    @Test
    public void unknownModuleAsksToUpgrade() {
        Steps.tapRow(allModules(), "新功能");
        assertEquals("当前版本过低，请升级客户端", waitForDialogMessage());
    }

    private AllModuleActivity allModules() {
        Steps.tapRow(home, "更多");
        return open(AllModuleActivity.class);
    }
}
