/*
 * Lists collaboration types for the user to pick one. Each pull-down starts a
 * GetCooperationTypeJob, with isRefresh false until any result has arrived and true after that.
 * The list pulls down by itself once its header is initialised. A successful result replaces the
 * whole list, and a tap returns the chosen type to the calling activity under choose_result and
 * finishes it.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.bimview4phone.jobs.GetCooperationTypeJob;
import com.selroria.mylubancommon.ui.fragment.CommonListBaseFragment;

import adapter.AdapterViewHolder;

public class CollaborationTypeListFragment extends CommonListBaseFragment<GetCooperationTypeEvent.CoTypeVo> {
    /**
     * Set after the first result, success or failure, and never cleared, so every later request
     * asks for a refresh.
     */
    private boolean hasLoaded = false;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Starts the first load as soon as the header is ready; setRefreshing leads to onPullDown.
        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                listView.setRefreshing();
            }
        });
    }

    @Override
    protected void onPullDown(PullToRefreshBase<ListView> refreshView) {
        GetCooperationTypeEvent.Param arg = new GetCooperationTypeEvent.Param();
        arg.isRefresh = hasLoaded;
        GetCooperationTypeJob job = new GetCooperationTypeJob(arg);
        startJob(job);
    }

    @Override
    protected void convertItem(AdapterViewHolder baseAdapterHelper, GetCooperationTypeEvent.CoTypeVo coTypeVo) {
        baseAdapterHelper.setText(R.id.tv_common_list, coTypeVo.name);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of one skips the list's header row, so the tapped position maps to its data
        // index.
        GetCooperationTypeEvent.CoTypeVo type = adapter.getData().get(position - 1);
        Intent result = new Intent();
        result.putExtra("choose_result", type);
        getActivity().setResult(Activity.RESULT_CANCELED, result);
        getActivity().finish();
    }

    public void onEventMainThread(GetCooperationTypeEvent event) {
        listView.onRefreshComplete();
        if (event.isSucc) {
            listView.clearErrorMsg();
            adapter.replaceData(event.result);
        } else {
            // The second argument tells showError whether rows are already on screen.
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                showError(event.errMsg, false);
            } else {
                showError(event.errMsg, true);
            }
        }
        hasLoaded = true;
    }
}
