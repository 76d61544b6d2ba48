/*
 * Checks the process-inspection home: opening it from the home grid's application tab and the
 * dept, section and model it first shows, and its to-do entry, which opens a Flutter workbench
 * page. The second test first saves a lot through the WBS helpers to get a real record id. It then
 * stands in for the Flutter side: it reads the init data the native side sends and calls back over
 * the "native_get" channel to open that record's detail.
 */
package com.selroria.lib_process_inspection;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.shot;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selroria.iworks.entp.R;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity;
import com.selroria.lib_process_inspection.business.inspection.add.AddInspectionActivity;
import com.selroria.lib_process_inspection.business.inspection.detail.InspectionDetailActivity;
import com.selroria.lib_process_inspection.business.list.PIListActivity;
import com.selroria.lib_process_inspection.business.main.PIMainActivity;
import com.selroria.lib_process_inspection.data.ProcedureItemInfo;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.robolectric.Robolectric;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** Process-inspection home: reached from the home grid's module, it picks dept, section and model from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIHomeTest extends StandInTest {

    @Test
    public void homeGridModuleOpensHomeWithTheFirstDeptSectionAndModel() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
        ((View) waitForText(home, "工序报验").getParent()).performClick();
        PIMainActivity main = open(PIMainActivity.class);
        waitForText(main, "项目：滨江综合体项目");
        waitForText(main, "标段：土建");
        waitForText(main, "模型：主楼土建模型");
        shot(main, "pi-1-main");
    }

    @Test
    public void todoOpensTheWorkbenchWithTheChosenDeptAndItsItemsOpenTheDetail() {
        PIListActivity list = PIWbsFlowTest.openProcedureList(server, "模板安装");
        AddInspectionActivity add = PIWbsFlowTest.newLot(list);
        // Saves the new lot with its defaults so the list below has a record whose id can be read.
        add.findViewById(R.id.btn_save).performClick();
        PIListActivity again = Robolectric.buildActivity(PIListActivity.class, list.getIntent()).setup().get();
        waitForText(again, "模板安装（KZ1/KZ2/KL1）");
        View row = findText(again.getWindow().getDecorView(), "模板安装（KZ1/KZ2/KL1）");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        // Climbs from the row text to its RecyclerView and reads the id of adapter item 0, taken
        // here as the lot just saved.
        String id = ((ProcedureItemInfo) ((BaseQuickAdapter<?, ?>) ((RecyclerView) row).getAdapter()).getItem(0)).getRentaTroId();

        // A fresh home, waited on until it shows the first model, so the to-do tap uses that dept.
        PIMainActivity main = Robolectric.buildActivity(PIMainActivity.class).setup().get();
        waitForText(main, "模型：主楼土建模型");
        main.findViewById(R.id.tv_pi_main_todo).performClick();
        PIFlutterActivity page = open(PIFlutterActivity.class);
        // The to-do button is expected to open the Flutter page on the workbench route.
        assertEquals("workBaseView", page.getInitialRoute());
        String init = PIDriver.flutterInitData(page);
        // The init data is checked as text for the dept id, the node id and the method name, and
        // the failure message prints the whole string.
        assertTrue(init, init.contains("\"deptId\":\"1101\"") && init.contains("\"nodeId\":\"110101\"")
                && init.contains("\"methodName\":\"loadWorkStand\""));
        // Acting as the Flutter page, calls openRentaTro on native_get with type 0 and the saved
        // id, which must open that lot's detail; the null callback means no reply is read.
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "native_get")
                .invokeMethod("openRentaTro", Map.of("rentaTroType", "0", "rentaTroId", id), null);
        InspectionDetailActivity detail = open(InspectionDetailActivity.class);
        waitForText(detail, "模板安装（KZ1/KZ2/KL1）");
    }
}
