/*
 * Formats a fraction as a locale percent with at most two decimals, so 0.5 becomes 50%. A new
 * formatter is built on each call.
 */
package com.selroria.libco.ui.activity

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.NumberFormat

class PercentValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return NumberFormat.getPercentInstance().let {
            it.maximumFractionDigits = 2 //设置显示的最大数字数
            it.format(value)
        }
    }
}
