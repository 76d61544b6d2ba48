/*
 * Opens the flow chart screen by router path from a logged-in home screen, with title and
 * processId as string extras, and checks what it shows. A known process shows three nodes; the
 * third appears only after scrolling. An unknown id shows the server's error text. find locates
 * the screen's list by walking the view tree.
 */
package com.selroria.lib_common;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_common.business.flow_chart.FlowChartActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.AppDriver;
import com.selroria.testsupport.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import router.Router;

/**
 * The approval flow chart (/common_new/FlowChartActivity), opened by path with a title and a process instance id
 * as the inspection detail pages do: its nodes come from the stand-in's approval flows.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowChartTest extends StandInTest {

    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        home = AppDriver.logIn(server);
    }

    @Test
    public void showsTheProcessNodesInOrder() {
        // The same route with an id the server does not know is the error case in the last test.
        Router.getInstance().build("/common_new/FlowChartActivity").withString("title", "检验批审批")
                .withString("processId", "proc-1001").navigation(home);
        FlowChartActivity screen = AppDriver.open(FlowChartActivity.class);
        AppDriver.waitForText(screen, "检验批审批");
        AppDriver.waitForText(screen, "发起");
        AppDriver.waitForText(screen, "质检审核");
        RecyclerView list = find(screen.getWindow().getDecorView());
        // The adapter's count includes rows that are not laid out yet. Scrolling to position 2
        // brings the third node's text onto the screen.
        assertEquals(3, list.getAdapter().getItemCount());
        list.scrollToPosition(2);
        AppDriver.waitForText(screen, "项目经理审批");
    }

    private static RecyclerView find(View v) {
        // Depth-first search returning the first RecyclerView in child order, or null when the
        // tree has none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    @Test
    public void anUnknownProcessShowsTheServersError() {
        Router.getInstance().build("/common_new/FlowChartActivity").withString("title", "审批")
                .withString("processId", "no-such-process").navigation(home);
        FlowChartActivity screen = AppDriver.open(FlowChartActivity.class);
        AppDriver.waitForText(screen, "审批流程不存在");
    }
}
