/*
 * Group search page: doSearch starts a GroupSearchJob with the keyword. The result handler ends
 * the refresh first, then converts the returned group infos into rows or passes a failure to the
 * base error handling.
 */
package com.selroria.libmodulebridge.ui.fragment;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.events.IMEvent;
import com.selroria.libmodulebridge.job.GroupSearchJob;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索我的群组
 */
public class MyGroupSearchFragment extends BaseColligateSearchFragment {

    @Override
    protected void doSearch(final String searchKey) {
        GroupSearchJob groupSearchJob = new GroupSearchJob(searchKey);
        startJob(groupSearchJob);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ColligateSearchEvent.GetGroupListResult result) {
        finishRefresh();

        if (result.isSucc) {
            List<IMEvent.GroupInfo> contactsList = result.groupInfos;
            List<MultiItemEntity> resultList = new ArrayList<>();
            // A null or empty group list produces the empty hint. Otherwise each group info is
            // added as a row through a raw cast.
            if (!CollectionUtils.isEmpty(contactsList)) {
                resultList.addAll((Collection<? extends MultiItemEntity>) (Collection) contactsList);
            }
            showResults((List) resultList);
        } else {
            handleSearchError(result);
        }
    }


}
