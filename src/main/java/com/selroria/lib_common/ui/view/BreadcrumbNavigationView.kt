/*
 * Shows a breadcrumb trail: a fixed root label followed by a horizontal list of BreadcrumbItem
 * labels held by BreadcrumbAdapter. push appends a level, clicking an item drops every level after
 * it, and clicking the root or calling reset empties the list. Clicking an item or the root, and
 * reset(true), report the new current level, with null for the root, through onItemSelected; push
 * and reset(false) report nothing. The root label shows a right arrow only while levels follow it,
 * and the adapter styles the last label differently, so each list change is followed by a full
 * refresh.
 */
package com.selroria.lib_common.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import breadcrumb.BreadcrumbItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_common.R

/**
 * 自定义面包屑组件
 *
 */
@SuppressLint("NotifyDataSetChanged")
class BreadcrumbNavigationView(ctx: Context, attrs: AttributeSet) : LinearLayout(ctx, attrs) {

    private var rootIconRes : Int? = null //根标签前的图标
    private var items: List<BreadcrumbItem>? = null
    private lateinit var rootTv: TextView
    private lateinit var navigationRv: RecyclerView
    private lateinit var adapter: BreadcrumbAdapter
    private var onItemSelected: ((BreadcrumbItem?) -> Unit)? = null

    init {
        val inflater = LayoutInflater.from(ctx)
        inflater.inflate(R.layout.view_breadcrumb_navigation, this)
        rootTv = findViewById(R.id.tv_root)
        navigationRv = findViewById(R.id.rv_navigation)
        navigationRv.layoutManager = LinearLayoutManager(ctx, HORIZONTAL, false)
        adapter = BreadcrumbAdapter().apply {
            navigationRv.adapter = this
        }.apply {
            // The lambda's adapter parameter shadows the field; it is the same BreadcrumbAdapter,
            // passed on to onItemClick.
            setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        }
        rootTv.setOnClickListener { onRootClick(it) }
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as BreadcrumbItem
        val sum = adapter.itemCount

        // Cuts the list so the clicked item becomes the last level: with 4 items and position 1,
        // subList(2, 4) is cleared, leaving 2 items. Clearing the subList empties that range of
        // the adapter's own data list; nothing is cut when the last item is clicked.
        if (sum > position + 1) {
            adapter.data.subList(position + 1, sum).clear()
        }
        // A full refresh is needed because convert picks colour and arrow by comparing each
        // position with the list size, so the new last item must be rebound.
        adapter.notifyDataSetChanged()
        updateArrow(true)

        onItemSelected?.invoke(item)
    }

    private fun onRootClick(view: View) {
        // Passing null leaves the adapter with an empty list, so only the root label stays.
        adapter.setList(null)
        updateArrow(false)

        onItemSelected?.invoke(null)
    }

    /**
     * 设置根标签前的图标
     */
    fun setRootIcon(res: Int) : BreadcrumbNavigationView {
        rootIconRes = res
        updateArrow(false)
        return this
    }
    /**
     * 设置根标签的名称
     */
    fun setRootText(text: String): BreadcrumbNavigationView {
        rootTv.text = text
        return this
    }

    /**
     * 设置选中item的监听
     */
    fun setOnItemSelected(action: (BreadcrumbItem?) -> Unit): BreadcrumbNavigationView {
        onItemSelected = action
        return this
    }

    /**
     * 刷新.
     */
    fun refresh() {
        adapter.notifyDataSetChanged()
    }

    /**
     * 推送设置导航菜单.
     * @param item 导航item.
     */
    fun push(item: BreadcrumbItem) {
        adapter.addData(item)
        adapter.notifyDataSetChanged()
        // Keeps the newest level visible when the trail is wider than the view.
        navigationRv.scrollToPosition(adapter.data.size-1)
        updateArrow(true)
    }

    /**
     * 重置
     */
    fun reset(invoke: Boolean) {
        adapter.setList(null)
        updateArrow(false)
        if (invoke) {
            onItemSelected?.invoke(null)
        }
    }

    /**
     * True when only the root label is shown.
     */
    fun isEmpty2(): Boolean {
        return adapter.data.isEmpty()
    }

    /**
     * 更新标签的样式,是否添加右箭头.
     * @param hasChildren 是否有下一级标签
     */
    private fun updateArrow(hasChildren: Boolean) {
        // Resource id 0 means no drawable on that side; the root icon, if set, stays on the left
        // while the right arrow follows hasChildren.
        rootTv.setCompoundDrawablesWithIntrinsicBounds(
            rootIconRes ?: 0,
            0,
            if (hasChildren) R.drawable.arrow_right else 0,
            0
        )
    }

    /**
     * 面包屑标签适配器.
     */
    inner class BreadcrumbAdapter(data: MutableList<BreadcrumbItem>? = null) :
        BaseQuickAdapter<BreadcrumbItem, BaseViewHolder>(R.layout.item_breadcrumb_navigation, data) {

        override fun convert(holder: BaseViewHolder, item: BreadcrumbItem) {
            with(holder.getView<TextView>(R.id.tv_item)) {
                this.text = item.title
                // layoutPosition is compared against the current list size, so a row's style is
                // only correct after every row has been rebound, which the callers trigger with
                // notifyDataSetChanged.
                if (holder.layoutPosition == data.size - 1) {
                    //最后一级标签,使用主色,不显示右箭头
                    setTextColor(ContextCompat.getColor(this@BreadcrumbAdapter.context, R.color.main_color))
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    //是子标签颜色,并显示右箭头
                    setTextColor(ContextCompat.getColor(this@BreadcrumbAdapter.context, R.color.text_normal_color))
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0)
                }
            }
        }
    }
}
