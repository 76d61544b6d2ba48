/*
 * Logs in, opens the application tab, taps the "更多" row and then a module row on the all-modules
 * screen, and checks the web view on the screen that opens. A known module ends with the page
 * loaded with a 32-character token of word characters in its query. A module with another login
 * origin shows an error text and loads nothing. Both tests go through openThings, so each starts
 * with its own login against the inherited server.
 */
package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selroria.iworks.entp.R;
import com.selroria.lib_things.ui.activity.ThingsMainActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Type 3 modules of the home grid without an index: the Things page logs in on the iot_new address and loads what it answers. */
@RunWith(RobolectricTestRunner.class)
public class ThingsTest extends StandInTest {

    @Test
    public void thingsLogsInWithTheLastUserAndLoadsTheIndexWithItsToken() {
        WebView web = openThings("物联平台").findViewById(R.id.wv_things_main);
        String url = null;
        // The URL is polled for up to 100 looper pauses because it may not be set yet when the
        // screen first opens. The loop stops as soon as any URL has been recorded.
        for (int i = 0; i < 100 && url == null; i++) {
            pause();
            url = shadowOf(web).getLastLoadedUrl();
        }
        // The URL itself is the assertion message, so a failure shows what was loaded, or null.
        assertTrue(url, url != null && url.matches("http://h5\\.example\\.invalid/things/home\\.html\\?access-token=\\w{32}"));
    }

    @Test
    public void loginApiOfAnotherOriginIsRefused() {
        ThingsMainActivity things = openThings("外部物联");
        waitForText(things, "网络异常，请检查网络后重试");
        // A null last URL shows that the web view loaded nothing while the error text was on
        // screen.
        assertNull(shadowOf((WebView) things.findViewById(R.id.wv_things_main)).getLastLoadedUrl());
    }

    /**
     * The steps depend on each other: the "更多" row is tapped on home after the application tab is
     * selected, and the module row is tapped on the all-modules screen that this tap opens.
     */
    private ThingsMainActivity openThings(String module) {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        Steps.tapRow(home, "更多");
        Steps.tapRow(open(AllModuleActivity.class), module);
        return open(ThingsMainActivity.class);
    }
}
