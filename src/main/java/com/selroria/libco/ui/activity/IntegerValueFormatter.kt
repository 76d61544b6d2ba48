/*
 * Shows chart values as whole numbers by truncating toward zero, so -1.7 shows as -1.
 */
package com.selroria.libco.ui.activity

import com.github.mikephil.charting.formatter.ValueFormatter

class IntegerValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString()
    }
}
