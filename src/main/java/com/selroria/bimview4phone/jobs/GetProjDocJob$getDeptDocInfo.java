/*
 * Declares the POST to docinfo/project that returns document entries for the department described
 * by a SearchDocInfoInDept body.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.GetProjDocEvent;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GetProjDocJob$getDeptDocInfo {
    @POST("rs/bvm/docinfo/project")
    Call<List<AddAttachBaseAdapter.BvDocInfo>> getDocInfosByDept(@Body GetProjDocEvent.SearchDocInfoInDept param) throws Exception;
}
