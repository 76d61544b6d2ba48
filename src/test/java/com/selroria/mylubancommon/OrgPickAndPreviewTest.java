/*
 * Walks two screens that other modules open: the org picker started from the new co-work form, and
 * the photo preview started from a notice's attachment row. The picker tests build
 * ChooseOrgInfoActivity from the intent the form started, then tap through the tree. They then
 * hand the picker's result code and intent back to the form with receiveResult, as the system
 * would. The preview test logs in, opens the notice module and one notice, and taps that notice's
 * attachment. Both picker tests start from CoWorkTest.openCreate.
 */
package com.selroria.mylubancommon;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.CoWorkTest;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.business.org.ChooseOrgInfoActivity;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.notice.ui.activity.NoticeDetailActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/**
 * The org picker as the new co-work form opens it (its location row), and the plain photo preview as a notice's
 * attachment opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrgPickAndPreviewTest extends StandInTest {

    @Test
    public void aProjectPickedInTheOrgTreeBecomesTheCoWorksLocation() {
        CreateCooperationActivity create = CoWorkTest.openCreate();
        // Tapping the location row starts the picker, and waitForStart returns the intent it was
        // started with.
        create.findViewById(R.id.tv_location).performClick();
        Intent pickIntent = AppDriver.waitForStart(ChooseOrgInfoActivity.class);
        // Reusing that intent gives the picker the same extras the form sent.
        ChooseOrgInfoActivity pick = Robolectric.buildActivity(ChooseOrgInfoActivity.class, pickIntent).setup().get();
        // Waiting for a top-level row shows the tree has loaded before any tap.
        waitForText(pick, "西南分公司");
        // Tapping a company opens its children, and tapping a project finishes the picker with
        // RESULT_OK.
        Taps.row(pick, "华东分公司");
        Taps.row(pick, "地铁三号线项目");
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The result is delivered by hand because the picker was built apart from the form.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("地铁三号线项目", ((TextView) create.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void backingOutOfThePickerKeepsTheLocation() {
        CreateCooperationActivity create = CoWorkTest.openCreate();
        // The label before the picker opens, to compare with after backing out.
        String before = ((TextView) create.findViewById(R.id.tv_location)).getText().toString();
        create.findViewById(R.id.tv_location).performClick();
        Intent pickIntent = AppDriver.waitForStart(ChooseOrgInfoActivity.class);
        ChooseOrgInfoActivity pick = Robolectric.buildActivity(ChooseOrgInfoActivity.class, pickIntent).setup().get();
        Taps.row(pick, "华东分公司");
        // Backs out after only opening a company; whatever code and intent follow, the label must
        // not change.
        pick.onBackPressed();
        shadowOf(create).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals(before, ((TextView) create.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void aNoticesPhotoOpensInThePreviewFromTheServer() {
        logIn(server);
        com.selroria.notice.NoticeFlowTest.openModule("46c8f16f58a1b8ebb521392a0b9ac948");
        NoticeListActivity list = open(NoticeListActivity.class);
        Taps.row(list, "安全生产例会纪要");
        NoticeDetailActivity detail = open(NoticeDetailActivity.class);
        waitForText(detail, "本周例会要点：高处作业防护。");
        LBAttachmentView row = detail.findViewById(R.id.lbav_item);
        // Waits up to 200 pauses for the notice's attachments to load.
        for (int i = 0; i < 200 && row.getAttachment().isEmpty(); i++) pause();
        // If the adapter has one item per attachment, the photo is at position 0; otherwise one
        // extra leading item is assumed, so for example 1 attachment and 2 items gives 1.
        int at = row.getAttachment().size() == row.getAdapter().getItemCount() ? 0 : 1;
        // The view holder exists only after layout, so the loop waits for it.
        for (int i = 0; i < 50 && row.findViewHolderForAdapterPosition(at) == null; i++) pause();
        row.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.llyt_item).performClick();
        PreviewPhotoActivity preview = open(PreviewPhotoActivity.class);
        // The counter 1/1 shows the preview holds exactly one photo.
        waitForText(preview, "1/1");
        ViewPager pager = preview.findViewById(R.id.vp_preview_photo);
        ImageView photo = (ImageView) pager.getChildAt(0);
        // Waits up to 300 pauses for the photo to load into the first page.
        for (int i = 0; i < 300 && photo.getDrawable() == null; i++) pause();
        assertNotNull(photo.getDrawable());
        // Tapping the photo must close the preview.
        photo.performClick();
        assertTrue(preview.isFinishing());
    }
}
