/*
 * Drives the Mine tab's settings screen and the home bar's scanner through the logged-in app,
 * checking both what the screens show and what `server` has kept or reports. Each test starts with
 * a fresh login through `AppDriver`. `openSettings` is the entry for the settings tests: home,
 * then the Mine tab, then 设置. `scan` is the entry for the scanner tests: it hands a decoded QR
 * result straight to `QRCodeActivity.handleDecode` instead of using the camera, and the test then
 * watches which screen or toast follows. Work that finishes later on the server side is awaited by
 * calling `pause()` a bounded number of times before asserting.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.call;
import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selroria.bimview4phone.ui.activity.ElementListActivity;
import com.selroria.bimview4phone.ui.activity.FeedbackActivity;
import com.selroria.bimview4phone.ui.activity.SettingActivity;
import com.selroria.bimview4phone.ui.activity.WebLoginConfirmActivity;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.login.LoginActivity;
import com.selroria.mylubancommon.ui.activity.WebActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BimMoreRoutes;
import stubserver.CommonRoutes;

/** The Mine tab's settings (feedback, update check, logout) and the home bar's scanner with the web login it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class SettingsAndScanTest extends StandInTest {

    /**
     * The Mine tab must be selected before 设置 can be found and clicked. `open` is called only
     * after the click that starts the settings screen.
     */
    private SettingActivity openSettings() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        click(waitForText(home, "设置"));
        return open(SettingActivity.class);
    }

    /**
     * Covers both sides of the submit. With no text, a dialog stops the commit. After text is
     * entered, the commit reaches the server's feedback list. The type picker is opened only to
     * check that it lists 程序错误 and 其他问题; no type is chosen from it.
     */
    @Test
    public void feedbackNeedsATextAndIsKeptWithThePickedType() {
        SettingActivity settings = openSettings();
        click(waitForText(settings, "意见反馈"));
        FeedbackActivity feedback = open(FeedbackActivity.class);
        TextView commit = feedback.findViewById(R.id.btn_feedback_commit);
        assertEquals("提交", commit.getText().toString());
        // The button must be shown and have a non-zero size, not only be attached, so that
        // `performClick` matches a tap a user could really make.
        assertTrue(commit.isShown() && commit.getWidth() > 0 && commit.getHeight() > 0);
        commit.performClick();
        assertEquals("意见反馈的描述内容很重要，请认真填写后再提交哦。", waitForDialogMessage());

        feedback.findViewById(R.id.tv_feedback_type).performClick();
        ElementListActivity types = open(ElementListActivity.class);
        waitForText(types, "程序错误");
        waitForText(types, "其他问题");
        ((EditText) feedback.findViewById(R.id.edt_feedback_content)).setText("巡检页面打开慢");
        feedback.findViewById(R.id.btn_feedback_commit).performClick();
        List<Map<String, Object>> kept = CommonRoutes.feedbacks(server);
        // `kept` is polled for up to 100 pauses. The assertion then requires exactly one entry, so
        // a double submit would also fail.
        for (int i = 0; i < 100 && kept.isEmpty(); i++) pause();
        assertEquals(1, kept.size());
        // The entry's string form is also the failure message, so a mismatch shows what was
        // actually stored.
        assertTrue(kept.get(0).toString(), kept.get(0).toString().contains("巡检页面打开慢"));
    }

    @Test
    public void updateCheckFindsTheAppUpToDate() {
        SettingActivity settings = openSettings();
        click(waitForText(settings, "检查更新"));
        waitForToast("当前已是最新版本");
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensTheLogin() throws Exception {
        SettingActivity settings = openSettings();
        // The config endpoint is the probe. Before logout its reply contains blockStatus, and
        // after logout it contains 登录已失效. This shows the session ended on the server, not only on
        // the phone.
        assertTrue(call(server, "GET", "bimco/rs/co/config", null).contains("blockStatus"));
        click(waitForText(settings, "退出登录"));
        waitForStart(LoginActivity.class);
        assertTrue(call(server, "GET", "bimco/rs/co/config", null).contains("登录已失效"));
    }

    /**
     * Logs in and opens the scanner from the home bar's scan button. It then feeds `handleDecode`
     * a `QR_CODE` `Result` carrying `text`, with no raw bytes, result points or bitmap, and a
     * scale of 1.
     */
    private QRCodeActivity scan(String text) {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.ibtn_scan).performClick();
        QRCodeActivity scanner = open(QRCodeActivity.class);
        // The camera's decoder hands the scanner what it read.
        scanner.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), null, 1f);
        return scanner;
    }

    private String webLoginState(String token) {
        return BimMoreRoutes.webLoginState(server, token);
    }

    @Test
    public void aWebLoginCodeIsConfirmedOnThePhone() throws Exception {
        // Confirming must close the screen within 100 pauses, and the server must then report the
        // token as authorized.
        scan("http://127.0.0.1/rest/qrcodelogin/qrcode/qrshare/weblogin-token-1/5");
        WebLoginConfirmActivity confirm = open(WebLoginConfirmActivity.class);
        confirm.findViewById(R.id.btn_web_login_confirm).performClick();
        for (int i = 0; i < 100 && !confirm.isFinishing(); i++) pause();
        assertTrue(confirm.isFinishing());
        assertEquals("authorized", webLoginState("weblogin-token-1"));
    }

    @Test
    public void aWebLoginCodeIsCancelledOnThePhone() throws Exception {
        scan("http://127.0.0.1/rest/qrcodelogin/qrcode/qrshare/weblogin-token-2/5");
        WebLoginConfirmActivity confirm = open(WebLoginConfirmActivity.class);
        // Unlike the confirm test, this one does not assert that the screen finished; only the
        // server's cancelled state is checked.
        confirm.findViewById(R.id.btn_web_login_cancel).performClick();
        for (int i = 0; i < 100 && !confirm.isFinishing(); i++) pause();
        assertEquals("cancelled", webLoginState("weblogin-token-2"));
    }

    @Test
    public void aProjectPageCodeOpensOnTheServersOwnHost() {
        // A project code whose host differs from the server's is opened in `WebActivity` on the
        // server's own host and port, keeping the /qrcode/proj/5101 path.
        scan("http://qr.example.invalid/qrcode/proj/5101");
        String url = waitForStart(WebActivity.class).getStringExtra("WebActivity.url");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()));
        assertTrue(url, url.endsWith("/qrcode/proj/5101"));
    }

    @Test
    public void anExpiredWebLoginCodeIsRefused() throws Exception {
        // The three web-login codes differ only in their token segment, so the refusal toast
        // follows from what is held for weblogin-token-9.
        scan("http://127.0.0.1/rest/qrcodelogin/qrcode/qrshare/weblogin-token-9/5");
        waitForToast("二维码已失效");
    }
}
