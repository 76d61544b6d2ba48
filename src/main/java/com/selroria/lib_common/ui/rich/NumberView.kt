/*
 * Shows a numeric form field from a NumberItem: an editable item gets an input box, and a
 * read-only one shows plain text. When decimalLength is not 0, the input accepts a decimal point
 * and an InputFilter limits leading zeros and the digits after the point; otherwise only whole
 * numbers can be typed. Each edit writes the raw text back into the item's string value and calls
 * the afterTextChanged callback. The watcher kept in the input's tag lets a repeated initData
 * remove the previous one.
 */
package com.selroria.lib_common.ui.rich

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.extensions.gone
import app.extensions.visible
import com.selroria.lib_common.databinding.RichViewNumberBinding
import items.NumberItem

/**
 * 通用数字控件
 */
class NumberView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val binding = RichViewNumberBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 绑定数据
     */
    fun initData(
        item: NumberItem,
        afterTextChanged: (text: String?) -> Unit,
    ) {
        bindAsterisk(item)
        bindKey(item)
        bindValue(item, afterTextChanged)
    }

    /**
     * 设置 *
     */
    private fun bindAsterisk(item: NumberItem) {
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
    private fun bindKey(item: NumberItem) {
        binding.tvKey.text = item.key
    }

    /**
     * 设置value
     */
    private fun bindValue(
        item: NumberItem,
        afterTextChanged: (text: String?) -> Unit,
    ) {
        if (item.isEditable) {
            binding.tvValue.gone()
            binding.edtValue.visible()
            // Removing the last bind's watcher before setText keeps the new value from being
            // reported through it or written into the previous item.
            if (binding.edtValue.tag is TextWatcher) {
                binding.edtValue.removeTextChangedListener(binding.edtValue.tag as TextWatcher)
            }
            binding.edtValue.setText(item.value)
            binding.edtValue.hint = item.hint ?: "请输入${item.key}"
            if (item.decimalLength == 0) {
                binding.edtValue.inputType = InputType.TYPE_CLASS_NUMBER
            } else {
                binding.edtValue.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                binding.edtValue.filters = arrayOf(object : InputFilter {
                    override fun filter(
                        source: CharSequence?,
                        start: Int,
                        end: Int,
                        dest: Spanned?,
                        dstart: Int,
                        dend: Int,
                    ): CharSequence? {
                        //如果点号在最前面，则自动填到0
                        if (source == "." && dest?.toString()?.length == 0) {
                            // Typing "." into an empty field yields "0.".
                            return "0."
                        }
                        if (dest?.toString() == "0" && source != ".") {
                            // Once the field holds just "0", any typed character other than "." is
                            // rejected, so "05" cannot form.
                            return ""
                        }
                        //小数位限制
                        if (dest?.toString()?.contains(".") == true) {
                            val index = dest.toString().indexOf(".")
                            // mLength counts the point plus the digits after it: with
                            // decimalLength 2, "1.2" gives 2 and still takes a digit, while "1.25"
                            // gives 3 and rejects further digits after the point; input before the
                            // point is not limited here.
                            val mLength = dest.toString().substring(index).length
                            if (dstart > index && mLength > item.decimalLength) {
                                return ""
                            }
                        }
                        // Returning null keeps the typed text unchanged.
                        return null
                    }

                })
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
                }

            }.apply { binding.edtValue.tag = this })
        } else {
            binding.tvValue.visible()
            binding.tvValue.text = item.value
            binding.edtValue.gone()
        }
    }
}
