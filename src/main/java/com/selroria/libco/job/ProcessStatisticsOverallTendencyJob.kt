/*
 * Joins the overall indicators and the instruction order amount trendgram into one result by
 * running the two fetches one after the other. Each sub-result is passed to fill on the combined
 * result. Its own success flag and its data or error message are then kept in separate fields, so
 * the screen can show one section even when the other one failed.
 */
package com.selroria.libco.job

import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.lubanmobile.job.ParamJob

/**
 * 总体趋势 指令单金额统计+指令金额概览
 */
class ProcessStatisticsOverallTendencyJob(param: ProcessStatisticsEntity.ProcessStatisticsParam?) : ParamJob<ProcessStatisticsEntity.ProcessStatisticsOverallTendencyResult>(param) {
    override fun doExecute(inputParam: Any?): ProcessStatisticsEntity.ProcessStatisticsOverallTendencyResult {
        val result = ProcessStatisticsEntity.ProcessStatisticsOverallTendencyResult()

        val param = inputParam as? ProcessStatisticsEntity.ProcessStatisticsParam
        //总体指标
        val indicatorResult = ProcessStatisticOverallIndicatorJob.fetchOverallIndicator(param)
        result.fill(indicatorResult)
        result.indicatorResultIsSucc = indicatorResult.isSucc
        if (indicatorResult.isSucc) {
            result.indicatorList = indicatorResult.indicatorList
        } else {
            // errMsg is read right after fill(indicatorResult), so this line must stay after that
            // fill and before the next one.
            result.indicatorMsg = result.errMsg
        }

        //指令单金额
        val trendgramResult = ProcessStatisticOverallTrendgramJob.fetchOverallTrendgram(param)
        // After this second fill, the combined status fields are whatever this fill leaves; the
        // indicator outcome survives only in indicatorResultIsSucc and indicatorMsg.
        result.fill(trendgramResult)
        result.trendgramResultSucc = trendgramResult.isSucc
        if (trendgramResult.isSucc) {
            result.amountTrendgramList = trendgramResult.amountTrendgramList
        } else {
            result.trendgramMsg = result.errMsg
        }

        return result
    }
}
