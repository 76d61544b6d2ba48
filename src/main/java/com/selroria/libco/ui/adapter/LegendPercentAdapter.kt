/*
 * Binds legend entries to rows that show a colour swatch, a label, and a percent with size text
 * drawn in the entry's colour. Padding depends on the layout. In two-column mode, even positions
 * get 24dp on the left and 4dp on the right, and odd positions get the reverse. Single-column rows
 * get 32dp on both sides.
 */
package com.selroria.libco.ui.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import app.chart.LegendEntry
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libco.R
import app.util2.DensityUtils
import java.math.BigDecimal

class LegendPercentAdapter(layoutResId: Int, data: List<LegendEntry>?, private val twoColumn: Boolean): BaseQuickAdapter<LegendEntry, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: LegendEntry) {
        val position = helper?.adapterPosition ?: 0
        val llytItem = helper?.getView<LinearLayout>(R.id.llyt_item)
        val leftSpaces =
            if (twoColumn) if (position % 2 == 0) DensityUtils.dpToPx(
                mContext,
                24f
            ) else DensityUtils.dpToPx(
                mContext,
                4f
            ) else DensityUtils.dpToPx(
                mContext,
                32f
            )
        val rightSpaces =
            if (twoColumn) if (position % 2 == 0) DensityUtils.dpToPx(
                mContext,
                4f
            ) else DensityUtils.dpToPx(
                mContext,
                24f
            ) else DensityUtils.dpToPx(
                mContext,
                32f
            )
        llytItem?.setPadding(leftSpaces, 0, rightSpaces, 0)
        helper?.setText(R.id.tv_label, item.labelText)
        val viewLegend = helper?.getView<View>(R.id.view_legend)
        (viewLegend?.background as? GradientDrawable)?.setColor(item.legendColor)
        helper?.setTextColor(R.id.tv_percent_value, item.legendColor)
        // The size is truncated to two decimals and trailing zeros are dropped, so 3.456 shows as
        // 3.45 and 2.50 shows as 2.5.
        val sizeText = BigDecimal("${item.barWidth}").setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString()
        // The percent is a fraction that is multiplied by 100 and then truncated, so 0.12345 gives
        // 12.34. The text then reads like 12.34%(3.45).
        val percentText = BigDecimal("${item.percent}").multiply(BigDecimal(100)).setScale(2, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString()
        helper?.setText(R.id.tv_percent_value, "$percentText%($sizeText)")
    }
}
