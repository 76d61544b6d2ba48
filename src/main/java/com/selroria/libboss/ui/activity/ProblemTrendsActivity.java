/*
 * Shows the operation history of one problem, named by the coid passed to launch, in a
 * pull-to-refresh RecyclerView. initView reads the extras, wires the list and starts an automatic
 * refresh; each refresh starts GetProblemTrendsJob, and its result comes back through
 * onEventMainThread. Error code 1017 leads to a screen chosen by the enter type; other failures
 * show an inline retry or a toast.
 */
package com.selroria.libboss.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.GetProblemTrendsParam;
import com.selroria.libboss.job.GetProblemTrendsJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.adapter2.OperationInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProblemTrendsActivity extends MyLubanBaseActivity{
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OperationInfoAdapter trendsAdapter;

    private TopBar topBar;
    private String coid;
    /**
     * Says which screen opened this one; the 1017 branch acts on 1, 2, 3 or 4 and does nothing for
     * other values.
     */
    private int enterType;
    /**
     * Backing list handed to the adapter when it is created; later results go in through
     * setNewData.
     */
    private List<GetProblemTrendsParam.OperationInfo> operationList = new ArrayList<>();
    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_problem_trends);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrly_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_problem_trends);

        topBar = (TopBar) getViewById(R.id.topbar);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "问题动态", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        initData();
        setupList();
    }

    /**
     * The extras keys written here must match the ones initData reads, so this screen should be
     * opened through launch.
     */
    public static void launch(Activity activity, String coid, int enterType) {
        Intent intent = new Intent(activity, ProblemTrendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("com.selroria.lbboss.constant.problem.coid", coid);
        bundle.putInt("com.selroria.lbboss.constant.problem.entertype", enterType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void initData(){
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // A missing key gives a null coid or an enterType of 0.
        coid=mBundle.getString("com.selroria.lbboss.constant.problem.coid");
        enterType=mBundle.getInt("com.selroria.lbboss.constant.problem.entertype");
    }

    private void setupList(){
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadTrends();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        trendsAdapter = new OperationInfoAdapter(R.layout.listitem_problem_trends, operationList);
        recyclerView.setAdapter(trendsAdapter);

        // Shows the spinner and fires onRefresh, which starts loadTrends, so the list loads as
        // soon as the screen opens.
        refreshLayout.autoRefresh();
    }

    private void loadTrends(){
        startJob(new GetProblemTrendsJob(new GetProblemTrendsParam.Arg(coid)));
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    public void onEventMainThread(GetProblemTrendsParam param){
        // Stops the spinner for success and failure alike.
        refreshLayout.finishRefresh();

        // An empty success still replaces the data, and a toast then reports that there is nothing
        // to show.
        if (param.isSucc){
            trendsAdapter.setNewData(param.result);
            if (trendsAdapter.getData().isEmpty()){
                Toast.makeText(this, "问题动态为空", Toast.LENGTH_SHORT).show();
            }
        }
        else if (!param.isExceptionHandled){
            // the problem no longer exists
            if (param.errCode==1017){
                // enterType 1 goes back to the list with CLEAR_TOP and asks the registered list
                // listener to refresh; 2 or 4 goes back to the detail screen with the error
                // message in an extra; 3 shows a toast and closes.
                if (enterType==1){
                    Toast.makeText(this, param.errMsg, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(ProblemTrendsActivity.this,ProblemListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if(ProblemDetailActivity.listener != null){
                        ProblemDetailActivity.listener.onResult(true,coid);
                    }
                }
                else if (enterType==2||enterType==4){
                    Intent intent = new Intent(ProblemTrendsActivity.this,ProblemDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("com.selroria.lbboss.constant.problem.error",param.getErrMsg());
                    startActivity(intent);
                }
                else if (enterType==3){
                    Toast.makeText(this, param.getErrMsg(), Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
            else {
                // With nothing shown yet, the error fills the empty list with a retry that
                // triggers another refresh; otherwise the existing rows stay and only a toast
                // appears.
                if (trendsAdapter.getData().isEmpty()) {
                    trendsAdapter.setErrorMsg(this, R.drawable.hint_net_error, param.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    Toast.makeText(this, param.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
