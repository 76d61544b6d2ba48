/*
 * Renders each detail form as a main-colour text row whose label prefers the procedure form name
 * from the form info and falls back to the template name.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import androidx.appcompat.widget.AppCompatTextView
import com.selroria.lib_common.ui.adapter.AppCompatTextItemAdapter
import com.selroria.lib_process_inspection.R

class DetailFormAdapter : AppCompatTextItemAdapter<DetailFormInfo>() {
    override fun bindAppCompactTextView(textView: AppCompatTextView, item: DetailFormInfo) {
        // If both names are null, the text is set to null and the row shows nothing.
        textView.text =
            item.formInfo?.centerProcedureFormName
                ?: item.templateFormInfo?.name
        // The colour resource is resolved against the view's current theme.
        textView.setTextColor(
            textView.resources.getColor(
                R.color.main_color,
                textView.context.theme
            )
        )
    }
}
