/*
 * Exercises collaborations end to end and checks the results in the server's data, read from
 * BimRoutes.data(server) and looked up by name in collaboration. openDetail and openCreate log in
 * and go through the 协作 tile, so each test starts with its own login; menu and clickDialogButton
 * then work the detail page's more-menu and its confirm dialogs. Screens started for a result are
 * built by hand with Robolectric.buildActivity from the intent waitForStart returns, and their
 * result goes back through receiveResult, since Robolectric does not launch a started activity on
 * its own. Waits are capped loops of pause, each followed by an assertion, so running out of time
 * fails the test.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.datacache.TroubleLibrary;
import app.storage.StorageHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.ui.activity.AddUpdateActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCoTroubleTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseFormActivity;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.ElementListActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;
import com.selroria.testsupport.WindowTap;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BimRoutes;
import stubserver.StubServer;
import strings.AppStrings;

/** Collaborations: create, view and act on one, add an update, sign. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoWorkTest extends StandInTest {

    @Test
    public void coTabButtonCreatesACollaboration() {
        CreateCooperationActivity create = openCreate();
        ((EditText) create.findViewById(R.id.et_theme)).setText("3F楼板渗水");
        ((EditText) create.findViewById(R.id.et_desc)).setText("3F卫生间楼板渗水");
        create.findViewById(R.id.tv_confirm).performClick();
        // Waits up to 100 pauses for the form to close after saving; the assertion after the loop
        // turns a timeout into a failure.
        for (int i = 0; i < 100 && !create.isFinishing(); i++) pause();
        assertTrue(create.isFinishing());
        JsonObject co = collaboration("3F楼板渗水");
        // No type was picked, so this checks the type the form starts with; the creator is the
        // account logIn uses.
        assertEquals("t-quality", co.get("typeId").getAsString());
        assertEquals("stub.user", co.get("creator").getAsString());
    }

    @Test
    public void anEmptyThemeIsRefused() {
        CreateCooperationActivity create = openCreate();
        create.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitForDialogMessage().contains("协作主题不应为空"));
        // The seeded store holds 4 collaborations; an unchanged count shows nothing was created
        // after the refusal.
        assertEquals(4, BimRoutes.data(server).getAsJsonArray("collaborations").size());
    }

    @Test
    public void aFormOfTheTypePickedInTheTypesPopUpIsAttached() {
        CreateCooperationActivity create = openCreate();
        LBAttachmentView files = create.findViewById(R.id.lbav_create_co);
        files.getHeaderView().performClick();
        // The header opens a choice dialog, and item 1 is the entry that starts
        // ChooseFormActivity.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = waitForStart(ChooseFormActivity.class);
        // Built from the started intent so the form screen gets the same extras the app sent, and
        // its result can be handed back later.
        ChooseFormActivity forms = Robolectric.buildActivity(ChooseFormActivity.class, pick).setup().get();
        waitForText(forms, "质量问题整改通知单");
        // the types pop-up hides the forms behind its types, and a finger's tap on one lists that type's forms
        LaidOut.tap(forms, forms.findViewById(R.id.rlly_cotype));
        // The popup is read from the application's shadow, which keeps the latest one shown.
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(types.isShowing());
        // Lets the popup lay out before the panel's words are looked up and measured.
        pause();
        View panel = types.getContentView();
        String[] names = {"质量问题", "安全问题", "设计变更", "问题整改", "隐患问题"};
        View[] words = new View[names.length];
        for (int i = 0; i < names.length; i++) words[i] = AppDriver.findText(panel, names[i]);
        LaidOut.hides(panel, words);
        // words[1] is 安全问题; the label and the forms listed must switch to that type.
        WindowTap.tap(words[1]);
        for (int i = 0; i < 20 && types.isShowing(); i++) pause();
        assertFalse(types.isShowing());
        assertEquals("安全问题", ((TextView) forms.findViewById(R.id.cotype_tv)).getText().toString());
        View row = (View) waitForText(forms, "安全隐患整改单").getParent();
        row.findViewById(R.id.iv_form_check).performClick();
        // The confirm label counts the picks against a cap, here 1 of 30.
        waitForText(forms, "确定(1/30)").performClick();
        shadowOf(create).receiveResult(pick, shadowOf(forms).getResultCode(), shadowOf(forms).getResultIntent());
        // The attachment is named after the chosen form, with .pdf added.
        assertEquals("安全隐患整改单.pdf", files.getAttachment().get(0).name);
    }

    /** The form's 标识 row shows the marker's name and colour and opens the markers; 关联 shows 请选择 and offers its kinds. */
    @Test
    public void theFormsIdentifyAndLinkRowsAreSeenAndTapped() {
        CreateCooperationActivity create = openCreate();
        View link = create.findViewById(R.id.rlly_conn_modle);
        TextView linkWord = create.findViewById(R.id.tv_conn_modle);
        // The link row starts on its prompt word until a kind is chosen.
        assertEquals("请选择", linkWord.getText().toString());
        Rows.seenIn(link, linkWord);
        link.performClick();
        AlertDialog kinds = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(kinds.isShowing());
        assertEquals("与工程相关", kinds.getListView().getAdapter().getItem(0).toString());
        kinds.dismiss();
        TextView identify = create.findViewById(R.id.tv_identify);
        // The marker's name fills in only after the markers load, so this polls until the text is
        // non-empty before checking placement.
        for (int i = 0; i < 100 && identify.getText().length() == 0; i++) pause();
        Rows.seenIn(create.findViewById(R.id.rlly_identify), identify);
        // Both the name and the colour swatch must be seen within the 标识 row.
        Rows.seenIn(create.findViewById(R.id.rlly_identify), create.findViewById(R.id.v_identify));
    }

    @Test
    public void anIdentifyMarkerIsPickedForTheCoWork() {
        CreateCooperationActivity create = openCreate();
        create.findViewById(R.id.rlly_identify).performClick();
        Intent pick = waitForStart(ElementListActivity.class);
        ElementListActivity markers = Robolectric.buildActivity(ElementListActivity.class, pick).setup().get();
        Taps.row(markers, "提醒");
        shadowOf(create).receiveResult(pick, shadowOf(markers).getResultCode(), shadowOf(markers).getResultIntent());
        assertEquals("提醒", ((TextView) create.findViewById(R.id.tv_identify)).getText().toString());
    }

    @Test
    public void aDangerContentIsPickedFromTheLibraryOfItsElement() {
        CreateCooperationActivity create = openCreate();
        // Picking the 隐患问题 type brings up the danger fields used next, tv_trouble_element and the
        // content and description edits.
        create.findViewById(R.id.tv_type).performClick();
        Intent pick = waitForStart(ElementListActivity.class);
        ElementListActivity types = Robolectric.buildActivity(ElementListActivity.class, pick).setup().get();
        Taps.row(types, "隐患问题");
        shadowOf(create).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        create.findViewById(R.id.tv_trouble_element).performClick();
        // The element dialog appears only after loading, so this polls for a shown AlertDialog for
        // up to 300 pauses before clicking item 0.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) pause();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent lib = waitForStart(ChooseCoTroubleTypeActivity.class);
        ChooseCoTroubleTypeActivity dangers = Robolectric.buildActivity(ChooseCoTroubleTypeActivity.class, lib).setup().get();
        // The first tap picks a category and the second picks an item in it; the result fills both
        // the content and its description.
        Taps.row(dangers, "临边洞口防护");
        Taps.row(dangers, "预留洞口未封闭");
        shadowOf(create).receiveResult(lib, shadowOf(dangers).getResultCode(), shadowOf(dangers).getResultIntent());
        assertEquals("预留洞口未封闭", ((EditText) create.findViewById(R.id.edt_trouble_content)).getText().toString());
        assertEquals("洞口须加盖板或设防护栏", ((EditText) create.findViewById(R.id.edt_trouble_desc)).getText().toString());
        TextView other = waitForText(create, "选择隐患类别"); // the chooser's word, to pick another
        // The chooser's word must be visible in itself, and tapping it starts the library screen
        // again.
        Rows.seenIn(other, other);
        other.performClick();
        waitForStart(ChooseCoTroubleTypeActivity.class);
    }

    @Test
    public void theCreatorDeletesACollaborationFromItsPage() {
        CollaborationDetailActivity detail = openDetail("1F砌体墙开裂");
        menu(detail, "删除");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 100 && !detail.isFinishing(); i++) pause();
        assertTrue(detail.isFinishing());
        // Deleting marks the entry with deleted instead of removing it, so collaboration still
        // finds it.
        assertTrue(collaboration("1F砌体墙开裂").has("deleted"));
    }

    @Test
    public void onlyTheCreatorMayDelete() {
        // This collaboration has a different creator, so deleting is refused with a toast and the
        // stored entry keeps no deleted mark.
        CollaborationDetailActivity detail = openDetail("临边防护缺失");
        menu(detail, "删除");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        AppDriver.waitForToast("只有发起人可以删除协作");
        assertFalse(collaboration("临边防护缺失").has("deleted"));
    }

    @Test
    public void passingACollaborationChangesItsStatus() {
        CollaborationDetailActivity detail = openDetail("临边防护缺失");
        menu(detail, "通过");
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Polls while the stored status is still its seeded "1", then checks it became "6".
        for (int i = 0; i < 100 && "1".equals(collaboration("临边防护缺失").get("status").getAsString()); i++) pause();
        assertEquals("6", collaboration("临边防护缺失").get("status").getAsString());
    }

    @Test
    public void editChecksTheCollaborationOut() {
        CollaborationDetailActivity detail = openDetail("1F砌体墙开裂");
        menu(detail, "编辑");
        // Choosing 编辑 alone records who checked the collaboration out; no save is needed.
        for (int i = 0; i < 100 && !collaboration("1F砌体墙开裂").has("checkedOutBy"); i++) pause();
        assertEquals("stub.user", collaboration("1F砌体墙开裂").get("checkedOutBy").getAsString());
    }

    @Test
    public void anUpdateIsAddedToTheCollaboration() {
        CollaborationDetailActivity detail = openDetail("1F砌体墙开裂");
        menu(detail, "添加更新");
        AddUpdateActivity update = open(AddUpdateActivity.class);
        ((EditText) update.findViewById(R.id.edt_add_update_content)).setText("已安排返工");
        update.findViewById(R.id.cbtn_add_update_commit).findViewById(R.id.ibtn_self).performClick();
        for (int i = 0; i < 100 && !update.isFinishing(); i++) pause();
        JsonArray comments = collaboration("1F砌体墙开裂").getAsJsonArray("comments");
        // The collaboration had no comments before, so exactly one appears after the commit.
        assertEquals(1, comments.size());
        assertEquals("已安排返工", comments.get(0).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void anUpdateToARectifyCollaborationSetsItsRectifyStatus() {
        CollaborationDetailActivity detail = openDetail("2F楼梯间渗水");
        menu(detail, "添加更新");
        // Built by hand rather than picked up with open, because the update screen must receive
        // the status list's result.
        AddUpdateActivity update = Robolectric.buildActivity(AddUpdateActivity.class, waitForStart(AddUpdateActivity.class)).setup().get();
        // The rectify status starts at 待整改; tapping it starts the status list.
        waitForText(update, "待整改").performClick();
        Intent pick = waitForStart(ElementListActivity.class);
        ElementListActivity statuses = Robolectric.buildActivity(ElementListActivity.class, pick).setup().get();
        Taps.row(statuses, "已整改");
        shadowOf(update).receiveResult(pick, shadowOf(statuses).getResultCode(), shadowOf(statuses).getResultIntent());
        waitForText(update, "已整改");
        ((EditText) update.findViewById(R.id.edt_add_update_content)).setText("墙面已重新防水");
        update.findViewById(R.id.cbtn_add_update_commit).findViewById(R.id.ibtn_self).performClick();
        for (int i = 0; i < 300 && !update.isFinishing(); i++) pause();
        JsonObject co = collaboration("2F楼梯间渗水");
        assertEquals("墙面已重新防水", co.getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());
        // The picked 已整改 is saved as the number 2 next to the comment.
        assertEquals(2, co.get("rectifyStatus").getAsInt());
    }

    @Test
    public void rectifyStatusesNotReachedOfferARetry() throws Exception {
        // The statuses are cached in a singleton that outlives a test. Left set, the menu would
        // skip the request and the failure dialog would never show.
        TroubleLibrary.getInstance().rectifyStatuses = null; // an earlier test's statuses, kept by the app in this process
        CollaborationDetailActivity detail = openDetail("2F楼梯间渗水");
        // Stopping the server makes the statuses request fail once 添加更新 is chosen.
        server.stop();
        menu(detail, "添加更新");
        AppDriver.waitForDialog(AppStrings.requestFailedMsg);
        Dialog first = ShadowDialog.getLatestDialog();
        // Retrying closes the first dialog and fails again, so a second failure dialog shows while
        // no update screen starts.
        clickDialogButton(AlertDialog.BUTTON_POSITIVE); // 重试
        assertFalse(first.isShowing());
        AppDriver.waitForDialog(AppStrings.requestFailedMsg);
        assertEquals(null, shadowOf(AppDriver.app()).getNextStartedActivity());
        // Puts a new server in the shared field so that whatever runs after this test still has
        // one.
        server = StubServer.start(0);
    }

    @Test
    public void anUpdateCarriesAVoiceNoteEncodedAsMp3() throws Exception {
        // The microphone: a tone, read at the pace a real one records (44.1 kHz, 16-bit mono).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index is kept across reads, so the tone carries on without a jump between
            // buffers.
            long at;
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian samples of a 440 Hz sine with amplitude 8000. At
                // sample 25, about a quarter period, v is near 8000 (0x1F40), giving bytes 0x40
                // then 0x1F. The i + 1 < size test leaves an odd last byte unwritten.
                for (int i = 0; i + 1 < size; i += 2) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (at++) / 44100.0));
                    data[offset + i] = (byte) v;
                    data[offset + i + 1] = (byte) (v >> 8);
                }
                try {
                    // Sleeps for as long as the samples would take to record: 4410 bytes are 2205
                    // samples, which comes to 50 ms.
                    Thread.sleep(size / 2 * 1000L / 44100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and still returns the buffer.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        CollaborationDetailActivity detail = openDetail("1F砌体墙开裂");
        menu(detail, "添加更新");
        AddUpdateActivity update = open(AddUpdateActivity.class);
        ((EditText) update.findViewById(R.id.edt_add_update_content)).setText("语音说明");
        update.findViewById(R.id.rv_add_update).findViewById(R.id.tv_add_record).performClick();
        PopupWindow popup = null;
        // Polls up to 100 pauses for the recording popup, because it is shown after the tap
        // returns.
        for (int i = 0; i < 100 && popup == null; i++) {
            pause();
            popup = shadowOf(update.getApplication()).getLatestPopupWindow();
        }
        // Twenty more pauses let the recorder gather samples before the recording is confirmed.
        for (int i = 0; i < 20; i++) pause();
        popup.getContentView().findViewById(R.id.confirm_btn).performClick();
        View play = update.findViewById(R.id.rv_add_update).findViewById(R.id.rlly_play_record);
        // The play row appears once the recording is saved, and only then is the file on disk
        // checked.
        for (int i = 0; i < 100 && !play.isShown(); i++) pause();
        File mp3 = null;
        // Takes the last file ending in .mp3 in the project docs folder.
        for (File f : new File(StorageHelper.getProjectDocsPath()).listFiles()) if (f.getName().endsWith(".mp3")) mp3 = f;
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(2, in.read(head));
        }
        // An MP3 frame starts with eleven set bits, the MPEG audio frame sync: a first byte of
        // 0xFF and the top three bits of the second.
        assertEquals(0xFF, head[0] & 0xFF);
        assertEquals(0xE0, head[1] & 0xE0);
        update.findViewById(R.id.cbtn_add_update_commit).findViewById(R.id.ibtn_self).performClick();
        JsonArray comments = collaboration("1F砌体墙开裂").getAsJsonArray("comments");
        // Polls until the committed update shows up in the store.
        for (int i = 0; i < 100 && comments.size() == 0; i++) pause();
        // The voice note travels with the comment as a speech object carrying an uploaded uuid.
        assertTrue(comments.get(0).getAsJsonObject().get("speech").getAsJsonObject().has("uuid"));
    }

    /** An update form left releases its voice note's player. */
    @Test
    public void anUpdateFormLeftReleasesItsVoicePlayer() {
        menu(openDetail("1F砌体墙开裂"), "添加更新");
        org.robolectric.android.controller.ActivityController<AddUpdateActivity> update =
                Robolectric.buildActivity(AddUpdateActivity.class, waitForStart(AddUpdateActivity.class)).setup();
        // Reaches the record view's player field by reflection, then that object's own player
        // field, which holds the MediaPlayer.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                org.robolectric.util.ReflectionHelpers.getField(update.get().findViewById(R.id.rv_add_update), "player"), "player");
        // Running the activity through pause, stop and destroy must release the player; END is the
        // state after release.
        update.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** Photo and video compression handed no files return at once with none. */
    @Test
    public void compressingNoFilesReturnsAtOnce() throws Exception {
        // A single worker thread with a 10-second wait turns a hang into a timeout failure, and
        // shutdownNow in finally stops the thread either way.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        String dir = StorageHelper.getRootPath();
        try {
            assertEquals(0, worker.submit(() -> new com.selroria.lbcommon.business.piccompress.CompressPicMgr(dir)
                    .startCompressPic(new java.util.ArrayList<>())).get(10, java.util.concurrent.TimeUnit.SECONDS).size());
            assertEquals(0, worker.submit(() -> new com.selroria.mylubancommon.network.projdoc.upload.CompressVideoMgr(dir)
                    .startCompressVideo(new java.util.ArrayList<>())).get(10, java.util.concurrent.TimeUnit.SECONDS).size());
        } finally {
            worker.shutdownNow();
        }
    }

    @Test
    public void anEmptyUpdateIsRefused() {
        CollaborationDetailActivity detail = openDetail("1F砌体墙开裂");
        menu(detail, "添加更新");
        AddUpdateActivity update = open(AddUpdateActivity.class);
        update.findViewById(R.id.cbtn_add_update_commit).findViewById(R.id.ibtn_self).performClick();
        // The whole dialog message is compared, not just part of it.
        assertEquals("描述不能为空", waitForDialogMessage());
    }

    @Test
    public void aCoWorkNotificationOpensItsCollaboration() {
        logIn(server);
        Bundle push = new Bundle();
        // A push notification's data arrives under msg_info with the collaboration's id, and home
        // opens that collaboration's detail.
        push.putString("push_fk", "C-1");
        push.putString("co_id", "9002");
        Intent intent = new Intent(AppDriver.app(), HomeActivity.class).putExtra("msg_info", push);
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        CollaborationDetailActivity detail = open(CollaborationDetailActivity.class);
        waitForText(detail, "临边防护缺失");
    }

    @Test
    public void aNotificationOfADeletedCollaborationIsRefused() {
        // Marks the second seeded collaboration as deleted before login, so the push for it is
        // refused with a toast.
        BimRoutes.data(server).getAsJsonArray("collaborations").get(1).getAsJsonObject().addProperty("deleted", true);
        logIn(server);
        Bundle push = new Bundle();
        push.putString("push_fk", "C-1");
        push.putString("co_id", "9002");
        Robolectric.buildActivity(HomeActivity.class, new Intent(AppDriver.app(), HomeActivity.class).putExtra("msg_info", push)).setup();
        AppDriver.waitForToast("获取推送消息失败");
    }

    @Test
    public void aDetailPageThatFailsToLoadShowsTheErrorUnderTheBarAndRetries() {
        MainActivity main = Taps.tile(logIn(server), "协作", MainActivity.class);
        Taps.row(main, "1F砌体墙开裂");
        CollaborationDetailActivity detail = open(CollaborationDetailActivity.class);
        WebView web = detail.findViewById(R.id.wv_collaboration_detail);
        // The loaded URL is reused so the error is reported for the page itself.
        String page = shadowOf(web).getLastLoadedUrl();
        // The stand-in serves no H5 bundle: the web engine reports the page could not be reached.
        shadowOf(web).getWebViewClient().onReceivedError(web, android.webkit.WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page);
        // Lets the error view be added before the retry button and the bar are looked up.
        pause();
        View retry = detail.findViewById(R.id.error_view_retry_btn);
        View bar = detail.findViewById(R.id.topbar_collaboration_detail);
        AppDriver.retryUnderTheBar(web, page, retry, bar);
        // After the retry the error view is removed and the web view is shown again.
        assertTrue(detail.findViewById(R.id.error_view_retry_btn) == null && web.isShown());
    }

    /** Opens the collaboration from the co tab; its H5 page (a stand-in host) reports it has loaded. */
    public static CollaborationDetailActivity openDetail(String name) {
        HomeActivity home = logIn(server);
        MainActivity main = Taps.tile(home, "协作", MainActivity.class);
        Taps.row(main, name);
        CollaborationDetailActivity detail = open(CollaborationDetailActivity.class);
        WebView web = detail.findViewById(R.id.wv_collaboration_detail);
        // Reports the page as finished, so the detail screen acts as if its H5 content had loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return detail;
    }

    /** Taps the page's "more" button and the item of its menu. */
    private static void menu(CollaborationDetailActivity detail, String item) {
        // The third top bar button inside the detail bar opens the more-menu.
        detail.findViewById(R.id.topbar_collaboration_detail).findViewById(R.id.ibtn3_topbar).performClick();
        pause();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Matches the item by its exact text and clicks it, with a pause so its action starts. An
        // item that is missing fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item.equals(list.getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                pause();
                return;
            }
        throw new AssertionError(item + " not in the menu");
    }

    private static void clickDialogButton(int which) {
        // The button may not exist until the dialog is shown, so this tries up to 50 times,
        // pausing between tries, before failing.
        for (int i = 0; i < 50; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(which) != null) {
                ((AlertDialog) d).getButton(which).performClick();
                pause();
                return;
            }
            pause();
        }
        throw new AssertionError("no dialog button");
    }

    /** The co tab's "new co-work" button, once the page has read the types. */
    public static CreateCooperationActivity openCreate() {
        return openCreate(logIn(server));
    }

    /** The same button for the user logged in on home. */
    public static CreateCooperationActivity openCreate(HomeActivity home) {
        MainActivity main = Taps.tile(home, "协作", MainActivity.class);
        // Waiting for a seeded row means the list and types are loaded before the new button is
        // tapped.
        waitForText(main, "1F砌体墙开裂");
        main.findViewById(R.id.ib_right2).performClick();
        CreateCooperationActivity create = open(CreateCooperationActivity.class);
        // The create form is ready once the default type name shows.
        waitForText(create, "质量问题");
        return create;
    }

    private JsonObject collaboration(String name) {
        // Linear search by name that returns the first match and fails the test when none is
        // found.
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        throw new AssertionError(name + " not in the store");
    }
}
