/*
 * Base list adapter that binds each item to one text view in rv_app_compat_text_item. Subclasses
 * supply the text through bindContent and style the view through bindAppCompactTextView.
 */
package com.selroria.lib_common.ui.adapter

import androidx.annotation.CallSuper
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.R

open class AppCompatTextItemAdapter<T>(data: MutableList<T>? = null): BaseQuickAdapter<T, BaseViewHolder>(R.layout.rv_app_compat_text_item, data) {
    @CallSuper
    override fun convert(holder: BaseViewHolder, item: T) {
        // Without an override, bindContent returns "", so the row shows empty text.
        holder.setText(R.id.tv_rv_item_name, bindContent(item))
        // The styling hook runs after setText, so it can change what was just set.
        bindAppCompactTextView(holder.getView(R.id.tv_rv_item_name), item)
    }

    @CallSuper
    open fun bindAppCompactTextView(textView: AppCompatTextView, item: T) {
        // 重写此方法 内部设置appCompatTextView的各种属性
    }

    @CallSuper
    open fun bindContent(item: T): String {
        return ""
    }
}
