/*
 * Loads the sections of one department through a GET whose path carries that department's id.
 * doExecute only casts its argument and delegates to fetchSections, which is in the companion
 * object and so can also be called without a job instance.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.DeptInfo
import com.selroria.lib_person.bean.GetSectionsResult
import com.selroria.lib_person.bean.SectionInfo
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetSectionsJob(param: DeptInfo) : ParamJob<GetSectionsResult>(param) {
    override fun doExecute(param: Any?): GetSectionsResult {
        return fetchSections(param as DeptInfo)
    }

     /**
      * Retrofit substitutes deptId into the {deptId} path segment.
      */
     interface GetSections {
        @ServerName("LubanSphere")
        @GET("rest/deptOrg/loadOrgList/{deptId}")
        fun getSections(@Path(value = "deptId") deptId: String): Call<List<SectionInfo>>
    }

    companion object {
        fun fetchSections(deptInfo: DeptInfo): GetSectionsResult {
            val result = GetSectionsResult()
            val method = RestMethod.getMethod(GetSections::class.java, "getSections", deptInfo.id)
            val res = LbRestMethodProxy.callDataMethod(GetSections::class.java, method, deptInfo.id)
            result.fill(res)
            // This is set before the success check, so even a failed result records which
            // department was requested.
            result.deptInfo = deptInfo
            if (result.isSucc) {
                // This is read only on success; otherwise sections keeps its initial value.
                result.sections = res.result as MutableList<SectionInfo>?
            }

            return result
        }
    }

}
