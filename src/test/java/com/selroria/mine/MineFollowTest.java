package com.selroria.mine;

import static com.selroria.notice.NoticeFlowTest.tap;
import static com.selroria.notice.NoticeFlowTest.waitForToast;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selroria.iworks.entp.R;
import com.selroria.mine.ui.activity.MineAttentionActivity;
import com.selroria.mine.ui.activity.MineAttentionDeptActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;
import com.selroria.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.SearchRoutes;

/** The followed projects' list (shell.md 63), from the header of my follows: a project opens, a follow is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class MineFollowTest extends StandInTest {

    @Test
    public void aFollowedProjectOpensAndIsUnfollowedOnTheServer() {
        HomeActivity home = AppDriver.logIn(server);
        home.findViewById(R.id.tab_mine).performClick();
        Taps.row(home, "我的关注");
        MineAttentionActivity follows = open(MineAttentionActivity.class);
        View header = waitForText(follows, "我关注的项目");
        while (header.findViewById(R.id.llyt_problem_summary_all) == null) header = (View) header.getParent();
        header.findViewById(R.id.llyt_problem_summary_all).performClick();
        MineAttentionDeptActivity depts = open(MineAttentionDeptActivity.class);
        tap(waitForText(depts, "滨江综合体项目"));
        waitForStart(MainActivity.class);
        View row = waitForText(depts, "滨江综合体项目");
        while (row.findViewById(R.id.tv_attention) == null) row = (View) row.getParent();
        assertTrue(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
        row.findViewById(R.id.tv_attention).performClick();
        waitForToast("取消关注成功");
        waitForText(depts, "没有搜索到相应项目");
        assertFalse(SearchRoutes.followed(server, "stub.user", 1001).contains("1101"));
    }
}
