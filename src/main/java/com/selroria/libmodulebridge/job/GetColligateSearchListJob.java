/*
 * Builds the combined search list by running five lookups one after another on the job thread.
 * These are a REST search for projects and departments, a contact search, a group search and then
 * the inherited chat history search. For each non-empty section it adds a header item followed by
 * at most three entries, so the output order follows those calls. The result counts as successful
 * if any of the four calls succeeded, and no error message is set.
 */
package com.selroria.libmodulebridge.job;

import app.enums.ContactScope;
import app.labels.FilterLabels;
import util.CollectionUtils;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 返回综合搜索结果
 * 返回顺序 ： 项目，部门，联系人，群，聊天记录
 */


public class GetColligateSearchListJob extends ColligateSearchBaseJob{

    public GetColligateSearchListJob(ColligateSearchEvent.ColligateSearchLocalParam param) {
        super(param);
    }

    @Override
    protected ColligateSearchEvent.ColligateSearchResult doExecute(Object param) throws Throwable {
        ColligateSearchEvent.ColligateSearchResult result = new ColligateSearchEvent.ColligateSearchResult();
        // This local list hides the inherited resultItems field, which holds the chat records from
        // doSearch; this.resultItems below means the field. The raw List casts let header items
        // and entities of different types share one list.
        List<MultiItemEntity> resultItems = new ArrayList<>();
        boolean isSucc = false;
        // The parameter must be a ColligateSearchLocalParam. The chat phase also reads the
        // localParam kept by the constructor.
        ColligateSearchEvent.ColligateSearchLocalParam searchParam=(ColligateSearchEvent.ColligateSearchLocalParam) param;
        ColligateSearchEvent.ColligateSearchParam colligateSearchParam = new ColligateSearchEvent.ColligateSearchParam();
        colligateSearchParam.keyWord = searchParam.keyWord;
        colligateSearchParam.searchType = searchParam.searchType;

        // The Rest method is found by the string name and parameter class, so renaming
        // getColligateSearchList breaks the lookup.
        RestMethod.RestResult restResult = LbRestMethodProxy.callMethodV2(Rest.class, RestMethod.getMethodEx(Rest.class, "getColligateSearchList",
                ColligateSearchEvent.ColligateSearchParam.class), colligateSearchParam);
        if (restResult.isSucc) {
            isSucc = true;
            ColligateSearchEvent.ColligateSearchBean bean = (ColligateSearchEvent.ColligateSearchBean) restResult.result;
            if(!CollectionUtils.isEmpty(bean.projectInfoList)){
                // The header flag is true only above three entries. Example: 5 projects give true
                // with 3 shown, while exactly 3 projects give false with all 3 shown.
                ColligateSearchEvent.SearchDataTitleItem searchDataTitleItem=new ColligateSearchEvent.SearchDataTitleItem(FilterLabels.scopeLabels[2],ContactScope.PROJ,(bean.projectInfoList.size()>3 ? true :false));
                ((List) resultItems).add(searchDataTitleItem);
                addLimited(bean.projectInfoList,(List) resultItems);
            }

            if(!CollectionUtils.isEmpty(bean.departmentInfoList)){
                ColligateSearchEvent.SearchDataTitleItem searchDataTitleItem=new ColligateSearchEvent.SearchDataTitleItem(FilterLabels.scopeLabels[1],ContactScope.DEPT,(bean.departmentInfoList.size()>3 ? true :false));
                ((List) resultItems).add(searchDataTitleItem);
                addLimited(bean.departmentInfoList,(List) resultItems);
            }
        }

/*************************综合搜索联系人相关*************************************/
        ColligateSearchEvent.SearchContactsParam searchContactParam = new ColligateSearchEvent.SearchContactsParam();
        searchContactParam.keyWord = searchParam.keyWord;
        // Asking for 4 contacts is enough for the header flag to tell whether there are more than
        // the 3 shown.
        searchContactParam.size = 4;
        ColligateSearchEvent.SearchContactsResult contactsResult = SearchContactsJob.searchContacts(searchContactParam);
        if (contactsResult.isSucc){
            isSucc=true;
            if(!CollectionUtils.isEmpty(contactsResult.contactsList)){
                ColligateSearchEvent.SearchDataTitleItem searchDataTitleItem=new ColligateSearchEvent.SearchDataTitleItem(FilterLabels.scopeLabels[3],ContactScope.CONTACTS,(contactsResult.contactsList.size()>3 ? true :false));
                ((List) resultItems).add(searchDataTitleItem);
                addLimited(contactsResult.contactsList,(List) resultItems);
            }
        }
/*************************查询群组相关*************************************/
        ColligateSearchEvent.GetGroupListResult groupListResult = GroupSearchJob.searchGroups(searchParam.keyWord);
        if(groupListResult.isSucc){
            isSucc=true;
            if(!CollectionUtils.isEmpty(groupListResult.groupInfos)){
                ColligateSearchEvent.SearchDataTitleItem searchDataTitleItem=new ColligateSearchEvent.SearchDataTitleItem(FilterLabels.scopeLabels[4],ContactScope.GROUP,(groupListResult.groupInfos.size()>3 ? true :false));
                ((List) resultItems).add(searchDataTitleItem);
                addLimited(groupListResult.groupInfos,(List) resultItems);
            }
        }

/*************************融云查询群消息相关*************************************/
        doSearch(searchParam.keyWord);
        // doSearch waits for the chat callbacks and fills this.resultItems and succeeded before
        // this check.
        if(succeeded){
            isSucc=true;
            if(!CollectionUtils.isEmpty(this.resultItems)){
                ColligateSearchEvent.SearchDataTitleItem searchDataTitleItem=new ColligateSearchEvent.SearchDataTitleItem(FilterLabels.scopeLabels[5],ContactScope.CHAT,(this.resultItems.size()>3 ? true :false));
                ((List) resultItems).add(searchDataTitleItem);
                addLimited(this.resultItems,(List) resultItems);
            }
        }


        // The double cast through a raw List only changes the static type; the same list object is
        // returned.
        result.searchResult=(List<MultiItemEntity>) (List) resultItems;
        result.isSucc=isSucc;
        return result;
    }


    /**
     * Appends at most the first three entries of list; a null or empty list adds nothing.
     */
    private void addLimited(List<? extends MultiItemEntity> list,List<MultiItemEntity> resultItemList){
        if(CollectionUtils.isEmpty(list)){
            return;
        }

        // Example: 2 entries are both added, while 7 entries add indexes 0 to 2 through a subList
        // view that addAll copies.
        if(list.size()<3){
            resultItemList.addAll(list);
        }else{
            resultItemList.addAll(list.subList(0,3));
        }
    }

    private interface Rest {
        @POST("rs/bvm/projectinfo/colligatesearch")
        Call<ColligateSearchEvent.ColligateSearchBean> getColligateSearchList(@Body ColligateSearchEvent.ColligateSearchParam body)
                throws Exception;
    }
}
