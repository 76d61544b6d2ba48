/*
 * Declares Retrofit suspend calls that fetch EBSResult data wrapped in ServerResponse, looked up
 * either by a parent id or by a section number, each sent as a query parameter.
 */
package com.selroria.lib_common.api

import com.selroria.lib_basic.network.response.ServerResponse
import com.selroria.lib_common.model.EBSResult
import retrofit2.http.GET
import retrofit2.http.Query

interface EBSTreeService {

    @GET("process-inspection/ebs/get_by_parent")
    suspend fun getEbsByParentId(@Query("parentId") parentId: String): ServerResponse<EBSResult>

    @GET("process-inspection/ebs/get_by_section_num")
    suspend fun getEbsBySectionNum(@Query("sectionNum") sectionNum: String): ServerResponse<EBSResult>
}
