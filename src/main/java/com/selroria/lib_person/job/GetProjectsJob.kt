/*
 * Fetches the organisation list as DeptInfo entries. Unlike the LubanSphere jobs here, it targets
 * the pdscommon server and takes no parameter. For that reason getMethodEx gets only the method
 * name and callDataMethod gets no arguments.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.DeptInfo
import com.selroria.lib_person.bean.GetProjectsResult
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET

class GetProjectsJob : ParamJob<GetProjectsResult>(null) {

    override fun doExecute(param: Any?): GetProjectsResult {
        val result = GetProjectsResult()
        val restClass = GetProjects::class.java

        val method = RestMethod.getMethodEx(restClass, "getProjects")
        val netResult = LbRestMethodProxy.callDataMethod(GetProjects::class.java, method)
        result.fill(netResult)
        if (result.isSucc) {
            // depts stays unset when isSucc is false.
            result.depts = netResult.result as MutableList<DeptInfo>?
        }
        return result
    }

    interface GetProjects {

        @ServerName("pdscommon")
        @GET("rs/org/list")
        fun getProjects(): Call<List<DeptInfo>>
    }
}
