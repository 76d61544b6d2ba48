/*
 * Walks the Mine tab's menu entries, each opened with Taps.row from a logged-in home screen on the
 * Mine tab. The follows and offline screens are checked by the texts they show. The chat screen is
 * checked by the URL its WebView loads and by how it handles a load error. The offline setting is
 * checked through the preference it writes, and the data package through the toast after a
 * download.
 */
package com.selroria.mine;

import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.selroria.iworks.entp.R;
import com.selroria.mine.ui.activity.MineAttentionActivity;
import com.selroria.mine.ui.activity.OfflineDataPackageActivity;
import com.selroria.mine.ui.activity.MineCustomerServiceCharActivity;
import com.selroria.mine.ui.activity.OfflineManageActivity;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.mine.ui.activity.OfflineSettingActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import app.util.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The Mine tab's menu (shell.md 62, 64, 65, 66, 67): follows, customer-service chat, offline management and offline records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MineMenuTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        // Waiting for the user's name makes sure the Mine tab has loaded before a menu row is
        // tapped.
        waitForText(home, "测试用户");
    }

    @Test
    public void followsListTheFollowedProjectsAndProblems() {
        Taps.row(home, "我的关注");
        MineAttentionActivity follows = open(MineAttentionActivity.class);
        waitForText(follows, "我关注的项目");
        waitForText(follows, "我关注的整改");
    }

    @Test
    public void customerServiceLoadsTheChatPageTheServerNames() {
        Taps.row(home, "我的客服");
        MineCustomerServiceCharActivity chat = open(MineCustomerServiceCharActivity.class);
        WebView web = chat.findViewById(com.selroria.mine.R.id.mlwebview);
        // Polls for up to 100 pauses until the WebView has been asked to load a URL.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) pause();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/pdscommon/rs/imcc/webchat/page?"));
        assertTrue(url, url.contains("user_id=stub.user"));
        // The retry button must not be visible while the page loads normally.
        assertFalse("no error shows over a chat that loads", chat.findViewById(com.selroria.mine.R.id.error_view_retry_btn).isShown());
    }

    @Test
    public void aChatPageThatFailsToLoadShowsTheErrorUnderTheBarAndRetries() {
        Taps.row(home, "我的客服");
        MineCustomerServiceCharActivity chat = open(MineCustomerServiceCharActivity.class);
        WebView web = chat.findViewById(com.selroria.mine.R.id.mlwebview);
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) pause();
        String page = shadowOf(web).getLastLoadedUrl();
        // The stand-in serves no chat page: the web engine reports it could not be reached.
        shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
        // One pause lets the client's error handling run before the views are inspected.
        pause();
        ViewGroup parent = (ViewGroup) web.getParent();
        // The error view is expected as the last child of the WebView's parent, added beside the
        // page.
        View error = parent.getChildAt(parent.getChildCount() - 1);
        View retry = error.findViewById(com.selroria.mine.R.id.error_view_retry_btn);
        View bar = chat.findViewById(com.selroria.mine.R.id.topbar);
        // Hands the page URL, the retry button and the top bar to the driver's retry check.
        AppDriver.retryUnderTheBar(web, page, retry, bar);
        // After the retry the error view is detached and the WebView is shown again.
        assertTrue(error.getParent() == null && web.isShown());
    }

    @Test
    public void offlineManagementListsItsFunctionsAndKeepsTheReminderSetting() {
        Taps.row(home, "离线管理");
        OfflineManageActivity manage = open(OfflineManageActivity.class);
        waitForText(manage, "离线数据包");
        waitForText(manage, "离线模型");
        waitForText(manage, "设置").performClick();
        OfflineSettingActivity setting = open(OfflineSettingActivity.class);
        CompoundButton remind = setting.findViewById(com.selroria.mine.R.id.toggle_btn);
        // The reminder starts switched on.
        assertTrue(remind.isChecked());
        remind.performClick();
        // The preference is read with a default of true, so false here means the tap wrote the new
        // value right away.
        assertFalse(AppPrefs.getBooleanValue("offline_task_undispose_is_remind", true));
    }

    @Test
    public void theSecurityDataPackageIsDownloadedFromTheServer() {
        Taps.row(home, "离线管理");
        OfflineManageActivity manage = open(OfflineManageActivity.class);
        Taps.row(manage, "离线数据包");
        OfflineDataPackageActivity packages = open(OfflineDataPackageActivity.class);
        waitForText(packages, "质量检查数据包");
        // The package's row is two levels above its label and holds the state icon.
        View row = (View) waitForText(packages, "安全检查数据包").getParent().getParent();
        // Tapping the state icon starts the package download, and the test then waits for its
        // success toast.
        row.findViewById(com.selroria.mine.R.id.iv_state).performClick();
        waitForToast("数据包下载成功");
    }

    @Test
    public void offlineRecordsShowATabForEachInspectionModule() {
        Taps.row(home, "离线管理");
        OfflineManageActivity manage = open(OfflineManageActivity.class);
        Taps.row(manage, "离线记录");
        OfflineRecordActivity records = open(OfflineRecordActivity.class);
        // Tab titles are matched by part of their text, one for each inspection module.
        Taps.waitForTextContaining(records, "安全");
        Taps.waitForTextContaining(records, "质量");
        Taps.waitForTextContaining(records, "巡检");
    }
}
