/*
 * Returns subentry sheet templates for a list of ids, taking cached templates from the shared
 * per-type map in SecurityCache and requesting only the missing ids over REST. doExecute casts the
 * job parameter and hands it to the companion function. The nested interface declares the POST
 * endpoint, which the companion resolves by interface and method name. Fetched templates are
 * merged with the cached hits and written back into the cache under param.type.
 */
package com.selroria.libsecurity.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.cache.SecurityCache
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import util.CollectionUtils
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 分部分项模板场景
 */
class GetSubentrySheetTempJob(param: SecurityGradeEntity.GetSubentrySheetTempParam) :
    ParamJob<SecurityGradeEntity.GetSubentrySheetTempResult>(param) {

    override fun doExecute(param: Any?): SecurityGradeEntity.GetSubentrySheetTempResult {
        return getSubentrySheetTemp(param as SecurityGradeEntity.GetSubentrySheetTempParam)
    }

    interface GetSubentrySheetTemp {

        //------------------------安全分级------------------------

        /**
         * 获取分部分项模板
         */
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/security/grade/getSubentrySheetTemp")
        @Throws(Exception::class)
        fun getSubentrySheetTemp(@Body param: ArrayList<String>): Call<List<SecurityGradeEntity.SubentrySheetTempEntity>>

    }

    companion object {

        /**
         * 安全分级-模板批量获取
         */
        fun getSubentrySheetTemp(param: SecurityGradeEntity.GetSubentrySheetTempParam):
                SecurityGradeEntity.GetSubentrySheetTempResult {

            val result = SecurityGradeEntity.GetSubentrySheetTempResult()

            // An empty id list returns the new result as is, with no cache lookup and no network
            // call.
            if (CollectionUtils.isEmpty(param.idList)) {
                return result
            }

            val sheetTempList = mutableListOf<SecurityGradeEntity.SubentrySheetTempEntity>()

            val requestParam = arrayListOf<String?>()

            val tempCache =
                SecurityCache.INSTANCE.subentrySheetTempMap[param.type]

            // Each id is placed in one of two lists: a template cached under this type goes to
            // sheetTempList, otherwise the id goes to requestParam. For example, ids [a, b] with
            // only a cached send just [b].
            param.idList!!.forEach {
                val sheetTemp = if (tempCache == null) {
                    null
                } else {
                    tempCache[it]
                }
                if (sheetTemp == null) {
                    requestParam.add(it)
                } else {
                    sheetTempList.add(sheetTemp)
                }
            }

            // When every id was found in the cache, the call succeeds without any request.
            if (requestParam.isEmpty()) {
                result.isSucc = true
                result.sheetTempList = sheetTempList
                return result
            }

            val interfaceName = GetSubentrySheetTemp::class.java
            // This string must match the function name declared in GetSubentrySheetTemp for the
            // lookup to find it.
            val methodName = "getSubentrySheetTemp"
            val method = RestMethod.getMethod(interfaceName, methodName, requestParam)

            val restResult =
                LbRestMethodProxy.callMLCenterMethod(
                    interfaceName, method, requestParam
                )

            result.fill(restResult)

            // On failure sheetTempList is never set, so the cached hits gathered above are not
            // returned.
            if (restResult.isSucc) {
                (restResult.result as? List<SecurityGradeEntity.SubentrySheetTempEntity>)?.let {
                    if (!CollectionUtils.isEmpty(it)) {
                        sheetTempList.addAll(it)

                        it.forEach { sheetTemp ->
                            if (sheetTemp == null) {
                                return@forEach
                            }
                            // The map is read again for each item so the first item can create it
                            // and later items add to it; a repeated id overwrites the earlier
                            // entry.
                            var tempMap =
                                SecurityCache.INSTANCE.subentrySheetTempMap[param.type]
                            if (tempMap == null) {
                                tempMap = hashMapOf(sheetTemp.id to sheetTemp)
                                SecurityCache.INSTANCE.subentrySheetTempMap[param.type] = tempMap

                            } else {
                                tempMap[sheetTemp.id] = sheetTemp
                            }
                        }
                    }
                }
                // The list holds the cached hits first, followed by the fetched templates in
                // response order.
                result.sheetTempList = sheetTempList
            }

            return result
        }
    }
}
