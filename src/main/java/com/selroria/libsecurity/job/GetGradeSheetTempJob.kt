/*
 * Resolves a grading sheet template, either a specific one by tempId or the newest one for a grade
 * type, reading a shared cache in SecurityCache.INSTANCE before calling the server. doExecute only
 * delegates to the companion getGradeSheetTemp, which GetGradeDetailJob also calls directly. The
 * cache holds two maps keyed by type. gradeSheetTempMap maps each type to its templates by id, and
 * newestGradeSheetTempMap maps each type to one template. Every successful fetch that returns a
 * body adds to the by-id map and may replace the newest entry.
 */
package com.selroria.libsecurity.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.cache.SecurityCache
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import java.lang.reflect.Method

class GetGradeSheetTempJob(param: SecurityGradeEntity.GetGradeSheetTempParam?) : ParamJob<SecurityGradeEntity.GetGradeSheetTempResult?>(param) {

    interface GetGradeSheetTemp {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/security/grade/getGradeSheetTempById/{tempId}")
        @Throws(Exception::class)
        fun getGradeSheetTempById(@Path("tempId") gradeId: String): Call<SecurityGradeEntity.GradeSheetTempEntity>

        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/security/grade/getNewestGradeSheetTemp/{type}")
        @Throws(Exception::class)
        fun getGradeSheetTempByType(@Path("type") type: Int?): Call<SecurityGradeEntity.GradeSheetTempEntity>

        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/security/grade/getGradeSheetTemp")
        @Throws(Exception::class)
        fun getGradeSheetTemp(): Call<SecurityGradeEntity.GradeSheetTempEntity>
    }

    override fun doExecute(param: Any?): SecurityGradeEntity.GetGradeSheetTempResult {
        // as? turns a param of the wrong type into null, which takes the early return below.
        return getGradeSheetTemp(param as? SecurityGradeEntity.GetGradeSheetTempParam)
    }

    companion object {
        /**
         * A null param returns a freshly constructed result with no cache lookup and no request.
         */
        fun getGradeSheetTemp(gradeSheetTempParam: SecurityGradeEntity.GetGradeSheetTempParam?): SecurityGradeEntity.GetGradeSheetTempResult {
            val result = SecurityGradeEntity.GetGradeSheetTempResult()
            if (gradeSheetTempParam == null) {
                return result
            }
            val restMethod: Method?
            val rest: RestMethod.RestResult
            // Without a tempId, the newest template for the type is wanted. A cached one is
            // returned as success without a request.
            if (gradeSheetTempParam.tempId == null) {
                val newestGradeSheetTempMap = SecurityCache.INSTANCE.newestGradeSheetTempMap
                if (newestGradeSheetTempMap?.get(gradeSheetTempParam.type) != null) {
                    result.isSucc = true
                    result.entity = SecurityCache.INSTANCE.newestGradeSheetTempMap.get(gradeSheetTempParam.type)
                    return result
                }
                restMethod = RestMethod.getMethod(
                    GetGradeSheetTemp::class.java, "getGradeSheetTempByType", gradeSheetTempParam.type
                )
                rest = LbRestMethodProxy.callMLCenterMethod(
                    GetGradeSheetTemp::class.java,
                    restMethod,
                    gradeSheetTempParam.type
                )
            } else {
                // The by-id cache is looked up under the type first, so a template cached under
                // one type misses when it is requested with another type.
                val findParam = SecurityCache.INSTANCE.gradeSheetTempMap.get(gradeSheetTempParam.type)
                if (findParam?.get(gradeSheetTempParam.tempId) != null) {
                    result.isSucc = true
                    result.entity = findParam.get(gradeSheetTempParam.tempId)
                    return result
                }
                restMethod = RestMethod.getMethod(
                    GetGradeSheetTemp::class.java,
                    "getGradeSheetTempById",
                    gradeSheetTempParam.tempId
                )
                rest = LbRestMethodProxy.callMLCenterMethod(
                    GetGradeSheetTemp::class.java,
                    restMethod,
                    gradeSheetTempParam.tempId
                )
            }
            result.fill(rest)

            if (rest.isSucc) {
                result.entity = rest.result as? SecurityGradeEntity.GradeSheetTempEntity
                if (result.entity != null) {
                    // The inner map for a type is created on first use; otherwise the entry under
                    // entity.id is added or replaced. A template fetched by type is stored here
                    // too, so a later request for its id is a cache hit.
                    if (SecurityCache.INSTANCE.gradeSheetTempMap?.get(
                            gradeSheetTempParam.type
                        ) != null
                    ) {
                        SecurityCache.INSTANCE.gradeSheetTempMap.get(gradeSheetTempParam.type)
                            ?.put(result.entity?.id, result.entity)
                    } else {
                        val map: MutableMap<String?, SecurityGradeEntity.GradeSheetTempEntity?> = hashMapOf(
                            result.entity?.id to result.entity
                        )
                        SecurityCache.INSTANCE.gradeSheetTempMap.put(gradeSheetTempParam.type, map)
                    }

                    // A by-type fetch always becomes the newest template for its type. A by-id
                    // fetch replaces an existing newest entry only if its version is higher. For
                    // example, with cached version 3, a fetched version 5 replaces it, while a
                    // fetched version 2 keeps 3. With no newest entry cached, nothing is stored
                    // there.
                    if (gradeSheetTempParam.tempId == null) {
                        SecurityCache.INSTANCE.newestGradeSheetTempMap.put(
                            gradeSheetTempParam.type,
                            result.entity
                        )
                    } else if (SecurityCache.INSTANCE.newestGradeSheetTempMap?.get(
                            gradeSheetTempParam.type
                        ) != null
                    ) {
                        val cacheTemp =
                            SecurityCache.INSTANCE.newestGradeSheetTempMap.get(gradeSheetTempParam.type)
                        if (result.entity!!.version!! > cacheTemp!!.version!!) {
                            SecurityCache.INSTANCE.newestGradeSheetTempMap.put(
                                gradeSheetTempParam.type,
                                result.entity
                            )
                        }
                    }
                }
            }
            return result
        }
    }
}
