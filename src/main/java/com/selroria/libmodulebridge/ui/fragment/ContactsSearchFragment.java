/*
 * Contact search page: doSearch sends only the keyword through a SearchContactsJob. The result
 * handler ends the refresh and turns the returned contacts into list rows, or passes a failure to
 * the base error handling.
 */
package com.selroria.libmodulebridge.ui.fragment;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.libmodulebridge.job.SearchContactsJob;

import util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索联系人
 */
public class ContactsSearchFragment extends BaseColligateSearchFragment {


    @Override
    protected void doSearch(final String searchKey) {
        ColligateSearchEvent.SearchContactsParam param = new ColligateSearchEvent.SearchContactsParam();
        param.keyWord = searchKey;
        SearchContactsJob searchJob = new SearchContactsJob(param);
        startJob(searchJob);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ColligateSearchEvent.SearchContactsResult result) {
        finishRefresh();

        if (result.isSucc) {
            List<ColligateSearchEvent.ContactsEntity> contactsList = result.contactsList;
            List<MultiItemEntity> resultList = new ArrayList<>();
            // A null or empty contact list leaves resultList empty, so showResults displays the
            // empty hint.
            if (!CollectionUtils.isEmpty(contactsList)) {
                // The raw Collection cast skips generic checks; the adapter then treats each
                // contact as a MultiItemEntity row.
                resultList.addAll((Collection<? extends MultiItemEntity>) (Collection) contactsList);
            }
            showResults((List) resultList);
        } else {
            handleSearchError(result);
        }
    }

}
