/*
 * Builds the filter panel options for the safety grade list from a server response. The grade type
 * given to the constructor is posted as a one-element list. On success, the request's deptId is
 * copied onto the result, and handleDynamicGroupList turns the response into groups: departments
 * with their projects, fixed score-result options and the shared time groups. On failure, no
 * groups are set here.
 */
package com.selroria.libsecurity.job

import util.CollectionUtils
import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.events.Common
import com.selroria.mylubancommon.events.FilterConditionEvent
import com.selroria.mylubancommon.jobs.FilterConditionJob
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.lang.reflect.Method

class GetGradeFilterConditionJob(param: Any?, private val type: Int?) : FilterConditionJob(param) {

    interface GetGradeFilterCondition {
        @ServerName("BuilderCommonBusinessdata")
        @POST("rs/security/grade/filterCondition")
        @Throws(Exception::class)
        fun getGradeFilterCondition(@Body gradeTypes: List<Int?>?): Call<SecurityGradeEntity.GetGradeFilterConditionResult>
    }

    override fun getFilterConditiondoExecute(param: Any?): FilterConditionEvent.FilterResult {
        val result: FilterConditionEvent.FilterResult = FilterConditionEvent.FilterResult()
        val baseParam: FilterConditionEvent.BaseFilterRequestParam? = if (param is FilterConditionEvent.BaseFilterRequestParam) param else null
        // MutableList::class.java is java.util.List at runtime, which matches the List parameter
        // of getGradeFilterCondition for the reflective lookup.
        val restMethodEx: Method? = RestMethod.getMethodEx(GetGradeFilterCondition::class.java, "getGradeFilterCondition", MutableList::class.java)
        // A null type is still sent, as a list holding one null element.
        val rest: RestMethod.RestResult = LbRestMethodProxy.callMLCenterMethod(GetGradeFilterCondition::class.java, restMethodEx, listOf<Int?>(type))
        result.fill(rest)
        if (result.isSucc) {
            val res: SecurityGradeEntity.GetGradeFilterConditionResult? = rest.result as? SecurityGradeEntity.GetGradeFilterConditionResult
            result.depId = if (baseParam != null) baseParam.deptId else null
            result.dynamicGroups = handleDynamicGroupList(res)
        }
        return result
    }

    /**
     * The department-project group always comes first and the score-result group second, followed
     * by the time groups, even when res is null. A null or empty department list leaves only the
     * leading item in the first group.
     */
    private fun handleDynamicGroupList(res: SecurityGradeEntity.GetGradeFilterConditionResult?): ArrayList<Common.DynamicGroup?> {
        val dynamicGroups: ArrayList<Common.DynamicGroup?> = ArrayList<Common.DynamicGroup?>()
        val depProjGrp: Common.DynamicGroup = Common.DynamicGroup()
        depProjGrp.type = 101
        depProjGrp.name = "项目部工程"
        depProjGrp.list = ArrayList()
        depProjGrp.list.add(Common.DynamicItem("", "全部"))
        if (!CollectionUtils.isEmpty(res?.deptProjCondition)) {
            for (item in res?.deptProjCondition!!) {
                // Each department becomes one item, and each of its project items carries ppid
                // converted to a string as its id. childList is assigned only when the department
                // has projects, so a department without projects keeps whatever childList a new
                // DynamicItem starts with.
                val dep: Common.DynamicItem = Common.DynamicItem(item?.deptId, item?.deptName)
                val projList: ArrayList<Common.DynamicItem?> = ArrayList<Common.DynamicItem?>()
                if (!CollectionUtils.isEmpty(item?.projects)) {
                    for (project in item?.projects!!) {
                        projList.add(Common.DynamicItem(project.ppid.toString(), project.projName))
                    }
                    dep.childList = projList
                }
                depProjGrp.list.add(dep)
            }
        }
        dynamicGroups.add(depProjGrp)

        val resultGroup: Common.DynamicGroup = Common.DynamicGroup()
        resultGroup.type = 201
        resultGroup.name = "评分结果"
        resultGroup.list = ArrayList()
        resultGroup.list.add(Common.DynamicItem("", "全部"))
        // Type 2 gets two result options with ids 1 and 2. Every other type, null included, gets
        // three options with ids 1 to 3, so the same id maps to a different label depending on
        // type.
        if (type == 2) {
            resultGroup.list.add(Common.DynamicItem("1", "合格"))
            resultGroup.list.add(Common.DynamicItem("2", "不合格"))
        } else {
            resultGroup.list.add(Common.DynamicItem("1", "优良"))
            resultGroup.list.add(Common.DynamicItem("2", "合格"))
            resultGroup.list.add(Common.DynamicItem("3", "不合格"))
        }
        dynamicGroups.add(resultGroup)

        // Appends every group the inherited helper returns for this label, with 10001 as the group
        // type code and the common time item list.
        val timeDepGrp = makeCommonTimeDynamicGroup("发起时间", 10001, FilterConditionEvent.COMMON_TIME_ITEM_LIST)
        dynamicGroups.addAll(timeDepGrp)

        return dynamicGroups
    }
}
