/*
 * Shows a form group's header, whose name text is set through setGroupName on a layout inflated
 * into this view.
 */
package com.selroria.lib_common.ui.rich

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selroria.lib_common.databinding.RichViewGroupBinding

/**
 * 表单分组item
 */
class GroupView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding = RichViewGroupBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * 设置分组名称
     */
    fun setGroupName(groupName: String) {
        binding.tvItemGroupName.text = groupName
    }
}
