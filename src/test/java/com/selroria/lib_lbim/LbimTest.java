/*
 * Covers the LBIM screens: the home screen's statistics tab, the approval screen opened by router
 * with an instanceId, and the to-do page, whose JavaScript bridge opens the flow chart. Each test
 * logs in first. Web results are read from the shadow's last loaded URL, which waitForUrl polls
 * for. The chart's rows come from findRecycler and the adapter's data. The statistics test also
 * runs a token refresh on another thread and expects the page to receive the new token through a
 * javascript: URL.
 */
package com.selroria.lib_lbim;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.pause;
import static com.selroria.testsupport.AppDriver.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr;
import com.selroria.lib_lbim.business.approval.ApprovalActivity;
import com.selroria.lib_lbim.business.todo.FlowChartActivity;
import com.selroria.lib_lbim.business.todo.FlowChartAdapter;
import com.selroria.lib_lbim.business.todo.FlowChartItem;
import com.selroria.lib_lbim.business.todo.TodoListActivity;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.testsupport.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import router.Router;

/**
 * The LBIM H5 pages and the flow chart: the statistics tab, the approval form of a process instance opened by its
 * path, and the to-do page's flow chart of an instance, all from the stand-in's LBIM processes.
 */
@RunWith(RobolectricTestRunner.class)
public class LbimTest extends StandInTest {

    @Test
    public void statisticsTabLoadsThePageAndPassesARefreshedToken() throws Exception {
        HomeActivity home = logIn(server);
        // The statistics tab must be visible before it is clicked.
        assertTrue(home.findViewById(R.id.tab_statistics).isShown());
        home.findViewById(R.id.tab_statistics).performClick();
        WebView web = home.findViewById(R.id.wv_statistics);
        // Passing null as the earlier URL makes any first load count.
        String url = waitForUrl(web, null);
        assertEquals("http://127.0.0.1:" + server.port() + "/statistics-LBIM4app/#/statistics", url);
        Thread refresh = new Thread(() -> CasAuthMgr.Instance().refreshToken());
        refresh.start();
        // The refresh runs on its own thread and is joined for up to 20 seconds. After that the
        // test goes on whether or not the refresh has finished.
        refresh.join(20_000);
        // Waiting for a URL other than the page address picks up the javascript: call that comes
        // after the refresh.
        String js = waitForUrl(web, url);
        // The call must have exactly one quoted argument of word characters and must contain the
        // token now held by the rest Token.
        assertTrue(js, js.matches("javascript:refreshToken\\('\\w+'\\)")
                && js.contains(com.selroria.lbcommon.business.rest.Token.INSTANCE.getToken()));
    }

    @Test
    public void approvalOpensTheFormPageWithTheInstanceStatus() {
        logIn(server);
        // navigation() is called with no context; the instance id goes as a string extra.
        Router.getInstance().build("/LBIM/ApprovalActivity").withString("instanceId", "3001").navigation();
        ApprovalActivity approval = open(ApprovalActivity.class);
        String url = waitForUrl(approval.findViewById(R.id.wv_approval), null);
        // The query must begin with status=1, instanceId=3001 and productId=94; the prefix check
        // allows more text after them.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port()
                + "/sign-approval-LBIM4app/index.html?status=1&instanceId=3001&productId=94"));
    }

    @Test
    public void approvalOfAnUnknownInstanceShowsTheError() {
        logIn(server);
        Router.getInstance().build("/LBIM/ApprovalActivity").withString("instanceId", "9999").navigation();
        ApprovalActivity approval = open(ApprovalActivity.class);
        waitForText(approval, "服务器连接失败，请稍候再试");
        // An unknown instance shows the error text and leaves the web view with no load at all.
        assertNull(shadowOf((WebView) approval.findViewById(R.id.wv_approval)).getLastLoadedUrl());
    }

    @Test
    public void todoPageOpensTheFlowChartWithPendingStepsFirst() throws Exception {
        HomeActivity home = logIn(server);
        // The to-do page is started with a plain intent from home, not through the router.
        home.startActivity(new Intent(home, TodoListActivity.class));
        TodoListActivity todo = open(TodoListActivity.class);
        // the page is loaded, then asked for previewCallback on resume; its bridge opens the flow chart
        WebView web = todo.findViewById(R.id.wv_todo_list);
        assertEquals("javascript:previewCallback()", shadowOf(web).getLastLoadedUrl());
        Object page = shadowOf(web).getJavascriptInterface("NativeMethod");
        // The bridge method is called by reflection, looked up by name with two String parameters.
        // Its arguments are the instance id and the chart title.
        page.getClass().getMethod("viewFlowChart", String.class, String.class).invoke(page, "3001", "钢筋材料采购审批");
        FlowChartActivity chart = open(FlowChartActivity.class);
        waitForText(chart, "钢筋材料采购审批");
        waitForText(chart, "材料员审核");
        List<String> rows = new ArrayList<>();
        // Rows are built from the adapter's data, not from views, so rows off screen count too.
        // The two pending steps come first, and the submission that started the flow comes last.
        for (FlowChartItem item : ((FlowChartAdapter) findRecycler(chart).getAdapter()).getData())
            rows.add(item.getOperateName() + " " + item.getStepName());
        assertEquals(List.of("待审批 公司材料部审批", "待审批 项目经理审批", "通过 材料员审核", "提交 发起申请"), rows);
    }

    /** Runs the looper until the web view loads a URL other than before; that URL. */
    private static String waitForUrl(WebView web, String before) {
        for (int i = 0; i < 200; i++) {
            String url = shadowOf(web).getLastLoadedUrl();
            // The first non-null URL that differs from before is returned. The loop gives up after
            // 200 pauses.
            if (url != null && !url.equals(before)) return url;
            pause();
        }
        throw new AssertionError("no page loaded after " + before);
    }

    /** The flow chart's list (its view has no id: data binding finds it by tag). */
    private static RecyclerView findRecycler(Activity activity) {
        // Breadth-first search from srl_flow_chart, so the RecyclerView nearest to it is returned.
        // A search that finds none fails the test instead of returning null.
        ArrayDeque<View> queue = new ArrayDeque<>(List.of(activity.findViewById(R.id.srl_flow_chart)));
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView) return (RecyclerView) v;
            if (v instanceof ViewGroup g) for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
        }
        throw new AssertionError("no list shown");
    }
}
