package com.selroria.libsecurity;

import static com.selroria.libsecurity.SecurityCheckFlowTest.openModule;
import static com.selroria.libsecurity.SecurityCheckFlowTest.tap;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForStart;
import static com.selroria.testsupport.AppDriver.waitForText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.libsecurity.ui.activity.ReformFormDetailActivity;
import com.selroria.libsecurity.ui.activity.ReformListActivity;
import com.selroria.libsecurity.ui.activity.StatisticsActivity;
import com.selroria.testsupport.LaidOut;
import com.selroria.testsupport.PopupTaps;
import com.selroria.testsupport.WindowTap;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubshadows.ShadowNetworkUtils;

/** Rectification list and form, and the management statistics, from the home grid against the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowNetworkUtils.class)
public class SecurityReformStatisticsTest extends StandInTest {

    /** Jobs 38 and 39: 质量整改 lists the store's process; its row opens the form with the check it rectifies. */
    @Test
    public void reformListOpensTheRectificationForm() {
        openModule(SecurityCheckFlowTest.server(), "质量整改");
        ReformListActivity list = open(ReformListActivity.class);
        tap(waitForText(list, "二层梁底露筋整改"));
        ReformFormDetailActivity form = open(ReformFormDetailActivity.class);
        waitForText(form, "二层梁底露筋整改");
    }

    /** Job 43: 安全统计 (with 查看安全管理统计) counts the store's check items by result. */
    @Test
    public void statisticsCountTheStoresChecks() {
        openModule(SecurityCheckFlowTest.server(), "安全统计");
        StatisticsActivity stats = open(StatisticsActivity.class);
        waitForText(stats, "总数：2");
        waitForText(stats, "合格：1");
        waitForText(stats, "不合格：1");
        // The two filters are rows a user sees, each holding its word; a tap opens its choice.
        View timeRow = stats.findViewById(R.id.rlyt_filter_time_range);
        Rows.seenIn(timeRow, waitForText(stats, "最近一周"));
        timeRow.performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(times.isShowing());
        View ownRow = stats.findViewById(R.id.rlyt_filter_own_range);
        TextView own = stats.findViewById(R.id.tv_filter_own_range);
        assertTrue(own.getText().length() > 0);
        Rows.seenIn(ownRow, own);
        ownRow.performClick();
        PopupWindow owners = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(owners != times && owners.isShowing() && !times.isShowing());
    }

    /**
     * The org filter hides the page behind its path and units; a finger's tap on 西南分公司 closes it and
     * shows 西南分公司 as the filter.
     */
    @Test
    public void theOrgFilterHidesThePageAndTheUnitTappedIsTheFilter() {
        openModule(SecurityCheckFlowTest.server(), "安全统计");
        StatisticsActivity stats = open(StatisticsActivity.class);
        waitForText(stats, "总数：2");
        LaidOut.tap(stats, stats.findViewById(R.id.rlyt_filter_own_range));
        PopupWindow units = PopupTaps.latest();
        View panel = units.getContentView();
        LaidOut.hides(panel, panel.findViewById(R.id.iv_root_node), panel.findViewById(R.id.rv_own),
                PopupTaps.word(units, "华东分公司"), PopupTaps.word(units, "西南分公司"));
        WindowTap.tap(PopupTaps.word(units, "西南分公司"));
        PopupTaps.closes(units);
        assertEquals("西南分公司", ((TextView) stats.findViewById(R.id.tv_filter_own_range)).getText().toString());
    }

    /** Job 43: after the screen is recreated (turned), 最近一月 is applied to the statistics on show. */
    @Test
    public void aTimeRangeChosenAfterTheScreenIsRecreatedIsApplied() {
        openModule(SecurityCheckFlowTest.server(), "安全统计");
        ActivityController<StatisticsActivity> screen =
                Robolectric.buildActivity(StatisticsActivity.class, waitForStart(StatisticsActivity.class)).setup();
        waitForText(screen.get(), "总数：2");
        screen.recreate();
        StatisticsActivity stats = screen.get();
        waitForText(stats, "总数：2");
        LaidOut.tap(stats, stats.findViewById(R.id.rlyt_filter_time_range));
        PopupWindow times = PopupTaps.latest();
        WindowTap.tap(PopupTaps.word(times, "最近一月"));
        PopupTaps.closes(times);
        assertEquals("最近一月", ((TextView) stats.findViewById(R.id.tv_filter_time_range)).getText().toString());
        waitForText(stats, "总数：2");
    }
}
