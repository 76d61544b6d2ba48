/*
 * Checks the application tab's module grid and its "more" page, which lists all modules. setUp
 * logs in and opens the application tab, and allModules taps 更多 to reach the page. Most tests tap
 * a module and check what the started activity carries: a module id, a URL, an index page or a
 * module name. An unknown module shows the upgrade dialog. Other tests check the recommended
 * group's picture and where it leads, and that edits to the home modules are saved to the module
 * database and remove a tapped module exactly once.
 */
package com.selroria.myluban.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForDialogMessage;
import static com.selroria.testsupport.AppDriver.waitForStart;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.iworks.entp.R;
import com.selroria.lib_things.ui.activity.ThingsMainActivity;
import com.selroria.libldn.LBWebDevActivity;
import com.selroria.myluban.account.Steps;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.mylubancommon.database.BVPhoneDBHelper;
import com.selroria.mylubancommon.database.Module;
import com.selroria.mylubancommon.module.AllModuleActivity;
import com.selroria.mylubancommon.module.EditModuleActivity;
import com.selroria.mylubancommon.ui.activity.WebActivity;
import com.selroria.notice.ui.activity.NoticeListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** The application tab's module grid and its "more" page: each module opens the screen its id or type names. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest extends StandInTest {

    /**
     * Set freshly by setUp for each test, already on the application tab.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_application).performClick();
    }

    @Test
    public void projectModuleOpensTheProjectMainPage() {
        Steps.tapRow(home, "工程");
        // The module id extra is compared with the fixed id the server gives this module.
        assertEquals("7fa8d73408014fe07008fa8cdb8a067b", waitForStart(MainActivity.class).getStringExtra("module_id"));
    }

    @Test
    public void moreListsAllModulesAndNoticeOpensItsList() {
        Steps.tapRow(allModules(), "公告");
        waitForStart(NoticeListActivity.class);
    }

    @Test
    public void webModuleOpensItsUrl() {
        Steps.tapRow(allModules(), "天气");
        // A web module carries its address in the url extra.
        assertEquals("http://h5.example.invalid/weather", waitForStart(LBWebDevActivity.class).getStringExtra("url"));
    }

    @Test
    public void thingsModuleOpensTheThingsPage() {
        Steps.tapRow(allModules(), "物联监测");
        Intent things = waitForStart(ThingsMainActivity.class);
        // The things page gets the module's index address and its display name as separate extras.
        assertEquals("http://h5.example.invalid/things/index.html", things.getStringExtra("index"));
        assertEquals("物联监测", things.getStringExtra("moduleName"));
    }

    @Test
    public void unknownModuleAsksToUpgrade() {
        Steps.tapRow(allModules(), "新功能");
        // A module type the app does not know leads to the upgrade dialog rather than a screen.
        assertEquals("当前版本过低，请升级客户端", waitForDialogMessage());
    }

    @Test
    public void aRecommendedGroupOpensItsGuide() {
        AllModuleActivity all = allModules();
        View icon = null;
        // The assignment sits inside the loop condition, so this waits up to 100 pauses for the
        // recommend icon view to exist.
        for (int i = 0; i < 100 && (icon = all.findViewById(R.id.iv_recommend_module_item)) == null; i++) AppDriver.pause();
        // The picture loads later, so this waits up to another 300 pauses for a drawable; if the
        // icon never appeared, icon is null and the cast throws here.
        for (int i = 0; i < 300 && ((ImageView) icon).getDrawable() == null; i++) AppDriver.pause();
        // A height above zero shows the icon was laid out, not just filled.
        assertTrue("the group's picture shows and has a size", ((ImageView) icon).getDrawable() != null && icon.getHeight() > 0);
        ((View) icon.getParent()).performClick();
        assertEquals("http://docs.example.invalid/site", waitForStart(WebActivity.class).getStringExtra("WebActivity.url"));
    }

    @Test
    public void editedHomeModulesAreKept() {
        allModules().findViewById(R.id.tv_module_edit).performClick();
        EditModuleActivity edit = open(EditModuleActivity.class);
        // 工程 is tapped inside the shown list to remove it, while 公告 is found anywhere in the
        // window and tapped to add it.
        Steps.tapRow(Steps.anyText(edit.findViewById(R.id.rv_edit_show_module), "工程"));
        Steps.tapRow(Steps.anyText(edit.getWindow().getDecorView(), "公告"));
        // Finishing the edit saves the choices to the module database, which the loop below reads
        // back.
        edit.findViewById(R.id.tv_module_finish).performClick();
        List<String> shown = new ArrayList<>();
        for (Module m : BVPhoneDBHelper.getInstance().getModuleDao().loadAll())
            if (m.getType() == 1 && m.getIsShow()) shown.add(m.getName());
        // The list of names is the failure message, so a failing run shows what was actually kept.
        assertTrue(shown.toString(), shown.contains("公告"));
        assertFalse(shown.toString(), shown.contains("工程"));
    }

    @Test
    public void aDoubleTapOnTheLastShownModuleRemovesItOnce() {
        allModules().findViewById(R.id.tv_module_edit).performClick();
        EditModuleActivity edit = open(EditModuleActivity.class);
        RecyclerView shown = edit.findViewById(R.id.rv_edit_show_module);
        int count = shown.getAdapter().getItemCount();
        View last = shown.getLayoutManager().findViewByPosition(count - 1);
        last.performClick();
        // The second click hits the same view after its item is gone; the count must still drop by
        // exactly one.
        last.performClick();
        // The pause lets the adapter apply the removal before it is counted.
        AppDriver.pause();
        assertEquals(count - 1, shown.getAdapter().getItemCount());
    }

    private AllModuleActivity allModules() {
        Steps.tapRow(home, "更多");
        return open(AllModuleActivity.class);
    }
}
