/*
 * Bottom sheet that lists the keys of an action map, runs the matching callback when a row is
 * tapped, then closes. The layout is set in init; the list and cancel button are wired in
 * onCreate, where the adapter is built on first access.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.selroria.lib_common.R

class ActionSheetDialog(context: Context, actions: Map<ActionItem, () -> Unit>) :
    BottomSheetDialog(context, R.style.BottomSheetDialog) {

    private val adapter by lazy {
        // Rows follow the map's iteration order, and because ActionItem is a data class, items
        // equal in name and level can appear only once.
        ActionAdapter(actions.keys.toList()).apply {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as ActionItem
                // The callback runs before dismiss, while the sheet is still showing.
                actions[item]?.invoke()
                dismiss()
            }
        }
    }

    init {
        setContentView(R.layout.dialog_action_sheet)
        // Swiping down cannot hide the sheet.
        behavior.isHideable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rv: RecyclerView? = findViewById(R.id.rv_action)
        rv?.adapter = adapter
        val tvCancel: AppCompatTextView? = findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    inner class ActionAdapter(data: List<ActionItem>) :
        BaseQuickAdapter<ActionItem, BaseViewHolder>(R.layout.dialog_action_sheet_item, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: ActionItem) {
            holder.setText(R.id.tv_action, item.name)
                .setTextColor(R.id.tv_action, when (item.level) {
                    ActionLevel.NORMAL -> context.getColor(R.color.text_normal_color)
                    ActionLevel.DANGEROUS -> context.getColor(R.color.hint_red)
                    ActionLevel.MINOR -> context.getColor(R.color.hint_text_color)
                })
        }

    }
}
