/*
 * Generic searchable pick-list screen where subclasses supply an entity name, the items, each
 * item's display text and a selection callback. Typing in the search layout stores the keyword and
 * replaces the adapter data with the items whose text contains it. A click hands the tapped item
 * to onItemSelected.
 */
package com.selroria.mylubancommon.ui.activity

import android.os.Bundle
import android.text.Editable
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.databinding.CommonChooseBinding
import com.selroria.mylubancommon.ui.view.CommonSearchLayout

abstract class CommonChooseActivity<T> :
    com.selroria.lib_basic.base.activity.BaseVBActivity<CommonChooseBinding>() {

    // 实体的名字 用来构造title和hint
    abstract val entityName: String
    // 可选择的个体列表
    abstract val items: List<T>
    // 实体在列表中的呈现的文字（检索根据这个字段）
    abstract fun getItemText(item: T): String
    // 被选中后的处理
    abstract fun onItemSelected(item: T)

    /**
     * Lazy, so the abstract entityName is read on first use rather than during base construction.
     */
    val title: String by lazy {
        "请选择${entityName}"
    }
    val hint: String by lazy {
        "搜索${entityName}"
    }
    /**
     * Current search text, shared by the filter and by convert, which passes it to each row.
     */
    private var keyword: String = ""

    override fun getViewBinding(): CommonChooseBinding {
        return CommonChooseBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topbarCommonChoose.titleTv.text = title
        binding.searchLayout.setHint(hint)
        binding.searchLayout.setTextWatcher(object : CommonSearchLayout.EmptyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                keyword = s?.toString() ?: ""
                // Case-sensitive substring match, and an empty keyword keeps every item. For
                // example, items Apple and Banana with keyword an leave only Banana.
                adapter.setNewData(items.filter { getItemText(it).contains(keyword) }.toMutableList())
            }
        })
        binding.rvCommonChoose.layoutManager = LinearLayoutManager(this)
        binding.rvCommonChoose.adapter = adapter
    }

    /**
     * Starts with the full items list and is created on first access, which happens when onCreate
     * attaches it.
     */
    protected val adapter : ChooseAdapter by lazy {
        ChooseAdapter(items).apply {
            setOnItemClickListener { adapter, _, position ->
                onItemSelected(adapter.getItem(position) as T)
            }
        }
    }

    inner class ChooseAdapter(data: List<T>) :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.common_list_recycler_item, data) {

        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setKeywordText(R.id.tv_common_list, getItemText(item), keyword)
        }

        override fun setNewData(data: MutableList<T>?) {
            super.setNewData(data)
            // A null or empty result shows a no-results message built from entityName.
            if (data.isNullOrEmpty()) {
                setErrorMsg(mContext, R.drawable.hint_content_empty, "没有搜索到${entityName}", null)
            }
        }
    }
}
