/*
 * Declares a Retrofit GET that puts the given id into the deptId path segment and returns a Call
 * yielding one DeptDetail.
 */
package com.selroria.mylubancommon.jobs

import com.selroria.lbcommon.network.UnifiedAuth.ServerName

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface GetDeptDetail {
    @ServerName("pdscommon")
    @GET("rs/org/detailByDeptId/{deptId}")
    fun getDeptDetail(@Path("deptId") deptId: String): Call<DeptDetail>
}
