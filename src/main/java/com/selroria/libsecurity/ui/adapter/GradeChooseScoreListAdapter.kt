/*
 * Shows integer scores as cells with at most one highlighted. Tapping an unhighlighted cell moves
 * the highlight there, redraws the old and new cells, and passes the tapped score to
 * mOnSelectChangeListener.
 */
package com.selroria.libsecurity.ui.adapter

import android.widget.TextView
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R

class GradeChooseScoreListAdapter(
        layoutResId: Int,
        data: MutableList<Int>?,
        selectedPos: Int
) : BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data)
{
    interface OnSelectChangeListener
    {
        fun onChange(score: Int)
    }

    var mOnSelectChangeListener: OnSelectChangeListener? = null

    /**
     * Index into data of the highlighted score. A value of -1 or any out-of-range index leaves
     * every cell unhighlighted.
     */
    private var mSelectedPosition = selectedPos


    override fun convert(helper: BaseViewHolder?, item: Int)
    {
        val position = helper?.adapterPosition!!
        helper?.setText(R.id.tv_score_num, item.toString())

        helper?.getView<TextView>(R.id.tv_score_num)?.let {
            it.isSelected = position == mSelectedPosition
            it.setOnClickListener { _ ->
                if (!it.isSelected)
                {
                    // The old index is kept so both cells rebind. For example, moving from 2 to 4
                    // redraws cells 2 and 4, and each redraw recomputes isSelected against the new
                    // mSelectedPosition.
                    val oldPos = mSelectedPosition
                    mSelectedPosition = position

                    notifyItemChanged(oldPos)
                    notifyItemChanged(mSelectedPosition)

                    mOnSelectChangeListener?.onChange(item)
                }
            }
        }
    }
}
