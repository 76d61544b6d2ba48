/*
 * Lists collaboration identify markers for the user to pick one. Each pull-down starts a
 * GetCooperationIdentifyJob. The first job has isRefresh false, and later ones, after any result
 * has arrived, have it true. The list pulls down by itself once its header has finished
 * initialising. Results come back on the event bus, where markers of type 1 are dropped. A tap
 * returns the chosen marker to the calling activity under choose_result and finishes it.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;
import com.selroria.mylubancommon.ui.fragment.CommonListBaseFragment;

import adapter.AdapterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CollaborationIdentifyListFragment extends CommonListBaseFragment<GetCooperationIdentifyEvent.PicMarker> {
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
        GetCooperationIdentifyEvent.Param arg = new GetCooperationIdentifyEvent.Param();
        arg.isRefresh = hasLoaded;
        GetCooperationIdentifyJob job = new GetCooperationIdentifyJob(arg);
        startJob(job);
    }

    @Override
    protected void convertItem(AdapterViewHolder baseAdapterHelper, GetCooperationIdentifyEvent.PicMarker picMarker) {
        baseAdapterHelper.setText(R.id.tv_cooperation_identify, picMarker.name);
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        baseAdapterHelper.setBackgroundColor(R.id.v_cooperation_identify, Color.parseColor(picMarker.color));
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The offset of one skips the list's header row, so the tapped position maps to its data
        // index.
        GetCooperationIdentifyEvent.PicMarker identify = adapter.getData().get(position - 1);
        Intent result = new Intent();
        result.putExtra("choose_result", identify);
        getActivity().setResult(Activity.RESULT_CANCELED, result);
        getActivity().finish();
    }

    public void onEventMainThread(GetCooperationIdentifyEvent event) {
        listView.onRefreshComplete();
        if (event.isSucc) {
            listView.clearErrorMsg();
            List<GetCooperationIdentifyEvent.PicMarker> list = new ArrayList<>();
            for (GetCooperationIdentifyEvent.PicMarker picMarker : event.result) {
                // Markers of type 1 are left out of the pickable list.
                if (picMarker.type == 1) {
                    continue;
                }
                list.add(picMarker);
            }
            // Each successful result replaces the whole list rather than appending.
            adapter.replaceData(list);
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
