/*
 * Shows an enterprise's organization tree as a drill-down list. A vertical list holds the
 * organizations and people under the current node, and a horizontal breadcrumb row records the
 * organizations entered so far, after a fixed root label. Browsing reads
 * OrganizationCache.childrenMap, and keyword search scans its companyMap and contactMap.
 * Pull-to-refresh starts a job that loads the organization list, and the result event refills the
 * list by reapplying the current keyword. Refresh is enabled only while the root level or search
 * results are shown.
 */
package com.selroria.libim.ui.fragment;

import listener.OnItemClickListener;

import adapters.OrganizationAdapter;
import adapter.OrgSelectionManager;

import app.session.UserSession;
import util.CollectionUtils;
import cache.OrganizationCache;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.libim.R;
import com.selroria.libim.job.GetEntpOrgListJob;
import com.selroria.libim.jobparam.OrganizationEntity;
import com.selroria.libim.ui.activity.UserDetailActivity;
import com.selroria.mylubancommon.events.OrganizationEvent;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrganizationListFragment extends BVBaseFragment {
    private CommonSearchLayout searchLayout;
    private RecyclerView horizontalRecyclerView;
    private TextView rootNodeView;
    //显示公司、组织和组织下人员
    protected RecyclerView organRecyclerView;
    private MaterialRefreshLayout refreshLayout;
    private LinearLayout horizontalLayout;

    protected OrganizationAdapter organAdapter;
    protected OrgSelectionManager horizontalAdapter;

    /**
     * Current search text; empty means browsing mode. It survives refreshes, so a reload re-runs
     * the same search through filterByKeyword.
     */
    private String keyword = "";

    /**
     * True only until the first refresh fires. The first load may use cached organization data,
     * and every later pull-to-refresh asks for fresh data.
     */
    private boolean useCacheNext = true;


    public static OrganizationListFragment newInstance() {
        return new OrganizationListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization_list, container, false);
        // bindView must run before initView, which uses every view it looks up.
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        searchLayout = view.findViewById(R.id.csl_organization_list);
        horizontalRecyclerView = view.findViewById(R.id.rv_horizontal);
        rootNodeView = view.findViewById(R.id.iv_root_node);
        refreshLayout = view.findViewById(R.id.mrl_organizationlist_organ);
        horizontalLayout = view.findViewById(R.id.ll_horizontal);
        organRecyclerView = view.findViewById(R.id.rv_organizationlist_organ);
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(layoutManager);
        horizontalAdapter = new OrgSelectionManager(R.layout.item_horizontal_list, null);
        horizontalRecyclerView.setAdapter(horizontalAdapter);

        organRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The organization adapter has to exist before initListeners, which attaches its click
        // listener.
        initOrganAdapter();
        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(com.selroria.mylubancommon.R.drawable.root_node, 0, 0, 0);

        initListeners();
        // Starts the first load: the refresh callback calls loadOrgList while useCacheNext is
        // still true.
        refreshLayout.autoRefresh();
    }

    protected void initOrganAdapter() {
        organAdapter = new OrganizationAdapter(null);
        organRecyclerView.setAdapter(organAdapter);
    }

    private void initListeners() {
        searchLayout.setHint("请输入组织名称、姓名");
        searchLayout.setTextWatcher(new CommonSearchLayout.EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterByKeyword(s.toString());
            }

        });

        horizontalAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrganizationEntity.OrganizationCompany item = (OrganizationEntity.OrganizationCompany) adapter.getItem(position);
                int size = horizontalAdapter.getItemCount();
                // Drops every crumb after the clicked one. For example, with four crumbs and a
                // click at position 1, subList(2, 4) is cleared and two remain. Clicking the last
                // crumb removes nothing but still reloads its children.
                if (size > position + 1) {
                    horizontalAdapter.getData().subList(position + 1, size).clear();
                }
                horizontalAdapter.notifyDataSetChanged();
                organAdapter.setNewData(getCompanyItems(item.id));
                // At least the clicked crumb remains, so the root label shows the arrow leading
                // into the row.
                rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, R.drawable.arrow_right_nor_output, 0);
            }
        });
        rootNodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the root label returns to the top level. An empty keyword shows the
                // root's children, otherwise the search results are shown again, and the
                // breadcrumb is emptied in both cases.
                rootNodeView.setCompoundDrawablesWithIntrinsicBounds(com.selroria.mylubancommon.R.drawable.root_node, 0, 0, 0);
                refreshLayout.setEnabled(true);
                if (TextUtils.isEmpty(keyword)) {
                    organAdapter.setNewData(getCompanyItems(OrganizationCache.INSTANCE.rootId));
                } else {
                    organAdapter.setNewData(searchItems(keyword));
                }
                horizontalAdapter.setNewData(null);
            }
        });

        horizontalRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the breadcrumb row, the organization list's ancestors are
                // asked not to intercept touches, so horizontal drags stay with the row; the
                // request is dropped on ACTION_UP. Returning false leaves the event to the row's
                // normal handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    organRecyclerView.requestDisallowInterceptTouchEvent(false);
                } else {
                    organRecyclerView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                /* 第一次进入”组织架构“时：使用组织人员缓存信息.
                   之后刷新：不使用缓存信息.
                **/
                loadOrgList(UserSession.getInstance().getEnterpriseId(), useCacheNext);
                // Cleared after the first call, so only the first load passes true.
                useCacheNext = false;
            }
        });

        organAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
                // Type 0 is an organization and type 1 a contact, the same values the sort in
                // getCompanyItems relies on.
                switch (item.getItemType()) {
                    case 0:
                        OrganizationEntity.OrganizationCompany companyInfo = (OrganizationEntity.OrganizationCompany) item;
                        // An organization without children is not entered, so the list and
                        // breadcrumb stay as they are.
                        if (CollectionUtils.isEmpty(OrganizationCache.INSTANCE.childrenMap.get(companyInfo.id))) {
                            return;
                        }
                        List<MultiItemEntity> list = getCompanyItems(companyInfo.id);
                        adapter.setNewData(list);
                        // Pushes the entered organization onto the breadcrumb and scrolls to it,
                        // so the newest crumb is visible.
                        horizontalAdapter.addData(companyInfo);
                        horizontalAdapter.notifyDataSetChanged();
                        horizontalRecyclerView.scrollToPosition(horizontalAdapter.getData().size() - 1);
                        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, R.drawable.arrow_right_nor_output, 0);
                        break;
                    case 1:
                        openContactDetail((OrganizationEvent.OrganizationContact) item);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Called on every text change and after each successful load. The breadcrumb is always emptied
     * because search results are flat and not tied to a node.
     */
    public void filterByKeyword(String keyword) {
        rootNodeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.root_node, 0, 0, 0);
        refreshLayout.setEnabled(true);
        horizontalAdapter.setNewData(null);
        if (TextUtils.isEmpty(keyword)) {
            horizontalLayout.setVisibility(View.VISIBLE);
            this.keyword = keyword;
            organAdapter.setKeyword(keyword);
            // getCompanyItems with rootId also keeps refresh enabled.
            organAdapter.setNewData(getCompanyItems(OrganizationCache.INSTANCE.rootId));
        } else {
            this.keyword = keyword;
            organAdapter.setKeyword(keyword);
            List<MultiItemEntity> data = searchItems(keyword);
            // With no match the list is emptied, the breadcrumb row hidden and an empty-content
            // message shown in the list.
            if (data.isEmpty()) {
                organAdapter.setNewData(null);
                horizontalLayout.setVisibility(View.GONE);
                organAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, "没有搜索到相关人员、组织", null);
            } else {
                horizontalLayout.setVisibility(View.VISIBLE);
                organAdapter.setNewData(data);
            }
        }
    }

    /**
     * Returns the cached child list of parentId, sorted in place so organizations (type 0) come
     * before contacts (type 1). Collections.sort is stable, so items of the same type keep their
     * cached order. It also enables pull-to-refresh only when parentId is the root.
     */
    private List<MultiItemEntity> getCompanyItems(String parentId) {
        refreshLayout.setEnabled(parentId.equals(OrganizationCache.INSTANCE.rootId));
        List<MultiItemEntity> tempData = (List<MultiItemEntity>) (List) OrganizationCache.INSTANCE.childrenMap.get(parentId);
        Collections.sort(tempData, new Comparator<MultiItemEntity>() {
            @Override
            public int compare(MultiItemEntity o1, MultiItemEntity o2) {
                // 组织在前，人员在后
                return o1.getItemType() - o2.getItemType();
            }
        });
        return (List<MultiItemEntity>) (List) tempData;
    }

    /**
     * Builds a flat result list by case-insensitive substring match: organizations by name, then
     * contacts by userName or realName. Organizations therefore come before contacts, and within
     * each group the order is the map's iteration order. For example, keyword "AN" lowercases to
     * "an" and matches a contact whose realName is "Joan" even if the userName does not contain
     * it.
     */
    private List<MultiItemEntity> searchItems(String keyWord) {
        List<MultiItemEntity> tempData = new ArrayList<>();
        Iterator iter = OrganizationCache.INSTANCE.companyMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            MultiItemEntity item = (MultiItemEntity) entry.getValue();
            if (item instanceof OrganizationEntity.OrganizationCompany) {
                // The root organization itself is never a search result.
                if (!TextUtils.equals(((OrganizationEntity.OrganizationCompany) item).id, OrganizationCache.INSTANCE.rootId) &&
                        ((OrganizationEntity.OrganizationCompany) item).name.toLowerCase().contains(keyWord.toLowerCase())) {
                    tempData.add(item);
                }
            }
        }

        iter = OrganizationCache.INSTANCE.contactMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            MultiItemEntity item = (MultiItemEntity) entry.getValue();
            if ((item instanceof OrganizationEvent.OrganizationContact)) {
                String userName = ((OrganizationEvent.OrganizationContact) item).userName.toLowerCase();
                if (userName.contains(keyWord.toLowerCase()) ||
                        ((OrganizationEvent.OrganizationContact) item).realName.toLowerCase().contains(keyWord.toLowerCase())) {
                    tempData.add(item);
                }
            }
        }
        return tempData;
    }

    /**
     * Opens the user detail screen by user name and the session's enterprise id.
     */
    protected void openContactDetail(OrganizationEvent.OrganizationContact contactInfo) {
        UserDetailActivity.launchWithUserName(requireActivity(), contactInfo.userName,
                null, UserSession.getInstance().enterpriseId);
    }

    /**
     * 获取企业组织信息
     */
    protected void loadOrgList(Integer epid, boolean useCache) {
        // The enterprise id and the cache flag both go into the job parameter. Nothing waits here;
        // the list changes when the GetEntpOrgListResult event reaches onEventMainThread.
        OrganizationEntity.GetEntpOrgListParam param = new OrganizationEntity.GetEntpOrgListParam(epid, useCache);
        GetEntpOrgListJob job = new GetEntpOrgListJob(param);
        startJob(job);
    }

    @SuppressWarnings({"unused"})
    public void onEventMainThread(OrganizationEntity.GetEntpOrgListResult event) {
        // The refresh spinner is stopped first, whatever the outcome.
        refreshLayout.finishRefresh();
        if (event.isSucc) {
            // A successful but empty result shows the empty-content message with the event's error
            // text.
            if (event.epOrgUsers.isEmpty()) {
                horizontalLayout.setVisibility(View.GONE);
                organAdapter.setNewData(null);
                organAdapter.setErrorMsg(getActivity(), R.drawable.hint_content_empty, event.getErrMsg(), null);
            } else {
                horizontalLayout.setVisibility(View.VISIBLE);
                // Reapplies the current keyword so refreshed data appears in the same mode, which
                // also clears the breadcrumb.
                filterByKeyword(keyword);
            }
        } else {
            // Failures marked isExceptionHandled and errCode 1000 change nothing on screen.
            if (!event.isExceptionHandled && event.errCode != 1000) {
                // With nothing shown, a full error page appears whose retry restarts the refresh.
                // Otherwise the existing data stays and only a toast is shown.
                if (organAdapter.getData().isEmpty()) {
                    horizontalLayout.setVisibility(View.GONE);
                    organAdapter.setErrorMsg(getActivity(), R.drawable.hint_net_error, event.getErrMsg(), new BaseQuickAdapter.OnNetRetryListener() {
                        @Override
                        public void onNetRetry() {
                            refreshLayout.autoRefresh();
                        }
                    });
                } else {
                    // Prefers the errMsg field when it is non-empty, else getErrMsg().
                    String message = event.errMsg != null && !event.errMsg.isEmpty() ? event.errMsg : event.getErrMsg();
                    showToast(message);
                }
            }
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true subscribes the fragment to the event bus, which onEventMainThread needs
        // in order to receive load results.
        return true;
    }

}
