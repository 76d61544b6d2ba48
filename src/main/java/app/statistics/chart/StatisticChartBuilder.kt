/*
 * Turns statistic items into chart groups, keeping short lists as they are and collapsing long
 * ones into nine named groups plus one combined tail group.
 */
package app.statistics.chart

import app.chart.GroupCount
import util.CollectionUtils
import com.selroria.statistics.entity.StatisticCommonItem

class StatisticChartBuilder {

    companion object {
        /**
         *
         * 生成用于绘制统计图表的数据集
         *
         *
         * @param statisticList 统计数据
         */
        fun buildChartGroups(statisticList: List<StatisticCommonItem?>?): ArrayList<GroupCount> {
            val chartGroupList = ArrayList<GroupCount>()

            if (CollectionUtils.isEmpty(statisticList)) {
                return chartGroupList
            }

            var otherCount = 0f
            val chartList = ArrayList<GroupCount>()
            // A null item still becomes a group, with a null key and a count of 0.
            for (item in statisticList!!) {
                chartList.add(GroupCount(item?.key, item?.value?.toFloat() ?: 0f))
            }

            // Lists of up to 10 entries are returned unmerged, as the freshly built list.
            if (chartList.size <= 10) {
                return chartList
            }
            // keep the first 9 entries and sum the rest into one extra group
            val size = chartList.size
            for (i in 0 until size) {
                val chartGroup: GroupCount = chartList[i]
                if (i >= 9) {
                    otherCount += chartGroup.count ?: 0f
                } else {
                    chartGroupList.add(chartGroup)
                }
            }

            // Example: 12 items give the first 9 groups plus one group holding the sum of items 10
            // to 12; if that sum is not positive, the result has only 9 groups.
            if (otherCount > 0) {
                chartGroupList.add(GroupCount("其它", otherCount))
            }

            return chartGroupList
        }
    }

}
