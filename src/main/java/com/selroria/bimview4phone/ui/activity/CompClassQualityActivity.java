/*
 * Shows a list of component quantity results for one query parameter. The static start method
 * packs the parameter into the launching Intent, and bindView reads it back and wires an initially
 * empty QualityAdapter to the RecyclerView. initView sets the title and calls loadData, which runs
 * GetCompQualityJob behind a busy indicator. The job's result arrives as a GetCompQualityResult
 * event on the main thread, which either fills the adapter or shows an error with a retry that
 * repeats loadData.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.QualityAdapter;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.QualityEntity;
import com.selroria.bimview4phone.jobs.GetCompQualityJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;

/**
 * 构件工程量统计页面
 */
public class CompClassQualityActivity extends MyLubanBaseActivity {
    /**
     * Extra key shared by start and bindView; both must use it for the parameter to round-trip.
     */
    private static final String QUERY_PARAM = "CompClassQualityActivity.QuerySccCompleteInfoParam";

    private TopBar topBar;
    private RecyclerView recyclerView;
    private QualityAdapter adapter;

    private QualityEntity.QuerySccCompleteInfoParam queryParam;
    public static void start(final MyLubanBaseActivity activity, QualityEntity.QuerySccCompleteInfoParam param) {
        Intent intent = new Intent(activity, CompClassQualityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(QUERY_PARAM, param);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_comp_class_quality);

        // initView reads queryParam.scc, so the activity must be opened through start so that this
        // extra exists.
        queryParam = (QualityEntity.QuerySccCompleteInfoParam) getIntent().getSerializableExtra(QUERY_PARAM);

        topBar = (TopBar) getViewById(R.id.topbar_comp_class_quality);
        recyclerView = (RecyclerView)getViewById(R.id.rv_comp_class_quality);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list starts empty and is replaced wholesale by setNewData when a successful result
        // arrives.
        adapter = new QualityAdapter(R.layout.listitem_comp_class_quality,new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, queryParam.scc+"工程量统计", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        loadData();
    }

    private void loadData(){
        startJobWithBusyIndicator(new GetCompQualityJob(queryParam), "正在查询...");
    }

    /**
     * Success needs both isSucc and a non-null list, and only then is the llyt_top header made
     * visible. For example, isSucc true with fsCpVOs null falls to the error branch. An error view
     * is shown only when isExceptionHandled is false.
     */
    public void onEventMainThread(QualityEntity.GetCompQualityResult event) {
        dismissBusyIndicator();
        if (event.isSucc && event.fsCpVOs != null) {
            getViewById(R.id.llyt_top).setVisibility(View.VISIBLE);
            adapter.setNewData(event.fsCpVOs);
        } else if (!event.isExceptionHandled) {
            adapter.setErrorMsg(this, R.drawable.hint_net_error, event.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                    loadData();
                }
            });
        }
    }
}
