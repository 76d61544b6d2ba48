/*
 * Drives the upload list screen under Robolectric and checks it against the server data that
 * BimRoutes.data(server) exposes. failedUpload sets up the failed case shared by two tests. It
 * fills DocUploadTest's form with a photo and the folder "技术交底", takes the docPaths entry with
 * pathId p-2 off the server before confirming, then opens the list from the mine tab and waits for
 * "重试". The removed entry is kept in the folder field so a test can put it back. The last test
 * skips the screens and calls DocUploadMgr directly.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.keepInstalled;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadDBHelper;
import com.selroria.bimview4phone.network.projdoc.upload.DocUploadMgr;
import com.selroria.bimview4phone.ui.activity.UpLoadDocActivity;
import com.selroria.bimview4phone.ui.activity.UploadListActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.events.DocUploadEvent;
import com.selroria.mylubancommon.network.projdoc.upload.DocUploadEntity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import stubserver.BimRoutes;

/** The mine tab's upload list: empty at first; an upload whose folder went away meanwhile fails there, is deleted or retried. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UploadListTest extends StandInTest {

    /**
     * The docPaths entry that failedUpload takes off the server. It is kept so the retry test can
     * add the very same object back. It stays null in tests that never call failedUpload, since
     * JUnit makes a new instance for each test.
     */
    private JsonObject folder;

    /** A photo sent to 技术交底 after that folder was removed on the server; the upload list, once it says 重试. */
    private UploadListActivity failedUpload() throws Exception {
        TopBarButtonsTest.hostIsX86();
        DocUploadTest docs = new DocUploadTest();
        ActivityController<UpLoadDocActivity> form = docs.openForm();
        keepInstalled();
        docs.pickPhoto(form.get());
        docs.pickFolder(form, "技术交底");
        // The loop keeps the last entry whose pathId is p-2. It is removed only after the folder
        // was picked, so the form still holds that choice while the server no longer lists it.
        JsonArray paths = BimRoutes.data(server).getAsJsonArray("docPaths");
        for (JsonElement p : paths) if ("p-2".equals(p.getAsJsonObject().get("pathId").getAsString())) folder = p.getAsJsonObject();
        paths.remove(folder);
        // The upload button asks for confirmation, and the upload starts from the dialog's
        // positive button.
        form.get().findViewById(R.id.upLoad_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The list is reached through the home activity owned by DocUploadTest, via its mine tab
        // and the "上传列表" row.
        docs.home.findViewById(R.id.tab_mine).performClick();
        Taps.row(docs.home, "上传列表");
        UploadListActivity list = open(UploadListActivity.class);
        waitForText(list, "site.jpg");
        // Gives the background upload up to 600 pauses to fail and show "重试". The waitForText
        // calls that follow then check the same text and the header.
        for (int i = 0; i < 600 && findText(list.getWindow().getDecorView(), "重试") == null; i++) pause();
        waitForText(list, "重试");
        // The header reads 上传列表(1) here, while the other tests expect 上传列表(0) once the list has
        // nothing in it.
        waitForText(list, "上传列表(1)");
        return list;
    }

    /**
     * Climbs from the file-name text to the view whose parent is the RecyclerView, which is the
     * whole row, so clicks reach the row itself. The cast throws if no ancestor below the root is
     * a RecyclerView.
     */
    private static View row(UploadListActivity list) {
        View view = waitForText(list, "site.jpg");
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /**
     * Linear search of the server's docs array by docName. It returns the first match, or null,
     * which the retry test polls on.
     */
    private JsonObject doc(String name) {
        for (JsonElement d : BimRoutes.data(server).getAsJsonArray("docs"))
            if (name.equals(d.getAsJsonObject().get("docName").getAsString())) return d.getAsJsonObject();
        return null;
    }

    @Test
    public void theListSaysItIsEmptyWithoutUploads() {
        // Only a login and no upload, so the list starts with no records.
        HomeActivity home = logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        Taps.row(home, "上传列表");
        UploadListActivity list = open(UploadListActivity.class);
        waitForText(list, "你的上传列表为空哦~");
        waitForText(list, "上传列表(0)");
    }

    @Test
    public void aFailedUploadIsDeletedFromTheList() throws Exception {
        UploadListActivity list = failedUpload();
        row(list).performLongClick();
        pause();
        row(list).performClick();
        pause();
        // The delete must be confirmed in a dialog. The test then checks the screen and also
        // DocUploadDBHelper's stored failed records, so the row has to leave storage and not only
        // the view.
        list.findViewById(R.id.delete_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForText(list, "你的上传列表为空哦~");
        waitForText(list, "上传列表(0)");
        assertTrue(DocUploadDBHelper.queryFailedUploadRecords().isEmpty());
    }

    @Test
    public void aRetriedUploadIsSavedOnceTheFolderIsBack() throws Exception {
        UploadListActivity list = failedUpload();
        // Restores the same p-2 folder object before retry is tapped, so the second attempt finds
        // the folder on the server again.
        BimRoutes.data(server).getAsJsonArray("docPaths").add(folder);
        waitForText(list, "重试").performClick();
        // Polls up to 600 pauses for the server to list site.jpg. The asserts then require it to
        // exist and to sit in folder p-2.
        for (int i = 0; i < 600 && doc("site.jpg") == null; i++) pause();
        assertNotNull(doc("site.jpg"));
        assertEquals("p-2", doc("site.jpg").get("pathId").getAsString());
        waitForText(list, "你的上传列表为空哦~");
    }

    /** One photo sent to three folders while it still waits for its compression is listed once for each. */
    @Test
    public void aPhotoSentToThreeFoldersIsListedOnceForEach() throws Exception {
        // Only a login: the uploads are started straight through DocUploadMgr without the form.
        logIn(server);
        // Writes a real 40x30 JPEG to the cache directory so the path handed to the manager names
        // an existing file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DocUploadEntity.DocUploadInfo info = new DocUploadEntity.DocUploadInfo();
        info.filePaths = Collections.singletonList(new DocUploadEvent.UploadFile("site.jpg", photo.getPath(), DocUploadEntity.DOC_TYPE.PHOTO_RAW));
        // The same info object is reused, and only docData changes, with pathId p-1, p-2, then
        // p-3. Each startUpload call must return exactly one entry, and the folder id is the
        // assertion message so a failure names its folder.
        for (String folder : new String[] {"p-1", "p-2", "p-3"}) {
            info.docData = "{\"pathId\":\"" + folder + "\"}";
            assertEquals(folder, 1, DocUploadMgr.getInstance().startUpload(info).size());
        }
    }
}
