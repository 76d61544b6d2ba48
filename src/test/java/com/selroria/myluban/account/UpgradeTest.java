package com.selroria.myluban.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.typeLogin;

import android.content.Intent;
import android.widget.TextView;

import app.storage.StorageHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.lbcommon.business.upgrade.AppUpgradeService;
import com.selroria.testsupport.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;

import stubserver.StubServer;

/** A release newer than the app's minimum on the server: login shows the forced upgrade, which downloads and installs it. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = StubServer.start(port, seedWithRelease(dir.getRoot().toPath(), port, "4.6.0"));
        AppDriver.app();
        // A fresh process: the storage root the app resolves once per process is this test's app's (the file
        // provider serves only under it), not one an earlier test in this JVM resolved.
        java.lang.reflect.Field root = StorageHelper.class.getDeclaredField("rootPath");
        root.setAccessible(true);
        root.set(null, null);
        StorageHelper.init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forcedUpgradeAtLoginDownloadsAndInstallsTheRelease() {
        typeLogin(AppDriver.loginScreen(), server, "stub.user", "StubPass123");
        TextView version = (TextView) AppDriver.waitForDialogView(R.id.tv_app_version);
        assertEquals("V 4.6.0", version.getText().toString());
        version.getRootView().findViewById(R.id.tv_app_upgrade).performClick();
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            pause();
            Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install = next;
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The download fails (the server is gone) as the user taps 取消: the upgrade closes, and no failure is told. */
    @Test
    public void cancellingAsTheDownloadFailsClosesTheUpgrade() throws Exception {
        typeLogin(AppDriver.loginScreen(), server, "stub.user", "StubPass123");
        TextView upgrade = (TextView) AppDriver.waitForDialogView(R.id.tv_app_upgrade);
        server.stop();
        upgrade.performClick();
        assertEquals("取消", upgrade.getText().toString());
        // the download fails on its own thread at once; its answer waits for the main thread, which the tap runs first
        Thread.sleep(3000);
        upgrade.performClick();
        pause();
        assertFalse(upgrade.isShown());
        assertNotEquals("下载失败啦", ShadowToast.getTextOfLatestToast());
    }

    /** An upgrade handed no user info, as its constructor allows, shows the release's upgrade dialog. */
    @Test
    public void upgradeWithoutUserInfoShowsTheRelease() {
        AppDriver.loginScreen();
        CheckAppUpdateParam.CheckAppUpdatArg arg = new CheckAppUpdateParam.CheckAppUpdatArg();
        arg.productId = 94;
        arg.platform = "android_enterprise";
        arg.clientVersion = "4.5.0";
        AppUpgradeService.doUpgrade(CheckAppUpdateJob.checkAppUpdate(arg, "http://127.0.0.1:" + server.port() + "/pdscommon/").data, null);
        assertEquals("V 4.6.0", ((TextView) AppDriver.waitForDialogView(R.id.tv_app_version)).getText().toString());
    }

    /** The stand-in's seed files copied to dir, with a release 4.6.0 (needing at least minVersion) served by the stand-in itself. */
    static Path seedWithRelease(Path dir, int port, String minVersion) throws Exception {
        Path src = Paths.get("stubs/server");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(src, "seed-*.json")) {
            for (Path f : files) Files.copy(f, dir.resolve(f.getFileName()));
        }
        JsonObject shell = JsonParser.parseString(Files.readString(src.resolve("seed-shell.json"))).getAsJsonObject();
        byte[] apk = Base64.getDecoder().decode(shell.getAsJsonObject("releaseFiles").get("app-4.6.0.apk").getAsString());
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) md5.append(String.format("%02x", b));
        JsonObject seed = JsonParser.parseString(Files.readString(src.resolve("seed.json"))).getAsJsonObject();
        JsonObject release = new JsonObject();
        release.addProperty("productId", 94);
        release.addProperty("platform", "android_enterprise");
        release.addProperty("version", "4.6.0");
        release.addProperty("minVersion", minVersion);
        release.addProperty("description", "1. 新版本");
        release.addProperty("fileName", "app-4.6.0.apk");
        release.addProperty("fileMD5", md5.toString());
        release.addProperty("fileSize", apk.length);
        JsonArray urls = new JsonArray();
        urls.add("http://127.0.0.1:" + port + "/pdscommon/rs/common/clientupdate/download/app-4.6.0.apk");
        release.add("downloadUrls", urls);
        seed.getAsJsonArray("appReleases").add(release);
        Path out = dir.resolve("seed.json");
        Files.writeString(out, seed.toString(), StandardCharsets.UTF_8);
        return out;
    }
}
