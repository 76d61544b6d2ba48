/*
 * Robolectric tests of binding a new co-work to a project, component types or parts of a location
 * tree. Each test opens the create form, uses relate to choose the relation kind in the dialog and
 * reach the project picker, optionally ticks rows with check, and then uses back to deliver the
 * picker's return intent to the still-open form. After the form is confirmed, collaboration finds
 * the saved record in the stub server's store so its binds can be asserted. The refusal test
 * instead stops at the type picker's toast.
 */
package com.selroria.bimview4phone;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selroria.bimview4phone.ui.activity.ChooseBuweiCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.ChooseCompTypeActivity;
import com.selroria.bimview4phone.ui.activity.CreateCooperationActivity;
import com.selroria.bimview4phone.ui.activity.SelectProjectActivity;
import com.selroria.iworks.entp.R;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BimRoutes;

/** Picking a project, components or component types for a new co-work (bim 3, 4, 13). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BimPickTest extends StandInTest {

    @Test
    public void aPickedProjectIsBoundToTheNewCoWork() {
        // Uses the default login's create form; the third test logs in as another user first.
        CreateCooperationActivity create = CoWorkTest.openCreate();
        SelectProjectActivity pick = relate(create, "与工程相关");
        Taps.row(pick, "滨江综合体-主楼土建.SG");
        // The picker starts the form again rather than finishing into it, so the captured intent
        // must be handed back through back.
        back(create, waitForStart(CreateCooperationActivity.class));
        // The form's relation row must now read "工程", showing the project pick reached it.
        assertEquals("工程", ((TextView) create.findViewById(R.id.tv_conn_modle)).getText().toString());
        ((EditText) create.findViewById(R.id.et_theme)).setText("主楼渗水");
        create.findViewById(R.id.tv_confirm).performClick();
        // Polls up to 200 pauses until the form finishes, which follows a successful save.
        for (int i = 0; i < 200 && !create.isFinishing(); i++) pause();
        JsonObject bind = collaboration("主楼渗水").getAsJsonArray("binds").get(0).getAsJsonObject();
        // A project relation is stored as one bind carrying the picked project's id.
        assertEquals(5101, bind.get("ppid").getAsInt());
    }

    @Test
    public void pickedComponentTypesAreBoundToTheNewCoWork() {
        CreateCooperationActivity create = CoWorkTest.openCreate();
        // Picking the project under the component-type relation leads on to the type tree instead
        // of back to the form.
        Taps.row(relate(create, "与构件类型相关"), "滨江综合体-主楼土建.SG");
        ChooseCompTypeActivity types = open(ChooseCompTypeActivity.class);
        check(types, "墙");
        // The type tree's top-bar button confirms the ticked types.
        types.findViewById(R.id.topbar_choose_comptype).findViewById(R.id.ibtn3_topbar).performClick();
        back(create, waitForStart(CreateCooperationActivity.class));
        assertEquals("构件类型", ((TextView) create.findViewById(R.id.tv_conn_modle)).getText().toString());
        ((EditText) create.findViewById(R.id.et_theme)).setText("砌体墙拉结筋");
        create.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 200 && !create.isFinishing(); i++) pause();
        JsonObject bind = collaboration("砌体墙拉结筋").getAsJsonArray("binds").get(0).getAsJsonObject();
        // Ticking "墙" stores a bind with the floor and subclass of the ticked tree row, here 1F
        // and 砌体墙.
        assertEquals("1F", bind.get("floor").getAsString());
        assertEquals("砌体墙", bind.get("subClass").getAsString());
    }

    @Test
    public void pickedPartsOfALocationTreeProjectAreBoundToTheNewCoWork() {
        // This account's project has a location tree, so the pick opens the parts picker instead
        // of the type tree.
        AppDriver.typeLogin(AppDriver.loginScreen(), server, "chen.pm", "ChenPass123");
        CreateCooperationActivity create = CoWorkTest.openCreate(open(HomeActivity.class));
        Taps.row(relate(create, "与构件类型相关"), "滨江综合体-连廊桥Revit.SG");
        ChooseBuweiCompTypeActivity parts = open(ChooseBuweiCompTypeActivity.class);
        check(parts, "预应力盖梁");
        parts.findViewById(R.id.topbar_buwei_comp_type).findViewById(R.id.ibtn3_topbar).performClick();
        back(create, waitForStart(CreateCooperationActivity.class));
        ((EditText) create.findViewById(R.id.et_theme)).setText("盖梁裂缝");
        create.findViewById(R.id.tv_confirm).performClick();
        for (int i = 0; i < 200 && !create.isFinishing(); i++) pause();
        JsonObject bind = collaboration("盖梁裂缝").getAsJsonArray("binds").get(0).getAsJsonObject();
        // The bind stores the whole tree path from pier down to the ticked part as a JSON array,
        // compared here as its exact serialized text.
        assertEquals("[\"1号墩\",\"桥梁\",\"盖梁\",\"预应力盖梁\"]", bind.get("treePaths").toString());
    }

    @Test
    public void noComponentTypePickedIsRefused() {
        CreateCooperationActivity create = CoWorkTest.openCreate();
        Taps.row(relate(create, "与构件类型相关"), "滨江综合体-主楼土建.SG");
        ChooseCompTypeActivity types = open(ChooseCompTypeActivity.class);
        // Waits for the tree to load so the refusal comes from nothing being ticked, not from an
        // empty tree.
        waitForText(types, "墙");
        types.findViewById(R.id.topbar_choose_comptype).findViewById(R.id.ibtn3_topbar).performClick();
        // Confirming with no type ticked shows this toast instead of returning to the form.
        assertEquals("请选择需要关联的构件类型", ShadowToast.getTextOfLatestToast());
    }

    /** Ticks the tree row that shows text. */
    private static void check(Activity activity, String text) {
        // Climbs from the text view up through its parents to the first view holding a check icon,
        // which is the tree row.
        View row = waitForText(activity, text);
        while (row.findViewById(R.id.iv_check) == null) row = (View) row.getParent();
        row.findViewById(R.id.iv_check).performClick();
        // Lets the tick's effects run before the next step.
        pause();
    }

    /** Taps the form's "related model" row and the kind of relation; the project picker it opens. */
    private static SelectProjectActivity relate(CreateCooperationActivity create, String kind) {
        create.findViewById(R.id.rlly_conn_modle).performClick();
        pause();
        // The relation kinds come from the latest dialog, and the item whose text equals kind is
        // clicked by index.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (kind.equals(list.getAdapter().getItem(i))) shadowOf(dialog).clickOnItem(i);
        return open(SelectProjectActivity.class);
    }

    /** The picker's CLEAR_TOP start of the form reaches the open form as a new intent. */
    private static void back(CreateCooperationActivity create, Intent intent) {
        // onNewIntent is protected, so it is called through reflection on the open form.
        ReflectionHelpers.callInstanceMethod(create, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        pause();
    }

    /**
     * Finds the saved collaboration by name in the stub store and fails with the name when it is
     * absent.
     */
    private JsonObject collaboration(String name) {
        for (JsonElement c : BimRoutes.data(server).getAsJsonArray("collaborations"))
            if (name.equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        throw new AssertionError(name + " not in the store");
    }
}
