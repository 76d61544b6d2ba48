package com.selroria.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.selroria.lib_basic.network.Token;
import com.selroria.lib_common.ui.activity.BusinessWebActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import router.Router;
import stubserver.StubServer;
import ui.dialog.JsBridge;

/**
 * The newer business H5 page (route /common_new/BusinessWebActivity): loads businessUrl, its NativeMethod bridge
 * answers, back asks the page's callbackPage, and the page's file input offers the action sheet's choices and is
 * answered with nothing when the sheet closes without a pick.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessWebNewTest {

    private StubServer server;
    private HomeActivity home;
    private String page;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
        home = AppDriver.logIn(server);
        page = "http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000001";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BusinessWebActivity openPage() {
        Router.getInstance().build("/common_new/BusinessWebActivity").withString("businessUrl", page).navigation(home);
        return AppDriver.open(BusinessWebActivity.class);
    }

    /** The page's file input: accept types and mode as the page sets them. */
    private static WebChromeClient.FileChooserParams input(String accept, int mode) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void thePageLoadsAndItsBridgeAnswers() {
        BusinessWebActivity screen = openPage();
        WebView web = screen.findViewById(R.id.wv_business_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("NativeMethod");
        assertEquals(Token.INSTANCE.getToken(), bridge.getToken());
        assertTrue(bridge.getToken().length() > 0);
        assertTrue(bridge.getBaseUrl().startsWith("http://127.0.0.1:" + server.port()));
        assertEquals("stub.user", bridge.getUserName());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("callbackPage()"));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void closingTheSheetWithoutAPickAnswersThePageWithNothing() {
        BusinessWebActivity screen = openPage();
        WebView web = screen.findViewById(R.id.wv_business_web);
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, input("*/*", 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.pause();
        assertNotNull(AppDriver.findText(sheet.getWindow().getDecorView(), "选择本地文档"));
        sheet.dismiss();
        AppDriver.pause();
        assertEquals(1, answers.size());
        assertEquals(null, answers.get(0));
    }
}
