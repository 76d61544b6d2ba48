/*
 * Runs a paged project search and renders the results into the adapter inherited from the base
 * search fragment. A new keyword goes through doSearch with no cursor. The load-more listener uses
 * the last loaded project's updateTime as the cursor. Each request is started as a job built by
 * the BIM service, and its outcome arrives later as a ProjectSearchBVMResult event on the main
 * thread. The inherited refreshMode decides whether that result replaces the list, is appended to
 * it, or only reports failure.
 */
package com.selroria.libmodulebridge.ui.fragment;

import app.enums.ContactScope;
import util.CollectionUtils;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.events.LibBimCommonEvent;

import org.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class ProjSearchFragment extends BaseColligateSearchFragment {
    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();

        adapter.setAutoLoadMoreSize(2);  //设置提前加载的个数
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // LOADMORE makes onEventMainThread append the page and call loadMoreComplete or
                // loadMoreFail instead of replacing the list.
                refreshMode = RefreshMode.LOADMORE;
                if (CollectionUtils.isEmpty(adapter.getData())) {
                    return;
                }
                // The last row supplies the paging cursor. Only a project row carries updateTime,
                // and only the PROJ scope pages here, so any other case returns without a request.
                MultiItemEntity info = adapter.getData().get(adapter.getData().size() - 1);
                if (searchType == ContactScope.PROJ) {
                    if (!(info instanceof LibBimCommonEvent.ProjectBVMInfo)) {
                        return;
                    }
                    LibBimCommonEvent.ProjectBVMInfo item = (LibBimCommonEvent.ProjectBVMInfo) adapter.getData().get(adapter.getData().size() - 1);
                    requestProjects(searchKey, item.updateTime);
                }
            }
        });
    }

    @Override
    protected void doSearch(String keyword) {
        requestProjects(keyword, null);
    }

    private void requestProjects(String keyword, String lastUpdateTime) {
        IBimService bimService = ServiceLocator.getBimService();
        if(bimService == null) {
            return;
        }
        // Page size 12 must match the short-page check in onEventMainThread. On load-more the last
        // argument comes from countItemsBefore, for example 3 when the last three loaded projects
        // share the cursor's updateTime.
        ParamJob paramJob = bimService.createPagedJob(keyword, new ArrayList<>(),
            lastUpdateTime, 12, lastUpdateTime == null ? 0 : countItemsBefore(lastUpdateTime));
        startJob(paramJob);
    }


    public void onEventMainThread(LibBimCommonEvent.ProjectSearchBVMResult orgztSearchBVLResult) {
        finishRefresh();

        if (orgztSearchBVLResult.isSucc) {
            if (refreshMode == RefreshMode.DEFAULT) {
                // A fresh search with no hits clears the old rows and shows the empty-result hint.
                if (orgztSearchBVLResult.projectResult == null || orgztSearchBVLResult.projectResult.infos == null || orgztSearchBVLResult.projectResult.infos.isEmpty()) {
                    adapter.setNewData(new ArrayList<MultiItemEntity>());
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相应工程", null);
                } else {
                    adapter.clearErrorMsg();
                    List<MultiItemEntity> infoList = new ArrayList<>();
                    infoList.addAll(orgztSearchBVLResult.projectResult.infos);
                    adapter.setNewData(infoList);
                }
            } else if (refreshMode == RefreshMode.LOADMORE) {
                adapter.loadMoreComplete();
                if (orgztSearchBVLResult.projectResult != null && orgztSearchBVLResult.projectResult.infos != null && !orgztSearchBVLResult.projectResult.infos.isEmpty()) {
                    List<MultiItemEntity> infoList = new ArrayList<>();
                    infoList.addAll(orgztSearchBVLResult.projectResult.infos);
                    adapter.addData(infoList);
                }
            }

            // A missing or short page (fewer than the 12 requested) ends paging, so load-more
            // stops firing. A full page of 12 keeps it on.
            if (orgztSearchBVLResult.projectResult == null || orgztSearchBVLResult.projectResult.infos == null
                || orgztSearchBVLResult.projectResult.infos.size() < 12) {
                adapter.loadMoreEnd();
            }
        } else {
            if (refreshMode == RefreshMode.DEFAULT) {
                // On a failed fresh search over an empty list, the network error is shown with a
                // retry that restarts the search for the current searchKey. If rows are already
                // shown, they are kept, paging stops and a toast reports the error.
                if (adapter.getData().isEmpty()) {
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, orgztSearchBVLResult.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            beginRefresh(searchKey);
                        }
                    });
                } else {
                    adapter.loadMoreEnd();
                    showToast(orgztSearchBVLResult.errMsg);
                }
            } else if (refreshMode == RefreshMode.LOADMORE) {
                adapter.loadMoreFail();
                showToast(orgztSearchBVLResult.getErrMsg());
            }
        }

    }

    /**
     * Counts the rows at the end of the list that share updateTime, starting at 1 for the last
     * row, which is the cursor row. Walking backward, non-project rows are skipped without
     * counting, and the first project with a different updateTime stops the walk. Example:
     * updateTimes [A, B, B, B] with B give 1, then indexes 2 and 1 add one each and index 0 stops
     * the walk, so the result is 3. An empty list gives 0.
     */
    private int countItemsBefore(String updateTime) {
        if (adapter != null
            && adapter.getData() != null
            && !adapter.getData().isEmpty()) {

            int result = 1;
            for (int i = adapter.getData().size(); i > 0; i--) {
                if (i - 2 < 0) {
                    break;
                }

                MultiItemEntity info = adapter.getData().get(i - 2);
                if (info instanceof LibBimCommonEvent.ProjectBVMInfo) {
                    LibBimCommonEvent.ProjectBVMInfo projInfo = (LibBimCommonEvent.ProjectBVMInfo) info;
                    if (!projInfo.updateTime.equals(updateTime)) {
                        break;
                    }
                    result++;
                }
            }
            return result;
        }
        return 0;
    }
}
