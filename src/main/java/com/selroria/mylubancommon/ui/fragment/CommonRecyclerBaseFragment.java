/*
 * Shows T items in a RecyclerView inside a MaterialRefreshLayout, with a search box above it.
 * bindViews builds a BaseQuickAdapter over mData that delegates each row to bindListItem;
 * initViews wires pull-to-refresh and, when shouldLoadMore returns true, load-more, each of which
 * sets requestStatus before calling the onRefresh or loadMore hook. The subclass fetches a page of
 * requestNum items and hands the result back to setAdapterData or showErrorMsg. These read
 * requestStatus to decide whether to replace or append rows and how to show empty or failed
 * results, so each result must arrive before the next request changes requestStatus.
 */
package com.selroria.mylubancommon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.RefreshMode;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

/**
 * <p>
 * 通用，RecyclerView。
 * <p/>
 */

public abstract class CommonRecyclerBaseFragment<T> extends BVBaseFragment {

    protected MaterialRefreshLayout mRefreshLayout;
    protected CommonSearchLayout searchLayout;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected com.chad.library2.adapter.base.BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected int mItemLayoutId;
    //默认固定为刷新模式
    protected RefreshMode requestStatus = RefreshMode.DEFAULT;
    /**
     * Page size: a page shorter than this marks the end of load-more.
     */
    protected int requestNum = 12; // 每页请求数量
    protected List<T> mData = new ArrayList<>();


    public CommonRecyclerBaseFragment() {
        setListItemLayoutId(R.layout.common_list_recycler_item);
        // bindViews attaches whatever manager is held, so a replacement must be set through
        // setLayoutManager before onCreateView.
        setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected abstract void bindListItem(BaseViewHolder helper, T item);

    public void setListItemLayoutId(int layoutId) {
        if (layoutId > 0) {
            this.mItemLayoutId = layoutId;
        }
    }

    /**
     * 设置数据源
     */
    public void setAdapterData(List<T> data, String errMsg) {
        // For example, with requestNum 12 and load-more on, a refresh returning 5 items replaces
        // the list and calls loadMoreEnd, so no further page is requested.
        if (requestStatus == RefreshMode.REFRESH || requestStatus == RefreshMode.DEFAULT) {
            if (CollectionUtils.isEmpty(data)) {
                // An empty or null result clears the rows and shows the empty hint with errMsg and
                // no retry action.
                mAdapter.setNewData(null);
                mAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, errMsg, null);
            } else {
                mAdapter.clearErrorMsg();
                mAdapter.setNewData(data);
                if (shouldLoadMore()) {
                    if (data.size() < requestNum) {
                        //当前页数据不够requestNum个，表示已经没有更多数据加载了，则禁用上拉加载
                        mAdapter.loadMoreEnd();
                    }
                }
            }
        } else if (requestStatus == RefreshMode.LOAD) {
            //由于Adapter设置了一些动画等配置，此处支持loadMore的一些结束状态,会恢复一些动画等界面，仅仅addData显示界面可能不拥有动画效果。
            mAdapter.loadMoreComplete();
            // With requestNum 12, a page of 12 is appended and load-more stays open; a page of 7
            // is appended and then ended; an empty or null page appends nothing and ends.
            if (CollectionUtils.isEmpty(data) || data.size() < requestNum) {
                //最后一页数据不足requestNum个时仍需显示
                if (!CollectionUtils.isEmpty(data)) {
                    mAdapter.addData(data);
                }
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.addData(data);
            }
        }
    }

    /**
     * 加载出错，显示错误信息
     *
     * @param errMsg 错误信息
     */
    public void showErrorMsg(String errMsg) {
        // A refresh failure keeps the shown rows and only toasts. With no rows it shows the
        // network error view, whose retry calls startRefresh.
        if (requestStatus == RefreshMode.REFRESH) {
            //加载错误
            if (!mAdapter.getData().isEmpty()) {
                //show toast
                showToast(errMsg);
            } else {
                mAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, errMsg, this::startRefresh);
            }
        } else if (requestStatus == RefreshMode.LOAD) {
            //showErrorView
            mAdapter.loadMoreFail();
            // loadMoreFail sets the load-more footer to its failed state and the toast gives the
            // reason.
            showToast(errMsg);
        }
    }

    /**
     * 设置LayoutManager
     *
     * @param layoutManager   默认LinearLayoutManager(mContext),还有GridLayoutManager(mContext,GRID_COL_SIZE),
     *                        StaggeredGridLayoutManager(GRID_COL_SIZE, VERTICAL)
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
    }

    /**
     * 设置请求数量
     *
     */
    public void setRequestNum(int requestNum) {
        // Zero or negative values fall back to the default of 12.
        if (requestNum <= 0) {
            this.requestNum = 12;
        } else{
            this.requestNum = requestNum;
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_common_recycler, container, false);
        bindViews(containerView);
        initViews();
        return containerView;
    }

    protected void bindViews(View containerView) {
        mRefreshLayout = containerView.findViewById(R.id.mrl_common_recycler);
        searchLayout = containerView.findViewById(R.id.csl_common);
        // When the view is recreated this still points to the old RecyclerView; a LayoutManager
        // can be attached to only one RecyclerView, so it is detached before reuse.
        if (mRecyclerView != null) {
            // Release the layout manager from the list of the previous view.
            mRecyclerView.setLayoutManager(null);
        }
        mRecyclerView = containerView.findViewById(R.id.rv_common_recycler);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // A new adapter is built on each bindViews over mData; convert hands every row to
        // bindListItem.
        mAdapter = new com.chad.library2.adapter.base.BaseQuickAdapter<T, BaseViewHolder>(mItemLayoutId, mData) {
            @Override
            protected void convert(BaseViewHolder helper, T item) {
                bindListItem(helper, item);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    protected void initViews() {
        searchLayout.setHint("输入关键字");
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Set before the hook so the result passed to setAdapterData replaces the list
                // instead of appending.
                requestStatus = RefreshMode.REFRESH;
                CommonRecyclerBaseFragment.this.onRefresh(materialRefreshLayout);
            }

        });
        // shouldLoadMore is read here and again in setAdapterData, so an override must return the
        // same value at both times.
        if (shouldLoadMore()) {
            mAdapter.setOnLoadMoreListener(() -> {
                // While a pull refresh is running, the load-more request is closed at once and
                // requestStatus is left as REFRESH, so the refresh result is not appended as a
                // page.
                if (mRefreshLayout.isRefreshing()) {
                    mAdapter.loadMoreComplete();
                    return;
                }
                requestStatus = RefreshMode.LOAD;
                CommonRecyclerBaseFragment.this.loadMore();
            });
        }
        mAdapter.setOnItemClickListener(this::onItemClick);
    }

    //自动下拉刷新
    protected void startRefresh() {
        // Does nothing before the view is bound.
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    //手动下拉刷新
    protected void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        //实现下拉刷新行为
    }

    //手动上拉加载更多
    protected void loadMore() {
        //实现上拉加载更多行为
    }

    //手动停止刷新操作
    protected void finishRefresh() {
        // Only an active refresh is finished; otherwise the call has no effect.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }


    /**
     * Load-more is off by default; returning true installs the listener and turns on end-of-data
     * handling in setAdapterData.
     */
    protected boolean shouldLoadMore() {
        return false;
    }

    protected abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

}
