package com.selroria.bimview4phone.more;

import static com.selroria.bimview4phone.more.MoreDriver.call;
import static com.selroria.myluban.home.ColligateSearchTest.search;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.selroria.bimview4phone.ui.activity.ProjNavigationActivity;
import com.selroria.iworks.entp.R;
import com.selroria.libmodulebridge.ui.activity.ColligateSearchActivity;
import com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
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

import stubshadows.ShadowNetworkUtils;

/** Job 52: the project jobs the BIM part hands to other parts, run by their callers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp", shadows = ShadowNetworkUtils.class)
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

    /** createRefreshJob (a project's info by its ppid) from a safety check's BIM relation: the related project opens. */
    @Test
    public void aSafetyChecksRelatedProjectOpens() throws Exception {
        openCheckRelatedTo(5101).findViewById(R.id.llyt_item_relation_value).performClick();
        ProjInfo project = (ProjInfo) waitForStart(ProjNavigationActivity.class).getSerializableExtra("ProjNavigationActivity.projInfo");
        assertEquals(Integer.valueOf(5101), project.ppid);
    }

    /** A relation to a project the server no longer has: once the look-up's busy dialog closes, nothing has opened. */
    @Test
    public void aRelatedProjectTheServerLacksOpensNothing() throws Exception {
        SecurityInspectDetailActivity detail = openCheckRelatedTo(5999);
        detail.findViewById(R.id.llyt_item_relation_value).performClick();
        Dialog busy = detail.getBusyIndicator();
        assertTrue(busy.isShowing());
        for (int i = 0; i < 300 && busy.isShowing(); i++) pause();
        assertFalse(busy.isShowing());
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
    }

    /** Logs in, keeps a safety check related to the project ppid on the server and opens it from the safety list. */
    private static SecurityInspectDetailActivity openCheckRelatedTo(int ppid) throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        call(server, "POST", "BuilderCommonBusinessdata/rs/check/security/createCheckList",
                "{\"deptId\":\"1101\",\"checkType\":\"1\",\"checkDepartment\":\"项目安全部\","
                + "\"checkItems\":[{\"checkSubentryId\":\"ss-2\",\"checkSubentryContent\":\"立杆基础\","
                + "\"checkDescId\":\"hd-3\",\"checkDesc\":\"未设置扫地杆\",\"checkPosition\":\"2号楼东侧\",\"checkResult\":1}],"
                + "\"ppid\":" + ppid + ",\"bindType\":1,\"binds\":[{\"ppid\":" + ppid + ",\"projType\":1}]}");
        SecurityListActivity list = Taps.tile(home, "安全检查", SecurityListActivity.class);
        Taps.row(list, "未设置扫地杆");
        SecurityInspectDetailActivity detail = open(SecurityInspectDetailActivity.class);
        waitForText(detail, "工程");
        return detail;
    }

    /** Home's search, then its "工程名称" type: the project search page. */
    private static ColligateSearchSingleTypeActivity openProjectSearch(HomeActivity home) {
        for (View v : home.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.ibtn_search && v.isShown()) v.performClick();
        ColligateSearchActivity search = open(ColligateSearchActivity.class);
        Taps.row(search, "工程名称");
        return open(ColligateSearchSingleTypeActivity.class);
    }
}
