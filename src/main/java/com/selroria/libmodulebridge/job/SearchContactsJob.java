/*
 * Posts a contact search parameter and returns a result filled from the response. The work sits in
 * the static searchContacts so that GetColligateSearchListJob can call it directly on its own
 * thread.
 */
package com.selroria.libmodulebridge.job;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.ColligateSearchEvent;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * describe : 搜索联系人
 */
public class SearchContactsJob extends ParamJob<ColligateSearchEvent.SearchContactsResult> {

  public SearchContactsJob(Object param) {
    super(param);
  }

  @Override
  protected ColligateSearchEvent.SearchContactsResult doExecute(Object param) throws Throwable {
    ColligateSearchEvent.SearchContactsParam searchParam = (ColligateSearchEvent.SearchContactsParam) param;
    return searchContacts(searchParam);
  }

  public static ColligateSearchEvent.SearchContactsResult searchContacts(
      ColligateSearchEvent.SearchContactsParam param) {
    ColligateSearchEvent.SearchContactsResult result = new ColligateSearchEvent.SearchContactsResult();
    // The method is found by the name string searchContacts and its parameter class, so renaming
    // it breaks the lookup.
    RestMethod.RestResult restResult = LbRestMethodProxy
        .callMethodV2(SearchContacts.class, RestMethod.getMethodEx(SearchContacts.class, "searchContacts",
            ColligateSearchEvent.SearchContactsParam.class), param);
    result.fill(restResult);
    // fill sets the status first; contactsList is assigned only on success and otherwise keeps its
    // default.
    if (result.isSucc) {
      result.contactsList = (List<ColligateSearchEvent.ContactsEntity>) restResult.result;
    }
    return result;
  }

  private interface SearchContacts {
    @POST("rs/bvm/projectinfo/usernameSearch")
    @ServerName("LBBV")
    Call<List<ColligateSearchEvent.ContactsEntity>> searchContacts(@Body ColligateSearchEvent.SearchContactsParam body)
        throws Exception;
  }

}
