/*
 * Shows a multi-line text field of a form from a TextItem: an editable item gets an input box with
 * a character counter, and a read-only one shows plain text. Each edit writes the text back into
 * the item, calls the afterTextChanged callback and refreshes the counter. initData may be called
 * again on the same view, and the watcher kept in the input's tag lets a rebind drop the old one
 * first.
 */
package com.selroria.lib_common.ui.rich

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.extensions.gone
import app.extensions.visible
import com.selroria.lib_common.databinding.RichViewMultiTextBinding
import items.TextItem

/**
 * 通用多行文本控件
 */
class MultipleTextView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = RichViewMultiTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 绑定数据
     */
    fun initData(
        item: TextItem,
        afterTextChanged: (text: String?) -> Unit,
    ) {
        bindAsterisk(item)
        bindKey(item)
        bindValue(item, afterTextChanged)
    }

    /**
     * 设置 *
     */
    private fun bindAsterisk(item: TextItem) {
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
    private fun bindKey(item: TextItem) {
        binding.tvKey.text = item.key
    }

    /**
     * 设置value
     */
    @SuppressLint("SetTextI18n")
    private fun bindValue(
        item: TextItem,
        afterTextChanged: (text: String?) -> Unit,
    ) {
        if (item.isEditable) {
            binding.tvValue.gone()
            binding.edtValue.visible()
            // The tag holds the watcher added on the last bind; removing it before setText keeps
            // the new value from being written into the previous item or reported through the old
            // callback.
            if (binding.edtValue.tag is TextWatcher) {
                binding.edtValue.removeTextChangedListener(binding.edtValue.tag as TextWatcher)
            }
            // Clearing the filters before setText stops an earlier item's length limit from
            // cutting the new value.
            binding.edtValue.filters = emptyArray<InputFilter>()
            binding.edtValue.setText(item.value)
            binding.edtValue.hint = item.hint ?: "请输入${item.key}"
            // A maxLength of 0 leaves input unlimited.
            if (item.maxLength != 0) {
                binding.edtValue.filters = arrayOf(InputFilter.LengthFilter(item.maxLength))
            }
            // Added after setText, so filling in the stored value does not fire the callback.
            binding.edtValue.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    item.value = s?.toString() ?: ""
                    afterTextChanged.invoke(s?.toString())
                    // The counter shows used/limit, e.g. value "abc" with maxLength 50 gives 3/50.
                    binding.tvLimit.text = "${item.value.length}/${item.maxLength}"
                }

            }.apply { binding.edtValue.tag = this })
            binding.tvLimit.visible()
            binding.tvLimit.text = "${item.value.length}/${item.maxLength}"
        } else {
            binding.tvValue.visible()
            binding.tvValue.text = item.value
            binding.edtValue.gone()
            binding.tvLimit.gone()
        }
    }
}
