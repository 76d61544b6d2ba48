/*
 * Base activity for paged lists that keeps the paging state (loadType and page) shared by its
 * helpers. After a fetch succeeds, a subclass passes the rows to updateListData, which replaces
 * the adapter data on a refresh or appends it on a load-more. On failure, showLoadError shows an
 * error view or a toast, depending on the mode and on whether rows are already shown. startRefresh
 * scrolls to the top and starts the refresh layout; stopRefreshing ends a refresh that is still
 * running.
 */
package com.selroria.mylubancommon.ui.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.selroria.mylubancommon.R;

import java.util.List;

import app.permission.RefreshMode;
import util.CollectionUtils;

/**
 * 简单的BaseQuickAdapter加载功能
 */

public class BVRecyclerViewActivity extends MyLubanBaseActivity {

    protected RecyclerView recyclerView;
    protected MaterialRefreshLayout refreshLayout;

    /**
     * Subclasses set this before fetching; updateListData and showLoadError branch on it.
     */
    protected RefreshMode loadType = RefreshMode.REFRESH;
    /**
     * Reset to 1 on each refresh and incremented after each load-more, so two load-mores after a
     * refresh leave it at 3.
     */
    protected int page = 1;

    protected void updateListData(BaseQuickAdapter listAdapter, List list) {

        if (listAdapter == null) return;
        listAdapter.clearErrorMsg();

        // A null list counts as 0 rows, so it also reaches the end-of-data check below.
        int listSize = list == null ? 0 : list.size();

        if (loadType == RefreshMode.REFRESH) {
            page = 1;

            if (CollectionUtils.isEmpty(list)) {
                listAdapter.setNewData(null);
                listAdapter.setErrorMsg(this, R.drawable.hint_content_empty, "暂无数据", null);
            }
            else {
                listAdapter.setNewData(list);
            }
        }
        else if (loadType == RefreshMode.LOAD) {
            // Incremented even when the loaded page is empty.
            page++;
            listAdapter.loadMoreComplete();

            if (!CollectionUtils.isEmpty(list)) {
                listAdapter.addData(list);
            }
        }

        // A page of fewer than 12 rows is taken as the last one: 7 rows, or a null list, stops
        // further load-more.
        if (listSize < 12) {
            listAdapter.loadMoreEnd();
        }
    }

    protected void showLoadError(BaseQuickAdapter listAdapter, final String errMsg) {
        if (listAdapter == null)
            return;
        if (loadType == RefreshMode.REFRESH) {
            if (CollectionUtils.isEmpty(listAdapter.getData())) {
                // The error view is shown only when there is nothing on screen; its retry button
                // runs startRefresh.
                listAdapter.setErrorMsg(this, R.drawable.hint_net_error, errMsg, new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        startRefresh();
                    }
                });
                listAdapter.loadMoreEnd();
            }
            else {
                // Rows already visible are kept, and the error appears only as a toast.
                showToast(errMsg);
            }
        }
        else if (loadType == RefreshMode.LOAD) {
            listAdapter.loadMoreFail();
            showToast(errMsg);
        }
    }

    public void startRefresh() {
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    protected void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }
}
