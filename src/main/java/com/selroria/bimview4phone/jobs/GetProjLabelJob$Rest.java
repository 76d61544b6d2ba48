/*
 * Declares the GET that returns the document tag tree for a project, with the project id placed in
 * the path.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ProLabelEvent;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetProjLabelJob$Rest {
    @GET("rs/bvm/docinfo/tagTree/{ppid}")
    Call<List<ProLabelEvent.Node>> getTagTree(@Path("ppid") Integer ppid) throws Exception;
}
