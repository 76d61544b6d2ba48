/*
 * Lists small categories, each with a select mark, a capacity field and a unit label, and tracks
 * picked ones in chosenMap keyed by name. toggleItem flips a pick, clearing capacity on deselect,
 * and rebinds that row. convert then shows the field and unit only for picked rows. Each bound
 * field keeps its own TextWatcher in its tag, swapped on every bind, so typing writes only into
 * the item now shown.
 */
package com.selroria.lib_process_inspection.business.grid

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.gone
import app.extensions.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_process_inspection.R
import category.SmallCategory

class ChooseComponentTypeAdapter(data: MutableList<SmallCategory>? = null) :
    BaseQuickAdapter<SmallCategory, BaseViewHolder>(
        R.layout.rv_choose_component_item,
        data
    ) {

    /**
     * Keyed by name, so two categories with the same name share one entry and toggle together.
     */
    val chosenMap = mutableMapOf<String, SmallCategory>()

    fun toggleItem(item: SmallCategory) {
        if (chosenMap.containsKey(item.name)) {
            // Capacity is reset so a later re-pick starts with an empty field, because convert
            // shows blank for 0.
            item.capacity = 0
            chosenMap.remove(item.name)
        } else {
            chosenMap[item.name] = item
        }
        notifyItemChanged(getItemPosition(item))
    }

    override fun convert(holder: BaseViewHolder, item: SmallCategory) {
        holder.setImageResource(
            R.id.iv_select,
            if (chosenMap.containsKey(item.name)) R.drawable.ic_selected else R.drawable.ic_unselect_tree
        )
            .setText(R.id.tv_name, item.name)


        val capacityView = holder.getView<AppCompatEditText>(R.id.edt_capacity)

        //清除已设置的监听（复用问题）
        if (capacityView.tag is TextWatcher) {
            capacityView.removeTextChangedListener(capacityView.tag as TextWatcher)
        }

        //展示已选的值
        val capacity = item.capacity
        // This text is set before the new watcher is attached, so it is not written back into the
        // item.
        capacityView.setText(if (capacity > 0) capacity.toString() else "")

        //添加监听
        val capacityWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Blank text stores 0; text such as "1.5" or one past Int range keeps the previous value.
            override fun afterTextChanged(s: Editable?) {
                //更新
                item.capacity = (s?.toString()?.takeIf { it.isNotBlank() } ?: "0").toIntOrNull() ?: item.capacity
            }
        }
        capacityView.addTextChangedListener(capacityWatcher)
        // The tag lets the next bind of this recycled view find and remove this watcher.
        capacityView.tag = capacityWatcher

        if (chosenMap.containsKey(item.name)) {
            capacityView.visible()
        } else {
            capacityView.gone()
        }

        val unitView = holder.getView<AppCompatTextView>(R.id.tv_unit)
        unitView.text = item.unit
        if (chosenMap.containsKey(item.name)) {
            unitView.visible()
        } else {
            unitView.gone()
        }
    }
}
