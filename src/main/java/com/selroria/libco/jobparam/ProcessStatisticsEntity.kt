/*
 * Holds the request parameters, REST result containers and chart data entities for
 * process-approval statistics, all nested in one holder class. Each parameter class carries
 * optional filters; each result class extends RestMethod.RestResult and adds one or more nullable
 * lists of key/value entities. The combined overall-tendency result pairs each list with its own
 * success flag and message, so the indicator part and the trend part are reported separately.
 * SubcontractCountEntity adds an ordering by completion rate; every other type is a plain mutable
 * holder whose fields default to null.
 */
package com.selroria.libco.jobparam

import com.selroria.lubanmobile.job.RestMethod
import com.selroria.statistics.entity.StatisticCommonItem
import java.io.Serializable

@Suppress("unused")
/**
 * 流程审批统计实体类
 */
class ProcessStatisticsEntity {
    /**
     * 流程统计请求参数
     */
    data class ProcessStatisticsParam(
            var nodeId: String? = null,
            var nodeType: Int? = null,
            var startDate: Long? = null,
            var endDate: Long? = null) : Serializable

    /**
     * 分包管控(分公司统计)请求参数
     */
    data class SubcompanyStatisticsParam(
            var startDate: Long? = null,
            var endDate: Long? = null): Serializable

    /**
     * 企业分析请求参数
     */
    data class EntpAnalysisStatisticsParam(
            var bodyParam: ProcessStatisticsParam? = null,
            var dateGroupType: String? = null)

    /**
     * Merges what ProcessStatisticOverallIndicatorResult and
     * ProcessStatisticOverallTrendgramResult carry separately, plus a success flag and message for
     * each half; the flags default to false, so a half counts as failed until it is set
     * explicitly.
     */
    class ProcessStatisticsOverallTendencyResult : RestMethod.RestResult() {
        // 标题栏流程概览结果
        var indicatorResultIsSucc: Boolean = false
        var indicatorList: List<IndicatorEntity>? = null
        var indicatorMsg: String? = null

        // 流程数量趋势图结果
        var trendgramResultSucc: Boolean = false
        var amountTrendgramList: List<AmountTrendgramEntity>? = null
        var trendgramMsg: String? = null
    }

    class ProcessStatisticOverallIndicatorResult : RestMethod.RestResult() {
        var indicatorList: List<IndicatorEntity>? = null
    }

    /**
     * One indicator: a nullable label key with its integer count.
     */
    data class IndicatorEntity(
            var key: String? = null,
            var value: Int? = null)

    class ProcessStatisticOverallTrendgramResult : RestMethod.RestResult() {
        var amountTrendgramList: List<AmountTrendgramEntity>? = null
    }

    /**
     * One trend point; the Long key orders the points, and the value breaks the point down into
     * four counts.
     */
    data class AmountTrendgramEntity(
            var key: Long? = null,
            var value: AmountTrendgramValue? = null)

    data class AmountTrendgramValue(
            var backCount: Int? = null,
            var createCount: Int? = null,
            var deletedCount: Int? = null,
            var finishedCount: Int? = null)

    class ProcessStatisticGroupByApprovalTypeResult : RestMethod.RestResult() {
        /**
         * Uses the shared StatisticCommonItem type, the same element type as the direct-org result
         * below.
         */
        var byTypeStatisticList: ArrayList<StatisticCommonItem>? = null
    }

    class ProcessStatisticGroupByCreateUserResult : RestMethod.RestResult() {
        var byCreateUserStatisticList: List<CreateUserStatisticEntity>? = null
    }

    /**
     * The key is the whole creator (real and user name) rather than an id, so two entries with
     * equal names compare equal as data classes.
     */
    data class CreateUserStatisticEntity(
            var key: CreateUser? = null,
            var value: CreateUserValue? = null)

    data class CreateUser(
            var realName: String? = null,
            var userName: String? = null)

    data class CreateUserValue(
            var createCount: Int? = null,
            var finishedCount: Int? = null,
            var unfinishedCount: Int? = null)

    class ProcessStatisticSubcontractCountResult : RestMethod.RestResult() {
        var subcontractCountStatisticList: List<SubcontractCountEntity>? = null
    }

    /**
     * Implementing Comparable lets a plain sorted() on a list of these put the highest completion
     * rate first.
     */
    data class SubcontractCountEntity(
            var key: SubcontractEntity? = null,
            var value: SubcontractCountValue? = null) : Comparable<SubcontractCountEntity> {
        /**
         *  SubcontractCountEntity 根据完成率降序
         */
        override fun compareTo(other: SubcontractCountEntity): Int {
            // The rate is finishedCount / createCount scaled by 10000; a null or non-positive
            // createCount yields 0.0 instead of dividing, and a null finishedCount counts as 0.
            val rightRatio = if ((other.value?.createCount ?: 0) <= 0) 0.0
            else ((other.value?.finishedCount?.toDouble() ?: 0.0) / other.value?.createCount!!) * 10000

            val leftRatio = if ((value?.createCount ?: 0) <= 0) 0.0
            else ((value?.finishedCount?.toDouble() ?: 0.0) / value?.createCount!!) * 10000
            // Subtracting this rate from the other's gives descending order: other 3/4 gives 7500,
            // this 1/2 gives 5000, and the result 2500 places this after other. The toInt
            // truncation makes rates that differ by less than 1 after scaling compare as equal.
            return (rightRatio - leftRatio).toInt()
        }
    }

    data class SubcontractEntity(
            var deptId: String? = null,
            var deptName: String? = null,
            var subcontractName: String? = null)

    data class SubcontractCountValue(
            var createCount: Int? = null,
            var finishedCount: Int? = null)

    class ProcessStatisticSubcontractSpeedResult : RestMethod.RestResult() {
        var subcontractSpeedStatisticList: List<SubcontractSpeedEntity>? = null
    }

    /**
     * Unlike SubcontractCountEntity, the value here is a single integer, and no ordering is
     * defined.
     */
    data class SubcontractSpeedEntity(
            var key: SubcontractEntity? = null,
            var value: Int? = null)


    /**
     * 趋势图折线点的额外展示数据
     */
    data class AmountTrendgramLineEntryExtra(
            var date: String?,
            var createCount: Int? = null,
            var finishedCount: Int? = null,
            var deletedCount: Int? = null,
            var backCount: Int? = null)

    /**
     * 企业分析折线点的额外展示数据
     */
    data class EntpAnalysisLineEntryExtra(
            var dateStr: String? = null,
            var curProcessCount: Int? = null,
            var yearToYearRate: String? = null,
            var monthToMonthRate: String? = null) : Serializable

    /**
     * 流程概览 - 各组织提交审批数
     */
    class ProcessStatisticOverviewGroupByDeptResult : RestMethod.RestResult() {
        /**
         * Each element pairs an org key (dept id, name, parent org name) with its approval count.
         */
        var dataList: ArrayList<ApprovalTypeGroupByDeptEntity>? = null
    }

    /**
     * 流程概览 - 上报审批单占比（按照各集团统计）
     */
    class ProcessStatisticOverviewGroupByDirectOrgResult : RestMethod.RestResult() {
        var dataList: ArrayList<StatisticCommonItem>? = null
    }

    /**
     * 流程概览 - 审批量趋势图
     */
    class ProcessStatisticOverviewTrendgramResult : RestMethod.RestResult() {
        /**
         * Each item carries a Long key plus a count with its month and year ratios.
         */
        var dataList: ArrayList<AmountOverviewTrendgramItem>? = null
    }

    /**
     * key: 组织，
     * value: 审批数
     */
    data class ApprovalTypeGroupByDeptEntity(
            var key: ApprovalTypeGroupByDeptKey? = null,
            var value: Int? = null) : Serializable

    /**
     * 审批类型流程单查询参数
     */
    class ProcessListByApprovalTypeParam {
        // 审批类型列表
        var approvalTypeList: List<String>? = null
        // 流程单列表查询参数
        var processListParam: ProcessEntity.ProcessListParam? = null
        // 是否首次加载
        var firstLoad: Boolean = true
    }

    /**
     * 流程概览 - 审批类型展开列表结果
     */
    class ProcessListByApprovalTypeResult: RestMethod.RestResult() {
        /**
         * Held next to the process list so the approval types come back in the order the response
         * gives.
         */
        var approvalTypeSortList: ArrayList<String>? = null
        var processListEntity: ProcessEntity.ProcessListEntity? = null
    }

    /**
     * 流程概览组织维度key
     */
    data class ApprovalTypeGroupByDeptKey(
            var deptId: String? = null,
            var deptName: String? = null,
            var parentOrgName: String? = null) : Serializable

    /**
     * Serializable like its value class, so a list of these can be passed whole wherever a
     * Serializable is required.
     */
    data class AmountOverviewTrendgramItem(
            var key: Long? = null,
            var value: AmountOverviewTrendgramValue? = null) : Serializable

    /**
     * The ratios arrive here as nullable Doubles, while EntpAnalysisLineEntryExtra stores the same
     * kinds of rate as Strings.
     */
    data class AmountOverviewTrendgramValue(
            var count: Int? = null,
            var monthToMonth: Double? = null,    // 月比
            var yearToYear: Double? = null) : Serializable       // 年比

    /**
     * 企业分析item
     */
    data class EntpAnalysisItem(
            var name: String? = null,
            var value: Int? = null)

}
