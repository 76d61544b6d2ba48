/*
 * Opens the document preview and the plain web screen after a login, then reads what their
 * WebViews were asked to load through Robolectric's WebView shadow. Each screen is started by its
 * static entry point, and AppDriver.open then brings up the started activity. The missing-file
 * case checks only the toast, polling until it shows.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;
import com.selroria.mylubancommon.ui.activity.WebActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * Online document preview (OnlinePreviewDocActivity.open): the preview address is asked of the stand-in first,
 * then the screen opens and loads it with the login token; a file the server does not hold gets its message.
 * The plain web page (WebActivity) loads with the app's lbtag header.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlinePreviewTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // The home activity from the login is the context both entry points start from.
        home = AppDriver.logIn(server);
    }

    @Test
    public void theServersPreviewPageLoadsWithTheToken() {
        OnlinePreviewDocActivity.open(home, "f0000000000000000000000000000002", "一层平面图.pdf", "doc-2", 200);
        OnlinePreviewDocActivity screen = AppDriver.open(OnlinePreviewDocActivity.class);
        WebView web = screen.findViewById(R.id.wv_preview_doc);
        // The address is the server's view path ending in the uuid given to open.
        assertEquals("http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000002",
                shadowOf(web).getLastLoadedUrl());
        // Exactly one extra header goes with the load; its name is not checked here.
        assertEquals(1, shadowOf(web).getLastAdditionalHttpHeaders().size());
        AppDriver.waitForText(screen, "一层平面图.pdf");
    }

    @Test
    public void aPlainWebPageLoadsWithTheAppsTagHeader() {
        String page = "http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000001";
        WebActivity.enter(home, page, "施工组织说明");
        WebActivity screen = AppDriver.open(WebActivity.class);
        WebView web = screen.findViewById(R.id.wv_preview_qrcode);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The header lbtag must carry the value lubanmobile.
        assertEquals("lubanmobile", shadowOf(web).getLastAdditionalHttpHeaders().get("lbtag"));
        AppDriver.waitForText(screen, "施工组织说明");
    }

    @Test
    public void aFileTheServerDoesNotHoldGetsItsMessage() {
        OnlinePreviewDocActivity.open(home, "no-such-file", "x.pdf", "doc-x", 1);
        // Polls up to 100 pauses for the message, since it shows only after the server replies.
        for (int i = 0; i < 100 && !"文件不存在".equals(ShadowToast.getTextOfLatestToast()); i++) AppDriver.pause();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }
}
