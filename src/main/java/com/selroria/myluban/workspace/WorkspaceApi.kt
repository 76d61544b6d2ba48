/*
 * Declares the Retrofit call that fetches the workbench module list, asking for totals unless
 * false is passed.
 */
package com.selroria.myluban.workspace

import com.selroria.lib_basic.network.response.ServerResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface WorkspaceApi {
    @GET("iworks/work-bench/module-list")
    suspend fun getModuleList(
        @Query("loadTotalNum") loadTotalNum: Boolean = true
    ): ServerResponse<List<WorkspaceModuleInfo>>
}
