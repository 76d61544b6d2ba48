/*
 * Builds one numbered input row per comma-separated piece of `value`, padding with empty rows up
 * to `limit`. Each bind loads the row's text from `valueArray` and writes edits back into the same
 * slot. While the user types, the text is coloured against `regExp`, and it is validated when the
 * field loses focus. The watcher from the previous bind is kept in the EditText tag and detached
 * first, so a recycled view never writes into another row's slot.
 */
package com.selroria.lib_process_inspection.business.form

import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.gone
import app.extensions.visible
import app.inspection.applyRegexColor
import app.inspection.inputTypeCode
import app.inspection.validateRegex
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import kotlin.math.max

/**
 * 类似组件
 *
 * @param value 默认值
 * @param limit 默认可输入的个数
 */
class PIFormXmlVarGroupAdapter(
    value: String? = null,
    private val limit: Int = 0,
    private val inputType: String = "",
    private val regExp: String = ""
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_form_xml_sub2_item, ArrayList()) {
    /**
     * Current text for each row, built to the same length as the adapter list; it is indexed by
     * bind position and written with `set`, so it must already have an entry for every row.
     */
    val valueArray: MutableList<String> = mutableListOf()

    init {
        val valueList = value?.split(",") ?: emptyList()
        // Example: value "a,b" with limit 4 gives 4 rows "a","b","","". A null value with limit 0
        // gives no rows, but an empty string splits to one empty piece, so it gives one row.
        val count = max(valueList.size, limit)
        (0 until count).map {
            return@map if(it < 0 || it > valueList.lastIndex) {
                ""
            } else {
                valueList.get(it)
            }
        }.apply {
            // Copies the padded list into `valueArray`, so edits are stored apart from the
            // adapter's item strings.
            this.forEachIndexed { index, s ->
                valueArray.add(index, s)
            }
        }.apply {
            setList(this)
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val currentPos = holder.bindingAdapterPosition
        // Titles are 1-based: position 0 shows "变量1".
        holder.setText(R.id.tv_title, "变量${currentPos + 1}")
        val ivAdd = holder.getViewOrNull<AppCompatImageView>(R.id.iv_add)
        ivAdd?.apply {
            // The add icon appears only on the last row.
            if (currentPos == data.lastIndex) {
                visible()
            } else {
                gone()
            }
        }

        val ivDelete = holder.getViewOrNull<AppCompatImageView>(R.id.iv_delete)
        ivDelete?.apply {
            // The delete icon appears only on rows past the first `limit` ones. With limit 4, rows
            // 4 and up show it; with limit 0 the bound is coerced to 0, so every row but the first
            // shows it.
            if (currentPos > ((limit - 1).coerceAtLeast(0))) {
                visible()
            } else {
                gone()
            }
        }

        val edt = holder.getView<EditText>(R.id.edt_content)
        // Removing the old watcher before `setText` stops it from copying this row's text into the
        // slot of the row the view last showed.
        val oldTextWatcher = edt.tag
        if (oldTextWatcher is TextWatcher) {
            edt.removeTextChangedListener(oldTextWatcher)
        }
        // The new watcher is attached only after this, so loading text does not trigger a
        // write-back.
        edt.setText(valueArray.getOrNull(currentPos))
        applyRegexColor(edt, regExp, valueArray.getOrNull(currentPos))

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                val content = s?.toString() ?: ""
                // Writes to the position captured at bind time.
                valueArray[currentPos] = content
                applyRegexColor(edt, regExp, content)
            }
        }
        edt.addTextChangedListener(textWatcher)
        // Kept in the tag so the next bind of this view can detach it.
        edt.tag = textWatcher

        edt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                //失去焦点的时候做正则校验
                validateRegex(context, regExp, valueArray.getOrNull(currentPos))
            }
        }

        // Replaces any earlier filters on the view. Pasting "a,b;c" inserts "abc".
        edt.filters = arrayOf(
            object : InputFilter {
                override fun filter(
                    source: CharSequence,
                    start: Int,
                    end: Int,
                    dest: Spanned?,
                    dstart: Int,
                    dend: Int
                ): CharSequence {
                    // Commas would split the stored value; every , or ; in the input is dropped.
                    val text = source.subSequence(start, end).toString()
                    return if (text.contains(',') || text.contains(';')) text.replace(",", "").replace(";", "") else source
                }
            }
        )

        // Changes only the content type, leaving the rest of the view's state as it is.
        edt.setRawInputType(inputTypeCode(inputType))
    }

}
