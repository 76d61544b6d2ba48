package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.ui.activity.BusinessWebActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.permission.PermissionManager;
import router.Router;
import stubserver.StubServer;

/**
 * The business H5 page (route /common/BusinessWebActivity): loads businessUrl with the login token, and the
 * NativeMethod object it registers answers the page's calls; back asks the page's callbackPage.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessWebTest {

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

    private BusinessWebActivity openPage(String url) {
        Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", url).navigation(home);
        return AppDriver.open(BusinessWebActivity.class);
    }

    @Test
    public void thePageLoadsWithTheTokenAndTheBridgeAnswers() {
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?ts="));
        assertEquals(Token.INSTANCE.currentToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("access-token"));

        BusinessWebActivity.BusinessInterface bridge =
                (BusinessWebActivity.BusinessInterface) shadowOf(web).getJavascriptInterface("NativeMethod");
        assertEquals(PermissionManager.getInstance().joinAuthCodes(), bridge.getPermissionCode());
        Integer.parseInt(bridge.getStatusBarHeight());

        bridge.previewPhoto("{\"index\":1,\"photoList\":[{\"uuid\":\"a\"},{\"uuid\":\"b\",\"name\":\"b.jpg\"}]}");
        Intent preview = AppDriver.waitForStart(PreviewPhotoActivity.class);
        assertEquals(1, preview.getIntExtra("photo_position", -1));

        bridge.open(page + "?next=1");
        Intent next = AppDriver.waitForStart(BusinessWebActivity.class);
        assertEquals(page + "?next=1", next.getStringExtra("businessUrl"));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:callbackPage()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPreviewWithoutPhotosIsRefused() {
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        BusinessWebActivity.BusinessInterface bridge =
                (BusinessWebActivity.BusinessInterface) shadowOf(web).getJavascriptInterface("NativeMethod");
        bridge.previewPhoto("{\"index\":3,\"photoList\":[]}");
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) AppDriver.pause();
        android.widget.Toast toast = ShadowToast.getLatestToast();
        android.widget.TextView message = toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        assertEquals("没有图片信息", message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast());
    }
}
