/*
 * Opens the safety-check list from its home tile and opens the filter popup on its top bar. The
 * tests then walk the department and project rows that the popup loads from the server. The row
 * helper waits for a text to show in the popup and climbs to the list row that holds it. One test
 * picks a project and expects its name on the bar; the other enters a department with no projects
 * and expects a toast.
 */
package com.selroria.mylubancommon;

import static com.selroria.testsupport.AppDriver.findText;
import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.iworks.entp.R;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/**
 * The department/project filter of a list's top bar (the safety checks' list): a department's projects come from
 * pdscommon rs/proj/listProj (GetProjListByDeptIdJob), the pick shows on the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectFilterTest extends StandInTest {

    private SecurityListActivity list;
    private View popup;

    @Before
    public void setUp() throws Exception {
        list = Taps.tile(logIn(server), "安全检查", SecurityListActivity.class);
        list.findViewById(R.id.tv_filter).performClick();
        // The filter is a PopupWindow, outside the activity's view tree, so its content comes
        // through the application's shadow.
        PopupWindow window = shadowOf(list.getApplication()).getLatestPopupWindow();
        popup = window.getContentView();
    }

    /** The popup's row that shows text, once shown. */
    private View row(String text) {
        // Rows load asynchronously. This waits up to 300 pauses of about 200 ms each (100 ms of
        // looper time plus a 100 ms sleep) before the assert fails.
        for (int i = 0; i < 300 && findText(popup, text) == null; i++) pause();
        View v = findText(popup, text);
        // Next, the loop climbs parents up to the direct child of the RecyclerView, so callers can
        // click the whole row or find its next button.
        assertNotNull(text + " not in the filter", v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    @Test
    public void aDepartmentsProjectsComeFromTheServerAndThePickShowsOnTheBar() {
        row("滨江综合体项目").findViewById(R.id.rlyt_dept_project_recycle_item_next).performClick();
        // Waiting for a sibling project first makes sure the department's level has loaded before
        // the pick.
        row("滨江综合体-机电模型");
        row("滨江综合体-土建模型").performClick();
        assertEquals("滨江综合体-土建模型", ((TextView) list.findViewById(R.id.tv_filter)).getText().toString());
    }

    @Test
    public void aDepartmentWithoutProjectsSaysSo() {
        row("科技园二期项目").findViewById(R.id.rlyt_dept_project_recycle_item_next).performClick();
        // A department without projects gives a toast instead of a new level. The project from the
        // other department must then be absent from the popup.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) pause();
        assertEquals("子节点不存在", ShadowToast.getTextOfLatestToast());
        assertNull(findText(popup, "滨江综合体-土建模型"));
    }
}
