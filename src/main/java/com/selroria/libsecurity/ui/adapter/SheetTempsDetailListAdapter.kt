/*
 * Shows the sub-sheet score list in read-only form. It reuses the parent adapter's row binding,
 * then stops taps on the completion icon so no score can be cancelled, and darkens the score text.
 */
package com.selroria.libsecurity.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library2.adapter.base.BaseViewHolder
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import java.util.HashMap

/**
 * 分项评分表详情列表适配器
 */
class SheetTempsDetailListAdapter(
    layoutResId: Int,
    data: List<SecurityGradeEntity.SubentrySheetTempEntity>?,
    markScoreMap: HashMap<String, Double>
) : SheetTempsListAdapter(layoutResId, data, markScoreMap) {

    override fun convert(helper: BaseViewHolder?, item: SecurityGradeEntity.SubentrySheetTempEntity?) {
        // This call must come first because the parent attaches the icon click listener, and that
        // call makes the view clickable again. Setting isClickable to false afterwards is what
        // disables the icon.
        super.convert(helper, item)

        // 禁止点击取消打分
        helper?.getView<ImageView>(R.id.iv_complete)?.isClickable = false

        // 内容字体颜色变深
        helper?.getView<TextView>(R.id.tv_temp_score)
            ?.setTextColor(mContext.resources.getColor(R.color.common_text_black_color))
    }
}
