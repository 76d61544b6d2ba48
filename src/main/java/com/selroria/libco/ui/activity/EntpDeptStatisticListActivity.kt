/*
 * Lists per-department approval type entries, which can be sorted by value by tapping the amount
 * header. start passes the list in the Intent, and initData reads it into statisticList.
 * getSortedList sorts that same list in place, following sortDesc, before it is handed to
 * ApprovalTypeAdapter. A header click flips sortDesc, swaps the arrow icon and sends the re-sorted
 * list to the adapter again.
 */
package com.selroria.libco.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.selroria.libco.R
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.libco.ui.adapter.ApprovalTypeAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import app.processstatistics.binding.EntpDeptStatisticBinding
import util.CollectionUtils

/**
 * 项目审批统计-列表视图
 */
class EntpDeptStatisticListActivity : KtBaseActivity<EntpDeptStatisticBinding>() {
    override fun initView() {
        initTopbar()
        initList()
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "项目审批统计-列表视图", R.drawable.topbar_bg2)
        binding.topbar.setTextBtnContent("图表视图")
        binding.topbar.setOnFirstBtnClickListener {
            finish()
        }
        binding.topbar.setTextBtnClickListener {
            finish()
        }
    }

    private var adapter: ApprovalTypeAdapter? = null

    /**
     * This one instance is sorted in place and given to the adapter, so each re-sort reorders the
     * adapter's data.
     */
    private var statisticList: ArrayList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>? = null
    /**
     * true means descending; it is also the order shown on first load.
     */
    private var sortDesc: Boolean = true

    private fun initList() {
        // The flag is flipped first, so the icon and the sort both use the new direction.
        binding.tvAmountTitle.setOnClickListener {
            sortDesc = !sortDesc
            updateSortIcon(binding.tvAmountTitle, sortDesc)
            adapter?.setNewData(getSortedList())
        }

        binding.rvStatisticlist.layoutManager = LinearLayoutManager(this)
        adapter = ApprovalTypeAdapter(R.layout.rvitem_entpdept_statistic, ArrayList())
        binding.rvStatisticlist.adapter = adapter

        initData()
    }


    private fun initData() {
        val param = intent?.getSerializableExtra("statisticList")
        statisticList = param as? ArrayList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>

        adapter?.setNewData(getSortedList())
    }

    private fun updateSortIcon(sortText: TextView, sortDesc: Boolean) {
        // Only the right-hand drawable is set; 0 clears the other three sides.
        sortText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                if (sortDesc) R.drawable.icon_sort_desc else R.drawable.icon_sort_asce,
                0
        )
    }

    /**
     * Returns the same list after sorting it; it may be null if the extra was missing or of the
     * wrong type.
     */
    private fun getSortedList(): MutableList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>? {
        sortList(sortDesc)
        return statisticList
    }

    private fun sortList(sortDesc: Boolean) {
        if (CollectionUtils.isEmpty(statisticList)) {
            return
        }
        if (sortDesc) {
            // Null entries and null values sort as 0; both sorts are stable, so equal values keep
            // their earlier order.
            statisticList?.sortByDescending { it?.value ?: 0 }
        } else {
            statisticList?.sortBy { it?.value ?: 0 }
        }
    }

    companion object {
        /**
         * Passing null opens the screen with an empty list.
         */
        fun start(activity: Activity, statisticList: ArrayList<ProcessStatisticsEntity.ApprovalTypeGroupByDeptEntity>?) {
            val intent = Intent(activity, EntpDeptStatisticListActivity::class.java)
            intent.putExtra("statisticList", statisticList)
            activity.startActivity(intent)
        }
    }
}
