package com.selroria.libco;

import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.Taps.tile;
import static com.selroria.testsupport.Taps.waitForTextContaining;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selroria.libco.ui.activity.ProcessStatisticsActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.Rows;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;


/**
 * Approval statistics from the home grid's "审批统计" tile (its permission 查看审批统计 is the seed's): the last
 * seven days' overall figures (the screen's default range) are counted over the stand-in's approvals: five started,
 * none passed or sent back (the passed one is older).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalStatisticsTest extends StandInTest {

    @Test
    public void overallFiguresCountTheLastSevenDays() {
        HomeActivity home = AppDriver.logIn(server);
        ProcessStatisticsActivity stats = tile(home, "审批统计", ProcessStatisticsActivity.class);
        TextView created = figure(stats, R.id.tv_create_amount);
        for (int i = 0; i < 100 && !"5".contentEquals(created.getText()); i++) pause();
        assertEquals("5", created.getText().toString());
        assertEquals("0", figure(stats, R.id.tv_finished_amount).getText().toString());
        assertEquals("0", figure(stats, R.id.tv_back_amount).getText().toString());
    }

    /** The subcontract counts not reached as the screen opened: a tap on their sort, once the server answers again, shows them and closes its busy dialog. */
    @Test
    public void subcontractCountsNotReachedShowOnASortTapOnceTheServerAnswers() throws Exception {
        HomeActivity home = AppDriver.logIn(server);
        int port = server.port();
        java.util.Map<Object, Object> sessions = standInSessions();
        server.stop();
        ProcessStatisticsActivity stats = tile(home, "审批统计", ProcessStatisticsActivity.class);
        View list = stats.findViewById(R.id.rv_subcontract_statistics_list);
        for (int i = 0; i < 100 && list.getVisibility() == View.VISIBLE; i++) pause();
        assertEquals(View.GONE, list.getVisibility());
        server = StubServer.start(port);
        standInSessions().putAll(sessions);
        stats.findViewById(R.id.tv_subcontract_count_sort).performClick();
        Dialog busy = stats.getBusyIndicator();
        assertTrue(busy.isShowing());
        waitForTextContaining(stats, "中建劳务分包(");
        assertFalse(busy.isShowing());
    }

    /** The screen's own figure: the subcontract rows above it reuse its id, and findViewById may reach a row first. */
    private static TextView figure(ProcessStatisticsActivity stats, int id) {
        ViewGroup figures = (ViewGroup) ((ViewGroup) stats.findViewById(R.id.nsv_check_statistics)).getChildAt(0);
        for (int i = 0; i < figures.getChildCount(); i++) if (figures.getChildAt(i).getId() == id) return (TextView) figures.getChildAt(i);
        throw new AssertionError("no figure " + id);
    }

    /** The range filters are rows a user sees the owner's holding its name; the time row opens its ranges; the trend's delete toggle and the rule's hint show. */
    @Test
    public void filtersAndChartTogglesAreSeen() {
        HomeActivity home = AppDriver.logIn(server);
        ProcessStatisticsActivity stats = tile(home, "审批统计", ProcessStatisticsActivity.class);
        View timeRow = stats.findViewById(R.id.rlyt_filter_time_range);
        Rows.seenIn(timeRow, stats.findViewById(R.id.tv_filter_time_range));
        timeRow.performClick();
        PopupWindow times = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(times.isShowing());
        timeRow.performClick();
        TextView own = stats.findViewById(R.id.tv_filter_own_range);
        assertTrue(own.getText().length() > 0);
        Rows.seenIn(stats.findViewById(R.id.rlyt_filter_own_range), own);
        TextView delete = stats.findViewById(R.id.tv_delete);
        Rows.seenIn(delete, delete);
        ImageView hint = stats.findViewById(R.id.iv_hint_rule);
        Rows.seenIn(hint, hint);
        assertTrue(hint.getDrawable() != null);
    }
}
