package com.selroria.mine;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.selroria.iworks.entp.R;
import com.selroria.mine.ui.activity.MineAccountActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.mylubancommon.events.UserInfoEntity;
import com.selroria.mylubancommon.jobs.BatchGetUserPortraitInfoJob;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import crop.ImageCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;


/** My account (shell.md 61): opened from the Mine tab's head; profile items read and saved, portrait uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MineAccountTest extends StandInTest {

    /**
     * The account screen that setUp opens; every test starts from this instance.
     */
    private MineAccountActivity account;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        // Waiting for the user's name makes sure the Mine tab has loaded before its head is
        // tapped.
        waitForText(home, "测试用户");
        home.findViewById(R.id.llyt_mine_top).performClick();
        // Picks up the activity that the head tap started, so the tests can work on it directly.
        account = open(MineAccountActivity.class);
    }

    @Test
    public void anEditedItemIsSavedAndComesBack() {
        // Waiting for a loaded profile value keeps the edit from starting before the profile has
        // arrived.
        waitForText(account, "工程部");
        waitForText(account, "编辑").performClick();
        EditText duty = (EditText) waitForText(account, "项目经理");
        duty.setText("技术负责人");
        waitForText(account, "保存").performClick();
        waitForToast("保存成功");
        // The edit button coming back shows that the screen left edit mode after the save.
        waitForText(account, "编辑");

        // A newly built activity loads the profile again, so its text shows what the server stored
        // rather than what the first screen kept in memory.
        MineAccountActivity again = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        waitForText(again, "技术负责人");
        // The attachment name is still listed, which shows that saving one item did not drop the
        // others.
        waitForText(again, "施工组织说明.txt");
    }

    @Test
    public void editingIsLeftWithBackWithoutSaving() {
        waitForText(account, "编辑").performClick();
        ((EditText) waitForText(account, "工程部")).setText("未保存的部门");
        // Back while editing should leave edit mode without saving; the returning edit button
        // shows that it did.
        account.onBackPressed();
        waitForText(account, "编辑");
        MineAccountActivity again = Robolectric.buildActivity(MineAccountActivity.class).setup().get();
        waitForText(again, "工程部");
        // findText gives null when no view shows the text, so the unsaved value must be absent
        // from the reloaded screen.
        assertNull(findText(again.getWindow().getDecorView(), "未保存的部门"));
    }

    @Test
    public void anAlbumPhotoIsCroppedAndUploadedAsThePortrait() throws Exception {
        waitForText(account, "工程部");
        waitForText(account, "编辑").performClick();
        account.findViewById(com.selroria.mine.R.id.tv_upload_avatar).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Polls for up to 50 pauses until the picker dialog shows the album option.
        for (int i = 0; i < 50 && findText(picker.getWindow().getDecorView(), "从手机相册选择") == null; i++) pause();
        tap(findText(picker.getWindow().getDecorView(), "从手机相册选择"));

        // Choosing the album starts an activity for result, which must be a pick action; the test
        // answers it with the photo file's Uri as the result data.
        Intent album = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(account).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));

        // Returning a photo makes the account screen start the crop screen, which the test then
        // builds from that same intent.
        Intent cropRequest = waitForStart(ImageCropActivity.class);
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropRequest).setup().get();
        // The crop screen is expected to have finished with RESULT_OK during setup, and its result
        // intent goes back to the account screen as the system would deliver it.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(account).receiveResult(cropRequest, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        waitForToast("头像上传成功");
        UserInfoEntity.BatchGetUserPortraitInfoResult portraits = BatchGetUserPortraitInfoJob.fetchUserPortraitInfo(
                new UserInfoEntity.BatchGetUserPortraitInfoParam(1001, Collections.singletonList("stub.user")));
        assertNotNull(portraits.userList.get(0).portraitUuid);
    }

    /**
     * Writes an 80 by 40 single-colour PNG into the app's cache directory and returns it; each
     * call overwrites the same file.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        // Try-with-resources closes the stream, so the file is complete before its Uri is handed
        // to the screen.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
