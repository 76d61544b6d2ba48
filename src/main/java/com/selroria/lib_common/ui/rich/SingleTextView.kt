/*
 * Shows one labelled text field, either as an editable EditText or a read-only TextView, depending
 * on item.isEditable. initData draws the marker and key, then binds the value. In editable mode an
 * ItemTextWatcher writes each edit back into the TextItem and forwards it to the caller. The
 * current watcher is kept in the EditText's tag, so a later bind can detach it before attaching a
 * new one.
 */
package com.selroria.lib_common.ui.rich

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.extensions.gone
import app.extensions.visible
import com.selroria.lib_common.databinding.RichViewSingleTextBinding
import items.TextItem

/**
 * 输入信息的 item 布局
 */
class SingleTextView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {
    private var binding: RichViewSingleTextBinding =
        RichViewSingleTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Copies every finished edit into item.value, storing an empty string when the Editable is
     * null, then passes the raw text, which may be null, to the listener.
     */
    private class ItemTextWatcher(
        private val item: TextItem,
        private val textChangedListener: ((String?) -> Unit)
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString()
            item.value = text ?: ""
            textChangedListener(text)
        }
    }

    fun initData(item: TextItem, afterTextChanged: ((String?) -> Unit) = {}) {
        updateAsterisk(item)
        updateKey(item)
        updateValue(item, afterTextChanged)
    }

    private fun updateAsterisk(item: TextItem) {
        val tvAsterisk = binding.tvAsterisk
        if (item.isEditable && item.isRequired) {
            tvAsterisk.visible()
        } else {
            tvAsterisk.gone()
        }
    }

    private fun updateKey(item: TextItem) {
        binding.tvKey.text = item.key
    }

    private fun updateValue(item: TextItem, afterTextChanged: ((String?) -> Unit)) {
        binding.run {
            if (item.isEditable) {
                tvValue.gone()
                edtValue.run {
                    visible()
                    // Detaching the previous watcher keeps a rebind from stacking watchers and
                    // from writing into the old item during the setText below.
                    if (tag is TextWatcher) {
                        removeTextChangedListener(tag as? TextWatcher)
                    }
                }
                // Filters also apply to setText, so the old length limit is removed first and the
                // new one is set afterwards; when maxLength is 0, no limit is added.
                binding.edtValue.filters = arrayOf<InputFilter>()
                binding.edtValue.setText(item.value)
                // When the item gives no hint, a prompt is built from the key instead.
                binding.edtValue.hint = item.hint ?: "请输入${item.key}"
                if (item.maxLength != 0) {
                    binding.edtValue.filters =
                        arrayOf<InputFilter>(InputFilter.LengthFilter(item.maxLength))
                }

                // The watcher is attached after setText, so filling in the stored value does not
                // report a change to the caller.
                binding.edtValue.let { edt ->
                    val textWatcher = ItemTextWatcher(item, afterTextChanged)
                    edt.tag = textWatcher
                    edt.addTextChangedListener(textWatcher)
                }
            } else {
                tvValue.visible()
                binding.tvValue.text = item.value
                edtValue.gone()

            }
        }
    }
}
