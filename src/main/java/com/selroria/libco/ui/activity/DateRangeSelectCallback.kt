/*
 * Checks a date range picked in the date dialog. If the range is accepted, it is written into the
 * activity's statistics parameters, the label texts are updated and a refresh starts.
 */
package com.selroria.libco.ui.activity

import com.selroria.datepicker.DateSelectDialog
import com.selroria.datepicker.WheelMainFragment
import app.util.DateUtils
import java.util.concurrent.TimeUnit

class DateRangeSelectCallback(private val activity: ProcessStatisticsActivity): DateSelectDialog.SelectListener {
    override fun onDateSelectComplete(
        dateType: WheelMainFragment.DateType,
        showStr: String,
        startDateMillis: Long,
        endDateMillis: Long
    ) {
        // The range is refused with a toast when the start comes after the end.
        if (startDateMillis > endDateMillis) {
            activity.showToast("结束时间不能早于开始时间！")
            return
        }
        // The range is also refused when the end is more than one day past the current time, so an
        // end date of today still passes.
        if (endDateMillis > System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)) {
            activity.showToast("不得选择大于今天的时间！")
            return
        }
        // The activity adjusts both bounds before they are stored. If the parameter object is
        // null, nothing is stored and the label below uses the current time for both dates.
        activity.statisticsParamOf()?.startDate = activity.adjustStartTimeOf(startDateMillis)
        activity.statisticsParamOf()?.endDate = activity.adjustEndTimeOf(endDateMillis)
        activity.timeRangeLabelsOf().let {
            // Slot 3 of the range labels holds the custom range, with both dates formatted as
            // yyyy.MM.dd.
            it[3] = "自定义：${DateUtils.formatWithTemplate(activity.statisticsParamOf()?.startDate ?: System.currentTimeMillis(), "yyyy.MM.dd")} 至 ${DateUtils.formatWithTemplate(activity.statisticsParamOf()?.endDate ?: System.currentTimeMillis(), "yyyy.MM.dd")}"
        }
        activity.getBindingOf().tvFilterTimeRange.text = "自定义"
        activity.startRefreshOf()
    }

    override fun onDismiss() {

    }
}
