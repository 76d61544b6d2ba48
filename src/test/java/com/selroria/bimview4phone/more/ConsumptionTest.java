/*
 * Exercises the consumption module through its screens, reached with MoreDriver.openModule, and
 * reads the server's records back with MoreDriver.call. openAdd and openAddFor build the add
 * screen that many tests share: the "人工" type, then a project and a quantity. openDocPicker
 * reaches the document picker from that screen. parceled copies intents through a Parcel so extras
 * arrive as a separately created copy, the way the system delivers them. openRecord opens a
 * record's detail page from the "录入动态" list, while tapRow, shows and holds find rows, check
 * visible controls and search view trees for text.
 */
package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.call;
import static com.selroria.bimview4phone.more.MoreDriver.click;
import static com.selroria.bimview4phone.more.MoreDriver.openModule;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selroria.bimview4phone.BimModelTest;
import com.selroria.bimview4phone.ui.activity.AddConsumptionActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseDocActivity;
import com.selroria.bimview4phone.ui.activity.ChooseConsumptionTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseElementActivity;
import com.selroria.bimview4phone.ui.activity.ConsumptionDataActivity;
import com.selroria.bimview4phone.ui.activity.ConsumptionDetailActivity;
import com.selroria.bimview4phone.ui.activity.ConsumptionEditActivity;
import com.selroria.bimview4phone.ui.activity.MultiConsumptionDetailActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.iworks.entp.R;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Consumption records: add from the tab, refused without a project, a project's data, a record, its edit and its elements. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ConsumptionTest extends StandInTest {

    /** The department tab's "+" and the type picked: the add screen of that type. */
    public static ActivityController<AddConsumptionActivity> openAdd() {
        // Public and static so other tests can reuse it. It therefore uses the inherited server
        // field from a static context.
        MainActivity main = openModule(server, "消耗量");
        waitForText(main, "钢筋工");
        // ib_right2 opens the type picker, and "人工" picks the type. Robolectric does not launch
        // started activities by itself, so the add screen is built from the intent that
        // waitForStart captured.
        main.findViewById(R.id.ib_right2).performClick();
        ChooseConsumptionTypeActivity types = open(ChooseConsumptionTypeActivity.class);
        click(waitForText(types, "人工"));
        ActivityController<AddConsumptionActivity> add = Robolectric.buildActivity(AddConsumptionActivity.class,
                waitForStart(AddConsumptionActivity.class)).setup();
        // Returns only once "钢筋工" is shown, so callers get a screen whose items have loaded.
        waitForText(add.get(), "钢筋工");
        return add;
    }

    /** Job 33: a type's add screen opens again once its attributes are cached. */
    @Test
    public void aTypesAddScreenOpensASecondTime() {
        MainActivity main = openModule(server, "消耗量");
        waitForText(main, "钢筋工");
        // Runs the same path twice, and the second pass is the cached case. Each pass builds a
        // fresh AddConsumptionActivity from its own started intent.
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.ib_right2).performClick();
            click(waitForText(open(ChooseConsumptionTypeActivity.class), "人工"));
            waitForText(Robolectric.buildActivity(AddConsumptionActivity.class, waitForStart(AddConsumptionActivity.class)).setup().get(), "钢筋工");
        }
    }

    /** The add screen with the project picked and quantity typed. */
    private AddConsumptionActivity openAddFor(String quantity) {
        ActivityController<AddConsumptionActivity> add = openAdd();
        AddConsumptionActivity screen = add.get();
        // The project pick starts AddConsumptionActivity again with the choice. newIntent hands
        // that intent to the existing controller instead of building a second activity, so screen
        // still refers to the activity that shows the pick.
        click(screen.findViewById(R.id.tv_header_consumption_project));
        SelectProjectActivity pick = open(SelectProjectActivity.class);
        click(waitForText(pick, "滨江综合体-主楼土建.SG"));
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        // The header shows the name without the ".SG" that the picker row carries.
        waitForText(screen, "滨江综合体-主楼土建");
        ((EditText) screen.findViewById(R.id.edt_consumption_num)).setText(quantity);
        return screen;
    }

    /**
     * Returns the raw response for department 1101's dynamics, page size 50. The refusal test
     * compares a snapshot from before and after to prove nothing was added.
     */
    private static String dynamics(StubServer server) throws Exception {
        return call(server, "POST", "LBBV/rs/bvm/consumption/listconsumptiondynamicByGroups", "{\"deptId\":\"1101\",\"pageSize\":50}");
    }

    @Test
    public void aRecordAddedFromTheTabIsKeptByTheServer() throws Exception {
        AddConsumptionActivity screen = openAddFor("8");
        screen.findViewById(R.id.tv_commit_consumption).performClick();
        waitForToast("添加成功");
        // The expected 20.0 is the server's count after this quantity of 8 is added, so it depends
        // on the records the server starts with.
        String list = call(server, "POST", "LBBV/rs/bvm/consumption/countconsumption",
                "{\"ppId\":5101,\"consumptionType\":1}");
        assertTrue(list, list.contains("\"quantity\":20.0"));
    }

    /** The record's attachment row: its add dialog's first item opens the document picker. */
    private ChooseDocActivity openDocPicker(AddConsumptionActivity screen) {
        // The attachment row's header opens a dialog, and its first item starts the picker. The
        // picker is built from a parceled copy of that started intent.
        LBAttachmentView row = screen.findViewById(R.id.lbav_consumption_add);
        row.getHeaderView().performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        return Robolectric.buildActivity(ChooseDocActivity.class, parceled(waitForStart(ChooseDocActivity.class))).setup().get();
    }

    /** The intent as the other activity gets it: the system hands extras over as a parcel, not by reference. */
    private static Intent parceled(Intent intent) {
        // Writes the intent, rewinds to position 0 and reads it back; without the rewind,
        // createFromParcel would read from the end of the data. The copy shares no extras objects
        // with the original.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void tapRow(View view) {
        View v = view;
        while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aDocumentPickedInThePickerIsAttachedToTheRecord() throws Exception {
        AddConsumptionActivity screen = openAddFor("6");

        ChooseDocActivity docs = openDocPicker(screen);
        // Opening the "技术交底" folder lists its documents, among them the pdf used below.
        tapRow(waitForText(docs, "技术交底"));
        View row = waitForText(docs, "钢筋隐蔽验收记录.pdf");
        while (row.findViewById(R.id.iv_doc_check) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_doc_check).performClick();
        // The confirm label "确定(1/30)" shows one document selected.
        waitForText(docs, "确定(1/30)");
        docs.findViewById(R.id.tv_confirm_choose).performClick();
        assertTrue(docs.isFinishing());
        // Robolectric does not return the picker's result to screen by itself. The test therefore
        // reads the code and intent the finishing picker set, parcels the intent, and delivers
        // both as the answer to a request for ChooseDocActivity.
        Intent asked = new Intent(screen, ChooseDocActivity.class);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(asked,
                org.robolectric.Shadows.shadowOf(docs).getResultCode(), parceled(org.robolectric.Shadows.shadowOf(docs).getResultIntent()));
        waitForText(screen, "钢筋隐蔽验收记录.pdf");

        screen.findViewById(R.id.tv_commit_consumption).performClick();
        waitForToast("添加成功");
        // The stand-in gives the first new record the id after its seed's.
        String kept = call(server, "GET", "LBBV/rs/bvm/consumption/detail/cs-90001", null);
        assertTrue(kept, kept.contains("钢筋隐蔽验收记录.pdf"));
    }

    @Test
    public void aDocumentsDetailIconInThePickerShowsItsDetail() throws Exception {
        ChooseDocActivity docs = openDocPicker(openAddFor("6"));
        tapRow(waitForText(docs, "技术交底"));
        View row = waitForText(docs, "钢筋隐蔽验收记录.pdf");
        while (row.findViewById(R.id.doc_detail_ic) == null) row = (View) row.getParent();
        row.findViewById(R.id.doc_detail_ic).performClick();
        // slidIn from BimModelTest judges whether the view showing "未下载" has come onto the screen.
        assertTrue("the detail is on the screen", BimModelTest.slidIn(waitForText(docs, "未下载")));
    }

    @Test
    public void aRecordWithoutProjectOrQuantityIsRefused() throws Exception {
        ActivityController<AddConsumptionActivity> add = openAdd();
        AddConsumptionActivity screen = add.get();
        // Snapshot of the dynamics taken before any submit. The two refused submits must leave it
        // unchanged.
        String before = dynamics(server);
        screen.findViewById(R.id.tv_commit_consumption).performClick();
        // With nothing set, the project is complained about first. After a project is picked with
        // the quantity still empty, the quantity message follows.
        waitForToast("请先选择一个工程");
        click(screen.findViewById(R.id.tv_header_consumption_project));
        SelectProjectActivity pick = open(SelectProjectActivity.class);
        click(waitForText(pick, "滨江综合体-主楼土建.SG"));
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        screen.findViewById(R.id.tv_commit_consumption).performClick();
        waitForToast("消耗量1数量不能为空！");
        assertEquals(before, dynamics(server));
    }

    /** The filters of a project's data and of the document picker are laid over the screen's content root. */
    @Test
    public void theProjectDataAndDocumentPickerFiltersOpenOverTheirScreens() throws Exception {
        MainActivity main = openModule(server, "工程");
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        click(waitForText(page, "消耗量"));
        ConsumptionDataActivity data = open(ConsumptionDataActivity.class);
        // The same ibtn3_topbar button opens a filter on both screens, and each filter is
        // recognised by its "重置" text.
        data.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(data, "重置");

        ChooseDocActivity docs = openDocPicker(openAddFor("6"));
        docs.findViewById(R.id.ibtn3_topbar).performClick();
        waitForText(docs, "重置");
    }

    @Test
    public void aProjectsDataSumsItsRecordsAndDrillsIntoThem() {
        MainActivity main = openModule(server, "工程");
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        click(waitForText(page, "消耗量"));
        ConsumptionDataActivity data = open(ConsumptionDataActivity.class);
        // Tapping the "钢筋工" entry on the project's data page drills into
        // MultiConsumptionDetailActivity for that project.
        click(waitForText(data, "钢筋工"));
        MultiConsumptionDetailActivity detail = open(MultiConsumptionDetailActivity.class);
        waitForText(detail, "滨江综合体-主楼土建");
    }

    /** A project's data page: its tabs 录入动态 and 数据统计 show their words and open their pages. */
    @Test
    public void aProjectsDataTabsShowTheirWordsAndOpenTheirPages() {
        MainActivity main = openModule(server, "工程");
        click(waitForText(main, "滨江综合体-主楼土建.SG"));
        click(waitForText(open(ProjNavigationActivity.class), "消耗量"));
        ConsumptionDataActivity data = open(ConsumptionDataActivity.class);
        waitForText(data, "钢筋工");
        androidx.viewpager.widget.ViewPager pager = data.findViewById(R.id.viewPager);
        shows(data.findViewById(R.id.tv_recordDynamic), "录入动态");
        data.findViewById(R.id.tv_recordDynamic).performClick();
        // 录入动态 selects pager page 1 and 数据统计 selects page 0, so the test also fixes the order of
        // the pager's pages.
        assertEquals(1, pager.getCurrentItem());
        shows(data.findViewById(R.id.tv_dataStatistics), "数据统计");
        data.findViewById(R.id.tv_dataStatistics).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    private ConsumptionDetailActivity openRecord() {
        MainActivity main = openModule(server, "消耗量");
        // The module's 录入动态 tab lists the existing record "录入了1组人工消耗量". Its detail page is ready
        // once "钢筋工" appears.
        click(waitForText(main, "录入动态"));
        click(waitForText(main, "录入了1组人工消耗量"));
        ConsumptionDetailActivity detail = open(ConsumptionDetailActivity.class);
        waitForText(detail, "钢筋工");
        return detail;
    }

    @Test
    public void aRecordShowsItsItemsAndOperationLog() {
        ConsumptionDetailActivity detail = openRecord();
        // ibtn2_topbar opens the side drawer that holds the record's operation log.
        detail.findViewById(R.id.ibtn2_topbar).performClick();
        // The drawer slides in on drawing, which the host doesn't do: its list is read where it lies.
        View drawer = detail.findViewById(R.id.rightmenu_frame);
        // Polls up to 100 pauses. holds searches the whole drawer tree without regard to
        // visibility.
        for (int i = 0; i < 100 && !holds(drawer, "录入了本组消耗量"); i++) pause();
        assertTrue(holds(drawer, "录入了本组消耗量"));
        assertTrue(holds(drawer, "测试用户"));
    }

    @Test
    public void anEditedRecordIsUpdatedOnTheServerAndLogged() throws Exception {
        ConsumptionDetailActivity detail = openRecord();
        // ibtn3_topbar opens the editor for the same record, cs-1.
        detail.findViewById(R.id.ibtn3_topbar).performClick();
        ConsumptionEditActivity edit = open(ConsumptionEditActivity.class);
        waitForText(edit, "钢筋工");
        ((EditText) edit.findViewById(R.id.edt_consumption_num)).setText("15");
        shows(edit.findViewById(R.id.tv_commit_consumption), "保存");
        edit.findViewById(R.id.tv_commit_consumption).performClick();
        waitForToast("编辑消耗量成功");
        // The server's detail must now carry quantity 15, and its operation list must hold an
        // entry with operationType 1.
        assertTrue(call(server, "GET", "LBBV/rs/bvm/consumption/detail/cs-1", null).contains("\"quantity\":15"));
        assertTrue(call(server, "GET", "LBBV/rs/bvm/consumption/operation/cs-1", null).contains("\"operationType\":1"));
    }

    @Test
    public void editOpensTheEditorAfterAnItemsRelationWasViewed() {
        ConsumptionDetailActivity detail = openRecord();
        // waitForStart only takes the relation page's intent without building that activity, so
        // detail stays in front for the edit tap.
        detail.findViewById(R.id.rlyt_relation).performClick();
        waitForStart(ChooseCompTypeActivity.class);
        detail.findViewById(R.id.ibtn3_topbar).performClick();
        Intent next = null;
        // Polls up to 300 times, pausing after each miss. The first activity started after the tap
        // must be the editor.
        for (int i = 0; i < 300 && next == null; i++, pause()) next = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsumptionEditActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anElementAddedInThePickerIsStoredAndPicked() throws Exception {
        ActivityController<AddConsumptionActivity> add = openAdd();
        // Tapping "钢筋工" on the add screen opens the element picker, which already lists "木工".
        click(waitForText(add.get(), "钢筋工"));
        ChooseElementActivity choose = open(ChooseElementActivity.class);
        waitForText(choose, "木工");
        choose.findViewById(R.id.ibtn3_topbar).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The same dialog is used for three tries: an empty name is refused, the existing "木工" is
        // refused, and the new "抹灰工" is accepted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("名称不能为空");
        ((EditText) dialog.findViewById(R.id.edt_add_element)).setText("木工");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("名称已经存在");
        ((EditText) dialog.findViewById(R.id.edt_add_element)).setText("抹灰工");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the new name picks it, so the picker must end with RESULT_OK. The server must
        // list it under listcsattr/1 and not under listcsattr/2.
        click(waitForText(choose, "抹灰工"));
        assertTrue(call(server, "GET", "LBBV/rs/bvm/consumptionattr/listcsattr/1", null).contains("抹灰工"));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(choose).getResultCode());
        assertFalse(call(server, "GET", "LBBV/rs/bvm/consumptionattr/listcsattr/2", null).contains("抹灰工"));
    }

    /** The control shows its word and has a size, as a user sees it. */
    private static void shows(View control, String word) {
        // The cast requires a TextView. isShown requires every ancestor to be visible, and a size
        // above zero requires layout to have run. The word is the message of the second assertion.
        assertEquals(word, ((TextView) control).getText().toString());
        assertTrue(word, control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
    }

    /** The add screen's 添加 adds a group of items; its 提交 beside it (a tap adds the record: aRecordAddedFromTheTabIsKeptByTheServer). */
    @Test
    public void theAddScreensButtonsShowTheirWords() throws Exception {
        AddConsumptionActivity screen = openAddFor("8");
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.rv_consumption);
        // Counts the adapter's data before the tap, and one tap on 添加 must add exactly one group.
        // The cast assumes the list's adapter is a BaseQuickAdapter.
        int groups = ((com.chad.library2.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
        shows(screen.findViewById(R.id.tv_add_consumption), "添加");
        click(screen.findViewById(R.id.tv_add_consumption));
        assertEquals(groups + 1, ((com.chad.library2.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        shows(screen.findViewById(R.id.tv_commit_consumption), "提交");
    }

    /**
     * Depth-first search for a TextView whose text equals the string exactly; contentEquals also
     * compares styled text. Visibility is not checked, so views that are hidden or off screen
     * match too.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }
}
