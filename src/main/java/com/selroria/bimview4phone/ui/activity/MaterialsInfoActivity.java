/*
 * Shows the material library entries of a model part as a pull-to-refresh expandable list of
 * groups. start() packs ppid and the materials id into the intent; initView reads them back, wires
 * the adapter and starts the first refresh once the list header is ready. Each refresh runs
 * GetMaterialsInfoJob, and its result arrives through the event bus in onEventMainThread, which
 * refills the groups or shows an empty or error hint. Tapping a child with an attachment opens it
 * in OnlinePreviewDocActivity.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.MaterialsInfoEvent;
import com.selroria.bimview4phone.jobs.GetMaterialsInfoJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.activity.OnlinePreviewDocActivity;

import java.util.ArrayList;

import app.adapter3.MaterialsListAdapter;

/**
 * MaterialsInfoActivity 模型部位材料库信息
 */

public class MaterialsInfoActivity extends MyLubanBaseActivity {

    private TopBar topBar;
    private PullToRefreshExpandableListView listView;
    // module information
    private int ppid;
    private String materialsId;
    private MaterialsListAdapter adapter;
    /**
     * Updated in place and followed by notifyDataSetChanged; whether it is empty decides between
     * an error view and a toast on failure.
     */
    private ArrayList<MaterialsInfoEvent.MaterialsGroupEntity> groups;

    /**
     * The extra keys must match those read in initView.
     */
    public static void start(Activity activity, int ppid, String materialsId) {
        Intent intent = new Intent(activity, MaterialsInfoActivity.class);
        intent.putExtra("MaterialsInfoActivity.ppid", ppid);
        intent.putExtra("MaterialsInfoActivity.id", materialsId);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_materialsinfo);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        listView = (PullToRefreshExpandableListView) findViewById(R.id.elv_materials_info);
    }

    @Override
    protected void initView() {
        Intent data = this.getIntent();
        if (data != null) {
            // Missing extras leave ppid at -1 and materialsId null; both are sent as they are to
            // the job.
            ppid = data.getIntExtra("MaterialsInfoActivity.ppid", -1);
            materialsId = data.getStringExtra("MaterialsInfoActivity.id");
        }

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "材料信息", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        groups = new ArrayList<>();
        adapter = new MaterialsListAdapter(this, groups);
        adapter.setChildClickListener(new MaterialsListAdapter.MaterialsChildClickListener() {
            @Override
            public void onChildClick(MaterialsInfoEvent.MaterialsChildEntity childEntity) {
                // Children without an attachment do nothing.
                if (childEntity == null) return;
                MaterialsInfoEvent.AttachmentsBean attachment = childEntity.attachment;
                if (attachment == null) return;
                OnlinePreviewDocActivity.open(MaterialsInfoActivity.this, attachment.fileUUID, attachment.fileName, null, -1L);
            }
        });

        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {

            @Override
            public void onRefresh(final PullToRefreshBase<ExpandableListView> refreshView) {
                // Every pull reloads with the ids taken from the intent.
                loadMaterials(ppid, materialsId);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("" + position);
            }
        });

        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                // setRefreshing fires the refresh listener, so the first load starts once the
                // header exists.
                MaterialsInfoActivity.this.startRefresh();
            }
        });

    }

    public void startRefresh() {
        if (listView != null) {
            listView.setRefreshing();
        }
    }

    /**
     * 加载 材料库信息
     */
    private void loadMaterials(int ppid, String id) {
        MaterialsInfoEvent.GetMaterialsInfoParam infoParam = new MaterialsInfoEvent.GetMaterialsInfoParam(ppid, id);
        GetMaterialsInfoJob job = new GetMaterialsInfoJob(infoParam);
        // The job's result comes back as a GetMaterialsInfoResult event.
        this.startJob(job);
    }

    public void onEventMainThread(MaterialsInfoEvent.GetMaterialsInfoResult result) {
        // The spinner is stopped before any result handling.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        if (result.isSucc) {
            groups.clear();
            // A null or empty list clears the groups and shows the empty hint.
            if (result.groupEntityList == null || result.groupEntityList.isEmpty()) {
                adapter.notifyDataSetChanged();
                listView.setErrorMsg(R.drawable.hint_content_empty, "暂无材料库信息", null);
            } else {
                groups.addAll(result.groupEntityList);
                adapter.notifyDataSetChanged();
                // Every group is collapsed and then the first one expanded; with three groups, 0
                // to 2 collapse and only 0 stays open.
                for (int i = 0; i < result.groupEntityList.size(); i++) {
                    listView.getRefreshableView().collapseGroup(i);
                }
                listView.getRefreshableView().expandGroup(0);
            }
        } else {
            // When isExceptionHandled is set nothing is shown; an empty errMsg falls back to the
            // generic network error text.
            if (!result.isExceptionHandled) {
                String errorHint = TextUtils.isEmpty(result.errMsg) ? "网络错误" : result.errMsg;

                // With nothing loaded yet, the list shows an error view whose retry restarts the
                // refresh; otherwise the old data stays and a toast is shown.
                if (groups.isEmpty()) {
                    listView.setErrorMsg(R.drawable.hint_net_error, errorHint, new PullToRefreshBase.OnRetryListener() {
                        @Override
                        public void onNetRetry() {
                            startRefresh();
                        }
                    });
                } else {
                    this.showToast(errorHint);
                }


            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Registers for the event bus so onEventMainThread receives job results.
        return true;
    }

}
