/*
 * Shows a list of T items in a pull-to-refresh ListView. onCreateView inflates the layout, then
 * bindViews builds a MultiTypeAdapter over items that hands each row to convertItem, and initViews
 * forwards pull-down, pull-up and item clicks to overridable hooks. Pulling starts disabled, so
 * the hooks are reached only after a subclass or the retry in showError sets a mode. Subclasses
 * bind each row and handle clicks.
 */
package com.selroria.mylubancommon.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selroria.mobileui.fragment.LbBaseFragment;
import com.selroria.mylubancommon.R;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 通用，Listview。
 * <p/>
 */

public abstract class CommonListBaseFragment<T> extends LbBaseFragment {

    /**
     * Set in bindViews, so it is null until onCreateView has run; showError and the hooks depend
     * on it.
     */
    protected PullToRefreshListView listView;

    /**
     * Passed to the adapter when bindViews creates it; the adapter draws its rows from this list.
     */
    protected List<T> items = new ArrayList<>();
    protected MultiTypeAdapter<T> adapter;
    /**
     * The adapter reads this only in bindViews, so a different layout must be set before
     * onCreateView.
     */
    protected int itemLayoutId;

    public CommonListBaseFragment() {
        setListItemLayoutId(R.layout.listitem_common_list);
    }

    public void setListItemLayoutId(int layoutId) {
        // A zero or negative id is ignored and the earlier layout is kept.
        if (layoutId > 0) {
            this.itemLayoutId = layoutId;
        }
    }

    /**
     * When rows are already shown, a toast reports the error and the rows stay; with no data, the
     * list shows an error view with a retry action.
     */
    public void showError(String errMsg, boolean hasData) {
        if (hasData) {
            Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
        } else {
            listView.setErrorMsg(R.drawable.hint_net_error, errMsg, new PullToRefreshBase.OnRetryListener() {
                @Override
                public void onNetRetry() {
                    // bindViews leaves the mode DISABLED, so it is switched on before
                    // setRefreshing starts the pull-down refresh that reaches onPullDown.
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing();
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containerView = inflater.inflate(R.layout.fragment_common_list, container, false);
        bindViews(containerView);
        initViews();
        return containerView;
    }

    protected void bindViews(View containerView) {
        listView = containerView.findViewById(R.id.plv_common_list);
        // The anonymous adapter delegates every row to convertItem, so subclasses bind views
        // without subclassing the adapter.
        adapter = new MultiTypeAdapter<T>(getActivity(), itemLayoutId, this.items) {
            @Override
            protected void convert(AdapterViewHolder baseAdapterHelper, T t) {
                convertItem(baseAdapterHelper, t);
            }
        };
        listView.setAdapter(adapter);
        // No pull gesture works until a mode is set, so onPullDown and onPullUp stay idle by
        // default.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    protected abstract void convertItem(AdapterViewHolder baseAdapterHelper, T t);

    protected void initViews() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullDown(refreshView);
            }

            //上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                onPullUp(refreshView);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonListBaseFragment.this.onItemClick(parent, view, position, id);
            }
        });
    }

    /**
     * Empty by default; subclasses load or reload data here.
     */
    protected void onPullDown(PullToRefreshBase<ListView> refreshView) {

    }

    protected void onPullUp(PullToRefreshBase<ListView> refreshView) {

    }

   protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

}
