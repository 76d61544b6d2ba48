/*
 * Labels each chart bar with the text the map holds for that bar's x position.
 */
package com.selroria.libco.ui.activity

import android.text.TextUtils
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.data.BarEntry

class BarLabelFormatter(private val rankFormatArray: HashMap<Float, String>) : ValueFormatter() {

    override fun getBarLabel(barEntry: BarEntry): String {
        val rankSuffix = rankFormatArray[barEntry.getX()]
        // isEmpty is true for null, so the !! only ever sees a non-empty string, and a missing key
        // gives a blank label.
        return if (TextUtils.isEmpty(rankSuffix)) "" else rankSuffix!!
    }
}
