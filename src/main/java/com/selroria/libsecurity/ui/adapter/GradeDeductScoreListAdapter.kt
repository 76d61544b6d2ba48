/*
 * Lists deduction standards as checkable rows, backed by a map from standard id to deducted score
 * that the caller supplies and reads back. In editable mode, a row tap toggles that id in the map.
 * A checked row with more than one possible score shows a nested five-column
 * GradeChooseScoreListAdapter grid, and picking a score there overwrites the map value. Every
 * change redraws the row and passes the whole map to the listener. In read-only mode no click
 * listener is set.
 */
package com.selroria.libsecurity.ui.adapter

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool
import util.CollectionUtils

/**
 * 评分明细列表
 */
class GradeDeductScoreListAdapter(
        layoutResId: Int,
        data: List<SecurityGradeEntity.DeductScoreStandardTempEntity>?,
        itemMap: HashMap<String, Double>,
        editable: Boolean
)
    : BaseQuickAdapter<SecurityGradeEntity.DeductScoreStandardTempEntity, BaseViewHolder>(layoutResId, data)
{
    /**
     * Read in init to decide whether taps are handled, and read by convert on every bind to pick
     * the editable or read-only layout.
     */
    var mEditable: Boolean

    // 记录当前的选中情况
    var mDeductScoreItemMap: HashMap<String, Double> = itemMap

    var mOnSelectChangeListener: OnSelectChangeListener? = null

    init
    {
        mEditable = editable
        if (editable)
        {
            // A row counts as checked exactly when its id is a key in the map. A tap therefore
            // either removes the key or adds it with a starting score.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)

                if (mDeductScoreItemMap.containsKey(item?.id))
                {
                    // 已选中，取消选中
                    mDeductScoreItemMap.remove(item?.id)
                    notifyItemChanged(position)
                    mOnSelectChangeListener?.onChange(mDeductScoreItemMap)
                } else
                {
                    // 未选中，加入选中列表
                    if (item?.scoreType == "option")
                    {
                        // An option-type standard with an empty option list gets no entry. The row
                        // still redraws and the listener still fires, with the map unchanged.
                        if (!CollectionUtils.isEmpty(item?.options))
                        {
                            (mDeductScoreItemMap as MutableMap<String?, Double?>).put(item?.id, item?.options?.get(0))
                        }
                    } else
                    {
                        (mDeductScoreItemMap as MutableMap<String?, Double?>).put(item?.id, item?.minScore)
                    }
                    notifyItemChanged(position)
                    mOnSelectChangeListener?.onChange(mDeductScoreItemMap)
                }
            }
        } else
        {
            setOnItemClickListener(null)
        }

    }

    override fun convert(helper: BaseViewHolder?, item: SecurityGradeEntity.DeductScoreStandardTempEntity?)
    {
        if (helper == null) return

        helper.setText(R.id.tv_deductscore_content, item?.content)
        // Checked rows show the stored value with a leading minus, so an entry of 2.0 shows as "-"
        // followed by GradeTool.formatScore(2.0). Unchecked rows show an empty string.
        helper.setText(R.id.tv_deductscore_num, if (mDeductScoreItemMap.containsKey(item?.id))
        {
            "-" + GradeTool.formatScore(mDeductScoreItemMap[item?.id])
        } else
        {
            ""
        })

        if (mEditable)
        {
            helper.setBackgroundRes(R.id.llyt_content, R.drawable.common_list_item_selector)
            helper.setTextColor(R.id.tv_deductscore_num, Color.parseColor("#5c58f9"))
            helper.setImageResource(R.id.iv_check_item, if (mDeductScoreItemMap.containsKey(item?.id)) R.drawable.process_item_checkbox_check else R.drawable.process_item_checkbox_uncheck)
            helper.setVisibility(R.id.iv_check_item, View.VISIBLE)

            // 设置显示分数列表
            convertScoreList(helper, item)

        } else
        {
            // 不可编辑模式
            helper.setBackgroundColor(R.id.llyt_content, Color.WHITE)
            helper.setTextColor(R.id.tv_deductscore_num, Color.parseColor("#333333"))
            helper.setVisibility(R.id.iv_check_item, View.GONE)
            // The score grid is hidden here because convertScoreList runs only in editable mode.
            helper.setVisibility(R.id.rv_score_list, View.GONE)
        }
    }


    private fun convertScoreList(helper: BaseViewHolder, item: SecurityGradeEntity.DeductScoreStandardTempEntity?)
    {
        val scoreListRv = helper.getView<RecyclerView>(R.id.rv_score_list)

        if (item != null && mDeductScoreItemMap.containsKey(item.id))
        {
            // 选中了，显示评分分数选择列表
            val scoreList = ArrayList<Int>()
            // Candidates are the options converted with toInt, or every integer from minScore to
            // maxScore inclusive. For example, min 1.0 and max 3.0 give [1, 2, 3].
            if (item.scoreType == "option")
            {
                if (!CollectionUtils.isEmpty(item?.options))
                {
                    for (score in item.options!!)
                    {
                        scoreList.add(score.toInt())
                    }
                }
            } else
            {
                if (item.minScore != null && item.maxScore != null)
                {
                    for (i in item.minScore!!.toInt()..item.maxScore!!.toInt())
                    {
                        scoreList.add(i)
                    }
                }
            }

            // With zero or one candidate there is nothing to choose, so the grid stays hidden and
            // the seeded map value stands.
            if (scoreList.size <= 1)
            {
                // 分数只有一个了，不显示
                scoreListRv?.visibility = View.GONE
            } else
            {
                scoreListRv?.visibility = View.VISIBLE
                scoreListRv?.layoutManager = GridLayoutManager(mContext, 5)

                var selectedPos = -1
                if (mDeductScoreItemMap.containsKey(item.id))
                {
                    // The stored Double is converted to Int before the lookup. If it is not among
                    // the candidates, indexOf returns -1 and no cell is highlighted.
                    selectedPos = scoreList.indexOf(mDeductScoreItemMap[item.id]?.toInt())
                }
                val listAdapter = GradeChooseScoreListAdapter(R.layout.rvitem_grade_scorelist, scoreList, selectedPos)
                listAdapter.mOnSelectChangeListener = object : GradeChooseScoreListAdapter.OnSelectChangeListener {
                    override fun onChange(score: Int)
                    {
                        // 记录值（一定存在了）
                        mDeductScoreItemMap.put(item.id!!, score.toDouble())

                        // Rebinding this parent row refreshes the minus-score text and builds a
                        // new grid from the updated map value.
                        notifyItemChanged(helper.adapterPosition)
                        mOnSelectChangeListener?.onChange(mDeductScoreItemMap)
                    }
                }
                scoreListRv?.adapter = listAdapter
            }
        } else
        {
            // 没有选中，不显示列表
            scoreListRv?.visibility = View.GONE
        }
    }


    interface OnSelectChangeListener
    {
        fun onChange(scoreMap: HashMap<String, Double>)
    }
}
