/*
 * Turns an axis value into a label by truncating it to an Int key in the map. A key that is not in
 * the map gives a blank label.
 */
package com.selroria.libco.ui.activity

import com.github.mikephil.charting.formatter.ValueFormatter

class MappedAxisFormatter(private val xValuesMap: HashMap<Int, String>): ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val xIndex = value.toInt()
        return xValuesMap[xIndex] ?: ""
    }
}
