/*
 * Shows one EditText per title string, holding values in a SparseArray keyed by row position and
 * seeded from a comma-separated `value`. Binding follows the same order as the group adapter:
 * detach the tagged watcher, load text, attach a new watcher, then set focus validation, the
 * comma/semicolon filter and the input type. Unlike the group adapter, the input type here is
 * chosen per row from `inputTypes`.
 */
package com.selroria.lib_process_inspection.business.form

import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.SparseArray
import android.widget.EditText
import app.inspection.applyRegexColor
import app.inspection.inputTypeCode
import app.inspection.validateRegex
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R

class PIFormXmlVarTitleAdapter(
    data: MutableList<String>? = null,
    value: String? = null,
    private val inputTypes: ArrayList<String> = arrayListOf(),
    private val regExp: String = "",
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.rv_form_xml_sub_item, data) {
    /**
     * Keys are row positions; the initial capacity is the number of titles.
     */
    val valueArray: SparseArray<String> = SparseArray(data?.size ?: 0)

    init {
        // Seeding is skipped when the value is null, blank, exactly one backslash, or when there
        // are no titles.
        if (!value.isNullOrBlank() && "\\" != value  && !data.isNullOrEmpty()) {
            if (value.contains(",")) {
                // With 3 titles, "a,b" yields {0:"a", 1:"b", 2:""}. Pieces beyond the title count
                // are dropped, so "a,b,c" with 2 titles yields {0:"a", 1:"b"}.
                val tempValues = value.split(",")
                val size = data.size
                (0 until size).forEach { index ->
                    val curValue = if (index >= tempValues.size) {
                        ""
                    } else {
                        tempValues[index]
                    }
                    valueArray.put(index, curValue)
                }
            } else {
                // A value with no comma goes entirely to the first row.
                valueArray.put(0, value)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_title, item)
        val edt = holder.getView<EditText>(R.id.edt_content)
        val position = holder.bindingAdapterPosition
        val oldTextWatcher = edt.tag
        if (oldTextWatcher is TextWatcher) {
            edt.removeTextChangedListener(oldTextWatcher)
        }
        // A missing key returns null, which shows as empty text.
        edt.setText(valueArray.get(position))
        applyRegexColor(edt, regExp, valueArray.get(position))

        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // nothing
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // nothing
            }

            override fun afterTextChanged(s: android.text.Editable?) {
                val content = s?.toString() ?: ""
                // Stores under the position captured at bind time.
                valueArray.put(position, content)
                applyRegexColor(edt, regExp, content)
            }
        }
        edt.addTextChangedListener(textWatcher)
        edt.tag = textWatcher

        edt.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                validateRegex(context, regExp, valueArray.get(position))
            }
        }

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
                    val text = source.subSequence(start, end).toString()
                    return if (text.contains(',') || text.contains(';')) text.replace(",", "").replace(";", "") else source
                }
            }
        )

        // When `inputTypes` is shorter than the title list, null is passed for the extra rows.
        edt.setRawInputType(inputTypeCode(inputTypes.getOrNull(position)))
    }

}
