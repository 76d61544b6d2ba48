/*
 * A ConstraintLayout that inflates a label and an editable value side by side and fills them from
 * XML attributes. Callers can then change either text, read the edit view, and turn editing on or
 * off.
 */
package com.selroria.mine.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.selroria.mine.R
import viewbinding.LineShowTextBinding

class LineShowText: ConstraintLayout {

    private lateinit var binding: LineShowTextBinding

    /**
     * Only XML-style constructors exist, so attrs must be non-null, and both constructors end in
     * initView.
     */
    constructor(context: Context, attrs: AttributeSet): this(context, attrs,0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attributeSet: AttributeSet) {
        binding = LineShowTextBinding.inflate(LayoutInflater.from(context), this, true)
        val customAttr = context.obtainStyledAttributes(attributeSet, R.styleable.LineShowText)
        val leftText = customAttr.getString(R.styleable.LineShowText_leftText)
        val rightText = customAttr.getString(R.styleable.LineShowText_rightText)
        // Empty attributes and the literal text "null" are skipped, which keeps whatever text the
        // inflated layout defines.
        if(!TextUtils.isEmpty(leftText) && leftText != "null"){
            binding.leftTextView.text = leftText
        }
        if(!TextUtils.isEmpty(rightText) && rightText != "null") {
            binding.rightTextView.setText(rightText)
        }
        // The typed array is recycled only after both strings have been read from it.
        customAttr.recycle()
    }

    fun getEdit():AppCompatEditText{
        return binding.rightTextView
    }

    /**
     * A null text is ignored and does not clear the label. setRightText behaves the same way.
     */
    fun setLeftText(text:String?) {
        text?.run {
            binding.leftTextView.text = text
        }

    }

    fun setRightText(text: String?) {
        text?.run {
            binding.rightTextView.setText(text)
        }
    }

    fun setRightFocus(isCan:Boolean) {
        binding.rightTextView.isEnabled = isCan
        // When enabled, the field shows the editable highlight color. When disabled, it uses a
        // fixed opaque color constant instead.
        binding.rightTextView.setBackgroundColor(if (isCan) context.getColor(R.color.common_item_editable_color) else ( 0xffffffff).toInt())
    }
}
