/*
 * Reaches the Revit curtain-wall project's component tree in two ways and shares locate, which
 * opens the 幕墙 and 幕墙嵌板 rows and lets GraphTest.locate find MQ-1 in the loaded model. The first
 * test taps the model, opens the component's information, and through the display-control drawer
 * hides 宽度. It then checks that its value 1500 disappears while 系统嵌板 stays. The second test starts
 * from ConsumptionTest.openAdd, picks the project and opens the component search from the relation
 * row. It then taps the same spot in the model and checks that the intent sent back carries the
 * list key and component handle.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.more.ConsumptionTest;
import com.selroria.bimview4phone.ui.activity.AddConsumptionActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.bimview4phone.ui.activity.CompSearchActivity;
import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** A Revit project's components: their information with the attributes its user shows, and consumption picked in its model. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RevitTest extends StandInTest {

    /**
     * The project's name as the lists show it; the consumption screen shows it without the .SG
     * ending.
     */
    private static final String PROJECT = "滨江综合体-幕墙Revit.SG";

    /** The curtain wall panels of the component tree (its one floor shown open), located in the loaded model. */
    private static CompLocationActivity locate(CompSearchActivity tree) {
        Taps.row(tree, "幕墙");
        Taps.row(tree, "幕墙嵌板");
        return GraphTest.locate(tree, "MQ-1");
    }

    /** The list row that holds the view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // Climbs from a text view up to the item view directly under a RecyclerView, so the click
        // lands on the row's own handler.
        return view;
    }

    @Test
    public void aRevitComponentsInformationShowsTheAttributesItsUserKeeps() {
        MainActivity main = Taps.tile(logIn(server), "工程", MainActivity.class);
        BimTabsTest.click(waitForText(main, PROJECT));
        ProjNavigationActivity page = open(ProjNavigationActivity.class);
        BimTabsTest.click(waitForText(page, "构件"));
        CompLocationActivity graph = locate(open(CompSearchActivity.class));
        // Tapping at (130,30) on the model surface selects a panel and brings up its bubble.
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 30);
        // The bubble is taken as the parent of its 属性 label.
        View bubble = (View) waitForText(graph, "属性").getParent();
        bubble.findViewById(R.id.component_imgBtn).findViewById(R.id.ibtn_self).performClick();
        CompInformationActivity info = open(CompInformationActivity.class);
        waitForText(info, "系统嵌板");
        // Both values must show before any attribute is hidden, so their later absence means
        // something.
        waitForText(info, "1500");

        // LaidOut.tap checks that the top bar button is on screen before tapping it.
        LaidOut.tap(info, info.findViewById(R.id.ibtn3_topbar));
        DrawerLayout drawer = info.findViewById(R.id.drawer_comp_info_parent);
        drawer.openDrawer(Gravity.END, false); // the drawer the button opened, its slide ended at once
        pause();
        View root = info.getWindow().getDecorView();
        RecyclerView panel = null;
        // Re-finds the list on each of up to 300 rounds until it exists and shows 全部.
        for (int i = 0; i < 300 && (panel == null || findText(panel, "全部") == null); i++, pause()) panel = info.findViewById(R.id.lv_graph_show_control);
        // Each pair names a row to reveal and the row whose click reveals it, so 全部 opens 尺寸标注 and
        // then 尺寸标注 opens 宽度; the order matters because 宽度 is nested.
        String[][] opens = {{"尺寸标注", "全部"}, {"宽度", "尺寸标注"}};
        for (String[] open : opens) {
            // The parent is only clicked while the wanted row is missing, so a group already
            // showing it is left alone.
            if (findText(panel, open[0]) == null) rowOf(findText(panel, open[1])).performClick();
            for (int i = 0; i < 300 && findText(panel, open[0]) == null; i++) pause();
        }
        // The drawer hides the information behind its words; 宽度 and 确定 are tapped by a finger
        LaidOut.hides(info.findViewById(R.id.display_control_container), findText(panel, "全部"), findText(panel, "显示属性值为空的属性栏"),
                findText(panel, "尺寸标注"), findText(panel, "宽度"), info.findViewById(R.id.btn_no_graph_show), info.findViewById(R.id.btn_yes_graph_show));
        LaidOut.tap(info, findText(panel, "宽度"));
        LaidOut.tap(info, info.findViewById(R.id.btn_yes_graph_show));
        // Waits up to 300 rounds for the confirmed choice to redraw the information without 1500.
        for (int i = 0; i < 300 && findText(root, "1500") != null; i++) pause();
        assertNull("the hidden attribute is left out", findText(root, "1500"));
        // The other attributes remain, so only the hidden one was dropped.
        waitForText(info, "系统嵌板");
    }

    @Test
    public void aRevitComponentPickedInTheModelGivesTheConsumptionItsListKey() {
        // The controller is kept so the later start intent can be delivered to this same screen
        // with newIntent.
        ActivityController<AddConsumptionActivity> add = ConsumptionTest.openAdd();
        AddConsumptionActivity screen = add.get();
        screen.findViewById(R.id.tv_header_consumption_project).performClick();
        BimTabsTest.click(waitForText(open(SelectProjectActivity.class), PROJECT));
        // Picking a project starts AddConsumptionActivity again, and newIntent feeds that intent
        // to the open screen.
        add.newIntent(waitForStart(AddConsumptionActivity.class));
        waitForText(screen, "滨江综合体-幕墙Revit");
        Intent search = null;
        // The relation row is clicked on each round until a start is recorded, because
        // getNextStartedActivity returns null until one is queued.
        for (int i = 0; i < 300 && search == null; i++, pause()) {
            screen.findViewById(R.id.rlyt_relation).performClick();
            search = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(CompSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search is built from the recorded intent so it carries what the consumption screen
        // passed.
        CompLocationActivity graph = locate(org.robolectric.Robolectric.buildActivity(CompSearchActivity.class, search).setup().get());
        GraphTest.tap(graph.findViewById(R.id.gf_surfaceView), 130, 30);
        // The top bar button on the model screen confirms the picked component and returns to the
        // consumption screen.
        graph.findViewById(R.id.ibtn3_topbar).performClick();
        Intent back = waitForStart(AddConsumptionActivity.class);
        // The returned intent carries the list key qd-5103-1 and, as its first reference, the
        // component handle r-3001.
        assertEquals("qd-5103-1", ((ConsumptionEntity.QdDim) back.getSerializableExtra("AddConsumptionActivity.qdDim")).projQdDimKey);
        assertEquals("r-3001", ((java.util.List<ConsumptionEntity.ConsumptionRefModel>)
                back.getSerializableExtra("AddConsumptionActivity.consumptionRefModel")).get(0).handle);
    }
}
