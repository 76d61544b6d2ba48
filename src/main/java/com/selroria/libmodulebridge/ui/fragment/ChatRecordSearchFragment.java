/*
 * Searches chat records: doSearch sends the keyword and the current enterprise id through a
 * ColligateSearchBaseJob. The main-thread result handler ends the refresh, then shows the returned
 * items or passes the failure to the base error handling.
 */
package com.selroria.libmodulebridge.ui.fragment;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.job.ColligateSearchBaseJob;

import java.util.List;

import app.session.UserSession;

/**
 * 搜索聊天
 */
public class ChatRecordSearchFragment extends BaseColligateSearchFragment {

    @Override
    protected void doSearch(final String searchKey) {
        ColligateSearchEvent.ColligateSearchLocalParam param = new ColligateSearchEvent.ColligateSearchLocalParam();
        param.keyWord = searchKey;
        param.epid = UserSession.getInstance().getEnterpriseId();
        ColligateSearchBaseJob searchChatRecordJob = new ColligateSearchBaseJob(param);
        startJob(searchChatRecordJob);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ColligateSearchEvent.ColligateSearchResult result) {
        // The refresh ends first, whatever the outcome, so the spinner never stays on after a
        // reply.
        finishRefresh();

        if (result.isSucc) {
            List<MultiItemEntity> searchResult = result.searchResult;
            showResults(searchResult);
        } else {
            handleSearchError(result);
        }
    }
}
