/*
 * Builds the filter choices offered for notices: a fixed group of notice types followed by the
 * common time groups, packed into a FilterResult that echoes the caller's department id and is
 * always marked successful.
 */
package com.selroria.notice.job

import com.selroria.mylubancommon.events.Common.DynamicGroup
import com.selroria.mylubancommon.events.Common.DynamicItem
import com.selroria.mylubancommon.events.FilterConditionEvent
import com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam
import com.selroria.mylubancommon.events.FilterConditionEvent.FilterResult
import com.selroria.mylubancommon.jobs.FilterConditionJob

/**
 * 获取筛选条件数据
 */
class GetFilterConditionJob : FilterConditionJob {

  constructor(param: Any?) : super(param) {
  }

  override fun getFilterConditiondoExecute(param: Any?): FilterResult {
    val result: FilterResult = FilterResult()
    // The cast throws if the job was given anything other than a BaseFilterRequestParam, including
    // null, so no result is returned in that case.
    val filterParam = param as BaseFilterRequestParam

    result.depId = filterParam.deptId

    val list: ArrayList<DynamicGroup> = ArrayList<DynamicGroup>()
    // 主题类型
    list.add(makeNoticeTypeGroup())
    // 时间
    val makeTimeGroup = FilterConditionJob.makeCommonTimeDynamicGroup("发起时间",
        10001,
        FilterConditionEvent.COMMON_TIME_ITEM_LIST)
    // The time helper returns a collection, so addAll appends every group it builds after the
    // notice-type group, keeping the type group first in the list.
    list.addAll(makeTimeGroup)

    result.dynamicGroups = list

    result.isSucc = true
    return result
  }

  /**
   * The first item has an empty key with the "all types" label; the rest map keys 0, 1 and 2 to
   * other type, temporary notice and meeting minutes.
   */
  private fun makeNoticeTypeGroup():DynamicGroup {
    var group = DynamicGroup()
    group.name = "主题类型"
    group.type = 101
    var list:ArrayList<DynamicItem> = ArrayList<DynamicItem>()
    list.add(DynamicItem("", "全部类型"))
    list.add(DynamicItem("0", "其他类型"))
    list.add(DynamicItem("1", "临时通知"))
    list.add(DynamicItem("2", "会议纪要"))
    group.list = list
    return group
  }
}
