/*
 * Lists materials for the given ppid, floor and handle, grouped into expandable sections whose
 * documents can be previewed. Arguments from newInstance are read in onCreate. When initData runs,
 * the layout starts an automatic refresh, whose listener builds the request from those arguments
 * and starts a fetch job. The job's result arrives on the main thread as an event that fills the
 * adapter and expands the first group, or shows an empty or error hint with a retry. A shared flag
 * in AppConfig, when set, causes one reload on the next resume.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.MaterialsEvent;
import com.selroria.bimview4phone.jobs.GetMaterialsJob;
import com.selroria.lib_common.ui.swipe.SwipeMenuRecyclerView;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.events.GetProjDocEvent;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.List;

import app.permission.AppConfig;
import app.compinfo.DocOpener;
import app.adapter3.MaterialsAdapter;

public class MaterialsFragment extends BVLazyLoadingFragment implements MaterialsAdapter.PreviewListener {

    /**
     * 是否第一次加载
     */
    private boolean firstLoad = true;
    private MaterialRefreshLayout refreshLayout;
    private SwipeMenuRecyclerView recyclerView;
    private MaterialsAdapter adapter;

    /**
     * Filled from the arguments in onCreate and sent with every fetch request.
     */
    private int ppid;
    private String handle;
    private String floor;

    /**
     * The fragment must be created here, because onCreate reads the arguments without a null
     * check. A missing ppid reads as 0 and a missing floor or handle as null.
     */
    public static MaterialsFragment newInstance(int ppid, String floor, String handle) {
        Bundle args = new Bundle();
        args.putInt("ppid", ppid);
        args.putString("floor", floor);
        args.putString("handle", handle);
        MaterialsFragment fragment = new MaterialsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ppid = getArguments().getInt("ppid");
        floor = getArguments().getString("floor");
        handle = getArguments().getString("handle");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the shared flag before refreshing, so one request triggers one reload.
        // refreshLayout stays null until the root view is created, so an earlier resume leaves the
        // flag set for later.
        if (refreshLayout != null && AppConfig.getInstance().needRefresh) {
            AppConfig.getInstance().needRefresh = false;
            refreshLayout.autoRefresh();
        }

    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_materials, container, false);
        bindView(contentView);
        initView();

        return contentView;
    }

    private void bindView(View rootView) {
        refreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.mrl_refresh);

        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.smr_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Starts with an empty list so the adapter exists before any data arrives, and registers
        // this fragment to receive document previews from it.
        adapter = new MaterialsAdapter(new ArrayList<MultiItemEntity>());
        adapter.setPreviewListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        // 设置刷新监听器
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMaterials();
            }
        });

    }

    private void loadMaterials() {
        MaterialsEvent.MaterialsParam param = new MaterialsEvent.MaterialsParam(ppid, floor, handle);

        GetMaterialsJob job = new GetMaterialsJob(param);
        startJob(job);
    }

    public void onEventMainThread(MaterialsEvent.MaterialsResult result) {
        // Stops the spinner first, whatever the outcome.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (result.isSucc) {
            List<MultiItemEntity> data = null;
            if (result.groupEntities != null && !result.groupEntities.isEmpty()) {
                data = result.groupEntities;
                // Replaces the list with the groups, then expands the first group at the position
                // just after any header views; with one header that is position 1.
                adapter.setNewData(data);

                // 展开第一个分组
                adapter.expand(adapter.getHeaderLayoutCount()+0, true);
            } else {
                // Success with no groups clears the list and shows an empty-content hint with no
                // retry.
                adapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, "暂无材料库信息", null);
                adapter.setNewData(data);
            }

        } else if (result.isExceptionHandled) {
            ;
        } else {
            // Falls back to a generic network-error text when the result carries none. The retry
            // calls autoRefresh, which runs the same fetch through the refresh listener.
            String errMsg = TextUtils.isEmpty(result.errMsg) ? "网络错误" : result.errMsg;
            adapter.setErrorMsg(getContext(), R.drawable.hint_content_empty, errMsg, new BaseQuickAdapter.OnNetRetryListener() {
                @Override
                public void onNetRetry() {
                    refreshLayout.autoRefresh();
                }
            });
            adapter.setNewData(null);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {
        firstLoad = false;

        // The first load goes through autoRefresh, so it reuses the refresh listener and shows the
        // spinner like a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onPreview(GetProjDocEvent.DocInfo docInfo) {
        // Casts the host activity to LbBaseActivity, so this fragment must live in such an
        // activity.
        DocOpener.openDoc((LbBaseActivity)getActivity(), docInfo);
    }
}
