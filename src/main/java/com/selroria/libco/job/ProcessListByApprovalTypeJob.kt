/*
 * Builds one result that holds an approval type list sorted by pinyin and one page of the approval
 * process list. doExecute sorts the type names only when firstLoad is set. It then gets the page
 * from GetProcessListJob.fetchProcessList, passes that result to fill and copies over its
 * processListEntity. sortByPinyin keeps each name's initial in PinyinCache's shared map, so later
 * calls can reuse it instead of calling updateInitial again.
 */
package com.selroria.libco.job

import android.text.TextUtils
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.lubanmobile.job.ParamJob
import pinyin.PinyinCache
import util.CollectionUtils
import app.util.PinyinUtil

/**
 * 按审批类型分类的审批列表（审批列表且刷新审批类型列表）
 */
class ProcessListByApprovalTypeJob(param: ProcessStatisticsEntity.ProcessListByApprovalTypeParam) : ParamJob<ProcessStatisticsEntity.ProcessListByApprovalTypeResult>(param) {
    override fun doExecute(param: Any?): ProcessStatisticsEntity.ProcessListByApprovalTypeResult {
        val result = ProcessStatisticsEntity.ProcessListByApprovalTypeResult()

        // A hard cast, so a param of any other type throws ClassCastException here.
        val approvalTypeParam = param as ProcessStatisticsEntity.ProcessListByApprovalTypeParam

        //审批类型按字母排序(第一页才需要拉取审批类型列表)
        if (approvalTypeParam.firstLoad)
            // On later pages approvalTypeSortList keeps the result's default value.
            result.approvalTypeSortList = sortByPinyin(approvalTypeParam.approvalTypeList)

        //分页加载审批列表
        val processListResult = GetProcessListJob.fetchProcessList(approvalTypeParam.processListParam)
        result.fill(processListResult)
        result.processListEntity = processListResult.processListEntity

        return result
    }


    /**
     * Returns a new list and never changes nameList; a null or empty input gives an empty list.
     */
    fun sortByPinyin(nameList: List<String>?): ArrayList<String> {
        val newNameList = ArrayList<String>()
        if (CollectionUtils.isEmpty(nameList)) {
            return newNameList
        }
        val namePyList = ArrayList<PinyinUtil.NameSortKey>()
        nameList!!.forEach {
            val pinyinItem = PinyinUtil.NameSortKey(it)
            // On a cache hit the stored initial is reused; on a miss it is computed and stored,
            // except for empty names, which are never cached.
            if (PinyinCache.getInstance().pinyinMap().containsKey(it)) {
                pinyinItem.initial = PinyinCache.getInstance().pinyinMap().get(it)!! as Char
            } else {
                pinyinItem.updateInitial()
                if (!TextUtils.isEmpty(it)) {
                    PinyinCache.getInstance().pinyinMap().put(it, pinyinItem.initial)
                }
            }

            namePyList.add(pinyinItem)
        }

        // The order comes from NameSortKey's own comparison, so every item's initial must be set
        // before this call.
        namePyList.sort()

        namePyList.forEach {
            newNameList.add(it.name)
        }

        return newNameList
    }
}
