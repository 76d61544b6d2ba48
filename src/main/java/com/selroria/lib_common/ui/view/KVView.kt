/*
 * Builds a key/value pair of text views by inflating a vertical or a horizontal layout, chosen
 * from the orientation set at construction. Both text views are exposed so callers can fill them.
 */
package com.selroria.lib_common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.selroria.lib_common.databinding.ViewKvHorizontalBinding
import com.selroria.lib_common.databinding.ViewKvVerticalBinding

class KVView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var binding: ViewBinding? = null

    lateinit var keyTv: AppCompatTextView
    lateinit var valueTv: AppCompatTextView

    init {
        initBinding()
    }

    /**
     * 根据布局方向选择渲染布局.
     */
    private fun initBinding() {
        // orientation is read in init, after LinearLayout has applied the XML attributes, so only
        // the attribute given in the layout counts; horizontal is used when none is set, and
        // changing orientation later does not swap the inflated layout.
        if (orientation == LinearLayout.VERTICAL) {
            binding = ViewKvVerticalBinding.inflate(LayoutInflater.from(context), this, true)
            keyTv = (binding as ViewKvVerticalBinding).tvKvVerticalKey
            valueTv = (binding as ViewKvVerticalBinding).tvKvVerticalValue
        } else { //默认
            binding = ViewKvHorizontalBinding.inflate(LayoutInflater.from(context), this, true)
            keyTv = (binding as ViewKvHorizontalBinding).tvKvHorizontalKey
            valueTv = (binding as ViewKvHorizontalBinding).tvKvHorizontalValue
        }
    }
}
