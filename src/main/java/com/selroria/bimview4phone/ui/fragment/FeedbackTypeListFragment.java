/*
 * Shows a pull-to-refresh list of feedback problem types and returns the one the user taps to the
 * host activity. A list passed through newInstance seeds the items in onCreate. Once the refresh
 * header is ready, an empty list triggers a refresh, whose pull-down handler starts a job that
 * fetches the types. The job's result arrives as an event on the main thread. There it replaces
 * the list data, shows an empty or error hint, and broadcasts the fresh list locally so other
 * components can update.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.bimview4phone.R;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent;
import com.selroria.lbcommon.ui.feedback.GetFeedbackTypeListJob;
import com.selroria.mylubancommon.ui.fragment.CommonListBaseFragment;

import adapter.AdapterViewHolder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

public class FeedbackTypeListFragment extends CommonListBaseFragment<FeedbackEvent.ProblemTypeInfo> {

    public static FeedbackTypeListFragment newInstance(List<FeedbackEvent.ProblemTypeInfo> problemTypeInfoList) {
        FeedbackTypeListFragment fragment = new FeedbackTypeListFragment();

        Bundle args = new Bundle();
        // The list must be Serializable at runtime, such as an ArrayList, or this cast throws. The
        // same key is read back in onCreate.
        args.putSerializable("FeedbackTypeListFragment.ProblemTypeInfoList", (Serializable)problemTypeInfoList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Opts in to event bus registration, which the result handler onEventMainThread relies on
        // to receive fetch results.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            List<FeedbackEvent.ProblemTypeInfo> problemTypeInfoList = (List<FeedbackEvent.ProblemTypeInfo>) args.getSerializable("FeedbackTypeListFragment.ProblemTypeInfoList");
            if (problemTypeInfoList != null) {
                items.addAll(problemTypeInfoList);
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                // Refreshes automatically only when nothing was seeded, so a non-empty list from
                // newInstance is shown without a fetch.
                if (items == null || items.isEmpty()) {
                    listView.setRefreshing();
                }
            }
        });

    }

    @Override
    protected void onPullDown(PullToRefreshBase<ListView> refreshView) {
        GetFeedbackTypeListJob getFeedbackProblemTypeListJob = new GetFeedbackTypeListJob(94);
        startJob(getFeedbackProblemTypeListJob);
    }

    @Override
    protected void convertItem(AdapterViewHolder baseAdapterHelper, FeedbackEvent.ProblemTypeInfo item) {
        baseAdapterHelper.setText(R.id.tv_common_list, item.typeName);
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the clicked position, treating row 0 as a non-data header row. The
        // first data row, at position 1, maps to index 0 of the adapter data.
        FeedbackEvent.ProblemTypeInfo item = (FeedbackEvent.ProblemTypeInfo) adapter.getData().get(position - 1);
        Intent data = new Intent();
        // The chosen type goes back under the extra key choose_result before the activity closes.
        data.putExtra("choose_result", item);
        getActivity().setResult(Activity.RESULT_CANCELED, data);
        getActivity().finish();
    }

    public void onEventMainThread(FeedbackEvent.GetFeedbackTypeListResult result) {
        // Stops the refresh indicator for every outcome, including failures.
        listView.onRefreshComplete();
        if (result.isSucc) {
            adapter.replaceData(result.typeList);
            listView.clearErrorMsg();

            // An empty successful result still counts as success: the list is cleared and an
            // empty-content hint is shown with no retry handler.
            if (result.typeList.isEmpty()) {
                listView.setErrorMsg(R.drawable.hint_content_empty, "没有反馈类型，请联系管理员配置后重试", null);
            }

            // 向外通知反馈类型信息更新
            LocalBroadcastManager localBroadcastHelper = LocalBroadcastManager.getInstance(getActivity());
            Intent intent = new Intent("FeedbackCommonActivity.updateTypeInfosBroadcast");
            intent.putExtra("FeedbackCommonActivity.updateTypeInfos", (Serializable) result.typeList);
            localBroadcastHelper.sendBroadcast(intent);
        } else if (result.isExceptionHandled) {
            ;
        } else {
            String errMsg = result.getErrMsg();

            // 列表没有数据
            if (items.isEmpty()) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setErrorMsg(R.drawable.hint_net_error, errMsg, new PullToRefreshBase.OnRetryListener() {
                    @Override
                    public void onNetRetry() {
                        listView.setRefreshing();
                    }
                });
            } else {
                Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
