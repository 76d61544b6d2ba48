package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static com.selroria.testsupport.AppDriver.waitForToast;
import static com.selroria.testsupport.AppDriver.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.ui.activity.CompAttrChoiceActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.DocDetailActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.qrcode.QRCodeActivity;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import strings.AppStrings;
import stubserver.BimRoutes;
import stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** Component information for the components picked by name in a project's component tree, and its attributes edited. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompInfoTest extends StandInTest {

    /** The project's component tree (工程 → the project → 构件). */
    static CompSearchActivity tree() {
        return tree(logIn(server));
    }

    /** The project's component tree of the user logged in on home. */
    static CompSearchActivity tree(HomeActivity home) {
        MainActivity main = Taps.tile(home, "工程", MainActivity.class);
        BimTabsTest.click(waitForText(main, "滨江综合体-主楼土建.SG"));
        BimTabsTest.click(waitForText(open(ProjNavigationActivity.class), "构件"));
        return open(CompSearchActivity.class);
    }

    /** The information of the components ticked in the tree, through its 属性 button. */
    static CompInformationActivity attributes(CompSearchActivity search) {
        search.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).performClick();
        return open(CompInformationActivity.class);
    }

    /** The project's component tree, opened down to a sub-class's component names. */
    static CompSearchActivity openTree(String floor, String cls, String sub) {
        CompSearchActivity search = tree();
        Taps.row(search, floor);
        Taps.row(search, cls);
        Taps.row(search, sub);
        return search;
    }

    /** Ticks the tree row that shows the name. */
    static void check(CompSearchActivity search, String name) {
        View row = waitForText(search, name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.findViewById(R.id.iv_check).performClick();
        pause();
    }

    @Test
    public void aComponentNamePickedShowsItsAttributes() {
        CompSearchActivity search = openTree("1F", "柱", "框架柱");
        check(search, "KZ-1");
        CompInformationActivity info = attributes(search);
        waitForText(info, "C35");
        waitForText(info, "600x600");
    }

    /** KL-1, the only component of its floor and with one handle, goes through the handle lookup before its information opens. */
    @Test
    public void theOnlyComponentOfAFloorPickedShowsItsAttributes() {
        CompSearchActivity search = openTree("2F", "梁", "框架梁");
        check(search, "KL-1");
        CompInformationActivity info = attributes(search);
        waitForText(info, "C30");
        waitForText(info, "300x700");
    }

    /** The floor ticked before its classes are opened: its first component is asked for, then its handle. */
    @Test
    public void aFloorPickedUnopenedShowsItsComponentsAttributes() {
        CompSearchActivity search = tree();
        check(search, "2F");
        CompInformationActivity info = attributes(search);
        waitForText(info, "C30");
    }

    /** chen.pm's record related to KZ-1 shows on the 消耗量 tab of its information (bim 6). */
    @Test
    public void aComponentsConsumptionTabShowsTheRecordsRelatedToIt() {
        AppDriver.typeLogin(AppDriver.loginScreen(), server, "chen.pm", "ChenPass123");
        CompSearchActivity search = tree(open(HomeActivity.class));
        Taps.row(search, "1F");
        Taps.row(search, "柱");
        Taps.row(search, "框架柱");
        check(search, "KZ-1");
        CompInformationActivity info = attributes(search);
        info.findViewById(R.id.tv_comp_consumption).performClick();
        waitForText(info, "C35商品混凝土");
    }

    /** Taps each tab by its word, as a user does: it shows the word with a size, and opens its page. */
    private static void tabs(CompInformationActivity info, int[] ids, String[] words, Class<?>[] pages) {
        androidx.viewpager.widget.ViewPager pager = info.findViewById(R.id.vp_content);
        for (int i = 0; i < ids.length; i++) {
            android.widget.TextView tab = info.findViewById(ids[i]);
            assertEquals(words[i], tab.getText().toString());
            org.junit.Assert.assertTrue(words[i], tab.isShown() && tab.getWidth() > 0 && tab.getHeight() > 0);
            tab.performClick();
            pause();
            Object page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            org.junit.Assert.assertTrue(words[i] + " opened " + page, pages[i].isInstance(page));
        }
    }

    /** The component tapped in the model: 属性, 状态, 协作, 资料 and 消耗量 over their pages (材料 only for the products that have it); the components ticked by name: 属性, 状态, 消耗量. */
    @Test
    public void theInformationsTabsShowTheirWordsAndOpenTheirPages() {
        CompLocationActivity graph = GraphTest.locate(openTree("1F", "柱", "框架柱"), "KZ-1");
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 90);
        ((View) waitForText(graph, "属性").getParent()).findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "C35");
        org.junit.Assert.assertFalse(info.findViewById(R.id.tv_materials).isShown());
        tabs(info, new int[] {R.id.tv_comp_state, R.id.tv_comp_problem, R.id.tv_comp_doc, R.id.tv_comp_consumption, R.id.tv_comp_property},
                new String[] {"状态", "协作", "资料", "消耗量", "属性"},
                new Class<?>[] {com.selroria.bimview4phone.ui.fragment.CompStateFragment.class, com.selroria.bimview4phone.ui.fragment.CollaborationFragment.class,
                        com.selroria.bimview4phone.ui.fragment.ProjDocFragment.class, com.selroria.bimview4phone.ui.fragment.CompConsumptionFragment.class,
                        com.selroria.bimview4phone.ui.fragment.CompInfoFragment.class});

        CompSearchActivity search = openTree("1F", "柱", "框架柱");
        check(search, "KZ-1");
        check(search, "KZ-2");
        info = attributes(search);
        waitForText(info, "*多种*");
        tabs(info, new int[] {R.id.tv_comp_state, R.id.tv_comp_consumption, R.id.tv_comp_property},
                new String[] {"状态", "消耗量", "属性"},
                new Class<?>[] {com.selroria.bimview4phone.ui.fragment.CompStateFragment.class,
                        com.selroria.bimview4phone.ui.fragment.CompConsumptionFragment.class, com.selroria.bimview4phone.ui.fragment.CompInfoFragment.class});
    }

    /** KZ-1's information with its own attributes' group opened, in edit mode. */
    private static CompInformationActivity editKz1() {
        CompSearchActivity search = openTree("1F", "柱", "框架柱");
        check(search, "KZ-1");
        return edit(attributes(search));
    }

    /** The information's group of KZ-1's own attributes opened, in edit mode. */
    private static CompInformationActivity edit(CompInformationActivity info) {
        waitForText(info, "C35");
        Taps.row(info, "施工信息");
        Taps.find(info, "※施工班组");
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        pause();
        return info;
    }

    /** The attribute's list row. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** Touches the date attribute's value and picks the day in the date dialog it opens. */
    private static void pickDate(CompInformationActivity info, String key, int year, int month, int day) {
        View value = rowOf(Taps.find(info, key)).findViewById(R.id.edt_child_value);
        value.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        DateSelectDialog dialog = null;
        for (int i = 0; i < 300 && (dialog == null || dialog.getView() == null || dialog.getView().findViewById(R.id.year) == null); i++, pause())
            for (Fragment f : info.getSupportFragmentManager().getFragments()) if (f instanceof DateSelectDialog) dialog = (DateSelectDialog) f;
        ((WheelView) dialog.getView().findViewById(R.id.year)).setCurrentItem(year - 1990);
        ((WheelView) dialog.getView().findViewById(R.id.month)).setCurrentItem(month - 1);
        ((WheelView) dialog.getView().findViewById(R.id.day)).setCurrentItem(day - 1);
        dialog.getView().findViewById(R.id.tv_positive).performClick();
        pause();
    }

    /** Types into the attribute's value box as a user does: the soft keyboard up (the screen's content shorter), the box focused. */
    private static void type(CompInformationActivity info, String key, String text) {
        EditText box = rowOf(Taps.find(info, key)).findViewById(R.id.edt_child_value);
        View content = info.findViewById(android.R.id.content);
        content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom() / 3);
        box.requestFocus();
        box.setText(text);
        pause();
    }

    /** KZ-1's attribute of its own group 施工信息 as the stand-in holds it. */
    private static String stored(String name) {
        for (com.google.gson.JsonElement c : BimRoutes.data(server).getAsJsonArray("components"))
            if ("KZ-1".equals(c.getAsJsonObject().get("compName").getAsString()))
                return c.getAsJsonObject().getAsJsonObject("customAttrs").getAsJsonObject("施工信息").getAsJsonObject(name).get("iv").getAsString();
        throw new AssertionError("KZ-1 not in the store");
    }

    private static void save(CompInformationActivity info) {
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        waitForToast("修改属性成功");
    }

    /** Picks the value in the choice list of 施工班组. */
    private static void choose(CompInformationActivity info, String value) {
        ImageView list = rowOf(Taps.find(info, "※施工班组")).findViewById(R.id.ibtn_child_value_list);
        Rows.seenIn(list, list); // the list button is seen, with its picture
        assertTrue(list.getDrawable() != null);
        list.performClick();
        Intent pick = waitForStart(CompAttrChoiceActivity.class);
        CompAttrChoiceActivity choice = Robolectric.buildActivity(CompAttrChoiceActivity.class, pick).setup().get();
        Taps.row(choice, value);
        shadowOf(info).receiveResult(pick, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        Taps.find(info, value);
    }

    @Test
    public void aChoicePickedForAnAttributeIsSaved() {
        CompInformationActivity info = editKz1();
        choose(info, "二班");
        save(info);
        assertEquals("二班", stored("施工班组"));
    }

    @Test
    public void aChoiceForTheComponentTappedInTheModelIsSaved() {
        CompLocationActivity graph = GraphTest.locate(openTree("1F", "柱", "框架柱"), "KZ-1");
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 90);
        ((View) waitForText(graph, "属性").getParent()).findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = edit(open(CompInformationActivity.class));
        choose(info, "三班");
        save(info);
        assertEquals("三班", stored("施工班组"));
    }

    @Test
    public void anAttributeTypedForComponentsBoxedInTheModelIsSavedOnThem() {
        CompLocationActivity graph = GraphTest.locate(openTree("1F", "柱", "框架柱"), "KZ-1");
        graph.findViewById(R.id.cbtn_comp_sel_mode).findViewById(R.id.ibtn_self).performClick();
        View model = graph.findViewById(R.id.gf_surfaceView);
        long t = SystemClock.uptimeMillis();
        model.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        model.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 200, 120, 0));
        ((View) waitForText(graph, "属性").getParent()).findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "C35");
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        pause();
        type(info, "※混凝土强度", "C40");
        save(info);
        for (com.google.gson.JsonElement c : BimRoutes.data(server).getAsJsonArray("components"))
            if ("KZ-1".equals(c.getAsJsonObject().get("compName").getAsString()))
                assertEquals("C40", c.getAsJsonObject().getAsJsonObject("attrs").get("混凝土强度").getAsString());
    }

    /** KZ-1 and KZ-2 ticked by name: their differing strength shows as *多种*, and the one typed for both is saved on each. */
    @Test
    public void anAttributeTypedForSeveralComponentNamesIsSavedOnEach() {
        CompSearchActivity search = openTree("1F", "柱", "框架柱");
        check(search, "KZ-1");
        check(search, "KZ-2");
        CompInformationActivity info = attributes(search);
        waitForText(info, "*多种*");
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        pause();
        type(info, "※混凝土强度", "C40");
        save(info);
        for (com.google.gson.JsonElement c : BimRoutes.data(server).getAsJsonArray("components"))
            if (c.getAsJsonObject().get("compName").getAsString().startsWith("KZ-"))
                assertEquals("C40", c.getAsJsonObject().getAsJsonObject("attrs").get("混凝土强度").getAsString());
    }

    /** A save the server refuses (KZ-1 has lost the attribute there) keeps the edit; back then shows the value as it was. */
    @Test
    public void backAfterARefusedSaveShowsTheValueAsItWas() {
        CompInformationActivity info = editKz1();
        choose(info, "二班");
        for (com.google.gson.JsonElement c : BimRoutes.data(server).getAsJsonArray("components"))
            if ("KZ-1".equals(c.getAsJsonObject().get("compName").getAsString()))
                c.getAsJsonObject().getAsJsonObject("customAttrs").getAsJsonObject("施工信息").remove("施工班组");
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        waitForToast("KZ-1没有属性施工班组");
        info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pause();
        assertEquals("一班", ((EditText) rowOf(Taps.find(info, "※施工班组")).findViewById(R.id.edt_child_value)).getText().toString());
    }

    @Test
    public void anEmojiTypedIsRefused() {
        CompInformationActivity info = editKz1();
        type(info, "※施工班组", "一班\uD83D\uDE00");
        info.findViewById(R.id.cbtn_comp_info).findViewById(R.id.ibtn_self).performClick();
        assertEquals("提交内容包含特殊字符", waitForDialogMessage());
        assertEquals("一班", stored("施工班组"));
    }

    @Test
    public void aDateWithinTheStartAndEndIsSaved() {
        CompInformationActivity info = editKz1();
        pickDate(info, "※结束时间", 2026, 4, 5);
        Taps.find(info, "2026-04-05");
        save(info);
        assertEquals("2026-04-05", stored("结束时间"));
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        CompInformationActivity info = editKz1();
        pickDate(info, "※开始时间", 2026, 3, 25);
        assertEquals("开始时间不得晚于结束时间", waitForDialogMessage());
        Taps.find(info, "2026-03-01");
        assertEquals("2026-03-01", stored("开始时间"));
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        CompInformationActivity info = editKz1();
        pickDate(info, "※结束时间", 2026, 2, 20);
        assertEquals("结束时间不得早于开始时间", waitForDialogMessage());
        Taps.find(info, "2026-03-20");
        assertEquals("2026-03-20", stored("结束时间"));
    }

    /** Scans the component's QR code on home (a component of a product-112 project); the information it opens. */
    private static CompInformationActivity scan(HomeActivity home, String code) {
        home.findViewById(R.id.ibtn_scan).performClick();
        QRCodeActivity scanner = open(QRCodeActivity.class);
        // The camera's decoder hands the scanner what it read.
        scanner.handleDecode(new Result("http://127.0.0.1/pdscommon/qrshare/" + code + "/1", null, null, BarcodeFormat.QR_CODE), null, 1f);
        CompInformationActivity info = open(CompInformationActivity.class);
        for (int i = 0; i < 10; i++) pause();
        return info;
    }

    /** Taps the information's 材料 tab. */
    private static CompInformationActivity materials(CompInformationActivity info) {
        onScreen(info.findViewById(R.id.tv_materials)).performClick();
        pause();
        return info;
    }

    /** The view, once a user sees it: shown, with a size, inside the window. */
    private static View onScreen(View view) {
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect()));
        return view;
    }

    /** KZ-3's 材料 tab: its first group open with its rows, a group folded and unfolded by a tap, a document row opening its file. */
    @Test
    public void aScannedComponentsMaterialsTabShowsItsMaterialGroups() {
        CompInformationActivity info = materials(scan(logIn(server), "qr-comp-6101"));
        View steel = rowOf(onScreen(waitForText(info, "※钢筋")));
        onScreen(waitForText(info, "※牌号"));
        onScreen(waitForText(info, "HRB400"));
        onScreen(waitForText(info, "江南钢铁"));
        View papers = rowOf(onScreen(waitForText(info, "※验收资料")));
        assertNull(findText(info.getWindow().getDecorView(), "※隐蔽验收记录"));
        onScreen(steel.findViewById(R.id.ll_group_item)).performClick();
        pause();
        assertNull(findText(info.getWindow().getDecorView(), "HRB400"));
        onScreen(papers.findViewById(R.id.ll_group_item)).performClick();
        pause();
        onScreen(waitForText(info, "※隐蔽验收记录"));
        onScreen(waitForText(info, "钢筋隐蔽验收记录.pdf")).performClick();
        waitForText(open(DocDetailActivity.class), "钢筋隐蔽验收记录.pdf");
        onScreen(rowOf(waitForText(info, "※钢筋")).findViewById(R.id.ll_group_item)).performClick();
        pause();
        onScreen(waitForText(info, "HRB400"));
    }

    /** KZ-4, a component with no materials, says so; KZ-3's materials out of reach say why, and their retry loads them. */
    @Test
    public void aMaterialsTabSaysWhenThereAreNoneOrTheAnswerFailed() throws Exception {
        HomeActivity home = logIn(server);
        CompInformationActivity info = materials(scan(home, "qr-comp-6102"));
        onScreen(waitForText(info, "暂无材料库信息"));
        info.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        info = scan(home, "qr-comp-6101");
        int port = server.port();
        server.stop();
        materials(info);
        View message = onScreen(waitForText(info, AppStrings.requestFailedMsg));
        server = StubServer.start(port);
        BimTabsTest.click(message);
        onScreen(waitForText(info, "HRB400"));
    }
}
