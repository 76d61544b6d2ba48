/*
 * Retrofit call returning an unwrapped WBSInfo list, with the contract id placed in the URL path.
 */
package com.selroria.lib_common.api

import com.selroria.lib_common.model.WBSInfo
import retrofit2.http.GET
import retrofit2.http.Path

interface WBSTreeService {

    @GET("LBIM/api/project/nodes/name/{contractId}")
    suspend fun wbsTree(@Path("contractId") contractId: String): List<WBSInfo>
}
