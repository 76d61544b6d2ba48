/*
 * Declares a POST call that sends a group id as the request body to the group-dismiss endpoint.
 */
package com.selroria.libim.job;

import com.selroria.lbcommon.network.UnifiedAuth.ServerName;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DismissGroupJob$DismissGroup {
   @ServerName("LubanIMAPServer")
   @POST("rest/group/dismissGroup")
   Call<String> dismissGroup(@Body String groupId) throws Exception;
}
