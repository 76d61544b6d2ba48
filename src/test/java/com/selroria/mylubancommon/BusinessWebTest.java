/*
 * Drives BusinessWebActivity under Robolectric, opened through the router with a businessUrl on
 * the inherited server. Tests fetch the NativeMethod JavaScript interface from the shadow WebView
 * and call its methods directly, as the page's script would. The native side answers by loading
 * javascript: urls, which waitForJs polls for through the last loaded url. placeDevice seeds a
 * location fix and a geocoder answer before the page or the map asks for them. Other tests cover
 * link routing, the load error view, QR code saving, token refresh and forced logout, the update
 * check, and the map pick result.
 */
package com.selroria.mylubancommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.mylubancommon.map.MapLocationActivity;
import com.selroria.mylubancommon.ui.activity.BusinessWebActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import app.cache2.AppCacheManager;
import app.session.UserSession;

import app.permission.PermissionManager;
import router.Router;
import stubserver.StubServer;

/**
 * The business H5 page (route /common/BusinessWebActivity): loads businessUrl with the login token, and the
 * NativeMethod object it registers answers the page's calls; back asks the page's callbackPage. The map pick
 * (MapLocationActivity) hands the place the user confirmed back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessWebTest extends StandInTest {

    /**
     * The logged-in home screen, used as the context the router navigates from.
     */
    private HomeActivity home;
    /**
     * A file view url on the inherited server's port, loaded by most tests as the business page.
     */
    private String page;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        page = "http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000001";
    }

    private BusinessWebActivity openPage(String url) {
        // The router starts the activity from home; AppDriver.open then picks up and builds the
        // started screen.
        Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", url).navigation(home);
        return AppDriver.open(BusinessWebActivity.class);
    }

    @Test
    public void thePageLoadsWithTheTokenAndTheBridgeAnswers() {
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        // The load appends a ts query parameter and sends the current token in the access-token
        // header.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?ts="));
        assertEquals(Token.INSTANCE.currentToken(), shadowOf(web).getLastAdditionalHttpHeaders().get("access-token"));

        BusinessWebActivity.BusinessInterface bridge =
                (BusinessWebActivity.BusinessInterface) shadowOf(web).getJavascriptInterface("NativeMethod");
        assertEquals(PermissionManager.getInstance().joinAuthCodes(), bridge.getPermissionCode());
        // Only checks that the status bar height comes back as an integer string; parseInt throws
        // otherwise.
        Integer.parseInt(bridge.getStatusBarHeight());

        bridge.previewPhoto("{\"index\":1,\"photoList\":[{\"uuid\":\"a\"},{\"uuid\":\"b\",\"name\":\"b.jpg\"}]}");
        Intent preview = AppDriver.waitForStart(PreviewPhotoActivity.class);
        // The index from the JSON, 1 here, is passed on unchanged as photo_position.
        assertEquals(1, preview.getIntExtra("photo_position", -1));

        bridge.open(page + "?next=1");
        Intent next = AppDriver.waitForStart(BusinessWebActivity.class);
        assertEquals(page + "?next=1", next.getStringExtra("businessUrl"));

        // Back does not close the screen; it asks the page by loading javascript:callbackPage().
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:callbackPage()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheBridgedPage() {
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        // A url on the same page's server returns false and loads in place. Another site returns
        // true and is handed out as an ACTION_VIEW intent with that url as its data.
        assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?next=1"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example.invalid/today"));
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://news.example.invalid/today", outside.getDataString());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheRetryUnderTheBar() {
        BusinessWebActivity screen = openPage("http://127.0.0.1:" + server.port() + "/no-such-h5/index.html");
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        // The stand-in serves no such page: the web engine reports it could not load it.
        shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND,
                "net::ERR_FILE_NOT_FOUND", shadowOf(web).getLastLoadedUrl());
        // One pause lets the error view lay out before its position is read.
        AppDriver.pause();
        android.view.View retry = screen.findViewById(R.id.error_view_retry_btn);
        int[] at = new int[2];
        retry.getLocationInWindow(at);
        // The retry button must be shown, have nonzero height, and start at or below the top bar's
        // bottom edge.
        assertTrue(retry.isShown() && retry.getHeight() > 0 && at[1] >= screen.findViewById(R.id.top_bar_common_business_web).getBottom());
    }

    @Test
    public void aPreviewWithoutPhotosIsRefused() {
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        BusinessWebActivity.BusinessInterface bridge =
                (BusinessWebActivity.BusinessInterface) shadowOf(web).getJavascriptInterface("NativeMethod");
        // An empty photoList is refused with a toast, whatever the index.
        bridge.previewPhoto("{\"index\":3,\"photoList\":[]}");
        AppDriver.waitForToast("没有图片信息");
    }

    private static BusinessWebActivity.BusinessInterface bridge(BusinessWebActivity screen) {
        return (BusinessWebActivity.BusinessInterface) shadowOf((WebView) screen.findViewById(R.id.wv_common_business_web))
                .getJavascriptInterface("NativeMethod");
    }

    /**
     * Polls the last loaded url for up to 300 pauses and returns it once it starts with the
     * prefix. On timeout it fails, reporting the url that was last loaded.
     */
    private static String waitForJs(BusinessWebActivity screen, String prefix) {
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        for (int i = 0; i < 300; i++) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith(prefix)) return url;
            AppDriver.pause();
        }
        throw new AssertionError("the page was not called: " + prefix + " (last " + shadowOf(web).getLastLoadedUrl() + ")");
    }

    /** The device's last fix and the geocoder's answer for it. */
    private static void placeDevice(double latitude, double longitude, String street, String feature) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, street);
        address.setFeatureName(feature);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        Geocoder geocoder = new Geocoder(RuntimeEnvironment.getApplication(), Locale.CHINA);
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        try {
            java.lang.reflect.Field platform = com.baidu.mapapi.search.geocode.GeoCoder.class.getDeclaredField("platform");
            platform.setAccessible(true);
            platform.set(null, geocoder);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aStaleTokenIsRefreshedIntoThePageAndALogoutElsewhereSendsToLogin() {
        BusinessWebActivity screen = openPage(page);
        String stale = Token.INSTANCE.currentToken();
        // Code 1002 must make the native side push a fresh lowercase-hex token through
        // javascript:refreshToken('...'), one that does not contain the stale token.
        bridge(screen).handleException("{\"code\":1002,\"msg\":\"登录已失效\"}");
        String pushed = waitForJs(screen, "javascript:refreshToken(");
        assertTrue(pushed, pushed.matches("javascript:refreshToken\\('[0-9a-f]+'\\)") && !pushed.contains(stale));

        bridge(screen).handleException("{\"code\":1007,\"msg\":\"您的账号已在其他设备登录\"}");
        ((android.app.AlertDialog) AppDriver.waitForDialog("您的账号已在其他设备登录")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = AppDriver.waitForStart(LoginActivity.class);
        assertEquals(1, login.getIntExtra("isForceRelogin", 0));
    }

    @Test
    public void aDevicesQrCodeIsSavedIntoTheAlbum() {
        // The album is installed before the page opens so the saved image lands in it and can be
        // counted.
        MediaShelf album = MediaShelf.install();
        BusinessWebActivity screen = openPage(page);
        bridge(screen).saveQRCode("{\"type\":2,\"id\":\"dev-201\"}");
        AppDriver.waitForToast("保存成功");
        assertEquals(1, album.count(false));
        // The QR image is also cached under the name device_ plus the id, as a jpeg.
        assertTrue(new File(AppCacheManager.INSTANCE.getImagePath("device_dev-201", "jpeg")).isFile());
    }

    @Test
    public void theQrCodeOfAnUnknownDeviceIsNotSaved() {
        MediaShelf album = MediaShelf.install();
        BusinessWebActivity screen = openPage(page);
        bridge(screen).saveQRCode("{\"type\":2,\"id\":\"dev-999\"}");
        // No toast is awaited for an unknown id, so a fixed 20 pauses give any save the chance to
        // happen before the album is checked.
        for (int i = 0; i < 20; i++) AppDriver.pause();
        assertEquals(0, album.count(false));
        assertTrue(!new File(AppCacheManager.INSTANCE.getImagePath("device_dev-999", "jpeg")).exists());
    }

    @Test
    public void aQrCodeNotReachedShowsTheFailure() throws Exception {
        BusinessWebActivity screen = openPage(page);
        // With the server stopped, the QR code cannot be fetched and the failure toast must show.
        server.stop();
        bridge(screen).saveQRCode("{\"type\":4,\"id\":\"eb-301\"}");
        AppDriver.waitForToast("二维码保存失败");
        // A fresh server on any free port is reassigned to the inherited field.
        server = StubServer.start(0);
    }

    @Test
    public void thePageAsksForAnUpdateAndTheInstalledReleaseIsTheNewest() {
        BusinessWebActivity screen = openPage(page);
        UserSession.getInstance().setUpgradeFlag(true);
        // The upgrade flag is raised and old toasts are cleared so the wait below only sees this
        // check's toast; the check must clear the flag again.
        ShadowToast.reset();
        bridge(screen).checkAppUpdate();
        AppDriver.waitForToast("当前已是最新版本");
        assertTrue(!UserSession.getInstance().getUpgradeFlag());
    }

    @Test
    public void theDevicesPlaceIsPushedToThePage() {
        placeDevice(30.2741, 120.1551, "浙江省杭州市西湖区文三路", "园区1号楼");
        BusinessWebActivity screen = openPage(page);
        bridge(screen).requestLocationInfo();
        String call = waitForJs(screen, "javascript:setLocationInfo(");
        // The page receives the fix's coordinates as JSON number fields.
        assertTrue(call, call.contains("\"latitude\":30.2741") && call.contains("\"longitude\":120.1551"));
    }

    @Test
    public void thePlacePickedOnTheMapReachesThePage() {
        placeDevice(30.2741, 120.1551, "浙江省杭州市西湖区文三路", "园区1号楼");
        BusinessWebActivity screen = openPage(page);
        bridge(screen).openMapLocationPage();
        Intent pick = AppDriver.waitForStart(MapLocationActivity.class);
        MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class, pick).setup().get();
        // The map shows the street line and feature name joined with a full-width comma;
        // confirming must hand that text and the coordinates back to the page.
        AppDriver.waitForText(map, "浙江省杭州市西湖区文三路，园区1号楼");
        AppDriver.findText(map.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        String call = waitForJs(screen, "javascript:setLocationInfo(");
        assertTrue(call, call.contains("浙江省杭州市西湖区文三路，园区1号楼") && call.contains("\"latitude\":30.2741"));
    }

    @Test
    public void leavingTheMapWithoutConfirmingPushesNothing() {
        placeDevice(30.2741, 120.1551, "浙江省杭州市西湖区文三路", "园区1号楼");
        BusinessWebActivity screen = openPage(page);
        WebView web = screen.findViewById(R.id.wv_common_business_web);
        bridge(screen).openMapLocationPage();
        Intent pick = AppDriver.waitForStart(MapLocationActivity.class);
        MapLocationActivity map = Robolectric.buildActivity(MapLocationActivity.class, pick).setup().get();
        AppDriver.waitForText(map, "浙江省杭州市西湖区文三路，园区1号楼");
        // The page's last url is taken before leaving so the test can prove no setLocationInfo
        // call followed.
        String before = shadowOf(web).getLastLoadedUrl();
        // Back on the map sets RESULT_CANCELED, and delivering that result must leave the page's
        // last loaded url unchanged.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(map).getResultCode());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, shadowOf(map).getResultIntent());
        AppDriver.pause();
        assertEquals(before, shadowOf(web).getLastLoadedUrl());
    }
}
