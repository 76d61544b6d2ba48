/*
 * Wraps DeptSectionApi so callers always get a non-null detail object: each suspend method passes
 * the id straight to the API and returns its reply.
 */
package com.selroria.lib_common.business.dept_section

import com.selroria.lib_basic.network.exception.ServerErrorException

class DeptSectionDetailInfoRepository constructor(
    private val deptSectionApi: DeptSectionApi
) {
    suspend fun getDeptDetailInfo(orgId: String): DeptDetailInfo {
        val deptDetailInfo = deptSectionApi.getDeptDetailInfo(orgId)
        if (deptDetailInfo != null) {
            return deptDetailInfo
        }
        // Reached only when the API returned null, so a missing reply becomes a
        // ServerErrorException with a fixed message.
        throw ServerErrorException("服务器连接失败，请稍候再试")
    }

    suspend fun getSectionDetailInfo(unitId: String): SectionDetailInfo {
        val sectionDetailInfo = deptSectionApi.getSectionDetailInfo(unitId)
        if (sectionDetailInfo != null) {
            return sectionDetailInfo
        }
        throw ServerErrorException("服务器连接失败，请稍候再试")
    }
}
