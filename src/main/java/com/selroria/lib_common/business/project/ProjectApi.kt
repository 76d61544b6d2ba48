package com.selroria.lib_common.business.project

import com.selroria.lib_basic.network.response.ServerResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Projects on the gateway-relative paths of the Hilt Retrofit: the paged project list of a node
 * (pdscommon) and one project's details with its model file (LBBV).
 */
interface ProjectApi {

    // 分页获取项目
    @POST("pdscommon/rs/proj/page")
    suspend fun getProjectList(@Body param: ProjectPageParam): ServerResponse<ProjectPageResult>

    // 项目详情
    @GET("lbbv/rs/bvm/projectinfo/{ppid}")
    suspend fun getProjectInfoByPpid(@Path("ppid") ppid: Int): ProjectLBGInfo?
}
