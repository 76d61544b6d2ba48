/*
 * Shows the rectification overview, a list with one row per problem marker, loaded by
 * GetOverviewDataJob on each pull-to-refresh and filled from the job's result, which arrives
 * through the event bus at onEventMainThread. Each result item becomes a ProblemAppendExtra
 * carrying the marker fields plus an unread count from ProblemCache, and the whole list replaces
 * the adapter data. Tapping a row opens ProblemListActivity for that marker and records an
 * operation log through collectAddLog. collectAddLog hands the call to BossGroupLogAspect using a
 * join-point descriptor built once when the class is initialised.
 */
package com.selroria.libboss.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.OverviewDataParam;
import com.selroria.libboss.events.ProblemEntity;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.libboss.job.GetOverviewDataJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.adapter2.ProblemAttentionAdapter;
import app.cache3.ProblemCache;
import org.aspectj.lang.JoinPoint;
import listener.OnItemClickListener;
import boss.logaspect.BossGroupLogAspect;
import org.aspectj.runtime.reflect.Factory;
import app.report.log.ReportLogService;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改总览Activity
 */

public class RectificationGeneralActivity extends MyLubanBaseActivity{

    /**
     * Descriptor of collectAddLog's execution, filled by ajc$preClinit from the static block
     * before any instance exists and reused by every collectAddLog call.
     */
    private static JoinPoint.StaticPart ajc$staticPart = null;
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProblemAttentionAdapter adapter;
    static {
        ajc$preClinit();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        // The layout is set here, before getViewById, because bindView is where the views are
        // looked up.
        setContentView(R.layout.activity_rectification_general);
        topBar = (TopBar) getViewById(R.id.topbar_attention);
        refreshLayout = (MaterialRefreshLayout) getViewById(R.id.mrl_attention);
        recyclerView = (RecyclerView) getViewById(R.id.recycler_attention);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // appendExtras has a field initializer, so it already holds an empty list when bindView
        // runs even though it is declared below.
        adapter = new ProblemAttentionAdapter(R.layout.item_attention, appendExtras);
        recyclerView.setAdapter(adapter);
    }
    private List<ProblemEntity.ProblemAppendExtra> appendExtras = new ArrayList<>();
    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "整改总览", R.drawable.topbar_bg2);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(RectificationGeneralActivity.this,ProblemListActivity.class);
                // The marker id goes under the string key that ProblemListActivity reads, and the
                // item at position is read as a ProblemFilter.
                intent.putExtra("com.selroria.lbboss.constant.marker.id", ((ProblemEntity.ProblemFilter)adapter.getData().get(position)).markerid);
                startActivity(intent);

                ReportLogService.ReportOperation operation = ReportLogService.ReportOperation.PROBLEM;
                // The shared PROBLEM operation gets the tapped marker's name plus a suffix as its
                // label, which is read straight back as the function name for the log.
                operation.setLabel(((ProblemEntity.ProblemFilter)adapter.getData().get(position)).markerName + "问题");
                collectAddLog(ReportLogService.ReportGroup.RECTIFICATION.getLabel(), operation.getLabel());
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Every refresh requests the overview with the same fixed argument, and the result
                // comes back through onEventMainThread.
                SpecificOutputParam.Arg arg = new SpecificOutputParam.Arg(-2,"-1");
                startJob(new GetOverviewDataJob(arg, false));//加载问题总览
            }
        });

        refreshLayout.autoRefresh();
    }

    public void onEventMainThread(OverviewDataParam.OverviewDataRes result){
        if (refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }

        if (result.isSucc){
            // A limit flag in the result switches the problem cache off before the loop below
            // reads the unread counts.
            if (result.limit){
                ProblemCache.getInstance().enabled = false;
            }
            // A fresh list is built each time and given to setNewData; the field of the same name
            // is only the adapter's starting list and is not updated.
            List<ProblemEntity.ProblemAppendExtra> appendExtras = new ArrayList<>();
            ProblemEntity.ProblemAppendExtra appendExtra = null;
            for (ProblemEntity.ProblemAppend append : result.appends){
                appendExtra = new ProblemEntity.ProblemAppendExtra();
                appendExtra.markerid = append.markerid;
                appendExtra.markerName = append.markerName;
                appendExtra.markerColor = append.markerColor;
                appendExtra.typeIdList = append.typeIdList;
                appendExtra.lastSearchTime = append.lastSearchTime;
                appendExtra.priority1Append = append.priority1Append;
                // The unread count comes from ProblemCache, not from the result.
                appendExtra.priority1Count = ProblemCache.getInstance().getUnreadCount(append.markerid);
                appendExtras.add(appendExtra);
            }
            adapter.setNewData(appendExtras);
        }else {
            // Errors flagged as already handled show nothing here.
            if (!result.isExceptionHandled) {
                // With nothing shown yet, an error view whose retry re-runs autoRefresh takes the
                // list's place; otherwise the current rows stay and a toast shows the message.
                if (adapter.getData().isEmpty()) {
                    adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the static join point that describes execution of collectAddLog with its two String
     * parameters and void return.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("RectificationGeneralActivity.java", RectificationGeneralActivity.class);
        ajc$staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.activity.RectificationGeneralActivity", "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 151);
    }

    // Woven method: its execution is handed to the logging aspect.
    private void collectAddLog(String functionGroup, String function){
        // Combines the static descriptor with this instance and the call's arguments into a
        // runtime join point, then passes it with the same arguments to logAdviceG; the method
        // does nothing else.
        JoinPoint joinPoint = Factory.makeJP(ajc$staticPart, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceG(joinPoint, functionGroup, function);
    }
}
