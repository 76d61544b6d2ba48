/*
 * Retrofit suspend calls for departments and their sections. The two list calls return
 * ServerResponse wrappers, while the two detail calls return bare DeptDetailInfo and
 * SectionDetailInfo bodies with no wrapper.
 */
package com.selroria.lib_common.business.dept_section

import com.selroria.lib_basic.network.response.ServerResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface DeptSectionApi {

    // 获取部门（多个项目）
    @GET("luban-misc/project/list")
    suspend fun getDepts(@Query("type") type: Int = 3): ServerResponse<List<DeptInfo>>

    // 获取区段（一个项目）
    @GET("luban-misc/project/section/list")
    suspend fun getSections(@Query("projectId") projectId: String): ServerResponse<List<SectionInfo>>


    // 部门详情
    @GET("lbbv/rs/bvm/orgdeptinfo/getOrgInfo")
    suspend fun getDeptDetailInfo(@Query("orgId") orgId: String): DeptDetailInfo


    // 获取区段详情
    @GET("lbbv/rs/bvm/orgdeptinfo/getUnitInfo")
    suspend fun getSectionDetailInfo(@Query("unitId") unitId: String): SectionDetailInfo
}
