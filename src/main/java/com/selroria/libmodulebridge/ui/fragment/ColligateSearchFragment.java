/*
 * Combined search page: it adds department tap and attention handling to the base list. doSearch
 * sends search type 0, the keyword and the current enterprise id through a
 * GetColligateSearchListJob. The result handler ends the refresh, then shows the items or hands
 * the failure to the base error handling.
 */
package com.selroria.libmodulebridge.ui.fragment;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.job.GetColligateSearchListJob;

import java.util.List;

import app.session.UserSession;

/**
 * 综合搜索
 */

public class ColligateSearchFragment extends BaseColligateSearchFragment {

    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // The department listeners need the adapter that the base setup has just created.
        setupDeptListener();
    }

    @Override
    protected void doSearch(final String searchKey) {
        final ColligateSearchEvent.ColligateSearchLocalParam param = new ColligateSearchEvent.ColligateSearchLocalParam();
        param.searchType = 0;
        param.keyWord = searchKey;
        param.epid = UserSession.getInstance().getEnterpriseId();
        GetColligateSearchListJob searchJob = new GetColligateSearchListJob(param);
        startJob(searchJob);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ColligateSearchEvent.ColligateSearchResult result) {
        finishRefresh();

        if (result.isSucc) {
            List<MultiItemEntity> searchResult = result.searchResult;
            showResults(searchResult);
        } else {
            handleSearchError(result);
        }
    }
}
