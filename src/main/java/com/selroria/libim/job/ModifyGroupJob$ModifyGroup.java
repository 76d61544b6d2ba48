/*
 * Declares the Retrofit POST to rest/group/modify, which sends an IMEvent.GroupInfo as the request
 * body and returns a String-typed Call tagged with a ServerName value.
 */
package com.selroria.libim.job;

import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libmodulebridge.events.IMEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ModifyGroupJob$ModifyGroup {
    @POST("rest/group/modify")
    @ServerName("LubanIMAPServer")
    Call<String> modifyGroup(@Body IMEvent.GroupInfo groupInfo) throws Exception;
}
