/*
 * Opens the PDF of collaboration 1F砌体墙开裂 through PdfMarksTest.showDocument, presses the top bar to
 * check it out and bring up the edit bar, then adds a comment or a signature and checks what
 * reached the server's JSON data. The helpers edit and signatureDialog poll for up to 300 pause
 * rounds and throw AssertionError on timeout. co and mark read back collaboration 9001 and its
 * modifys marks, and submit presses the top bar again, confirms the prompt and waits for the
 * screen to finish. Each test must call edit before using the bar's buttons, and the signature
 * tests rely on stub.user having no saved signature at the start.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.ui.activity.PreviewPDFActivity;
import com.selroria.bimview4phone.ui.activity.SignatureActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.PdfMarksTest;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.WindowTap;

import app.util.ProjDocUtils;

import java.io.File;
import java.time.Duration;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BimRoutes;

/** A collaboration's PDF in edit mode: a comment put on its page and submitted; with no saved signature, the pad to draw one, saved, placed and submitted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfSignTest extends StandInTest {

    /**
     * The document id handed to showDocument and compared with the uuid of every submitted mark.
     */
    private static final String PDF = "f0000000000000000000000000000002";

    /** The co's PDF opened from its page, the top bar's edit button pressed (checked out): the edit bar. */
    private PopupWindow edit(PreviewPDFActivity pdf) {
        // Waiting for 已核对 makes sure the page has loaded before the top bar button is pressed.
        waitForText(pdf, "已核对");
        // The same top bar button checks the document out here and submits it in submit.
        pdf.findViewById(R.id.ibtn3_topbar).performClick();
        for (int i = 0; i < 300; i++) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // A popup only counts if it holds btn_edit_pdf_sign, so an older popup that is still
            // latest or still showing is not mistaken for the edit bar.
            if (popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.btn_edit_pdf_sign) != null) return popup;
            pause();
        }
        throw new AssertionError("the edit bar did not show");
    }

    /** The signature dialog, once it shows. */
    private static Dialog signatureDialog(PreviewPDFActivity pdf) {
        for (int i = 0; i < 300; i++) {
            DialogFragment f = (DialogFragment) pdf.getSupportFragmentManager().findFragmentByTag("addSignatureDialog");
            // getDialog stays null until the fragment has created its dialog, so both checks are
            // needed before isShowing.
            if (f != null && f.getDialog() != null && f.getDialog().isShowing()) return f.getDialog();
            pause();
        }
        throw new AssertionError("the signature dialog did not show");
    }

    private JsonObject co() {
        // Returns null when no collaboration has coid 9001, and callers then fail with a
        // NullPointerException on their first get.
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if ("9001".equals(c.getAsJsonObject().get("coid").getAsString())) return c.getAsJsonObject();
        return null;
    }

    /** The last mark of the type kept for the co (a submitted one follows the seed's). */
    private JsonObject mark(int type) {
        // Each match overwrites found, so the last mark of the type wins. For example, a seeded
        // type 2 mark followed by a submitted type 2 mark yields the submitted one; null means
        // none of that type.
        JsonObject found = null;
        for (JsonElement m : co().getAsJsonArray("modifys"))
            if (m.getAsJsonObject().get("type").getAsInt() == type) found = m.getAsJsonObject();
        return found;
    }

    @Test
    public void aCommentEndsInTheCollaborationsMarksAndAMissingSignatureOpensThePad() throws Exception {
        PdfMarksTest.showDocument(CoWorkTest.openDetail("1F砌体墙开裂"), PDF);
        PreviewPDFActivity pdf = open(PreviewPDFActivity.class);
        PopupWindow bar = edit(pdf);
        // Entering edit mode checks the collaboration out to the logged-in user on the server.
        assertEquals("stub.user", co().get("checkedOutBy").getAsString());

        // A comment typed into the insert dialog.
        bar.getContentView().findViewById(R.id.btn_edit_pdf_sign).performClick();
        // The latest dialog is taken to be the insert dialog the click just opened.
        AlertDialog insert = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) insert.findViewById(R.id.edt_insert_text)).setText("同意按此整改");
        // Lets the typed text settle before the layout check measures the dialog.
        pause();
        // the dialog hides the page behind the typed text and the size, and a finger's 确定 places the text
        LaidOut.hides(insert.getWindow().getDecorView(), insert.findViewById(R.id.edt_insert_text), insert.findViewById(R.id.tv_font_size));
        // WindowTap taps through the window as a finger would, so the button must be reachable on
        // screen and not only clickable.
        WindowTap.tap(insert.getButton(AlertDialog.BUTTON_POSITIVE));
        waitForText(pdf, "同意按此整改");

        // No saved signature: the dialog offers to add one, which opens the pad.
        bar.getContentView().findViewById(R.id.btn_edit_pdf_signature).performClick();
        Dialog signDialog = signatureDialog(pdf);
        signDialog.findViewById(R.id.tv_apply_signature).performClick();
        // Applying with no saved signature only shows this toast and leaves the dialog open.
        assertEquals("请添加一个签名", ShadowToast.getTextOfLatestToast());
        signDialog.findViewById(R.id.rl_add_signature).performClick();
        // Only the pad's start intent is checked here; the pad activity itself is never built in
        // this test.
        waitForStart(SignatureActivity.class);

        // The comment is submitted.
        signDialog.dismiss();
        submit(pdf);
        assertEquals("4", co().get("status").getAsString());
        // Type 2 is the kind the typed comment is stored under, placed on page 1 of this document.
        JsonObject text = mark(2);
        assertNotNull(text);
        assertEquals("同意按此整改", text.get("contents").getAsString());
        assertEquals(PDF, text.get("uuid").getAsString());
        assertEquals(1, text.get("page").getAsInt());
    }

    @Test
    public void anEmptyPadIsNotSaved() throws Exception {
        PdfMarksTest.showDocument(CoWorkTest.openDetail("1F砌体墙开裂"), PDF);
        PreviewPDFActivity pdf = open(PreviewPDFActivity.class);
        edit(pdf).getContentView().findViewById(R.id.btn_edit_pdf_signature).performClick();
        signatureDialog(pdf).findViewById(R.id.rl_add_signature).performClick();
        // Builds the pad from the intent the PDF screen recorded, since Robolectric does not start
        // it on its own.
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, waitForStart(SignatureActivity.class)).setup().get();
        pad.findViewById(R.id.tv_apply).performClick();
        assertEquals("请添加一个签名", ShadowToast.getTextOfLatestToast());
        assertTrue(!pad.isFinishing());
        // An empty pad leaves no signatures key in the server data at all.
        assertNull(BimRoutes.data(server).get("signatures"));
    }

    @Test
    public void aDrawnSignatureIsSavedPlacedOnThePageAndSubmitted() throws Exception {
        PdfMarksTest.showDocument(CoWorkTest.openDetail("1F砌体墙开裂"), PDF);
        PreviewPDFActivity pdf = open(PreviewPDFActivity.class);
        edit(pdf).getContentView().findViewById(R.id.btn_edit_pdf_signature).performClick();
        Dialog signDialog = signatureDialog(pdf);
        signDialog.findViewById(R.id.rl_add_signature).performClick();

        // The pad saves into the device's camera folder, as the phone has it.
        new File(ProjDocUtils.getGalleryPath()).mkdirs();
        Intent start = waitForStart(SignatureActivity.class);
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, start).setup().get();
        View surface = pad.findViewById(R.id.signature_pad);
        // One stroke starting at (10,10), with ten moves 20 ms apart each stepping +8 and +5, so
        // i=10 reaches (90,60) at t+200, and the finger lifts there at t+240.
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++)
            surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10 + 8 * i, 10 + 5 * i, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 90, 60, 0));
        pad.findViewById(R.id.tv_apply).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving uploads the signature, so this waits up to 600 rounds for the pad to finish.
        for (int i = 0; i < 600 && !pad.isFinishing(); i++) pause();

        assertEquals(100, shadowOf(pad).getResultCode());
        // The uuid the pad returns must equal the one the server stored under stub.user.
        String uuid = shadowOf(pad).getResultIntent().getStringExtra("picture_uuid");
        assertEquals(uuid, BimRoutes.data(server).getAsJsonObject("signatures").getAsJsonObject("stub.user").get("uuid").getAsString());

        // Back on the PDF, the new signature applied to the page and the marks submitted.
        shadowOf(pdf).receiveResult(start, 100, shadowOf(pad).getResultIntent());
        // with a signature the dialog's help icon shows; a finger's tap on it opens the help, which hides the page
        // behind its words and closes itself after 5 s
        pause();
        WindowTap.tap(signDialog.findViewById(R.id.iv_help));
        PopupWindow help = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(help.isShowing());
        View panel = help.getContentView();
        LaidOut.hides(panel, AppDriver.findText(panel, "点击“使用签名”将签名放到当前页，长按页上的签名可删除"));
        AppDriver.idle(Duration.ofSeconds(5));
        assertFalse(help.isShowing());
        // With a signature now saved, applying it succeeds and places it on the current page.
        signDialog.findViewById(R.id.tv_apply_signature).performClick();
        assertEquals("签名添加成功", ShadowToast.getTextOfLatestToast());
        submit(pdf);
        // Type 1 is the signature mark, which carries the saved signature's uuid alongside the
        // document's.
        JsonObject sign = mark(1);
        assertNotNull(sign);
        assertEquals(uuid, sign.get("signatureUuid").getAsString());
        assertEquals(PDF, sign.get("uuid").getAsString());
    }

    /** The marks submitted after the prompt: the PDF closes with result 11. */
    private static void submit(android.app.Activity pdf) {
        // Fifty pause rounds let the placed marks settle before submitting.
        for (int i = 0; i < 50; i++) pause();
        pdf.findViewById(R.id.ibtn3_topbar).performClick();
        assertEquals("提交后不能修改，是否继续？", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Submitting closes the PDF screen once the server replies, and the loop gives it up to
        // 600 rounds to finish.
        for (int i = 0; i < 600 && !pdf.isFinishing(); i++) pause();
        assertEquals(11, shadowOf(pdf).getResultCode());
    }
}
