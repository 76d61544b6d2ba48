/*
 * Shows axis values as whole numbers by truncating toward zero, so 2.9 shows as 2.
 */
package com.selroria.libco.ui.activity

import com.github.mikephil.charting.formatter.ValueFormatter

class IntegerAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
