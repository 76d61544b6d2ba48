/*
 * Shows one date field of a form from a DateItem: a required mark, a label, the formatted date,
 * and delete and choose icons that appear only for editable items. Tapping the value or the choose
 * icon opens a day-level date picker. Picking a date passes the new value to the listener given to
 * initData, and tapping delete passes null. The item is changed and rebound only when that
 * listener returns true, and a value of 0 or less means no date is set.
 */
package com.selroria.lib_common.ui.rich

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.extensions.gone
import app.extensions.dataFormat
import app.extensions.nowMillis
import app.extensions.visible
import com.selroria.datepicker.DateSelectDialog
import com.selroria.datepicker.WheelMainFragment
import com.selroria.lib_common.R
import com.selroria.lib_common.databinding.RichViewDateBinding
import items.DateItem

/**
 * 通用日期控件
 */
class DateView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = RichViewDateBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Receives the picked start millis, or null for delete, and must return true for the change to
     * be kept; while it is null, no change is ever applied.
     */
    private var dateSelectedListener: ((startDateMillis: Long?) -> Boolean)? = null

    /**
     * 绑定数据
     */
    fun initData(
        item: DateItem,
        onDataSelectedListener: ((startDateMillis: Long?) -> Boolean)? = null,
    ) {
        this.dateSelectedListener = onDataSelectedListener
        bindAsterisk(item)
        bindKey(item)
        bindValue(item)
    }

    /**
     * 设置 *
     */
    private fun bindAsterisk(item: DateItem) {
        binding.tvAsterisk.run {
            if (item.isEditable && item.isRequired) {
                visible()
            } else {
                gone()
            }
        }
    }

    /**
     * 设置key
     */
    private fun bindKey(item: DateItem) {
        binding.tvKey.text = item.key
    }

    /**
     * 设置value
     */
    private fun bindValue(item: DateItem) {
        binding.parentValue.setBackgroundColor(
            if (item.isEditable) ContextCompat.getColor(context, R.color.editable_background_color) else Color.WHITE
        )
        binding.tvValue.run {
            hint = item.hint
            // A value above 0 is formatted, while 0 (for example after a delete) gives empty text
            // so the hint shows.
            text =
                if (item.value > 0) item.value.dataFormat() else ""
            setOnClickListener {
                showDateSelectDialog(item)
            }
            // Set after setOnClickListener, which makes the view clickable, so that tapping a
            // read-only item's value does not open the picker.
            isClickable = item.isEditable
        }
        binding.ivDelete.run {
            if (item.isEditable && item.value > 0) {
                visible()
            } else {
                gone()
            }
            setOnClickListener {
                if (dateSelectedListener?.invoke(null) == true) {
                    item.value = 0L
                    // Rebinding hides this icon again, because the value is now 0.
                    bindValue(item)
                }
            }
        }
        binding.ivChoose.run {
            if (item.isEditable) {
                visible()
            } else {
                gone()
            }
            setOnClickListener {
                showDateSelectDialog(item)
            }
        }
    }

    /**
     * 显示日期选择器
     */
    private fun showDateSelectDialog(item: DateItem) {
        // Requires the view's context to be a FragmentActivity, or the cast throws; the picker
        // opens on the current time when no value is set.
        DateSelectDialog.Builder((context as FragmentActivity).supportFragmentManager)
            .setShowType(DateSelectDialog.ShowType.DAY)
            .setInit(true)
            .setStartStamp(if (item.value > 0) item.value else nowMillis())
            .setListener(object : DateSelectDialog.SelectListener {
                override fun onDateSelectComplete(
                    dateType: WheelMainFragment.DateType,
                    showStr: String,
                    startDateMillis: Long,
                    endDateMillis: Long
                ) {
                    // Only the start millis is used; the end millis and the display string are
                    // ignored.
                    if (dateSelectedListener?.invoke(startDateMillis) == true) {
                        item.value = startDateMillis
                        bindValue(item)
                    }
                }

                override fun onDismiss() {

                }
            })
            .build()
    }
}
