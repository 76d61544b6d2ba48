/*
 * Lets the user pick an earlier flow node to return the process to, and then opens the opinion
 * page for that return. launch packs the process identifiers into the intent and initView reads
 * them back before setting up the top bar, pull-to-refresh and the list. The first automatic
 * refresh starts GetFlowChartListJob. Its result arrives on the event bus and is cut down to the
 * nodes that come before the current node. Tapping a node highlights it and opens
 * AddOpinionActivity with request code 101; a RESULT_OK reply to that request closes this screen.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.job.GetFlowChartListJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.adapter.FlowChartAdapter2;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.RvWrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import listener.OnItemClickListener;

/**
 * 选择需要回退到的审批节点
 */

public class ChooseBackProcessNodeActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Identifiers copied from the launch intent; they stay null if the activity starts without an
     * intent.
     */
    private String serialNum;
    private String formTaskId;
    private String approvalTypeId;
    private String currentFlowNodeId;
    private AddOpinionActivity.PageType pageType;

    private FlowChartAdapter2 adapter;

    /**
     * The extra keys written here must match the ones initView reads.
     */
    public static void launch(Activity activity, String serialNum, String approvalTypeId, String formTaskId, String currentFlowNodeId,
                              AddOpinionActivity.PageType pageType){
        Intent intent = new Intent(activity, ChooseBackProcessNodeActivity.class);
        intent.putExtra("serialNum", serialNum);
        intent.putExtra("approvalTypeId", approvalTypeId);
        intent.putExtra("formTaskId", formTaskId);
        intent.putExtra("currentFlowNodeId", currentFlowNodeId);
        intent.putExtra("pageType", pageType);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_choose_backprocessnode);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_list);
        recyclerView = (RecyclerView) findViewById(R.id.rv_choose_backprocessnode);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if(intent != null){
            serialNum = intent.getStringExtra("serialNum");
            approvalTypeId = intent.getStringExtra("approvalTypeId");
            formTaskId = intent.getStringExtra("formTaskId");
            currentFlowNodeId = intent.getStringExtra("currentFlowNodeId");
            pageType = (AddOpinionActivity.PageType) intent.getSerializableExtra("pageType");
        }

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择退回至审批节点", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                requestFlowChart();
            }
        });

        recyclerView.setLayoutManager(new RvWrapContentLinearLayoutManager(this));
        // The adapter starts empty and gets its data only from the flow-chart result.
        adapter = new FlowChartAdapter2(new ArrayList<>(), currentFlowNodeId, true);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                com.chad.library2.adapter.base.entity.MultiItemEntity item = (com.chad.library2.adapter.base.entity.MultiItemEntity) adapter.getItem(position);
                // Only flow-chart nodes respond to taps, so the closing end-node entry does
                // nothing when tapped.
                if(item instanceof ProcessEntity.FlowChartNode){
                    selectItem(position);
                    ProcessEntity.FlowChartNode node = (ProcessEntity.FlowChartNode) item;
                    // The return parameter carries the form task and the chosen node's id and name
                    // to the opinion page.
                    ProcessEntity.LocalProcessBackParam localParam = new ProcessEntity.LocalProcessBackParam();
                    localParam.formTaskId = formTaskId;
                    localParam.flowNodeId = node.flowNodeId;
                    localParam.flowNodeName = node.flowNodeName;
                    AddOpinionActivity.launch(ChooseBackProcessNodeActivity.this, 101, pageType, localParam, null);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Calls autoRefresh, which is expected to trigger the refresh listener and so make the
        // first request.
        startRefresh();
    }

    private void startRefresh(){
        if(refreshLayout != null){
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Loads the flow chart for this serial number and approval type without a busy indicator; the
     * pull-to-refresh spinner shows progress instead.
     */
    private void requestFlowChart(){
        ProcessEntity.GetFlowChartParam param = new ProcessEntity.GetFlowChartParam();
        param.serialNum = serialNum;
        param.approvalTypeId = approvalTypeId;
        GetFlowChartListJob job = new GetFlowChartListJob(param);
        startJob(job);
    }

    public void onEventMainThread(ProcessEntity.GetFlowChartResult result){
        // The spinner stops first, whatever the outcome.
        if(refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh();
        }
        if(result.isSucc){
            if(result.chartList == null || result.chartList.isEmpty()){
                adapter.setNewData(null);
                adapter.setErrorMsg(this, R.drawable.hint_content_empty, "暂无内容", null);
            } else {
                List<MultiItemEntity> entityList = new ArrayList<>();
                // Nodes are kept up to, but not including, the current node. For example, chart
                // [A,B,C,D] with current node C gives A and B. If the current node is first, only
                // the end marker remains; if it is missing, every node is kept.
                for(ProcessEntity.FlowChartNode node : result.chartList){
                    if(TextUtils.equals(node.flowNodeId, currentFlowNodeId)){
                        break;
                    }
                    node.isCanSelecte = true;
                    entityList.add(node);
                }
                // An end marker always closes the list of selectable nodes.
                entityList.add(new ProcessEntity.FlowChartEndNode(false));
                adapter.setNewData((List) entityList);
            }
        } else {
            if(!result.isExceptionHandled){
                // Error code 1032 clears the list and shows the data-empty hint with the server's
                // message.
                if(result.errCode == 1032){
                    adapter.setNewData(null);
                    adapter.setErrorMsg(ChooseBackProcessNodeActivity.this, R.drawable.hint_data_empty, result.getErrMsg(), null);
                } else {
                    // A full-page network error with a retry is shown only when nothing is
                    // displayed yet; otherwise a toast appears and the loaded nodes stay visible.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(ChooseBackProcessNodeActivity.this, R.drawable.hint_net_error, result.getErrMsg(),
                                new BaseQuickAdapter.OnNetRetryListener() {
                                    @Override
                                    public void onNetRetry() {
                                        startRefresh();
                                    }
                                });
                    } else {
                        showToast(result.getErrMsg());
                    }
                }
            }
        }
    }

    private void selectItem(int position){
        // Positions at or past the end of the data are ignored, so a tap after the list changed
        // cannot highlight a missing row.
        if(adapter == null || adapter.getData() == null || position >= adapter.getData().size()){
            return;
        }
        adapter.setSelectedPosition(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the user can pick a different node.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        // Request 101 is the opinion page opened for a node; once it succeeds, the return is
        // complete and this screen closes.
        if(requestCode == 101){
            finish();
        }
    }

    /**
     * Registration is required for the flow-chart result handler to be called.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
