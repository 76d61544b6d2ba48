package com.selroria.drawings;

import static com.selroria.testsupport.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.libldn.LBWebDevActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;

import stubserver.BimMoreRoutes;
import stubserver.DrawingRoutes;


/** The LDN H5 container opened by a type 2 module of the home grid: the page loads with the token, mldn:// calls are answered. */
@RunWith(RobolectricTestRunner.class)
public class LdnWebTest extends StandInTest {

    /**
     * Set anew by setUp before each test, so each test starts with a freshly opened module.
     */
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        Steps.tapRow(home, "更多");
        Steps.tapRow(open(AllModuleActivity.class), "天气");
        webView = open(LBWebDevActivity.class).findViewById(R.id.wv_ldn_web);
    }

    @Test
    public void moduleLoadsItsPageWithTheTokenAndAnswersTheHandshake() throws Exception {
        ShadowWebView web = shadowOf(webView);
        assertEquals("http://h5.example.invalid/weather", web.getLastLoadedUrl());
        String token = web.getLastAdditionalHttpHeaders().get("access-token");
        assertFalse(token == null || token.isEmpty());
        // Bridge function 1 is the handshake: the page sends its SDK version, and the answer it
        // gets back names the native one.
        assertTrue(call(1, "{\"webSdkVer\":2}"));
        assertTrue(web.getLastEvaluatedJavascript(), web.getLastEvaluatedJavascript().contains("nativeSdkVer"));
    }

    @Test
    public void tokenRequestWithoutSecretIsRefused() throws Exception {
        assertTrue(call(3, "{\"appid\":\"weather\"}"));
        // Answers arrive url-encoded inside the JavaScript, so they are decoded before the text is
        // searched.
        String js = URLDecoder.decode(shadowOf(webView).getLastEvaluatedJavascript(), "UTF-8");
        assertTrue(js, js.contains("\"succ\":false") && js.contains("参数异常"));
    }

    @Test
    public void tokenRequestOfAKnownAppAnswersTheTokenGivenOut() throws Exception {
        assertTrue(call(3, "{\"appid\":\"weather\",\"secret\":\"WeatherSecret1\"}"));
        String js = "";
        // The token comes back asynchronously, so the loop polls until an ldn- value appears in
        // the answer.
        for (int i = 0; i < 300 && !js.contains("ldn-"); i++) {
            AppDriver.pause();
            js = URLDecoder.decode(String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()), "UTF-8");
        }
        assertEquals(js, "weather", BimMoreRoutes.ldnTokenApp(server, js.replaceAll("(?s).*(ldn-\\d+).*", "$1")));
    }

    @Test
    public void theLoginTicketThePageAsksForIsTheLoggedInUsers() throws Exception {
        assertTrue(call(2, "{}"));
        // Polls until the answer carries a login ticket of the form ST- followed by 32 hex digits.
        for (int i = 0; i < 300 && !String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("ST-"); i++) AppDriver.pause();
        String js = URLDecoder.decode(shadowOf(webView).getLastEvaluatedJavascript(), "UTF-8");
        assertTrue(js, js.contains("\"succ\":true"));
        JsonObject kept = DrawingRoutes.data(server).getAsJsonObject("loginTickets")
                .getAsJsonObject(js.replaceAll("(?s).*(ST-[0-9a-f]{32}).*", "$1"));
        assertEquals("stub.user", kept.get("username").getAsString());
        assertEquals(Token.INSTANCE.getToken(), kept.get("token").getAsString());
    }

    @Test
    public void aPageThatCannotBeReachedShowsTheReasonAndRetries() {
        String page = shadowOf(webView).getLastLoadedUrl();
        // The module's host is not one the stand-in serves: the web engine reports it could not be resolved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", page);
        LBWebDevActivity screen = (LBWebDevActivity) webView.getContext();
        AppDriver.waitForText(screen, "net::ERR_NAME_NOT_RESOLVED");
        // Idling the main looper runs the error view's posted layout, so the retry button has a
        // real height when it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View retry = screen.findViewById(R.id.error_view_retry_btn);
        assertTrue(retry.isShown() && retry.getHeight() > 0);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        retry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After retry, the error view is removed and the WebView shows again, reloading the same
        // page.
        assertTrue(screen.findViewById(R.id.error_view_retry_btn) == null && webView.isShown());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    /** The page's bridge call: the web client gets the mldn:// url, as when the page navigates to it. */
    private boolean call(int fc, String param) throws Exception {
        // sn and pver are fixed at 7 and 1; the JSON param is url-encoded as the page would send
        // it.
        String url = "mldn://fc=" + fc + "&sn=7&pver=1&param=" + URLEncoder.encode(param, "UTF-8");
        // True means the client took the url as a bridge call instead of letting the WebView load
        // it.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        // Answers are posted to the main looper, and idling it runs them before the caller reads
        // the evaluated JavaScript.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }
}
