package com.selroria.bimview4phone.more;

import static com.selroria.myluban.home.ColligateSearchTest.search;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchActivity;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchSingleTypeActivity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 52: the project jobs the BIM part hands to other parts, run by their callers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class ProjectJobsTest extends StandInTest {

    /** createPagedJob from the project search: only the projects whose name holds the key, and a pick opens one. */
    @Test
    public void theProjectSearchListsMatchingProjectsAndOpensOne() {
        ColligateSearchSingleTypeActivity projects = openProjectSearch(AppDriver.logIn(server));
        search(projects, "滨江");
        waitForText(projects, "滨江综合体-主楼土建");
        waitForText(projects, "滨江综合体-地下室机电");
        assertNull(AppDriver.findText(projects.getWindow().getDecorView(), "科技园二期-研发楼"));
        Taps.row(projects, "滨江综合体-地下室机电");
        ProjInfo project = (ProjInfo) waitForStart(ProjNavigationActivity.class).getSerializableExtra("ProjNavigationActivity.projInfo");
        assertEquals(Integer.valueOf(5102), project.ppid);
    }

    /** A key no project holds: the search says so. */
    @Test
    public void aKeyNoProjectHoldsSaysNothingWasFound() {
        ColligateSearchSingleTypeActivity projects = openProjectSearch(AppDriver.logIn(server));
        search(projects, "无此工程");
        waitForText(projects, "没有搜索到相应工程");
    }

    /** Home's search, then its "工程名称" type: the project search page. */
    private static ColligateSearchSingleTypeActivity openProjectSearch(HomeActivity home) {
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_search && v.isShown()) v.performClick();
        ColligateSearchActivity search = open(ColligateSearchActivity.class);
        Taps.row(search, "工程名称");
        return open(ColligateSearchSingleTypeActivity.class);
    }
}
