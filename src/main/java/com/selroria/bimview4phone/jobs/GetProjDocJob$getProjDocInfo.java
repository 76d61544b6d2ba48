/*
 * Declares the POST to docinfo/searchDocInfo that searches a project's documents using a
 * SearchDocInfoByProjectMobileParam body and returns the matching entries.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetProjDocEvent;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetProjDocJob$getProjDocInfo {
    @POST("rs/bvm/docinfo/searchDocInfo")
    Call<List<AddAttachBaseAdapter.BvDocInfo>> getDocInfosByProject(@Body GetProjDocEvent.SearchDocInfoByProjectMobileParam param) throws Exception;
}
