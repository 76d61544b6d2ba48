/*
 * Shows one labelled option field with a key, a required marker and a value that the user picks
 * through the host. initData stores the two callbacks and then draws from the OptionItem.
 * updateValue redraws from the same item but keeps the callbacks, so initData must run first for
 * taps to reach the host. Tapping the value or the choose icon calls beginSelectOptionListener.
 * The delete icon clears the item in place, redraws it, then calls onClearListener.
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
import com.selroria.lib_common.databinding.RichViewOptionBinding
import items.OptionItem

class OptionView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {
    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child.
     */
    private val binding: RichViewOptionBinding =
        RichViewOptionBinding.inflate(LayoutInflater.from(context), this, true)

    // 需由外部传入进行跳转选择
    private var beginSelectOptionListener: (() -> Unit) = {}

    // 选择清除时的回调
    private var onClearListener: (() -> Unit) = {}

    fun initData(
        item: OptionItem,
        beginSelectOptionListener: (() -> Unit),
        onClearListener: (() -> Unit),
    ) {
        this.beginSelectOptionListener = beginSelectOptionListener
        this.onClearListener = onClearListener
        updateAsterisk(item)
        updateKey(item)
        bindValue(item)
    }

    private fun updateAsterisk(item: OptionItem) {
        val tvAsterisk = binding.tvAsterisk
        if (item.isEditable && item.isRequired) {
            tvAsterisk.visible()
        } else {
            tvAsterisk.gone()
        }
    }

    fun updateValue(item: OptionItem) {
        updateAsterisk(item)
        updateKey(item)
        bindValue(item)
    }

    private fun updateKey(item: OptionItem) {
        binding.tvKey.text = item.key
    }

    private fun bindValue(item: OptionItem) {
        binding.apply {
            parentValue.setBackgroundColor(
                if (item.isEditable)
                    ContextCompat.getColor(
                        context,
                        R.color.editable_background_color
                    ) else Color.WHITE
            )
            tvValue.run {
                hint = item.hint
                text = item.valueText
                setOnClickListener {
                    beginSelectOptionListener()
                }
                // This must come after setOnClickListener, because that call makes the view
                // clickable; for a non-editable item this line turns clicks back off.
                isClickable = item.isEditable
            }
            ivDelete.run {
                // Shown only when there is something to clear; for example, an editable item whose
                // value is null keeps the icon hidden.
                if (item.isEditable && item.value != null) {
                    visible()
                } else {
                    gone()
                }
                setOnClickListener {
                    // Clears the item itself, so the rebind below hides this icon and shows the
                    // hint before the host is notified.
                    item.value = null
                    item.valueText = null
                    bindValue(item)
                    onClearListener()
                }
            }
            ivChoose.run {
                if (item.isEditable) {
                    visible()
                } else {
                    gone()
                }
                setOnClickListener {
                    beginSelectOptionListener()
                }
            }
        }
    }

}
