/*
 * Shows a flat list of caller-typed items in the DeptFilterBaseDialog layout, with the breadcrumb
 * bar hidden and navigation callbacks ignored. The constructor needs at least one of two bind
 * lambdas, then attaches a lazily built adapter that renders rows through them. setData replaces
 * the whole list, and a tap hands the item back through itemClickListener.
 */
package com.selroria.mylubancommon.ui.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import breadcrumb.BreadcrumbItem
import com.selroria.lib_common.ui.adapter.AppCompatTextMultiItemAdapter
import app.extensions.gone

class BindableListView<T>(
    context: Context,
    private val bindContent: ((T) -> String)? = null,
    private val bindAppCompactTextView: ((AppCompatTextView, T) -> Unit)? = null
) : DeptFilterBaseDialog(context) {
    override fun onNavigationChanged(item: BreadcrumbItem?) {
        // Do nothing
    }

    var itemClickListener: ((T) -> Unit)? = null

    private val bindableAdapter: AppCompatTextMultiItemAdapter<T> by lazy {
        BindableAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                @Suppress("UNCHECKED_CAST")
                val item = adapter.getItem(position) as T
                // The listener is read at tap time, so it may be assigned after construction;
                // while it is null a tap does nothing.
                itemClickListener?.invoke(item)
            }
        }
    }

    init {
        if(null != bindContent || null != bindAppCompactTextView) {
            getBinding().navigateView.gone()

            getBinding().recyclerView.setAdapter(bindableAdapter)
        } else {
            throw IllegalArgumentException("必须至少指定一个bind方法")
        }
    }

    fun setData(data: List<T>) {
        bindableAdapter.setList(data)
    }

    private inner class BindableAdapter : AppCompatTextMultiItemAdapter<T>() {
        override fun bindContent(item: T): String {
            // Only the view lambda may have been given, so the text falls back to the base
            // adapter's own rendering.
            return this@BindableListView.bindContent?.invoke(item) ?: super.bindContent(item)
        }

        override fun bindAppCompactTextView(textView: AppCompatTextView, item: T) {
            this@BindableListView.bindAppCompactTextView?.invoke(textView, item)
        }
    }

}
