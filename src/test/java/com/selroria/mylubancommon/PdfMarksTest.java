package com.selroria.mylubancommon;

import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.storage.StorageHelper;

import com.google.gson.JsonObject;
import com.selroria.bimview4phone.CoWorkTest;
import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.PreviewPDFActivity;
import com.selroria.iworks.entp.R;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;

import stubserver.BimRoutes;


/**
 * A collaboration's PDF document as its page opens it: InitPDFInfoJob downloads the PDF and the marks saved on it
 * (bimco rs/co/docModifys) with their signature images, and LbPDFPageView pages carry the marks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfMarksTest extends StandInTest {

    private static final String PDF = "f0000000000000000000000000000002";

    /** The collaboration page's H5 part asking to show a document (optType 2). */
    public static void showDocument(CollaborationDetailActivity detail, String uuid) throws Exception {
        WebView web = detail.findViewById(R.id.wv_collaboration_detail);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/co?param="
                + URLEncoder.encode("{\"optType\":2,\"fileUUID\":\"" + uuid + "\"}", "utf-8"));
    }

    @Test
    public void aCollaborationsPdfOpensWithItsSavedMarks() throws Exception {
        showDocument(CoWorkTest.openDetail("1F砌体墙开裂"), PDF);
        PreviewPDFActivity pdf = open(PreviewPDFActivity.class);
        waitForText(pdf, "已核对");
        File file = new File(StorageHelper.getProjectDocsPath() + File.separator + PDF + File.separator + "一层平面图.pdf");
        assertEquals(193, file.length());
    }

    /** A document of the collaboration whose file the server no longer holds: its download fails, the message shows and no preview opens. */
    @Test
    public void aPdfTheServerNoLongerHoldsDoesNotOpen() throws Exception {
        JsonObject missing = new JsonObject();
        missing.addProperty("uuid", "f0000000000000000000000000000099");
        missing.addProperty("name", "二层平面图.pdf");
        missing.addProperty("size", 193);
        missing.addProperty("sourceType", 1);
        BimRoutes.data(server).getAsJsonArray("collaborations").get(0).getAsJsonObject().getAsJsonArray("docs").add(missing);
        showDocument(CoWorkTest.openDetail("1F砌体墙开裂"), "f0000000000000000000000000000099");
        AppDriver.waitForToast("网络错误");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (Intent next; (next = shadowOf(AppDriver.app()).getNextStartedActivity()) != null; )
            assertNotEquals(PreviewPDFActivity.class.getName(), next.getComponent().getClassName());
    }
}
