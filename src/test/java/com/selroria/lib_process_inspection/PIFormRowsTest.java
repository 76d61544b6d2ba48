/*
 * Fills a check form's variable-group row and photo row using the WBS flow helpers, saves the
 * form, and reopens the saved record read-only from the inspection detail. Both the variable-group
 * page and the photo picker are started for a result; the test takes each recorded start intent
 * and hands a result back into the form with receiveResult. varGroupRequest carries the intent
 * from openVarGroup to the test that answers it. The tall-screen qualifier lays out every row, so
 * text lookups can reach rows further down the form.
 */
package com.selroria.lib_process_inspection;

import static com.selroria.lib_process_inspection.PIDriver.chooseInDialog;
import static com.selroria.lib_process_inspection.PIDriver.root;
import static com.selroria.lib_process_inspection.PIDriver.tapInRow;
import static com.selroria.lib_process_inspection.PIDriver.tapRow;
import static com.selroria.lib_process_inspection.PIDriver.waitFor;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.lib_process_inspection.PIWbsFlowTest.newLot;
import static com.selroria.lib_process_inspection.PIWbsFlowTest.openProcedureList;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.waitForTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.media2.ChooseType;

import com.selroria.lib_basic.media.MediaBean;
import com.selroria.lib_process_inspection.business.form.FormXmlActivity;
import com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;


/** Job 12: a check form's variable-group row and photo row, filled in, saved and shown again read-only (a tall screen shows every row). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class PIFormRowsTest extends StandInTest {

    /**
     * The request intent captured by openVarGroup; receiveResult is given this intent so the reply
     * answers that request.
     */
    private static Intent varGroupRequest;

    @Test
    public void variableGroupAndPhotoAreSavedAndShownReadOnly() throws IOException {
        PIListActivity list = openProcedureList(server, "模板安装");
        FormXmlActivity form = openForm(newLot(list));
        PIFormXmlVarGroupActivity group = openVarGroup(form);
        // Each child of this list is one value field; the first two get 200 and 210, meeting the
        // minimum of two values that the refusal test's toast names.
        RecyclerView values = group.findViewById(R.id.rv_xml_var_group);
        ((EditText) values.getChildAt(0).findViewById(R.id.edt_content)).setText("200");
        ((EditText) values.getChildAt(1).findViewById(R.id.edt_content)).setText("210");
        // Done sets the page's result; the next line hands that result to the form, because the
        // page was built by hand and is not linked to it.
        group.findViewById(R.id.btn_done).performClick();
        shadowOf(form).receiveResult(varGroupRequest, Activity.RESULT_OK, shadowOf(group).getResultIntent());
        // The row then shows the values joined with a comma: 200 and 210 give "200,210".
        waitFor(root(form), "200,210");

        tapInRow(root(form), "现场照片", R.id.llyt_img);
        chooseInDialog("从手机相册选择");
        // Choosing the gallery starts the picker for a result, which is recorded rather than run,
        // so its intent is kept for the reply.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // A small file in the cache gives the chosen photo a real path and a nonzero length for
        // the MediaBean below.
        File photo = new File(AppDriver.app().getCacheDir(), "form-photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        }
        ArrayList<MediaBean> chosen = new ArrayList<>();
        chosen.add(new MediaBean(ChooseType.IMAGE, photo.getPath(), photo.length(), photo.getName(), null, null, true, Uri.fromFile(photo)));
        Bundle result = new Bundle();
        // The chosen list goes into a Bundle under one key, and that Bundle into the reply intent
        // under another.
        result.putParcelableArrayList("ChoosePhotoActivity.chosenList", chosen);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ChoosePhotoActivity.bundleResult", result));
        // Lets the form take in the photo before save is pressed.
        pause();

        form.findViewById(R.id.btn_save).performClick();
        waitForToast("保存成功");
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        // The saved lot's row opens its detail, and the form's row there offers 查看数据 for the
        // read-only view.
        tapRow(root(again), "模板安装（KZ1/KZ2/KL1）");
        InspectionDetailActivity detail = open(InspectionDetailActivity.class);
        tapRow(root(detail), "模板安装检验批质量验收记录");
        chooseInDialog("查看数据");
        FormXmlActivity view = open(FormXmlActivity.class);
        // Matched by substring, since the value appears inside the joined text rather than on its
        // own.
        waitForTextContaining(view, "210");
        // The thumbnail is looked up beside the photo label in the label's parent.
        View image = ((View) waitFor(root(view), "现场照片").getParent()).findViewById(R.id.iv_image);
        // Polls up to 100 pauses for the image to load and become visible.
        for (int i = 0; i < 100 && image.getVisibility() != View.VISIBLE; i++) pause();
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    /** A variable group that asks for more values than typed is refused and stays open. */
    @Test
    public void variableGroupWithTooFewValuesIsRefused() {
        // Nothing is typed on the group page, so done must be refused and the page must stay open.
        FormXmlActivity form = openForm(newLot(openProcedureList(server, "模板安装")));
        PIFormXmlVarGroupActivity group = openVarGroup(form);
        group.findViewById(R.id.btn_done).performClick();
        waitForToast("至少输入2个变量");
        assertFalse(group.isFinishing());
    }

    /**
     * Next on the new inspection opens its form; the save button's label is awaited as a sign the
     * form has loaded.
     */
    private static FormXmlActivity openForm(AddInspectionActivity add) {
        waitForText(add, "模板安装（KZ1/KZ2/KL1）");
        add.findViewById(R.id.btn_next).performClick();
        FormXmlActivity form = open(FormXmlActivity.class);
        waitForText(form, "保存（1/1）");
        return form;
    }

    /** Taps the first value of the form's 钢筋间距 row: the variable-group page it opens for a result. */
    private static PIFormXmlVarGroupActivity openVarGroup(FormXmlActivity form) {
        // Climbs from the 钢筋间距 label until an ancestor holds the row's rv_content_edit list.
        View row = waitFor(root(form), "钢筋间距");
        while (row.findViewById(R.id.rv_content_edit) == null) row = (View) row.getParent();
        RecyclerView values = row.findViewById(R.id.rv_content_edit);
        // The value list fills later, so it is polled up to 100 pauses before its first child is
        // clicked.
        for (int i = 0; i < 100 && values.getChildCount() == 0; i++) pause();
        values.getChildAt(0).performClick();
        // The click starts the group page for a result; that start is recorded rather than run, so
        // the page is built by hand from the same intent.
        varGroupRequest = shadowOf(form).getNextStartedActivityForResult().intent;
        // Guards that the recorded intent really targets the variable-group page.
        assertTrue(varGroupRequest.getComponent().getClassName().endsWith("PIFormXmlVarGroupActivity"));
        PIFormXmlVarGroupActivity group = Robolectric.buildActivity(PIFormXmlVarGroupActivity.class, varGroupRequest).setup().get();
        // Waits for the first value field's label before the page is returned.
        waitFor(root(group), "变量1");
        return group;
    }
}
