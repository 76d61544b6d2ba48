/*
 * Lists the component groups of one project id (ppid) as a paged, searchable list built on
 * CommonRecyclerBaseFragment. newInstance stores the ppid, and onCreate builds a single
 * GetCompGroupListParam that every request reuses. A refresh resets the page to 1 and a load-more
 * increments it, then starts GetCompGroupListJob. The result event either feeds setAdapterData or
 * shows an error, rolling the page back if a load-more failed. Tapping a row routes to
 * "/BIM/UploadDoc" with the group and the ppid.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.permission.RefreshMode;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetCompGroupListJob;
import com.selroria.mylubancommon.events.CompGroupEntity;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import router.Router;

/**
 * Desc:构件组列表
 */

public class CompGroupFragment extends CommonRecyclerBaseFragment<CompGroupEntity.CompGroupItem> {

    /**
     * Created only when arguments exist. loadData, onSearchSubmit and onItemClick read it without
     * a null check, so the fragment is expected to come from newInstance.
     */
    private CompGroupEntity.GetCompGroupListParam listParam;

    public static CompGroupFragment newInstance(int ppid) {
        CompGroupFragment fragment = new CompGroupFragment();

        Bundle args = new Bundle();
        args.putInt("CompGroupFragment.ppid", ppid);
        fragment.setArguments(args);
        // Kept equal to the pageSize of 20 set in onCreate.
        fragment.setRequestNum(20);
        return fragment;
    }

    @Override
    protected boolean shouldLoadMore() {
        return true;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            listParam = new CompGroupEntity.GetCompGroupListParam();
            listParam.ppid = bundle.getInt("CompGroupFragment.ppid", 0);
            listParam.pageSize = 20;
            // Starts empty and is replaced only when a search is submitted from the keyboard.
            listParam.searchKey = "";
        }
    }

    @Override
    protected void bindViews(View containerView) {
        super.bindViews(containerView);
        // The first load starts as soon as the views are bound; the search box is then shown and
        // wired to onSearchSubmit.
        startRefresh();
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setOnEditorActionListener((v, actionId, event) -> onSearchSubmit(v, actionId, event));
    }

    /**
     * Only the IME search action acts: it stores the box text as the filter and restarts from
     * refresh. Returning false leaves the editor event unconsumed.
     */
    private boolean onSearchSubmit(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            listParam.searchKey = searchLayout.getText();
            startRefresh();
            searchLayout.getEditText().clearFocus();
        }
        return false;
    }

    @Override
    protected void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
        loadData();
    }

    @Override
    protected void loadMore() {
        loadData();
    }

    @Override
    protected void bindListItem(BaseViewHolder helper, CompGroupEntity.CompGroupItem compGroupItem) {
        // Highlights the live text of the search box, which can differ from the last submitted
        // searchKey.
        helper.setKeywordText(R.id.tv_common_list, compGroupItem.name, searchLayout.getText());
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CompGroupEntity.CompGroupItem groupItem = (CompGroupEntity.CompGroupItem) adapter.getItem(position);
        // The ppid from listParam travels with the group. FLAG_ACTIVITY_CLEAR_TOP is set on the
        // navigation.
        Router.getInstance().build("/BIM/UploadDoc")
                .withInt("type_key_on_new_intent", 8)
                .withSerializable("key_on_new_intent_comp_group", groupItem)
                .withInt("key_on_new_intent_ppid", listParam.ppid)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .navigation(requireActivity());
    }

    private void loadData() {
        // Example: after pages 1 and 2 have loaded, a load-more requests page 3; a refresh always
        // asks for page 1 again.
        if (requestStatus == RefreshMode.REFRESH) {
            listParam.page = 1;
        } else if (requestStatus == RefreshMode.LOAD) {
            listParam.page += 1;
        }
        GetCompGroupListJob job = new GetCompGroupListJob(listParam);
        startJob(job);
    }

    public void onEventMainThread(CompGroupEntity.GetCompGroupListResult event) {
        finishRefresh();
        if (event.isSucc) {
            setAdapterData(event.compGroupResult.compGroupShorts, "暂无构件组列表");
        } else if (!event.isExceptionHandled) {
            if (requestStatus == RefreshMode.LOAD) {
                // Undoes the increment from loadData, so retrying load-more asks for the same page
                // again (3 back to 2 after a failure).
                listParam.page -= 1;
            }
            showErrorMsg(event.getErrMsg());
        }
    }
}
