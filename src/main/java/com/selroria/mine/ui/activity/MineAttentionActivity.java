/*
 * Shows the items the user follows in a pull-to-refresh list. Every reload goes through
 * refreshLayout.autoRefresh, whose listener starts AttentionListJob. The result event stops the
 * spinner and then fills the adapter or shows an empty or error state. Unfollowing goes through a
 * job from IBossService, and its result event starts another refresh. RefreshConfig flags link
 * this screen with others: refreshMineAttention is read and cleared on resume, and
 * attentionChanged is set when the adapter reports a change.
 */
package com.selroria.mine.ui.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.RefreshConfig;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IBossService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mine.R;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mine.job.AttentionListJob;
import com.selroria.mylubancommon.events.LibBossCommonEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.list.MineAttentionListAdapter;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class MineAttentionActivity extends MyLubanBaseActivity {

    private RecyclerView recyclerView;
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;

    private MineAttentionListAdapter attentionAdapter;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_libmine_mineattention);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is used once. The list refreshes and the flag is reset to false, so later
        // resumes do nothing until something sets it again.
        if (refreshLayout != null && RefreshConfig.getInstance().refreshMineAttention) {
            refreshLayout.autoRefresh();
            RefreshConfig.getInstance().refreshMineAttention = false;
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        topBar= (TopBar)findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.refresh);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "我的关注", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override public void onFirstBtnClick() {
                finish();
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadAttentionList();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //adapter
        attentionAdapter = new MineAttentionListAdapter(R.layout.item_mineattention, new ArrayList<MineAttentionEvent.MineAttentionBean>());
        attentionAdapter.setAdapterListener(new MineAttentionListAdapter.AdapterListener() {
            @Override public void onProblemRemoved(LibBossCommonEvent.Problem problem) {
                toggleProblemFollow(problem);
            }

            @Override public void onAttentionChanged() {
                startRefresh();
                // Marks attentions as changed in RefreshConfig after the refresh has been
                // requested.
                RefreshConfig.getInstance().attentionChanged=true;
            }
        });

        recyclerView.setAdapter(attentionAdapter);

        //开始加载数据
        startRefresh();
    }

    // region 取消关注，叉掉关注问题
    private void toggleProblemFollow(LibBossCommonEvent.Problem problem){
        IBossService bossService = ServiceLocator.getBossService();
        // With no boss service, nothing is started and the tap has no effect.
        if (bossService != null){
            ParamJob job = bossService.createProblemJob(false, problem.coid, false, problem.markerId);
            startJob(job);
        }
    }

    public void onEventMainThread(LibBossCommonEvent.FollowProblemResult event){
        if (event.isSucc){
            // The message wording depends on whether the result was a follow or an unfollow.
            showToast("整改" + (event.isFollow ? "关注成功" : "取消关注成功"));
            startRefresh();
        } else if (!event.isExceptionHandled){
            showToast(event.getErrMsg());
        }
    }
    // endregion

    // region 加载和刷新
    private void loadAttentionList() {
        AttentionListJob job = new AttentionListJob(null);
        startJob(job);
    }

    public void onEventMainThread(MineAttentionEvent.MineAttentionResult event) {
        // The spinner is stopped first, whatever the outcome.
        stopRefreshing();
        if (event.isSucc) {
            List<MineAttentionEvent.MineAttentionBean> attentionShowList = event.attentionItemList;
            // A null list and an empty list both clear the adapter and show the empty-content
            // hint.
            if (attentionShowList == null || attentionShowList.isEmpty()) {
                //显示空白页
                attentionAdapter.setNewData(new ArrayList<MineAttentionEvent.MineAttentionBean>());
                attentionAdapter.setErrorMsg(this, R.drawable.hint_content_empty, "没有搜索到相应关注内容", null);
            } else {
                attentionAdapter.setNewData(event.attentionItemList);
            }
        } else if (!event.isExceptionHandled) {
            // The full error page with a retry button appears only when nothing is shown yet. With
            // data already listed, a toast keeps the current list in place.
            if (attentionAdapter.getData().isEmpty()) {
                attentionAdapter.setErrorMsg(this, R.drawable.hint_net_error, event.getErrMsg(), new com.chad.library2.adapter.base.BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        startRefresh();
                    }
                });
            } else {
                showToast(event.getErrMsg());
            }
        }
    }

    private void startRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void stopRefreshing() {
        // finishRefresh is called only while a refresh is in progress.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
    // endregion

}
