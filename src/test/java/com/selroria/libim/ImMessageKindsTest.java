/*
 * Sends and receives pictures, files and voice clips in the chat with the other seeded user.
 * openChat opens that chat from the message tab. plugin presses one of the input bar's plugin
 * buttons and returns the request it made, which the test answers by hand with a file written to
 * the cache. sentContent polls the other user's latest history entry through ImChatTest.im until
 * the expected message kind arrives, then returns that entry's content. Tests send that content
 * back as the other user, and tapMessage waits for the received row and taps it. Two tests check
 * that an empty or unopenable file gives one toast.
 */
package com.selroria.libim;

import static com.selroria.libim.ImChatTest.im;
import static com.selroria.libim.ImChatTest.tapRow;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.lbcommon.ui.photos.MediaItem2.MediaType2;
import com.selroria.libim.ui.activity.ConversationActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.photoselect.PhotoSelectCache;
import io.rong.imkit.RongExtension;

/**
 * The chat's other message kinds (person_co.md 34) with li.si: a picture from the album and a file from the file
 * picker, each uploaded to the file stand-in and sent with its uuid, and a voice clip held on the input bar; each kind
 * also arrives from li.si and opens (picture preview, document page) or is listed.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageKindsTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void aPictureFromTheAlbumIsUploadedAndSentAndOneReceivedOpensItsPreview() throws Exception {
        ConversationActivity chat = openChat();
        // The album plugin asks ChoosePhotoActivity for its result.
        ShadowActivity.IntentForResult pick = plugin(chat, 0);
        assertEquals(ChoosePhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        File photo = new File(chat.getCacheDir(), "site.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // Builds the result in the shape the album returns: a list of MediaItem2 under
        // "select_media_data", inside a Bundle under "select_media".
        Bundle media = new Bundle();
        media.putSerializable("select_media_data", new ArrayList<>(List.of(new MediaItem2(MediaType2.Image, photo.getAbsolutePath(),
                photo.getAbsolutePath(), 0, photo.length(), photo.getName()))));
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_media", media));
        waitForText(chat, "[图片]");
        // Cuts the mediaUrl out of the sent content. It must be a non-empty uuid from the upload,
        // not a local "file:" URI.
        String uuid = sentContent("RC:ImgMsg").split("\"mediaUrl\":\"")[1].split("\"")[0];
        assertTrue(!uuid.isEmpty() && !uuid.startsWith("file:"));

        // The other user sends back a picture that uses the same uuid for both mediaUrl and
        // thumUri.
        im(server, "li.si", "POST", "send", "{\"conversationType\":\"PRIVATE\",\"targetId\":\"stub.user\",\"objectName\":\"RC:ImgMsg\","
                + "\"content\":{\"mediaUrl\":\"" + uuid + "\",\"thumUri\":\"" + uuid + "\",\"extra\":\"{\\\"epid\\\":1001}\"}}");
        // Two picture rows are now listed, the sent one and the received one, and the last one is
        // tapped.
        tapMessage(chat, "[图片]", 2);
        AppDriver.waitForStart(PreviewPhotoActivity.class);
        // The preview's photo list must start with the uploaded uuid.
        assertEquals(uuid, PhotoSelectCache.getInstance().getPhotoList().get(0).path);
    }

    @Test
    public void aPickedFileIsUploadedAndSentAndOneReceivedOpensItsDocument() throws Exception {
        ConversationActivity chat = openChat();
        ShadowActivity.IntentForResult pick = plugin(chat, 2);
        // The file plugin asks for its file through a generic GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(chat.getCacheDir(), "plan.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write("%PDF-1.4 plan".getBytes(StandardCharsets.UTF_8)); }
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForText(chat, "[文件] plan.pdf");
        String content = sentContent("RC:FileMsg");
        // The small .pdf file must be sent with the type application/pdf.
        assertTrue(content.contains("\"type\":\"application/pdf\""));

        im(server, "li.si", "POST", "send", "{\"conversationType\":\"PRIVATE\",\"targetId\":\"stub.user\",\"objectName\":\"RC:FileMsg\","
                + "\"content\":" + content.replace("plan.pdf", "plan-reviewed.pdf") + "}");
        tapMessage(chat, "[文件] plan-reviewed.pdf", 1);
        AppDriver.waitForStart(DocDetailActivity.class);
    }

    @Test
    public void anEmptyFileIsNotSent() throws Exception {
        ConversationActivity chat = openChat();
        ShadowActivity.IntentForResult pick = plugin(chat, 2);
        File file = new File(chat.getCacheDir(), "empty.txt");
        // Creates a file of zero length.
        new FileOutputStream(file).close();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Exactly one toast is expected. After 20 pauses, the other user's history must still hold
        // no file message.
        assertEquals(1, ShadowToast.shownToastCount());
        for (int i = 0; i < 20; i++) pause();
        assertTrue(!im(server, "li.si", "GET", "history?conversationType=PRIVATE&targetId=stub.user", null).contains("RC:FileMsg"));
    }

    @Test
    public void aPickedDocumentThatCannotBeOpenedIsNotSent() throws Exception {
        ConversationActivity chat = openChat();
        ShadowActivity.IntentForResult pick = plugin(chat, 2);
        // Registers GoneDocuments under this authority, so the content URI below resolves to a
        // provider that cannot open it.
        Robolectric.setupContentProvider(GoneDocuments.class, "stand.in.documents");
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://stand.in.documents/document/7")));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aHeldVoiceClipIsSentAndOneReceivedIsListed() throws Exception {
        ConversationActivity chat = openChat();
        View talk = waitForText(chat, "按住 说话");
        long t = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Lets three seconds pass while the button is held, so the clip's duration reads 3.
        AppDriver.idle(Duration.ofSeconds(3));
        talk.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        waitForText(chat, "[语音] 3\"");
        assertTrue(sentContent("RC:VcMsg").contains("\"duration\":3"));

        im(server, "li.si", "POST", "send", "{\"conversationType\":\"PRIVATE\",\"targetId\":\"stub.user\",\"objectName\":\"RC:VcMsg\","
                + "\"content\":{\"duration\":5,\"extra\":\"{\\\"epid\\\":1001}\"}}");
        // A received five-second clip is listed with its own duration.
        waitForText(chat, "[语音] 5\"");
    }

    /** A document provider whose documents cannot be opened (gone since they were picked). */
    public static class GoneDocuments extends ContentProvider {
        /**
         * Only getType gives a real answer, so the picked document has a known type but cannot be
         * read.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return "application/pdf"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException(uri.toString());
        }
    }

    /** The chat with li.si, opened from the message tab. */
    private ConversationActivity openChat() {
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, tapRow(home, "明天上午九点现场碰头")).setup().get();
        for (int i = 0; i < 500 && AppDriver.findText(chat.getWindow().getDecorView(), "明天上午九点现场碰头") == null; i++) pause();
        waitForText(chat, "明天上午九点现场碰头");
        return chat;
    }

    /** Taps the input bar's plugin button (0 album, 1 camera, 2 file); the screen it asks a result of. */
    private static ShadowActivity.IntentForResult plugin(ConversationActivity chat, int index) {
        List<View> buttons = new ArrayList<>();
        // Collects, in view-tree order, the image buttons whose parent is the input bar's
        // RongExtension. The index picks among them by that order.
        collect(chat.getWindow().getDecorView(), buttons);
        buttons.get(index).performClick();
        for (int i = 0; i < 100; i++) {
            // Polls up to 100 pauses for a start that asks for a result.
            ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
            if (started != null) return started;
            pause();
        }
        throw new AssertionError("plugin " + index + " opened nothing");
    }

    private static void collect(View view, List<View> into) {
        // Only direct children of RongExtension count, so other image buttons in the window are
        // skipped.
        if (view instanceof ImageButton && view.getParent() instanceof RongExtension) into.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
    }

    /** Waits until the chat lists count messages showing text, then taps the last of them. */
    private static void tapMessage(ConversationActivity chat, String text, int count) {
        // Polls up to 300 times. Each pass gathers, afresh, the list rows whose text equals the
        // given text exactly.
        for (int i = 0; i < 300; i++) {
            List<TextView> rows = new ArrayList<>();
            rows(chat.getWindow().getDecorView(), text, rows);
            if (rows.size() >= count) {
                // The last matching row in view-tree order is the one tapped.
                TextView row = rows.get(rows.size() - 1);
                ListView list = (ListView) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
            pause();
        }
        throw new AssertionError(count + " x " + text + " not listed");
    }

    private static void rows(View view, String text, List<TextView> into) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getParent() instanceof ListView) into.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows(((ViewGroup) view).getChildAt(i), text, into);
    }

    /** The content of the latest objectName message li.si has from stub.user, once it arrived. */
    private String sentContent(String objectName) throws Exception {
        for (int i = 0; i < 300; i++) {
            // With count=1 only the latest message comes back, so the loop waits until that
            // message is of the expected kind.
            String history = im(server, "li.si", "GET", "history?conversationType=PRIVATE&targetId=stub.user&count=1", null);
            if (history.contains(objectName)) {
                // The answer is a JSON array, and its first element is the latest message.
                JsonObject latest = JsonParser.parseString(history).getAsJsonArray().get(0).getAsJsonObject();
                // extra is a JSON string nested inside content, so the enterprise id is checked by
                // substring.
                assertTrue(latest.get("content").getAsJsonObject().get("extra").getAsString().contains("\"epid\":1001"));
                // The content object is turned back into JSON text, so it can be put straight into
                // a send body.
                return latest.get("content").toString();
            }
            pause();
        }
        throw new AssertionError(objectName + " not received");
    }
}
