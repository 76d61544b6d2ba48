/*
 * Renders a two-choice switch where the first option label stands for isChecked true and the
 * second for false. initData stores the callback and draws the view. Each tap writes the choice
 * into the ToggleItem, notifies the callback, then redraws by calling updateValue again.
 */
package com.selroria.lib_common.ui.rich

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.extensions.gone
import app.extensions.visible
import com.selroria.lib_common.R
import com.selroria.lib_common.databinding.RichViewToggleBinding
import items.ToggleItem

/**
 * 开关的 item 布局
 */
class ToggleView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    private val binding: RichViewToggleBinding =
        RichViewToggleBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Replaced by initData; the empty default keeps the field non-null.
     */
    private var onToggleCheckedListener: ((Boolean) -> Unit) = {}

    fun initData(item: ToggleItem, onToggleCheckedListener: ((Boolean) -> Unit)) {
        this.onToggleCheckedListener = onToggleCheckedListener
        updateAsterisk(item)
        updateKey(item)
        updateValue(item)
    }

    private fun updateAsterisk(item: ToggleItem) {
        val tvAsterisk = binding.tvAsterisk
        if (item.isEditable && item.isRequired) {
            tvAsterisk.visible()
        } else {
            tvAsterisk.gone()
        }
    }

    private fun updateKey(item: ToggleItem) {
        binding.tvKey.text = item.key
    }

    /**
     * Exactly one segment gets the checked background and white text; for example, isChecked false
     * gives tvValue2 the highlight and leaves tvValue1 in the normal text color with no
     * background.
     */
    private fun updateValue(item: ToggleItem) {
        binding.run {
            tvValue1.text = item.options.first

            tvValue1.setTextColor(
                if (item.isChecked) Color.WHITE else ContextCompat.getColor(
                    context, R.color.text_normal_color
                )
            )
            tvValue1.background = if (item.isChecked) {
                ContextCompat.getDrawable(context, R.drawable.item_toggle_edit_bg_shape_checked)
            } else {
                null
            }

            // The callback runs before the redraw, so it sees item.isChecked already updated while
            // the old highlight is still on screen.
            tvValue1.setOnClickListener {
                item.isChecked = true
                onToggleCheckedListener.invoke(true)
                updateValue(item)
            }

            tvValue2.text = item.options.second
            tvValue2.setTextColor(
                if (item.isChecked) context.getColor(R.color.text_normal_color) else Color.WHITE
            )
            tvValue2.background =
                if (!item.isChecked) ContextCompat.getDrawable(
                    context,
                    R.drawable.item_toggle_edit_bg_shape_checked
                ) else {
                    null
                }

            // Mirrors the first segment, for the false choice.
            tvValue2.setOnClickListener {
                item.isChecked = false
                onToggleCheckedListener.invoke(false)
                updateValue(item)
            }
        }
    }
}
