/*
 * Shows a paged list of security inspection records for the module type passed to newInstance, and
 * reloads it when the search filter, selected node, or global change flags change. Each reload
 * goes through startRefresh, which triggers the refresh layout; its listener resets to page 1, and
 * load-more keeps requesting the next page. Both paths build the request in getSecurityList and
 * start a CheckListJob. onEventMainThread handles SecurityListResult events and uses the shared
 * plv_mode and page_size to decide whether to replace the list, append to it, or end paging.
 * Appended pages are filtered against rows already shown.
 */
package com.selroria.libsecurity.ui.fragment;

import listener.OnItemClickListener;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;
import app.state.RefreshState;
import util.CollectionUtils;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.CheckListJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity;
import com.selroria.libsecurity.ui.activity.SecurityListActivity;
import com.selroria.libsecurity.ui.adapter.SecurityListAdapter;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SecurityListFragment extends BVLazyLoadingFragment {

    /**
     * Page length sent to the server; a page shorter than this is taken as the last page.
     */
    private static final int page_count = 12;
    private static final String BUNDLE_KEY_MODULETYPE = "SecurityListFragment.moduleType";
    private String moduleType;
    private MaterialRefreshLayout securityMrl;
    private RecyclerView securityRv;
    /**
     * Holds the next page number to request, not a count: it is set to 1 on refresh and
     * incremented after each successful result.
     */
    private int page_size;
    /**
     * Records whether the request in flight is a refresh or a load-more, so the result handler
     * knows whether to replace or append; it stays null until the first refresh or load-more.
     */
    private PLV_MODE plv_mode;
    private SecurityListAdapter adapter;
    /**
     * Carries the current filter and paging fields into every CheckListJob; setSelectParam and
     * setNodeInfo change it between loads.
     */
    private SecurityEntity.SecurityListParam selectParam = new SecurityEntity.SecurityListParam();

    public static SecurityListFragment newInstance(String moduleType) {
        SecurityListFragment mine = new SecurityListFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MODULETYPE, moduleType);
        mine.setArguments(args);
        return mine;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only inside SecurityListActivity, and only when a check was added (online add) or
        // edited/deleted (detail). The flags are cleared before refreshing so the reload runs once.
        if (this.getActivity() != null && getActivity() instanceof SecurityListActivity
                && (AppConfig.getInstance().inspectListChanged || RefreshState.getInstance().needRefresh)) {
            AppConfig.getInstance().inspectListChanged = false;
            RefreshState.getInstance().needRefresh = false;
            startRefresh();
        }
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View containView = inflater.inflate(R.layout.fragment_securitylist, container, false);
        bindView(containView);
        initView();
        return containView;
    }

    @Override
    public void initData() {
    }

    public void setSelectParam(SecurityEntity.SecurityListParam selectParam) {
        // A null filter is replaced by an empty one, so later reads of selectParam fields never
        // hit null.
        this.selectParam = selectParam != null ? selectParam : new SecurityEntity.SecurityListParam();
        if (selectParam != null) {
            adapter.setKeyword(TextUtils.isEmpty(selectParam.nameSearch) ? "" : selectParam.nameSearch);
        }
        startRefresh();
    }

    public void setNodeInfo(String deptId, Integer ppid) {
        // Objects.equals treats two nulls as equal, so selecting the same department and ppid
        // again does not reload the list.
        if (Objects.equals(deptId, selectParam.deptId) && Objects.equals(ppid, selectParam.ppid)) {
            return;
        }
        selectParam.deptId = deptId;
        selectParam.ppid = ppid;
        startRefresh();
    }

    private void bindView(View rootView) {
        /*主布局*/
        securityMrl = (MaterialRefreshLayout) rootView.findViewById(R.id.mrl_security_list);
        securityRv = (RecyclerView) rootView.findViewById(R.id.rv_security_list);
        // The adapter starts with an empty list; the first successful refresh fills it through
        // setNewData.
        adapter = new SecurityListAdapter(R.layout.item_securitylist, new ArrayList<>());
        securityRv.setLayoutManager(new LinearLayoutManager(requireActivity()));
        securityRv.setAdapter(adapter);
    }

    private void initView() {
        Bundle param = getArguments();
        if (param != null) {
            // Without arguments moduleType stays null, and that null is passed on to CheckListJob
            // and to the detail screen.
            moduleType = param.getString(BUNDLE_KEY_MODULETYPE);
        }
        securityMrl.setMaterialRefreshListener(new MaterialRefreshListener() {

            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                plv_mode = PLV_MODE.PLV_PULL_DOWN;
                // A pull-down always restarts at page 1; load-more leaves page_size alone, because
                // each successful result has already moved it to the next page.
                page_size = 1;
                getSecurityList();
            }
        });
        adapter.setAutoLoadMoreSize(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                plv_mode = PLV_MODE.PLV_PULL_UP;
                getSecurityList();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SecurityEntity.SecurityListItem item = (SecurityEntity.SecurityListItem) adapter.getItem(position);
                // A missing item at the clicked position is ignored instead of opening the detail
                // screen with no id.
                if (item == null) {
                    return;
                }
                SecurityInspectDetailActivity.enter(getActivity(), moduleType, item.id);
            }
        });

        // Runs the first load as soon as the view is built, since initData is empty.
        startRefresh();
    }

    private void startRefresh() {
        // Before CreateRootView has run, the layout is null and the call does nothing; the load
        // then comes from the startRefresh at the end of initView.
        if (securityMrl != null) {
            securityMrl.autoRefresh();
        }
    }

    private enum PLV_MODE {
        PLV_DEFAULT,
        PLV_PULL_DOWN,
        PLV_PULL_UP
    }

    /**
     * 按当前页码获取检查列表
     */
    private void getSecurityList() {
        /*每页数量*/
        selectParam.basicPage = new SecurityEntity.BasicPageBean();
        // A new page object is built on each call, so the page size and page number always match
        // the current page_size. For example, after the first successful refresh this asks for
        // page 2 with 12 rows.
        selectParam.basicPage.pageSizeX = page_count;
        selectParam.basicPage.currentPage = page_size;

        startJob(new CheckListJob(selectParam, moduleType));
    }

    /**
     * Receives list results over the event bus, which the fragment joins by returning true from
     * shouldRegisterEventBus. It stops any refresh spinner, then branches on success and on
     * plv_mode.
     */
    public void onEventMainThread(SecurityEntity.SecurityListResult result) {
        if (securityMrl.isRefreshing()) {
            securityMrl.finishRefresh();
        }

        if (result.isSucc) {
            // The page counter advances on every success, including an empty one, so the next
            // load-more asks for the following page.
            page_size++;
            SecurityEntity.QueryResultCheckListItem queryResult = result.result;
            if (queryResult == null || CollectionUtils.isEmpty(queryResult.result)) {
                if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                    adapter.setNewData(null);
                    adapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "暂无内容", null);
                } else if (plv_mode == PLV_MODE.PLV_PULL_UP) {
                    adapter.loadMoreEnd();
                }
                return;
            }

            if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                adapter.setNewData(result.result.result);
                // Fewer than 12 rows on the first page means nothing more to load, so load-more is
                // turned off right away.
                if (result.result.result.size() < page_count) {
                    adapter.loadMoreEnd();
                }
            } else if (plv_mode == PLV_MODE.PLV_PULL_UP) {
                // Only rows whose id is not already shown are appended. For example, a full page
                // of 12 that holds 3 ids already in the list adds 9 rows, and then the next page
                // is fetched at once.
                List<SecurityEntity.SecurityListItem> securityItems = handleRepetition(result.result.result);
                adapter.addData(securityItems);
                if (result.result.result.size() < page_count) {
                    adapter.loadMoreEnd();
                } else if (securityItems.size() < page_count) {
                    //将返回数量不足的一页递归掉
                    getSecurityList();
                } else {
                    adapter.loadMoreComplete();
                }
            }
        } else {
            // Failures with isExceptionHandled set are left alone here and show nothing in the
            // list.
            if (!result.isExceptionHandled) {
                if (plv_mode == PLV_MODE.PLV_PULL_DOWN) {
                    // An empty list shows a full error view with a retry that restarts from page
                    // 1; a non-empty list keeps its rows and shows only a toast.
                    if (adapter.getData().isEmpty()) {
                        adapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, result.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {

                            @Override
                            public void onNetRetry() {
                                startRefresh();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else if (plv_mode == PLV_MODE.PLV_PULL_UP) {
                    adapter.loadMoreFail();
                    Toast.makeText(getActivity(), result.getErrMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 检测处理重复的数据，当接口返回id相同数据时，id相同的直接过滤
     *
     * @param content 返回的数组
     * @return 处理过的数组
     */
    private List<SecurityEntity.SecurityListItem> handleRepetition(List<SecurityEntity.SecurityListItem> content) {
        // Builds the result by keeping each incoming item whose id is not among the adapter's
        // current ids; null items are kept as they are. Empty or null input returns an empty list.
        List<SecurityEntity.SecurityListItem> list = new ArrayList<SecurityEntity.SecurityListItem>();
        if (content != null && !content.isEmpty()) {
            List<SecurityEntity.SecurityListItem> data = adapter.getData();//adapterlist
            List<String> dataIdStr = new ArrayList<String>();
            for (int i = 0; i < data.size(); i++) {
                dataIdStr.add(data.get(i).id);
            }
            /* 比较得出列表中尚未存在的数据 */
            for (int i = 0; i < content.size(); i++) {
                SecurityEntity.SecurityListItem item = content.get(i);
                if (item == null) {
                    list.add(item);
                } else {
                    if (!dataIdStr.contains(item.id)) {
                        list.add(item);
                    }
                }
            }
            return list;
        }
        return list;
    }

    /**
     * When there is no network, a second button with the module's offline text is shown that opens
     * offline adding; when the network returns, the button is cleared with empty text and no
     * listener.
     */
    public void onNetworkStateChange(boolean hasActiveNetwork) {
        if (hasActiveNetwork) {
            if (adapter != null) {
                adapter.setSecondBtn("", null);
            }
        } else {
            if (adapter != null) {
                adapter.setSecondBtn(DiffConfig.getOfflineListErrorText(moduleType), new BaseQuickAdapter.OnSecondBtnClickListener() {

                    @Override
                    public void onSecondBtnClick() {
                        OfflineAddSecurityInspectActivity.offlineAdd(getActivity(), moduleType);
                    }
                });
            }
        }
    }
}
