/*
 * Decides whether the logged-in user is the verifier for the given person by filling one result
 * through a fixed chain of calls: the person's info, the logged-in user's summary, the
 * department's origin entries and, in some cases, a person tree. Each sub-result is merged in with
 * fill, and the chain stops at the first failure, so the caller gets whatever was set before that
 * point. personSummary is set only when the user qualifies.
 */
package com.selroria.lib_person.job

import com.selroria.lib_person.bean.GetPersonOriginInfoParam
import com.selroria.lib_person.bean.GetPersonSummaryParam
import com.selroria.lib_person.bean.GetPersonTreeParam
import com.selroria.lib_person.bean.InitCreateRewardOrPunishmentResult
import com.selroria.lubanmobile.job.ParamJob

class InitCreateRewardOrPunishmentJob(
    private val deptId: String,
    private val partId: String,
    private val personId: String
) : ParamJob<InitCreateRewardOrPunishmentResult>(null) {

    override fun doExecute(param: Any?): InitCreateRewardOrPunishmentResult {
        val result = InitCreateRewardOrPunishmentResult()

        // 1、个人信息
        val personInfoResult = GetPersonInfoJob.fetchPersonInfo(personId)
        result.fill(personInfoResult)
        if (!result.isSucc) {
            return result
        }

        result.personInfo = personInfoResult.personInfo

        // 2、调用登录用户接口
        val personResult =
            GetCurrentUserPersonInfoJob.queryPersonSummary(GetPersonSummaryParam(deptId, partId))
        result.fill(personResult)
        if (!result.isSucc) {
            return result
        }

        // 获取登录用户信息
        if (personResult.personSummary == null) {
            // A missing summary is not a failure: the result stays successful, with only
            // personInfo set.
            return result
        }

        // 3.调用接口判断当前人的信息是那种类型
        val originInfoResult =
            GetPersonOriginInfoJob.fetchOriginInfo(GetPersonOriginInfoParam(deptId, null, null, 1))
        result.fill(originInfoResult)
        if (!result.isSucc) {
            return result
        }

        // 按顺序匹配，获取当前登录用户信息对象
        val originInfoList = originInfoResult.list?.filterNotNull() ?: emptyList()
        // find takes the first entry whose personId equals the logged-in user's. Null entries are
        // dropped first, and a null list counts as empty.
        val originInfoObj =
            originInfoList.find { it.personId == personResult.personSummary?.personId }
        if (originInfoObj == null) {
            // 没有获取到
            return result
        }

        // 类型为3，或类型为0且partId与当前一致
        if (originInfoObj.buildType == 3
            || (originInfoObj.buildType == 0 && originInfoObj.partId == partId)
        ) {
            // 登录用户即验证人
            result.personSummary = personResult.personSummary
            // Returning here skips the tree request, so operatorTree stays unset.
            return result
        }

        // 4、其余类型
        // 4.1、获取项目选中的对象信息
        val personTreeResult = GetPersonTreeJob.fetchPersonTree(
            GetPersonTreeParam(
                1,
                deptId,
                0
            ), partId
        )
        result.fill(personTreeResult)
        if (!result.isSucc) {
            return result
        }

        //赋值验证人树
        result.operatorTree = personTreeResult.personTree

        // 4.2、类型为1时，判断第3步中获取到的partId和当前返回值的监督方是否一致
        val supervisorId = personTreeResult.supervisorId
        // Only buildType 1 can match here. For example, buildType 0 with a different partId
        // reaches this point but leaves personSummary null, so only operatorTree is returned.
        if (originInfoObj.buildType == 1
            && !supervisorId.isNullOrBlank() && originInfoObj.partId == supervisorId
        ) {
            // 登录监督方用户即验证人
            result.personSummary = personResult.personSummary
        }

        return result
    }
}
