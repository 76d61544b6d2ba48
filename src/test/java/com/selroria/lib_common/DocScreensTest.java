/*
 * Tests the document download and preview screens, each opened through DocNavigator from a
 * logged-in home screen. setUp deletes the document cache's base directory and initialises it
 * again for this run before logging in. The download test writes a partial temp file, taps
 * download, and waits through waitForView for an ACTION_VIEW start. The preview tests either read
 * the web view's last URL or wait for the unsupported-type text.
 */
package com.selroria.lib_common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.cache2.AppCacheManager;
import app.daltenix.DocNavigator;

import com.selroria.lib_common.business.doc.DocPreviewActivity;
import com.selroria.lib_common.business.doc.DocPreviewParam;
import com.selroria.lib_common.business.doc.download.DocDownloadActivity;
import com.selroria.lib_common.business.doc.download.DocDownloadParam;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;


/**
 * Document download (/common_new/DocDownloadActivity) and online preview (/common_new/DocPreviewActivity), reached
 * through DocNavigator as the attachment views and inspection details do, against the stand-in's seeded files.
 */
@RunWith(RobolectricTestRunner.class)
public class DocScreensTest extends StandInTest {

    /** seed-files.json: a text document. */
    private static final String TXT = "f0000000000000000000000000000001";
    /**
     * The expected file content as UTF-8 bytes. Its length is the size given to DocDownloadParam,
     * and its first 10 bytes go into the partial file.
     */
    private static final byte[] TXT_BYTES = "一号楼施工组织说明\n1. 基础施工\n2. 主体结构\n".getBytes(StandardCharsets.UTF_8);

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // the app's document cache keeps the first base directory it saw in this process (an earlier test's):
        // start from this test's own, as a fresh process would
        File base = new File(AppCacheManager.INSTANCE.getDocTempPath("x")).getParentFile().getParentFile().getParentFile();
        deleteTree(base);
        // After the delete, the cache is initialised again from this run's application.
        AppCacheManager.INSTANCE.initBasePath(AppDriver.app());
        home = AppDriver.logIn(server);
    }

    @Test
    public void downloadResumesFromTheKeptBytesThenOpensTheFile() throws Exception {
        // an earlier, broken-off download left the first 10 bytes
        File temp = new File(AppCacheManager.INSTANCE.getDocTempPath(TXT));
        temp.getParentFile().mkdirs();
        // 10 counts bytes, not characters. Each of these Chinese characters takes 3 UTF-8 bytes,
        // so the cut falls one byte into the fourth character, and the resumed file must still
        // match byte for byte.
        Files.write(temp.toPath(), Arrays.copyOf(TXT_BYTES, 10));

        DocNavigator.goDocDownload(home, new DocDownloadParam("施工组织说明.txt", TXT_BYTES.length, TXT));
        DocDownloadActivity screen = AppDriver.open(DocDownloadActivity.class);
        AppDriver.waitForText(screen, "施工组织说明.txt");
        screen.findViewById(R.id.tv_doc_download).performClick();

        Intent view = waitForView();
        // The finished file's path comes from the id, the display name and "luban".
        // assertArrayEquals then checks all of its bytes.
        File done = new File(AppCacheManager.INSTANCE.getDocFilePath(TXT, "施工组织说明.txt", "luban"));
        assertArrayEquals(TXT_BYTES, Files.readAllBytes(done.toPath()));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download screen must be finishing once the viewer intent has been started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void previewLoadsTheServersPreviewPage() {
        DocNavigator.goDocPreview(home, new DocPreviewParam("一层平面图.pdf", "f0000000000000000000000000000002"));
        DocPreviewActivity screen = AppDriver.open(DocPreviewActivity.class);
        WebView web = screen.findViewById(R.id.wv_doc_preview);
        // Waits up to 100 pauses for the first load.
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) AppDriver.pause();
        assertEquals("http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000002",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aTypeThePreviewCannotShowGetsTheUnsupportedHint() {
        DocNavigator.goDocPreview(home, new DocPreviewParam("模型归档.zip", "f0000000000000000000000000000004"));
        DocPreviewActivity screen = AppDriver.open(DocPreviewActivity.class);
        // Only the hint text is checked here, not the web view.
        AppDriver.waitForText(screen, "该文件暂不支持在线预览");
    }

    private static void deleteTree(File f) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // delete results are ignored, so a leftover file does not fail setUp.
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }

    private static Intent waitForView() {
        for (int i = 0; i < 200; i++) {
            // Each pass takes the next started activity off the queue, so starts that are not VIEW
            // are used up and skipped. After 200 pauses the failure message includes the latest
            // toast text.
            Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) return next;
            AppDriver.pause();
        }
        throw new AssertionError("the file was not opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
