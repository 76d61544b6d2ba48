/*
 * Posts a MainParam to the home endpoint and wraps the returned MainBean in a MainBeanResult. It
 * follows the same sequence as the other jobs: method lookup, proxy call, fill, then a read gated
 * on success.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.MainBean
import com.selroria.lib_person.bean.MainBeanResult
import com.selroria.lib_person.bean.MainParam
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

class PostMainDataJob(param: MainParam) : ParamJob<MainBeanResult>(param) {
    override fun doExecute(param: Any?): MainBeanResult {
        val result = MainBeanResult()
        val requestParam = param as MainParam

        // Unlike the other jobs, the lookup here receives the parameter's class rather than its
        // value, while the call itself still passes requestParam.
        val method = RestMethod.getMethod(PostMainData::class.java, "postMainData", MainParam::class.java)
        val res = LbRestMethodProxy.callDataMethod(PostMainData::class.java, method, requestParam)
        result.fill(res)
        if (result.isSucc) {
            // Skipped on failure, leaving mainBean at its initial value.
            result.mainBean = res.result as MainBean?
        }
        return result
    }

    private interface PostMainData {
        @ServerName("LubanSphere")
        @POST("personmgr/app/home")
        fun postMainData(@Body param: MainParam): Call<MainBean>
    }

}
