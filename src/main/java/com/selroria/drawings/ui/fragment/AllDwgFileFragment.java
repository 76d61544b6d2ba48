/*
 * Shows a project's DWG drawing files in a pull-to-refresh list, loaded 20 at a time by
 * GetDwgFileListJob and filtered by the search keyword and group list passed in through the
 * arguments. Pulling down, or any programmatic refresh, reloads from the start with cursor -1,
 * while pulling up asks for the page after the last loaded item's modify time. refreshMode records
 * which of the two started the job, and onEventMainThread reads it to decide whether to replace or
 * append the results and whether pull-up stays enabled. Every result, success or failure, ends
 * with a "dwg_search_finish" local broadcast.
 */
package com.selroria.drawings.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selroria.drawings.R;
import com.selroria.drawings.include.IDrawingServiceImpl;
import com.selroria.drawings.job.GetDwgFileListJob;
import com.selroria.drawings.jobparam.GetDwgFileListEvent;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.view.CircleBtn;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import app.drawings.list.DwgListAdapter2;

/**
 * 列表里所有的DWG图纸文件
 */
public class AllDwgFileFragment extends DwgFileBaseFragment {

    /**
     * Filter state sent with every load; updateFilter replaces both before restarting from the
     * first page.
     */
    private String searchKeyword;
    private List<Common.DynamicGroupParam> groups;
    private CircleBtn openModelButton;
    /**
     * 0 until the first refresh, then 1 for a pull-down reload and 2 for a pull-up page; while it
     * is 0 a result changes no list data.
     */
    private int refreshMode = 0;

    /**
     * The keys arg1 to arg3 must match those read back in initView; groups is cast to
     * Serializable, so the list passed in must be a serializable implementation such as ArrayList
     * or the cast throws.
     */
    public static AllDwgFileFragment newInstance(ProjInfo projInfo, String keyword, List<Common.DynamicGroupParam> groups) {
        AllDwgFileFragment fragment = new AllDwgFileFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("arg1", projInfo);
        bundle.putString("arg2", keyword);
        bundle.putSerializable("arg3", (Serializable) groups);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_all_dwg_list, null);
        listView = view.findViewById(R.id.lv_dwg_list);
        openModelButton = view.findViewById(R.id.iv_open_model);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        Bundle bundle = getArguments();
        projInfo = (ProjInfo) bundle.getSerializable("arg1");
        searchKeyword = bundle.getString("arg2");
        //noinspection unchecked
        groups = (List<Common.DynamicGroupParam>) bundle.getSerializable("arg3");
        ProjDocDownloadMgr.Instance().initDownloadRecord(projInfo.ppid);
        adapter = new DwgListAdapter2(getActivity(), R.layout.listitem_dwg_file, new ArrayList<>(), this, "", 1);
        listView.getRefreshableView().setAdapter(adapter);
        // The first load waits until the pull header has finished setting up, then starts a
        // pull-down refresh, so the initial page goes through the same path as a manual pull.
        listView.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                listView.setRefreshing();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = 1;
                // -1 means no cursor: loadFiles then sends count 0, and the result replaces the
                // whole list.
                loadFiles(-1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshMode = 2;
                // Pull-up is only switched on (Mode.BOTH) after a reload that left at least 20
                // items, so by then the list has been filled; the last item's modify time is the
                // paging cursor.
                List<GetDwgFileListEvent.DwgInfo> list = adapter.getData();
                loadFiles(list.get(list.size() - 1).modifyTimeMills);
            }
        });

        // The listener goes on the inner ibtn_self view of the CircleBtn rather than on the
        // CircleBtn itself.
        openModelButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IDrawingServiceImpl.getInstance().selectDrawingProject(projInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ProjDocDownloadMgr from calling back into this fragment, such as through
        // onSuccess, once it is destroyed.
        ProjDocDownloadMgr.Instance().removeObserver(this);
    }

    public void updateFilter(List<Common.DynamicGroupParam> groups, String searchKeyword) {
        this.groups = groups;
        this.searchKeyword = searchKeyword;
        // Pull-up is turned off until the new first page decides again whether more pages may
        // exist.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setRefreshing();
    }

    @Override
    public void onSuccess(String taskId) {
        super.onSuccess(taskId);
        // A successful download only triggers a reload when its taskId is one of
        // RecentlyOpenDwgFragment.pendingTaskIds.
        if (RecentlyOpenDwgFragment.pendingTaskIds.contains(taskId)) {
            listView.setRefreshing();
        }
    }

    private void loadFiles(long modifyTime) {
        GetDwgFileListEvent.Arg arg = new GetDwgFileListEvent.Arg();
        arg.ppid = projInfo.ppid;
        arg.searchKey = searchKeyword;
        arg.groups = groups;
        // Page size 20 matches the threshold onEventMainThread uses to decide whether another page
        // may follow.
        arg.pageSize = 20;
        arg.lastTime = modifyTime;
        // For a first page count is 0; for a later page it is countTrailingSameTime over the items
        // already loaded, sent along with lastTime.
        arg.count = modifyTime == -1 ? 0 : countTrailingSameTime(adapter.getData());
        GetDwgFileListJob job = new GetDwgFileListJob(arg);
        startJob(job);
    }

    public void onEventMainThread(GetDwgFileListEvent event) {
        listView.onRefreshComplete();
        if (event.isSucc) {
            // canAuth is updated on every successful result, whichever refresh mode produced it.
            canAuth = event.allPathAuth;

            openModelButton.setVisibility(View.VISIBLE);

            // Example: a reload returning 20 items enables both directions; a later pull-up
            // returning 7 appends them and switches back to pull-down only, since fewer than 20 is
            // taken as the last page.
            if (refreshMode == 1) {
                adapter.refreshWithKeyword(event.dwgInfos, searchKeyword);

                int count = adapter.getCount();
                if (count == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setErrorMsg(
                            R.drawable.hint_content_empty, "没有搜索到DWG图纸资料", null);
                } else if (count > 0 && count < 20) {
                    listView.clearErrorMsg();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.clearErrorMsg();
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            } else if (refreshMode == 2) {
                adapter.appendData(event.dwgInfos);
                if (event.dwgInfos.size() < 20) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

        } else {
            openModelButton.setVisibility(View.GONE);
            // With isExceptionHandled set, no message or error view is shown here; only the button
            // is hidden.
            if (!event.isExceptionHandled) {

                // 无工程权限或工程不存在
                if (event.errCode == 1005) {
                    String hint = event.errMsg;
                    if (hint == null || hint.isEmpty()) {
                        hint = "无当前工程权限或工程不存在！\n详情请咨询企业管理员";
                    }

                    // An error view only replaces an empty list; with items already shown the
                    // message is a toast, so the loaded data stays visible.
                    if (adapter.getData().isEmpty()) {
                        listView.setErrorMsg(R.drawable.hint_data_empty, hint, null);
                    } else {
                        Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String errMsg = event.getErrMsg();
                    // 网络等异常
                    if (adapter.getDataCount() == 0) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // The retry action restarts a pull-down refresh, which reloads from the
                        // first page.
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

        // Sent even when refreshMode is still 0 and no list data changed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcastMgr = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContext.getInstance().getAppContext());
        Intent intent = new Intent("dwg_search_finish");
        broadcastMgr.sendBroadcast(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true opts this fragment into event bus registration, which is how
        // GetDwgFileListEvent reaches onEventMainThread.
        return true;
    }
}
