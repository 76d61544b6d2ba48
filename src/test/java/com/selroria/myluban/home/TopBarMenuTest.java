/*
 * Checks the "+" menu in home's top bar, which entry opens on the application tab once the
 * session's department groups have loaded. Each test taps an entry and waits for one of three
 * results: the expected activity starts, a dialog names the missing right, or a toast reports a
 * module the enterprise lacks. The default user logs in through logIn, and li.si or chen.pm log in
 * through the login screen. Native graphics mode lets one test check the menu's real layout and
 * tap it through its window.
 */
package com.selroria.myluban.home;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.cache.SessionCache;

import com.selroria.bimview4phone.ui.activity.CameraBIMActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.libco.ui.activity.ChooseProcessElementActivity;
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.PopupTaps;
import com.selroria.testsupport.WindowTap;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubshadows.ShadowNetworkUtils;

/** The "+" menu of home's top bar (shell.md 59): each entry opens its part's screen, within the user's rights. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNetworkUtils.class)
public class TopBarMenuTest extends StandInTest {

    @Test
    public void eachEntryOpensItsPartsScreen() {
        HomeActivity home = AppDriver.logIn(server);
        // entry reopens the menu on every call, so each tap starts from a newly shown popup.
        tap(entry(home, "新建审批"));
        waitForStart(ChooseProcessElementActivity.class);
        tap(entry(home, "新建协作"));
        waitForStart(CreateCooperationActivity.class);
        tap(entry(home, "上传资料"));
        waitForStart(CameraBIMActivity.class);
        tap(entry(home, "新建安全检查"));
        waitForStart(OnlineAddSecurityInspectActivity.class);
        // The quality-check entry is only required to exist; entry returns null when the text
        // never appears.
        assertNotNull(entry(home, "新建质量检查"));
    }

    /** The menu hides the page behind its entries; a finger's tap on 新建协作 opens the co-work form. */
    @Test
    public void theMenuHidesThePageAndAFingersTapOpensItsEntry() {
        HomeActivity home = AppDriver.logIn(server);
        // The returned entry is ignored; the call only opens the menu so that PopupTaps.latest
        // finds it.
        entry(home, "新建协作");
        PopupWindow menu = PopupTaps.latest();
        View panel = menu.getContentView();
        LaidOut.hides(panel, panel, PopupTaps.word(menu, "发起（群）聊天"), PopupTaps.word(menu, "新建审批"),
                PopupTaps.word(menu, "新建协作"), PopupTaps.word(menu, "上传资料"), PopupTaps.word(menu, "新建安全检查"),
                PopupTaps.word(menu, "新建质量检查"));
        // A touch delivered through the window, unlike performClick, only reaches the entry if the
        // layout really puts it under the finger.
        WindowTap.tap(PopupTaps.word(menu, "新建协作"));
        waitForStart(CreateCooperationActivity.class);
        PopupTaps.closes(menu);
    }

    @Test
    public void aUserWithoutTheCoWorkRightIsRefused() {
        LoginActivity login = AppDriver.loginScreen();
        // li.si lacks the co-work right; open then picks up the HomeActivity that the login
        // started.
        AppDriver.typeLogin(login, server, "li.si", "LiSiPass123");
        HomeActivity home = AppDriver.open(HomeActivity.class);
        tap(entry(home, "新建协作"));
        assertTrue(waitForDialogMessage().contains("新建协作"));
    }

    /** The co-work codes join the role 项目经理, so another of the seed's project managers has them too. */
    @Test
    public void anotherUserOfTheSameRoleMayStartACoWork() {
        LoginActivity login = AppDriver.loginScreen();
        AppDriver.typeLogin(login, server, "chen.pm", "ChenPass123");
        tap(entry(AppDriver.open(HomeActivity.class), "新建协作"));
        waitForStart(CreateCooperationActivity.class);
    }

    @Test
    public void anEntryWhoseModuleTheEnterpriseLacksIsRefused() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        // The enterprise name in the top bar opens the enterprise switch popup.
        home.findViewById(R.id.top_bar_select_enterprise).findViewById(R.id.tv_title).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        Steps.tapRow(Steps.anyText(Steps.laidOut(popup.getContentView()), "示例设计院"));
        // Waiting for that enterprise's project makes sure the switch has finished before the menu
        // is read.
        waitForText(home, "医院扩建设计");
        tap(entry(home, "新建审批"));
        waitForToast("您没有授权【审批】模块，请联系系统管理员");
    }

    /** Opens the "+" menu of the application tab's top bar once home has its projects; the menu's entry named title. */
    static TextView entry(HomeActivity home, String title) {
        home.findViewById(R.id.tab_application).performClick();
        pause();
        // A null list and an empty one both count as not loaded; after 300 pauses the loop gives
        // up and the menu opens anyway.
        for (int i = 0; i < 300 && (SessionCache.getInstance2().getDeptGroups() == null || SessionCache.getInstance2().getDeptGroups().isEmpty()); i++) pause();
        View more = null;
        // Several touchables can carry ibtn_more, so only a shown one is kept and the last match
        // wins; if none is shown, more stays null and performClick throws.
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_more && v.isShown()) more = v;
        more.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView item = null;
        // The entries can appear after the popup does, so the search is retried for up to 100
        // pauses; item stays null if the title never shows.
        for (int i = 0; i < 100 && item == null; i++) {
            pause();
            item = findText(menu.getContentView(), title);
        }
        return item;
    }
}
