/*
 * Tests the personnel module end to end, starting from a login against the test server that
 * StandInTest provides. Each test starts from the dashboard that setUp opens through the home tile
 * and keeps in main. Flutter-to-native calls are simulated by invoking methods on the "native_get"
 * MethodChannel of the running PersonFlutterActivity's engine. The screens that these calls open
 * are then picked up with AppDriver.open. Checks read back what the server holds by building a
 * fresh PersonManagerMainActivity, which loads its figures again.
 */
package com.selroria.lib_person;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.Taps.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_person.bean.PersonInfo;
import com.selroria.lib_person.flutter.PersonFlutterActivity;
import com.selroria.lib_person.ui.activity.EditPersonBaseInfoActivity;
import com.selroria.lib_person.ui.activity.EditPersonOtherInfoActivity;
import com.selroria.lib_person.ui.activity.EditPersonWorkInfoActivity;
import com.selroria.lib_person.ui.activity.PersonManagerMainActivity;
import com.selroria.lib_person.ui.activity.PreviewPersonAttachmentsActivity;
import com.selroria.mylubancommon.bean.PersonInitParam;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodChannel;

/**
 * Personnel as a user runs it from the home grid's "人员管理" tile against the server stand-in: the dashboard
 * figures of the first project's first section, the tiles that open the Flutter pages with their init data (and
 * the classification rule they check), and a person's record edited through the three steps the Flutter page's
 * "personDetailEdit" opens, saved to the stand-in. Photos are left out (the upload chain is another part's).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonDashboardTest extends StandInTest {

    /**
     * Shared by the tests and the helpers edit and rankRowScore; it is only valid after setUp.
     */
    private PersonManagerMainActivity main;

    @Before
    public void setUp() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        // tile taps the named home tile and returns the activity of the given class that it opens.
        main = tile(home, "人员管理", PersonManagerMainActivity.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the shot
    public void dashboardShowsTheFirstSectionsFigures() {
        waitForText(main, "项目：滨江综合体项目");
        waitForText(main, "标段：一标段");
        waitForText(main, "张建国");
        // rankRowScore waits for the name to appear, so it is called only after the rank list has
        // loaded.
        assertEquals("103", rankRowScore("张建国"));
        AppDriver.shot(main, "person-dashboard");
        // Checks the dashboard's vertical order pair by pair, from section chooser to pie chart to
        // exam rank to deduction bar chart.
        above(main.findViewById(R.id.tv_choose_section), main.findViewById(R.id.pie_chat_person_info));
        above(main.findViewById(R.id.pie_chat_person_info), main.findViewById(R.id.rv_exam_rank));
        above(main.findViewById(R.id.rv_exam_rank), main.findViewById(R.id.bar_chat_deduction_info));
    }

    /** The exam rank's tip shows a picture a user taps: it opens the ranking rule. */
    @Test
    public void theExamRankTipOpensTheRankingRule() {
        waitForText(main, "张建国");
        android.widget.ImageView tip = main.findViewById(R.id.iv_exam_rank_tip);
        assertNotNull(tip.getDrawable());
        // A drawable alone is not enough: the tip must also be laid out with a non-zero size, or a
        // user could not tap it.
        assertTrue(tip.isShown() && tip.getWidth() > 0 && tip.getHeight() > 0);
        tip.performClick();
        assertEquals(main.getString(R.string.exam_rank_tip), AppDriver.waitForDialogMessage());
    }

    @Test
    public void personInfoTileOpensTheFlutterPageWithTheSection() {
        waitForText(main, "标段：一标段");
        main.findViewById(R.id.tv_main_top_person_info).performClick();
        Intent intent = waitForStart(PersonFlutterActivity.class);
        assertEquals("personalInformation", intent.getStringExtra("route"));
        PersonInitParam init = intent.getParcelableExtra("initDataParam");
        // These ids match the first section that the dashboard header shows and the seed used by
        // person() below.
        assertEquals("1101", init.getDeptId());
        assertEquals("S1101-1", init.getPartId());
        // Builder side is sent as build type 0.
        assertEquals(Integer.valueOf(0), init.getBuildType());
    }

    @Test
    public void examsOpenForTheBuilderSideOnly() {
        waitForText(main, "标段：一标段");
        main.findViewById(R.id.tv_main_top_exam).performClick();
        assertEquals("educationalExamination", waitForStart(PersonFlutterActivity.class).getStringExtra("route"));
        // Switching the classification to the supervisor side changes the section, and the
        // dashboard then hides the exam rank group.
        main.findViewById(R.id.tv_choose_classification).performClick();
        pick("监理方");
        waitForText(main, "标段：监理标段");
        assertEquals(View.GONE, main.findViewById(R.id.group_exam_rank).getVisibility());
        // Tapping both tiles on the supervisor side must start nothing. Only the second tap's
        // toast is checked, but the null below covers both taps.
        main.findViewById(R.id.tv_main_top_exam).performClick();
        main.findViewById(R.id.tv_main_top_point_assessment).performClick();
        AppDriver.waitForToast("请切换至施工方");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void attachmentsFromTheFlutterPageAreListed() {
        waitForText(main, "标段：一标段");
        main.findViewById(R.id.tv_main_top_person_info).performClick();
        PersonFlutterActivity flutter = open(PersonFlutterActivity.class);
        Map<String, Object> cert = new LinkedHashMap<>();
        cert.put("name", "特种作业证.pdf");
        cert.put("uuid", "uuid-cert-1");
        cert.put("size", 2048);
        new MethodChannel(flutter.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "native_get")
                .invokeMethod("previewAttachments", java.util.List.of(cert, "not a map"), null);
        PreviewPersonAttachmentsActivity preview = open(PreviewPersonAttachmentsActivity.class);
        waitForText(preview, "查看附件");
        waitForText(preview, "特种作业证.pdf");
    }

    @Test
    public void safetyAssessmentTileOpensItsFlutterPage() {
        waitForText(main, "标段：一标段");
        main.findViewById(R.id.tv_main_top_point_assessment).performClick();
        assertEquals("safetyExamination", waitForStart(PersonFlutterActivity.class).getStringExtra("route"));

    }

    @Test
    public void editFromTheFlutterPageSavesThePerson() {
        // The extra keys fill the work-info step so that it opens with a type, org, job and area
        // already chosen.
        Map<String, Object> person = person();
        person.put("type", 2);
        person.put("typeExt", 2);
        person.put("typeName", "作业人员");
        person.put("orgId", "org-ZJ");
        person.put("orgName", "中建三局");
        person.put("orgType", 2);
        person.put("jobOrPostId", "post-ZJ002");
        person.put("jobOrPostName", "钢筋工");
        person.put("areaId", "area-1");
        person.put("areaName", "一号楼");
        person.put("certFlag", 1);
        person.put("certExpire", 1830297600000L);
        person.put("presenceStatus", 1);
        person.put("inTime", 1764547200000L);
        EditPersonBaseInfoActivity base = edit(person);
        EditText name = byText(base, "李铁柱");
        name.setText("李铁成");
        // pause lets the edit settle before next reads the fields.
        pause();
        base.findViewById(R.id.tv_next).performClick();
        EditPersonWorkInfoActivity work = open(EditPersonWorkInfoActivity.class);
        // RewardPunishmentTest.choose runs a chooser screen and feeds its result back into work.
        RewardPunishmentTest.choose(work, "工种", "焊工");
        RewardPunishmentTest.choose(work, "工作区域", "地下室");
        work.findViewById(R.id.tv_next).performClick();
        EditPersonOtherInfoActivity other = open(EditPersonOtherInfoActivity.class);
        other.findViewById(R.id.tv_save).performClick();
        // Saving returns to the Flutter page, and only then is the toast checked.
        waitForStart(PersonFlutterActivity.class);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A newly built dashboard reloads from the server, so the new name and job can only show
        // here if the save reached it.
        PersonManagerMainActivity again = Robolectric.buildActivity(PersonManagerMainActivity.class).setup().get();
        waitForText(again, "李铁成");
        waitForText(again, "焊工");
    }

    /** A code already taken, with the id card cleared after it: the code is still checked and the edit stays put. */
    @Test
    public void aTakenCodeIsRefusedWhenTheIdCardIsCleared() {
        Map<String, Object> person = person();
        person.put("idCard", "310101199001011002");
        EditPersonBaseInfoActivity base = edit(person);
        // ZJ001 is assumed to belong to another seeded person. Clearing the id card afterwards
        // must not skip the code check.
        byText(base, "ZJ002").setText("ZJ001");
        byText(base, "310101199001011002").setText("");
        pause();
        base.findViewById(R.id.tv_next).performClick();
        AppDriver.waitForToast("人员编号已存在");
        // The application shadow is used because any activity could have started the next step;
        // null means nothing was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void personQrCodeOpensTheDetailPage() {
        waitForText(main, "标段：一标段");
        // Goes through the service lookup rather than the dashboard, as a scanned code would, and
        // must still open the Flutter detail route for that id.
        org.ServiceLocator.getPersonService().openPersonDetail("P1001");
        Intent intent = waitForStart(PersonFlutterActivity.class);
        assertEquals("personDetail", intent.getStringExtra("route"));
        assertEquals("P1001", ((PersonInitParam) intent.getParcelableExtra("initDataParam")).getPersonId());
    }

    // ------------------------------------------------------------------ steps

    /** Worker 李铁柱 (P1002) of the first section, as the Flutter detail page hands him to its edit. */
    private static Map<String, Object> person() {
        // The map is created fresh on each call, so tests can add keys without affecting one
        // another. LinkedHashMap keeps the keys in insertion order on the channel.
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("id", "P1002");
        person.put("name", "李铁柱");
        person.put("code", "ZJ002");
        person.put("phone", "13800001002");
        person.put("buildType", 0);
        person.put("projectId", "1101");
        person.put("partId", "S1101-1");
        return person;
    }

    /** Opens the person page from the dashboard and, from it, the edit of person. */
    private EditPersonBaseInfoActivity edit(Map<String, Object> person) {
        waitForText(main, "标段：一标段");
        main.findViewById(R.id.tv_main_top_person_info).performClick();
        PersonFlutterActivity flutter = open(PersonFlutterActivity.class);
        // The result callback is null, so nothing waits for a reply; the edit screen is found by
        // open instead.
        new MethodChannel(flutter.getFlutterEngine().getDartExecutor().getBinaryMessenger(), "native_get")
                .invokeMethod("personDetailEdit", person, null);
        return open(EditPersonBaseInfoActivity.class);
    }

    /** Taps the row showing text in the popup list the screen opened last. */
    private static void pick(String text) {
        // The latest popup of the whole application is used, so pick assumes the popup it needs
        // was the last one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup shown", popup);
        // Polls for up to 10 pauses while the popup's list fills.
        for (int i = 0; i < 10 && findText(popup.getContentView(), text) == null; i++) pause();
        View view = findText(popup.getContentView(), text);
        assertNotNull(text + " not in the popup", view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        view.performClick();
        pause();
    }

    /** The score shown on the exam-rank row of the named person. */
    private String rankRowScore(String name) {
        View row = waitForText(main, name);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The score is read from the row's own tv_score, so a score in another row cannot match by
        // mistake.
        TextView score = row.findViewById(R.id.tv_score);
        return score.getText().toString();
    }

    /** Fails unless upper ends on screen where lower begins or above it. */
    private static void above(View upper, View lower) {
        int[] a = new int[2], b = new int[2];
        upper.getLocationInWindow(a);
        lower.getLocationInWindow(b);
        // Index 1 is the y position. For example, an upper view at 100 with height 50 ends at 150:
        // it passes for a lower view at 150 and fails at 149.
        assertTrue(upper + " overlaps " + lower, a[1] + upper.getHeight() <= b[1]);
    }

    private static EditText byText(android.app.Activity activity, String text) {
        // Polls for up to 100 pauses. A plain TextView showing the same text is skipped, so the
        // search keeps going until an editable field appears.
        for (int i = 0; i < 100; i++) {
            View view = findText(activity.getWindow().getDecorView(), text);
            if (view instanceof EditText) return (EditText) view;
            pause();
        }
        throw new AssertionError(text + " field not shown");
    }
}
