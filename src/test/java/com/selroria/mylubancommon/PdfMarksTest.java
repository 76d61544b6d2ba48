package com.selroria.mylubancommon;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import app.storage.StorageHelper;

import com.selroria.bimview4phone.ui.activity.CollaborationDetailActivity;
import com.selroria.bimview4phone.ui.activity.PreviewPDFActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URLEncoder;


/**
 * A collaboration's PDF document as its page opens it: InitPDFInfoJob downloads the PDF and the marks saved on it
 * (bimco rs/co/docModifys) with their signature images, and LbPDFPageView pages carry the marks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfMarksTest extends StandInTest {

    private static final String PDF = "f0000000000000000000000000000002";

    /** The collaboration's page, and its H5 part asking to show a document (optType 2). */
    public static void openDocument(String collaboration, String uuid) throws Exception {
        MainActivity main = Taps.tile(logIn(server), "协作", MainActivity.class);
        Taps.row(main, collaboration);
        CollaborationDetailActivity detail = open(CollaborationDetailActivity.class);
        WebView web = detail.findViewById(R.id.wv_collaboration_detail);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/co?param="
                + URLEncoder.encode("{\"optType\":2,\"fileUUID\":\"" + uuid + "\"}", "utf-8"));
    }

    @Test
    public void aCollaborationsPdfOpensWithItsSavedMarks() throws Exception {
        openDocument("1F砌体墙开裂", PDF);
        PreviewPDFActivity pdf = open(PreviewPDFActivity.class);
        waitForText(pdf, "已核对");
        File file = new File(StorageHelper.getProjectDocsPath() + File.separator + PDF + File.separator + "一层平面图.pdf");
        assertEquals(193, file.length());
    }
}
