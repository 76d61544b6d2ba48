/*
 * Lists rectification statuses for the user to pick one. A pull-down posts a GetRectifyStatusJob,
 * and the event-bus reply replaces the adapter data on success. Tapping a row puts that item in
 * the result under "choose_result" and finishes the activity.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddUpdateEvent;
import com.selroria.bimview4phone.jobs.GetRectifyStatusJob;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.fragment.CommonListBaseFragment;

import adapter.AdapterViewHolder;

/**
 * 整改状态列表
 */
public class RectifyStatusListFragment extends CommonListBaseFragment<Common.DynamicItem> {

    /**
     * False only for the first request. It becomes true once any reply arrives and is passed to
     * each later job in its argument.
     */
    private boolean isRefresh = false;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindViews(View containerView) {
        super.bindViews(containerView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The first load starts once the header is ready, by entering the refreshing state, which
        // calls onPullDown.
        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {

            @Override
            public void onFinish() {
                listView.setRefreshing();
            }
        });

    }

    @Override
    protected void convertItem(AdapterViewHolder baseAdapterHelper, Common.DynamicItem item) {
        baseAdapterHelper.setText(R.id.tv_common_list, item.name);
    }

    @Override
    protected void onPullDown(PullToRefreshBase<ListView> refreshView) {
        AddUpdateEvent.RectifyStatusArg arg = new AddUpdateEvent.RectifyStatusArg();
        arg.isRefresh = isRefresh;
        startJob(new GetRectifyStatusJob(arg));
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The click position is one higher than the data index because row 0 is not an item.
        Common.DynamicItem dynamicItem = (Common.DynamicItem) adapter.getData().get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("choose_result", dynamicItem);
        // The chosen item is returned with RESULT_CANCELED as the code, so the caller must read
        // the extra instead of testing for RESULT_OK.
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    public void onEventMainThread(AddUpdateEvent.RectifyStatusResult result) {

        // A failed reply stops the refresh animation but keeps the rows that are already shown.
        listView.onRefreshComplete();

        if (result.isSucc) {
            adapter.replaceData(result.statuses);
        }
        isRefresh = true;
    }

}
