package com.selroria.libco.ui.activity

import com.github.mikephil.charting.formatter.ValueFormatter as ChartValueFormatter

/**
 * toInt truncates toward zero, so 2.9 shows "2" and -1.5 shows "-1".
 */
class IntegerAxisFormatter : ChartValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
