/*
 * Opens the business web screen by router path from a logged-in home screen and drives it through
 * its web view's shadow. The first test checks the JavaScript bridge and the back key. The other
 * tests call the web chrome client's onShowFileChooser with parameters built by input, which shows
 * a dialog sheet. The photo choice on that sheet starts ChooseMediaActivity. openChooser stores
 * that intent in pickIntent and builds the chooser by hand. The chooser's result is then delivered
 * back with receiveResult, and the page's callback adds its Uri array to the test's answers list.
 */
package com.selroria.lib_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.network.Token;
import com.selroria.lib_basic.media.ChooseMediaActivity;
import com.selroria.lib_basic.media.MediaBean;
import com.selroria.lib_common.ui.activity.BusinessWebActivity;
import com.selroria.mylubancommon.MediaShelf;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.media2.MediaAdapter;

import router.Router;
import ui.dialog.JsBridge;

/**
 * The newer business H5 page (route /common_new/BusinessWebActivity): loads businessUrl, its NativeMethod bridge
 * answers, back asks the page's callbackPage, and the page's file input offers the action sheet's choices and is
 * answered with nothing when the sheet closes without a pick, or with the photos ticked in the media chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessWebNewTest extends StandInTest {

    /**
     * Home screen from the login in setUp; openPage navigates from it.
     */
    private HomeActivity home;
    /**
     * Address of a file view under this run's server port. It is passed as businessUrl and then
     * checked as the prefix of the loaded URL.
     */
    private String page;
    /**
     * The intent that started the media chooser, stored by openChooser so that the chooser's
     * result can be delivered against that same request.
     */
    private Intent pickIntent;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        page = "http://127.0.0.1:" + server.port() + "/pdscommon/rs/fileaddress/view/f0000000000000000000000000000001";
    }

    private BusinessWebActivity openPage() {
        // The page address travels as the businessUrl string extra. The navigation starts from
        // home, and AppDriver.open then returns the started screen.
        Router.getInstance().build("/common_new/BusinessWebActivity").withString("businessUrl", page).navigation(home);
        return AppDriver.open(BusinessWebActivity.class);
    }

    /** The page's file input: accept types and mode as the page sets them. */
    private static WebChromeClient.FileChooserParams input(String accept, int mode) {
        // Only getMode and getAcceptTypes carry test input; the rest return false or null. Per
        // FileChooserParams, mode 0 opens one file and mode 1 opens several. This matches the
        // finish captions "完成(1/1)" and "完成(1/30)" seen later.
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
        // A prefix check, so any suffix appended to the page address is accepted.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page));
        // The bridge is fetched by the name it is registered under and cast to JsBridge. Its token
        // must equal the shared Token and also be non-empty, so an empty token on both sides still
        // fails.
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface("NativeMethod");
        assertEquals(Token.INSTANCE.getToken(), bridge.getToken());
        assertTrue(bridge.getToken().length() > 0);
        assertTrue(bridge.getBaseUrl().startsWith("http://127.0.0.1:" + server.port()));
        assertEquals("stub.user", bridge.getUserName());
        // Back does not close the screen: it loads javascript:callbackPage() into the page, and
        // the activity stays open.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:callbackPage()", shadowOf(web).getLastLoadedUrl());
        assertTrue(!screen.isFinishing());
    }

    /** A file input that accepts PDF documents: its sheet offers the local documents. */
    @Test
    public void aPdfInputOffersTheLocalDocuments() {
        BusinessWebActivity screen = openPage();
        WebView web = screen.findViewById(R.id.wv_business_web);
        // The callback ignores its answer; only the sheet's text is checked. The pause lets the
        // dialog lay out before its decor view is searched.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, input("application/pdf", 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.pause();
        assertNotNull(AppDriver.findText(sheet.getWindow().getDecorView(), "选择本地文档"));
    }

    @Test
    public void closingTheSheetWithoutAPickAnswersThePageWithNothing() {
        BusinessWebActivity screen = openPage();
        WebView web = screen.findViewById(R.id.wv_business_web);
        List<Uri[]> answers = new ArrayList<>();
        // answers::add records every call of the page's callback, so the test can count the calls
        // as well as read their values.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, input("*/*", 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.pause();
        assertNotNull(AppDriver.findText(sheet.getWindow().getDecorView(), "选择本地文档"));
        // Closing the sheet without a pick must call the callback exactly once, with null. No call
        // or a second call fails the size check.
        sheet.dismiss();
        AppDriver.pause();
        assertEquals(1, answers.size());
        assertEquals(null, answers.get(0));
    }

    /** The page's file input in mode, its sheet's "选择本地照片", and the media chooser it opens (two shelf photos). */
    private ChooseMediaActivity openChooser(BusinessWebActivity screen, int mode, List<Uri[]> answers) throws Exception {
        WebView web = screen.findViewById(R.id.wv_business_web);
        // The caller's answers list becomes the page's callback, so the caller can read what the
        // page receives once the chooser's result comes back.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, input("*/*", mode));
        Dialog sheet = ShadowDialog.getLatestDialog();
        AppDriver.pause();
        AppDriver.findText(sheet.getWindow().getDecorView(), "选择本地照片").performClick();
        // The started intent is captured rather than run by the framework. buildActivity then
        // creates the chooser with that same intent, so the chooser sees the extras the screen put
        // on it.
        pickIntent = AppDriver.waitForStart(ChooseMediaActivity.class);
        ChooseMediaActivity pick = Robolectric.buildActivity(ChooseMediaActivity.class, pickIntent).setup().get();
        RecyclerView list = grid(pick.getWindow().getDecorView());
        // The photos appear after setup, so the loop pauses up to 200 times until two rows show.
        // Every caller puts exactly two photos on the shelf, so 2 is always the expected count.
        for (int i = 0; i < 200 && list.getChildCount() < 2; i++) AppDriver.pause();
        assertEquals(2, list.getChildCount());
        return pick;
    }

    private static void tick(ChooseMediaActivity pick, int position) {
        // Ticks by adapter position, which needs a bound view holder; the two rows openChooser
        // waits for are bound. The click goes to the row's iv_select view, not to the row itself.
        grid(pick.getWindow().getDecorView()).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.iv_select).performClick();
    }

    @Test
    public void photosPickedInTheMediaChooserAnswerThePagesFileInput() throws Exception {
        MediaShelf shelf = MediaShelf.install();
        // The timestamps are 1000 for east and 2000 for west. The test expects west, the later
        // photo, at position 0, so the grid lists the newest photo first.
        shelf.put(false, "Camera", "east.jpg", "image/jpeg", new byte[]{1, 2, 3}, 1000);
        Uri west = shelf.put(false, "Camera", "west.jpg", "image/jpeg", new byte[]{4, 5, 6}, 2000);
        BusinessWebActivity screen = openPage();
        List<Uri[]> answers = new ArrayList<>();
        ChooseMediaActivity pick = openChooser(screen, 1, answers);
        tick(pick, 0);
        // The finish caption shows the picked count over the cap. 1/30 confirms one tick under a
        // multiple-file input before the button is clicked.
        Taps.waitForTextContaining(pick, "完成(1/30)").performClick();
        // receiveResult hands the chooser's result code and intent to the screen under the
        // recorded request, as the framework would on return. This is the step that calls the
        // page's callback.
        shadowOf(screen).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(1, answers.size());
        assertEquals(west, answers.get(0)[0]);
    }

    @Test
    public void aSingleFileInputRefusesASecondPhoto() throws Exception {
        MediaShelf shelf = MediaShelf.install();
        shelf.put(false, "Camera", "east.jpg", "image/jpeg", new byte[]{1, 2, 3}, 1000);
        shelf.put(false, "Screenshots", "s1.png", "image/png", new byte[]{4, 5, 6}, 2000);
        // Mode 0 caps the selection at one. The second tick is refused, the caption stays
        // "完成(1/1)", and a toast shows the limit text.
        ChooseMediaActivity pick = openChooser(openPage(), 0, new ArrayList<>());
        tick(pick, 0);
        tick(pick, 1);
        Taps.waitForTextContaining(pick, "完成(1/1)");
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // The toast's text is read from the android.R.id.message view inside its layout.
        assertEquals("最多只能选择1份", ((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }

    /** A photo ticked under the recent photos, another after switching to Camera: both answer the page. */
    @Test
    public void photosTickedInTwoFoldersBothAnswerThePage() throws Exception {
        MediaShelf shelf = MediaShelf.install();
        // east (time 1000) is in Camera and s1 (time 2000) is in Screenshots. In the recent list
        // s1 is at position 0; after the switch, Camera holds only east, also at position 0.
        Uri east = shelf.put(false, "Camera", "east.jpg", "image/jpeg", new byte[]{1, 2, 3}, 1000);
        Uri s1 = shelf.put(false, "Screenshots", "s1.png", "image/png", new byte[]{4, 5, 6}, 2000);
        BusinessWebActivity screen = openPage();
        List<Uri[]> answers = new ArrayList<>();
        ChooseMediaActivity pick = openChooser(screen, 1, answers);
        tick(pick, 0);
        chooseCameraFolder(pick);
        tick(pick, 0);
        Taps.waitForTextContaining(pick, "完成(2/30)").performClick();
        shadowOf(screen).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The answer keeps the order of the ticks across folders: s1 from the recent list first,
        // then east from Camera.
        assertEquals(java.util.Arrays.asList(s1, east), java.util.Arrays.asList(answers.get(0)));
    }

    /** The chooser's folder list opened and its Camera folder chosen. */
    private static void chooseCameraFolder(ChooseMediaActivity pick) {
        // The folder list opens as a dialog. Its Camera entry is labelled with its photo count,
        // one here, and the click goes to the label's parent row.
        pick.findViewById(R.id.tv_choose_folder).performClick();
        android.view.View folders = AppDriver.waitForDialogView(R.id.rv_folder);
        android.widget.TextView camera = null;
        for (int i = 0; i < 100 && (camera = AppDriver.findText(folders, "Camera (1)")) == null; i++) AppDriver.pause();
        ((android.view.View) camera.getParent()).performClick();
        AppDriver.pause();
    }

    /** A media shelf whose thumbnails wait until open is counted down: the chooser's thumbnail job is still running. */
    public static class SlowShelf extends MediaShelf {
        /**
         * The latch gates every thumbnail request. It is static because Robolectric creates the
         * provider instance, not the test, and it must be set before the provider is used.
         */
        static CountDownLatch open;

        @Override
        public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
            // Each request waits up to 30 seconds on the latch and then always throws
            // FileNotFoundException, so no thumbnail bytes are ever served. If the wait is
            // interrupted, the interrupt flag is restored.
            try {
                open.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            throw new FileNotFoundException(uri.toString());
        }
    }

    /** Another folder chosen while the thumbnails are still being made: its photo keeps its own thumbnail. */
    @Test
    public void aFolderChosenWhileThumbnailsAreMadeKeepsEachPhotosOwnThumbnail() throws Exception {
        // Storage is marked mounted, and SlowShelf is registered under the media store authority
        // in place of MediaShelf.install. This way the chooser's thumbnail requests block on the
        // latch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SlowShelf.open = new CountDownLatch(1);
        SlowShelf shelf = Robolectric.setupContentProvider(SlowShelf.class, MediaStore.AUTHORITY);
        Uri east = shelf.put(false, "Camera", "east.jpg", "image/jpeg", new byte[]{1, 2, 3}, 1000);
        shelf.put(false, "Screenshots", "s1.png", "image/png", new byte[]{4, 5, 6}, 2000);
        ChooseMediaActivity pick = openChooser(openPage(), 1, new ArrayList<>());
        RecyclerView list = grid(pick.getWindow().getDecorView());
        // The folder switch happens while every thumbnail request is still blocked.
        chooseCameraFolder(pick);
        int[] changed = {0};
        // The observer is registered after the switch, so it counts only item changes reported
        // once the latch is released.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed[0]++;
            }
        });
        SlowShelf.open.countDown();
        // Counting the latch down lets the pending thumbnail work go on. The loop then waits up to
        // 100 pauses for the first item change.
        for (int i = 0; i < 100 && changed[0] == 0; i++) AppDriver.pause();
        List<MediaBean> shown = ((MediaAdapter) list.getAdapter()).getData();
        // Camera holds one photo, east. Its thumbnail path must end with east's own media id, for
        // example "/7_photo_thumb.png" for id 7, and not with s1's id.
        assertEquals(1, shown.size());
        assertEquals(east.toString(), String.valueOf(shown.get(0).getUri()));
        assertTrue(shown.get(0).getThumbPath(),
                shown.get(0).getThumbPath().endsWith(File.separator + ContentUris.parseId(east) + "_photo_thumb.png"));
    }

    /** The chooser's grid (its layout gives it no id). */
    private static RecyclerView grid(android.view.View view) {
        // Depth-first search that returns the first RecyclerView in child order, counting the view
        // itself. It returns null when there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = grid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
