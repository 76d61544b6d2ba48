/*
 * Loads one safety grade record by id and pairs it with its grading sheet template. The record is
 * fetched first, and only on success is the template looked up through
 * GetGradeSheetTempJob.getGradeSheetTemp, using the record's tempId and the caller's type. The two
 * are then joined on subentry template id. Template subentries that the record has an instance for
 * are kept in template order, and each instance's total score is collected under the same id.
 */
package com.selroria.libsecurity.job

import util.CollectionUtils
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class GetGradeDetailJob(param: SecurityGradeEntity.GetGradeDetailParam?) :
    ParamJob<SecurityGradeEntity.GetGradeDetailResult>(param) {

    interface GetGradeDetail {
        @ServerName("BuilderCommonBusinessdata")
        @GET("rs/security/grade/detail/{id}")
        @Throws(Exception::class)
        fun getGradeDetail(@Path("id") gradeId: String): Call<SecurityGradeEntity.GradeDetail>
    }

    /**
     * param is read with as?, so a param of the wrong type gives a null gradeId instead of a cast
     * failure.
     */
    override fun doExecute(param: Any?): SecurityGradeEntity.GetGradeDetailResult {
        val result = SecurityGradeEntity.GetGradeDetailResult()
        val getGradeDetailParam = param as? SecurityGradeEntity.GetGradeDetailParam

        val restMethod = RestMethod.getMethod(GetGradeDetail::class.java, "getGradeDetail", String::class.java)
        val rest =
            LbRestMethodProxy.callMLCenterMethod(GetGradeDetail::class.java, restMethod, getGradeDetailParam?.gradeId)
        result.fill(rest)

        if (result.isSucc) {
            result.detail = rest.result as? SecurityGradeEntity.GradeDetail

            val getGradeSheetTempParam = SecurityGradeEntity.GetGradeSheetTempParam()
            getGradeSheetTempParam.tempId = result.detail?.tempId
            getGradeSheetTempParam.type = getGradeDetailParam?.type
            val getGradeSheetTempResult = GetGradeSheetTempJob.getGradeSheetTemp(getGradeSheetTempParam)

            // The template outcome is filled into the same result, so the isSucc check below is
            // read after both calls.
            result.fill(getGradeSheetTempResult)
            if (result.isSucc && getGradeSheetTempResult.entity != null) {
                result.tempEntity = getGradeSheetTempResult.entity

                val subentrySheetTempList = ArrayList<SecurityGradeEntity.SubentrySheetTempEntity>()
                // Keyed by subentrySheetTempId, and only its keys are used, as the set of template
                // subentries that have an instance. If an id repeats, the last instance and its
                // score win.
                val subentrySheetInstMap: MutableMap<String, SecurityGradeEntity.SubentrySheetInst> =
                    LinkedHashMap()
                val scoreMap: HashMap<String, Double> = HashMap()

                if (!CollectionUtils.isEmpty(result.detail?.sheetClassInsts)) {
                    for (sheetClassInst in result.detail?.sheetClassInsts!!) {
                        if (!CollectionUtils.isEmpty(sheetClassInst?.subentrySheetInsts)) {
                            for (subentrySheetInst in sheetClassInst?.subentrySheetInsts!!) {
                                if (subentrySheetInst?.subentrySheetTempId != null) {
                                    subentrySheetInstMap[subentrySheetInst.subentrySheetTempId!!] =
                                        subentrySheetInst
                                    // A missing totalScore is stored as 0.0, so every matched id
                                    // has a score. For example, instances A with score 8 and C
                                    // with a null score give {A: 8.0, C: 0.0}.
                                    scoreMap[subentrySheetInst.subentrySheetTempId!!] =
                                        subentrySheetInst.totalScore?.toDouble() ?: 0.0
                                }
                            }
                        }
                    }
                }

                if (!CollectionUtils.isEmpty(getGradeSheetTempResult.entity?.sheetClassTemps)) {
                    for (sheetClass in getGradeSheetTempResult.entity?.sheetClassTemps!!) {
                        if (!CollectionUtils.isEmpty(sheetClass?.subentrySheetTemps)) {
                            for (subentrySheet in sheetClass?.subentrySheetTemps!!) {
                                // Filters the template by the instance keys. Template subentries
                                // A, B and C with instances for A and C give [A, C] in template
                                // order. Instance ids that are absent from the template are
                                // dropped.
                                if (subentrySheet != null && subentrySheetInstMap.containsKey(subentrySheet.id)) {
                                    subentrySheetTempList.add(subentrySheet)
                                }
                            }
                        }
                    }
                }
                result.subentrySheetTempEntityList = subentrySheetTempList
                result.scoreHashMap = scoreMap
            }
        }

        return result
    }
}
