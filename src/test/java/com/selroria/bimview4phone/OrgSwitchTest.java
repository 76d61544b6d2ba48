/*
 * Drives stub.user from login through the application tab's 工程 entry into MainActivity, then opens
 * the top bar's title popup and picks the 科技园二期项目 row, waiting until that project's model name
 * shows. Both tests share that path through switchToTheSecondProject; the second test then logs a
 * different account in on the same server and checks that its project list starts on its own
 * default. The server field comes from StandInTest.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.selroria.iworks.entp.R;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The project page's org switcher (its own class: the chosen project stays the session's current one). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgSwitchTest extends StandInTest {

    @Test
    public void theOrgSwitcherChangesTheProjectShown() {
        MainActivity main = switchToTheSecondProject();
        // findText returns null when the text is absent, so this proves the first project's model
        // name has left the page after the switch.
        assertNull(findText(main.getWindow().getDecorView(), "滨江综合体-主楼土建.SG"));
    }

    /** Another account logged in on the same device starts in its own default project, not the one the first chose. */
    @Test
    public void anotherAccountStartsInItsOwnProject() {
        switchToTheSecondProject();
        // Logs chen.pm in from a fresh login screen against the same server, so this account
        // starts from the state the first account's switch left behind.
        AppDriver.typeLogin(AppDriver.loginScreen(), server, "chen.pm", "ChenPass123");
        HomeActivity other = open(HomeActivity.class);
        other.findViewById(R.id.tab_application).performClick();
        BimTabsTest.click(waitForText(other, "工程"));
        MainActivity main2 = open(MainActivity.class);
        waitForText(main2, "滨江综合体-主楼土建.SG");
        // The second account must show its own default model and not the project the first account
        // switched to.
        assertNull(findText(main2.getWindow().getDecorView(), "科技园二期-研发楼.SG"));
    }

    /** stub.user logs in and picks 科技园二期项目 in the project page's org switcher. */
    private MainActivity switchToTheSecondProject() {
        HomeActivity home = logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        BimTabsTest.click(waitForText(home, "工程"));
        MainActivity main = open(MainActivity.class);
        waitForText(main, "滨江综合体-主楼土建.SG");
        // The switcher opens from the title area inside the top bar, not from the top bar view
        // itself.
        main.findViewById(R.id.topbar).findViewById(R.id.lnly_title).performClick();
        // Lets the click's popup be posted before the shadow application is asked for the latest
        // popup window.
        pause();
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        // The project row can sit under a collapsed 西南分公司 row; when the laid-out popup lacks it,
        // that organisation row is tapped first to bring its projects into the list.
        if (Steps.anyText(Steps.laidOut(popup.getContentView()), "科技园二期项目") == null)
            Steps.tapRow(Steps.anyText(popup.getContentView(), "西南分公司"));
        // The popup is laid out again because tapping the organisation row changes which rows it
        // holds.
        Steps.tapRow(Steps.anyText(Steps.laidOut(popup.getContentView()), "科技园二期项目"));
        waitForText(main, "科技园二期-研发楼.SG");
        return main;
    }

}
