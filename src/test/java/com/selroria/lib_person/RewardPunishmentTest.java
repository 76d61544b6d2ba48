/*
 * Tests reward and punishment records, opened the way the safety-assessment Flutter page opens
 * them. setUp logs in, opens that Flutter page from the dashboard and keeps it in flutter; call
 * then invokes a named method on its "native_get" channel, and the router opens
 * PersonRewardOrPunishmentActivity. choose runs each chooser screen by hand and returns its result
 * to the form, and addPhoto fakes the album picker's result. rankScore builds a new dashboard
 * after each change to read the stored total. The expected figures fit a seed in which record 1 of
 * P1002 deducts 5: 95 before any change, 91 after a further 4, 98 once record 1 is edited to 2,
 * and 100 once it is deleted.
 */
package com.selroria.lib_person;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.Taps.find;
import static com.selroria.testsupport.Taps.row;
import static com.selroria.testsupport.Taps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.lbcommon.ui.photos.MediaItem2.MediaType2;
import com.selroria.lib_person.flutter.PersonFlutterActivity;
import com.selroria.lib_person.ui.activity.ChooseElementForCreateActivity;
import com.selroria.lib_person.ui.activity.PersonManagerMainActivity;
import com.selroria.lib_person.ui.activity.PersonRewardOrPunishmentActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;

import app.permission.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodChannel;

/**
 * Rewards and punishments as the safety-assessment Flutter page opens them against the server stand-in: a new
 * punishment picked category → rule type → behaviour → score with a photo, then a record's detail, edit and delete
 * with the checks the screen makes; each change read back from the dashboard's exam rank (100 plus the scores).
 */
@RunWith(RobolectricTestRunner.class)
public class RewardPunishmentTest extends StandInTest {

    private HomeActivity home;
    /**
     * Needed by call, which sends every simulated Flutter call through this activity's engine.
     */
    private PersonFlutterActivity flutter;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        PersonManagerMainActivity main = tile(home, "人员管理", PersonManagerMainActivity.class);
        waitForText(main, "标段：一标段");
        // The point-assessment tile is the one that opens the safety-assessment Flutter page.
        main.findViewById(R.id.tv_main_top_point_assessment).performClick();
        flutter = open(PersonFlutterActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's watermark icons decode as on a device
    public void addPunishmentIsStoredAndCounted() throws Exception {
        // A null scoreId means a new record; the "scoreDetail" calls below pass an id to open an
        // existing one.
        PersonRewardOrPunishmentActivity add = call("AddRewardOrPunishmentViewController", "P1002", null);
        find(add, "张建国"); // the operator row, scrolled to under the person header
        choose(add, "奖罚类别", "处罚");
        choose(add, "类别", "违规操作");
        choose(add, "违章行为", "安全帽未佩戴");
        waitForText(add, "扣分");
        // The value row is chosen after the behaviour row, once the form shows 扣分, meaning the
        // score will be deducted.
        choose(add, "加/扣分分值", "4");
        addPhoto(add);
        add.findViewById(R.id.tv_create_reward_or_punishment).performClick();
        waitForToast("新增奖罚成功");
        assertTrue(add.isFinishing());
        // 95 minus the new 4-point deduction gives 91.
        assertEquals("91", rankScore("李铁柱"));
    }

    @Test
    public void addWithoutAPhotoIsRefused() {
        PersonRewardOrPunishmentActivity add = call("AddRewardOrPunishmentViewController", "P1002", null);
        find(add, "张建国"); // the operator row, scrolled to under the person header
        choose(add, "奖罚类别", "奖励");
        choose(add, "类别", "表彰");
        choose(add, "违章行为", "隐患排查及时");
        choose(add, "加/扣分分值", "2");
        // Every field is chosen except the photo, so the attachment check alone must block the
        // save and keep the screen open.
        add.findViewById(R.id.tv_create_reward_or_punishment).performClick();
        waitForToast("请添加附件");
        assertFalse(add.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's watermark icons decode as on a device
    public void editChangesTheScore() throws Exception {
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1002", "1");
        waitForText(detail, "安全帽未佩戴");
        more(detail, "编辑");
        waitForText(detail, "编辑奖罚");
        choose(detail, "加/扣分分值", "2");
        addPhoto(detail);
        detail.findViewById(R.id.tv_create_reward_or_punishment).performClick();
        waitForToast("编辑奖罚成功");
        waitForText(detail, "奖罚详情");
        // After saving, the screen is back on the details, and its back button must report
        // RESULT_OK so the caller reloads.
        detail.findViewById(R.id.ibtn1_topbar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Record 1 now deducts 2 instead of 5, so the total is 100 - 2 = 98.
        assertEquals("98", rankScore("李铁柱"));
    }

    /** The record's person header: the avatar, the name beside it, and each key with its value beside it, none over another. */
    @Test
    public void theDetailsPersonHeaderLaysEachKeyBesideItsValue() {
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1002", "1");
        waitForText(detail, "安全帽未佩戴");
        // The header is taken as the parent of the sex key label, and all the ids below are looked
        // up inside it.
        View header = (View) waitForText(detail, detail.getString(R.string.person_sex_key_mapb)).getParent();
        int[] ids = {R.id.iv_avatar, R.id.tv_name, R.id.tv_sex_key, R.id.tv_sex, R.id.tv_type_key, R.id.tv_type,
                R.id.tv_number_key, R.id.tv_number, R.id.tv_card_key, R.id.tv_card, R.id.tv_area_key, R.id.tv_area};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) views[i] = header.findViewById(ids[i]);
        // apart fails if any two of the views overlap.
        LaidOut.apart(views);
        assertTrue("name not beside the avatar", LaidOut.at(views[1]).left >= LaidOut.at(views[0]).right);
        // The ids come in key and value pairs from index 2 on; each value must not be empty, must
        // start right of its key and must share its top.
        for (int i = 2; i < ids.length; i += 2) {
            String key = ((TextView) views[i]).getText().toString();
            assertTrue(key + " shows no value", ((TextView) views[i + 1]).getText().length() > 0);
            assertTrue(key + "'s value not beside it", LaidOut.at(views[i + 1]).left >= LaidOut.at(views[i]).right
                    && LaidOut.at(views[i + 1]).top == LaidOut.at(views[i]).top);
        }
    }

    @Test
    public void deleteRemovesTheRecord() {
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1002", "1");
        waitForText(detail, "安全帽未佩戴");
        more(detail, "删除");
        assertEquals("是否删除该条奖罚记录", waitForDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // With the only record of P1002 deleted, the total returns to 100.
        assertEquals("100", rankScore("李铁柱"));
    }

    @Test
    public void aRecordAfterAnExamCanBeNeitherEditedNorDeleted() {
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1003", "2");
        waitForText(detail, "高处作业未系安全带");
        more(detail, "编辑");
        assertEquals("该成员已参与考试，不能编辑历史扣分信息", waitForDialogMessage());
        // The refusal dialog is closed before the next action, so the next dialog message read
        // comes from the delete.
        ShadowDialog.getLatestDialog().dismiss();
        more(detail, "删除");
        assertEquals("该成员已参与考试，不能删除历史扣分信息", waitForDialogMessage());
        // The refusals left the total unchanged.
        assertEquals("97", rankScore("王大力"));
    }

    @Test
    public void anOffSitePersonsRecordCannotBeEdited() {
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1005", "5");
        waitForText(detail, "隐患排查及时");
        more(detail, "编辑");
        assertEquals("该人员已退场，暂不支持“编辑奖罚”操作", waitForDialogMessage());
        // The edit form's title must never appear, so the screen stayed on the details.
        assertTrue(findText(detail.getWindow().getDecorView(), "编辑奖罚") == null);
    }

    @Test
    public void anotherUsersRecordNeedsTheEditAndDeletePermissions() {
        // joinAuthCodes gives the codes separated by ';'. The reloaded set is those codes minus
        // edit and delete, so only these two permissions are missing.
        Set<String> codes = new HashSet<>(Arrays.asList(PermissionManager.getInstance().joinAuthCodes().split(";")));
        codes.remove("App-NewSecurity-SafetyAssessment:Edit");
        codes.remove("App-NewSecurity-SafetyAssessment:Delete");
        PermissionManager.getInstance().loadPermissions(codes);
        PersonRewardOrPunishmentActivity detail = call("scoreDetail", "P1004", "3");
        waitForText(detail, "材料乱堆放");
        more(detail, "编辑");
        assertEquals("无“编辑安全考核”功能使用权限，请联系企业管理员", waitForDialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        more(detail, "删除");
        assertEquals("无“删除安全考核”功能使用权限，请联系企业管理员", waitForDialogMessage());
        // Neither action went through, so the total is unchanged.
        assertEquals("98", rankScore("赵小川"));
    }

    // ------------------------------------------------------------------ steps

    /** Has the Flutter page call method for the person of 一标段 (and scoreId); the screen the router opens. */
    private PersonRewardOrPunishmentActivity call(String method, String personId, String scoreId) {
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("personId", personId);
        args.put("partId", "S1101-1");
        args.put("deptId", "1101");
        // The scoreId key is left out entirely when there is no id.
        if (scoreId != null) args.put("scoreId", scoreId);
        new MethodChannel(flutter.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "native_get")
                .invokeMethod(method, args, null);
        return open(PersonRewardOrPunishmentActivity.class);
    }

    /** Taps the form row key, picks text in the chooser it opens and hands the pick back. */
    static void choose(Activity form, String key, String text) {
        row(form, key);
        // The tap on the row must start an activity for a result; otherwise started is null.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        // Building the chooser from the started intent gives it the extras that the form sent, and
        // these decide which choices it lists.
        ChooseElementForCreateActivity chooser = Robolectric.buildActivity(ChooseElementForCreateActivity.class,
                started.intent).setup().get();
        row(chooser, text);
        // Hands the chooser's result code and intent back to the form, just as finishing the
        // chooser would.
        shadowOf(form).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The form now shows the picked text, which also lets the next choose wait on it.
        waitForText(form, text);
    }

    /** A photo handed back by the album, as its picker returns it, once the 附件 row is scrolled into view. */
    private static void addPhoto(Activity form) throws Exception {
        find(form, "附件");
        File file = new File(form.getCacheDir(), "penalty.jpg");
        // A small grey bitmap saved as a JPEG gives the form a real file whose size is passed on.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        // The file path is given twice and its length is passed as the size.
        MediaItem2 photo = new MediaItem2(MediaType2.Image, file.getAbsolutePath(), file.getAbsolutePath(), 0, file.length(), file.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_media_data", new ArrayList<>(java.util.List.of(photo)));
        // Request code 2 and the "select_media" bundle holding the "select_media_data" list are
        // what the form reads as the album's answer.
        shadowOf(form).callOnActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("select_media", bundle));
        pause();
    }

    /** Opens the top bar's "more" sheet and taps item. */
    private static void more(Activity detail, String item) {
        detail.findViewById(R.id.ibtn3_topbar).performClick();
        pause();
        // The sheet is taken as the latest dialog, so more assumes nothing else opened a dialog
        // after the tap.
        Dialog sheet = ShadowDialog.getLatestDialog();
        View view = findText(sheet.getWindow().getDecorView(), item);
        assertTrue(item + " not in the sheet", view != null);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        pause();
    }

    /** The exam-rank score of name on a newly opened dashboard (first project, 一标段). */
    private static String rankScore(String name) {
        // A newly built dashboard loads its figures again, so the score it shows is the one stored
        // after the change.
        PersonManagerMainActivity main = Robolectric.buildActivity(PersonManagerMainActivity.class).setup().get();
        View row = find(main, name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        return ((TextView) row.findViewById(R.id.tv_score)).getText().toString();
    }
}
