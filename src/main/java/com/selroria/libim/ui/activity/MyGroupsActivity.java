/*
 * Lists the user's saved contact groups and opens a group conversation when one is tapped.
 * bindView builds the list with an empty adapter. initView sets up the top bar and item clicks,
 * then calls autoRefresh, whose refresh callback starts GetContactGroupsJob. The job's result
 * arrives on the main thread as an event that ends the refresh and either fills the list, shows an
 * empty hint or reports the error.
 */
package com.selroria.libim.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.include.IIMServiceImpl;
import com.selroria.libim.job.GetContactGroupsJob;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import io.rong.imlib.model.Conversation;

import adapter.MultipleSearchGroupAdapter;
import listener.OnItemClickListener;
import util.CollectionUtils;

public class MyGroupsActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MultipleSearchGroupAdapter adapter;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();

        setContentView(R.layout.activity_my_groups);

        topBar = (TopBar) findViewById(R.id.topbar_my_groups);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_my_groups);
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_groups);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with null data; rows arrive only from GetContactGroupsResult.
        adapter = new MultipleSearchGroupAdapter(R.layout.listitem_multiplesearch_group, null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "群组", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                IMEvent.GroupInfo group = (IMEvent.GroupInfo) adapter.getItem(position);
                // Opens the tapped group's conversation by id and name, then closes this list.
                IIMServiceImpl.getInstance().launchConversation(MyGroupsActivity.this, Conversation.ConversationType.GROUP,
                        group.groupId, group.groupName);
                finish();
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                startJob(new GetContactGroupsJob());
            }
        });
        // Fires the refresh listener, so the first load takes the same job path as a pull to
        // refresh.
        refreshLayout.autoRefresh();
    }

    public void onEventMainThread(IMEntity.GetContactGroupsResult result) {
        // The refresh indicator is stopped for every result, success or not.
        refreshLayout.finishRefresh();

        if (result.isSucc) {
            // A null or empty group list clears the rows and shows a hint about saving groups from
            // a group chat.
            if (CollectionUtils.isEmpty(result.groups)) {
                adapter.setNewData(null);
                adapter.setErrorMsg(this, R.drawable.hint_content_empty, "你可以通过群聊中的\"保存到通讯录\"选项，将其保存到这里", null);
            } else {
                adapter.setNewData(result.groups);
            }
        } else if (!result.isExceptionHandled) {
            // For failures whose isExceptionHandled flag is false, a full error view with retry
            // appears only when no rows are shown. Otherwise the current rows stay and a toast
            // shows the message.
            if (adapter.getData().isEmpty()) {
                adapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        refreshLayout.autoRefresh();
                    }
                });
            } else {
                showToast(result.getErrMsg());
            }
        }
    }


}
