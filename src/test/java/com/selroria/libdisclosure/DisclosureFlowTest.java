/*
 * Drives the disclosure module on Robolectric against the test server. setUp logs in, opens the
 * module by its key and keeps the list screen. Each test then opens a task through detail() and
 * acts on that task's detail screen. Results are checked by waiting for texts, toasts and dialogs,
 * and by bounded polling loops on view state. Activities started for a result are answered by
 * hand, because the shadow framework records the start and does not run the started screen.
 */
package com.selroria.libdisclosure;

import static com.selroria.notice.NoticeFlowTest.openModule;
import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import com.selroria.iworks.entp.R;
import com.selroria.libdisclosure.ui.activity.ConfirmDisclosureActivity;
import com.selroria.libdisclosure.ui.activity.DisclosureDetailActivity;
import com.selroria.libdisclosure.ui.activity.DisclosurePageActivity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;


/** Disclosure tasks (person_co.md 44–49): the home tile's three tabs, a task's detail and its steps. */
@RunWith(RobolectricTestRunner.class)
public class DisclosureFlowTest extends StandInTest {

    private DisclosurePageActivity page;

    @Before
    public void setUp() throws Exception {
        // Login has to come first, because the module loads the logged-in user's tasks.
        AppDriver.logIn(server);
        openModule("45acc5d6f6b3a2ea5a4851427080ccb4");
        // The list screen is kept in a field so that each test and detail() read the same page.
        page = open(DisclosurePageActivity.class);
    }

    @Test
    public void theTabsListTheUsersTasksByState() {
        waitForText(page, "脚手架搭设安全交底");
        waitForText(page, "临时用电交底");
        // This runs only after both tasks on the first tab have shown, so the list is already
        // loaded. The planned task must be absent from the first tab until its own tab is tapped.
        assertNull(findText(page.getWindow().getDecorView(), "基础钢筋施工技术交底"));
        tap(waitForText(page, "计划中"));
        waitForText(page, "基础钢筋施工技术交底");
        tap(waitForText(page, "已交底"));
        waitForText(page, "消防设施交底");
    }

    @Test
    public void theDiscloserUrgesTheReceivers() {
        // A null tab means the task is on the tab the page opens with.
        DisclosureDetailActivity detail = detail(null, "塔吊安装交底");
        tap(waitForText(detail, "催办"));
        waitForToast("催办成功");
    }

    @Test
    public void aReceiverConfirmsReceipt() {
        DisclosureDetailActivity detail = detail(null, "临时用电交底");
        tap(waitForText(detail, "确认"));
        waitForToast("确认成功");
        // Waits up to 50 pauses for the bottom button to hide after the receipt is confirmed. The
        // assertion below fails if it never hides.
        for (int i = 0; i < 50 && detail.findViewById(R.id.tv_bottom_button).isShown(); i++) AppDriver.pause();
        assertFalse(detail.findViewById(R.id.tv_bottom_button).isShown());
    }

    @Test
    public void theDiscloserLaunchesAPlannedTaskToThePickedReceivers() {
        DisclosureDetailActivity detail = detail("计划中", "基础钢筋施工技术交底");
        // The receiver field exists only after the task has loaded, so this waits up to 100 pauses
        // for it.
        for (int i = 0; i < 100 && detail.findViewById(R.id.tv_receive_person) == null; i++) AppDriver.pause();
        tap(detail.findViewById(R.id.tv_receive_person));
        // The contact picker is recorded, not run. The test takes its intent and answers it below
        // the way the picker would, with the list under "selectContactListKey".
        Intent pick = shadowOf(detail).getNextStartedActivity();
        ArrayList<ContactResponseResult.Contact> picked = new ArrayList<>();
        picked.add(new ContactResponseResult.Contact("", "li.si", "李四"));
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectContactListKey", picked));
        waitForText(detail, "李四");
        tap(waitForText(detail, "发起交底"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("发起成功");
        // Once the task is launched, the detail offers the urge button in place of the launch.
        waitForText(detail, "催办");
    }

    @Test
    public void launchingRefusesAMissingReceiverAndAPastDeadline() {
        DisclosureDetailActivity detail = detail("计划中", "过期的模板工程交底");
        tap(waitForText(detail, "发起交底"));
        // The seeded task has no receiver and a deadline before today. Both numbered messages
        // therefore appear in one dialog, each one after a newline.
        assertEquals("\n1.接收交底人不能为空\n2.截止日期不能早于今天", waitForDialogMessage());
    }

    @Test
    public void theDiscloserConfirmsCompletionWithASignedPhoto() throws Exception {
        DisclosureDetailActivity detail = detail("交底中", "脚手架搭设安全交底");
        // For the discloser, confirming starts ConfirmDisclosureActivity instead of confirming in
        // place. The test builds that screen from the recorded intent.
        tap(waitForText(detail, "确认"));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ConfirmDisclosureActivity confirm = Robolectric.buildActivity(ConfirmDisclosureActivity.class, intent).setup().get();
        // A first press without a photo is refused with a dialog asking for the signed document's
        // photo.
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请拍照上传签字后的交底文档", waitForDialogMessage());
        File photo = new File(confirm.getCacheDir(), "signed.jpg");
        // Writes a small 64 by 48 gray JPEG into the cache, so the screen has a real file to work
        // with.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // Answers the photo request as request code 100, with the file's path under "photo_path".
        shadowOf(confirm).callOnActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getAbsolutePath()));
        ((EditText) confirm.findViewById(R.id.et_descript)).setText("已全部签字");
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Waits up to 300 pauses for the confirm screen to finish after it sends.
        for (int i = 0; i < 300 && !confirm.isFinishing(); i++) AppDriver.pause();
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // Hands the confirm screen's result code back to the detail by hand, since returning from
        // the screen does not happen on its own here.
        shadowOf(detail).receiveResult(intent, shadowOf(confirm).getResultCode(), null);
        for (int i = 0; i < 50 && detail.findViewById(R.id.tv_bottom_button).isShown(); i++) AppDriver.pause();
        assertFalse(detail.findViewById(R.id.tv_bottom_button).isShown());
    }

    /** Opens the task named name from the list (on tab, when given). */
    private DisclosureDetailActivity detail(String tab, String name) {
        // A row tap starts the detail screen. Waiting for the name there makes sure the task's
        // data has loaded before the caller acts.
        if (tab != null) tap(waitForText(page, tab));
        tap(waitForText(page, name));
        DisclosureDetailActivity detail = open(DisclosureDetailActivity.class);
        waitForText(detail, name);
        return detail;
    }
}
