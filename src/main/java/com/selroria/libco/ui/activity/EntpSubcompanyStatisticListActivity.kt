/*
 * Shows a list of per-subcompany statistic items passed in through the launching intent, ordered
 * by value with a grand-total row at the end. Launcher.launch stores the list as a serializable
 * extra, and initView builds the adapter and reads the list back. Each tap on the amount title
 * flips sortDesc, swaps the arrow icon and rebuilds the rows. Each rebuild re-sorts statisticList
 * in place before summing it.
 */
package com.selroria.libco.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.processstatistics.binding.SubcompanyStatisticBinding
import comparison.NumberCompareUtil
import app.session.UserSession
import util.CollectionUtils
import com.selroria.libco.R
import com.selroria.libco.ui.adapter.StatisticCommonAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import com.selroria.statistics.entity.StatisticCommonItem

/**
 * 分公司维度的列表视图
 */
class EntpSubcompanyStatisticListActivity : KtBaseActivity<SubcompanyStatisticBinding>() {
    /**
     * Created in initList, so the null-safe calls before that point do nothing.
     */
    private var adapter: StatisticCommonAdapter? = null
    /**
     * Sorted in place by sortList, so each rebuild starts from the previous order. It is null when
     * the extra is missing or has another type.
     */
    private var statisticList: ArrayList<StatisticCommonItem?>? = null
    //默认逆序
    private var sortDesc: Boolean = true

    /**
     * initList also loads the data, so the adapter already exists when initData feeds it.
     */
    override fun initView() {
        initTopbar()
        initList()
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(
            R.drawable.topbar_back_selector,
            -1,
            -1,
            "分公司审批统计-列表视图",
            R.drawable.topbar_bg2
        )
        binding.topbar.setTextBtnContent("图表视图")
        binding.topbar.setOnFirstBtnClickListener { onBackBtnClick() }
        // Both top-bar buttons just finish, which returns to the activity that launched this one.
        binding.topbar.setTextBtnClickListener { onTextBtnClick() }
    }

    private fun onBackBtnClick() {
        finish()
    }

    private fun onTextBtnClick() {
        finish()
    }

    private fun initList() {
        binding.tvAmountTitle.setOnClickListener { v -> onAmountTitleClick(v) }
        binding.rvStatisticlist.layoutManager = LinearLayoutManager(this)
        // Starts with no rows; the real rows arrive from initData.
        adapter =
            StatisticCommonAdapter(R.layout.rvitem_entpsubcomp_statistic, ArrayList())
        binding.rvStatisticlist.adapter = adapter

        initData()
    }

    private fun onAmountTitleClick(v: View) {
        // sortDesc starts as true, so the first tap switches to ascending order and the second
        // switches back.
        sortDesc = !sortDesc
        updateSortIcon(binding.tvAmountTitle, sortDesc)
        adapter?.setNewData(buildStatisticList());
    }

    private fun initData() {
        // The as? cast yields null when the extra is absent or not an ArrayList, and the screen
        // then stays empty.
        statisticList =
            intent?.getSerializableExtra("statisticList") as? ArrayList<StatisticCommonItem?>
        adapter?.setNewData(buildStatisticList())
    }

    private fun updateSortIcon(sortText: TextView, sortDesc: Boolean) {
        sortText.setCompoundDrawablesWithIntrinsicBounds(
            0, 0,
            if (sortDesc) R.drawable.icon_sort_desc else R.drawable.icon_sort_asce, 0
        )
    }

    // 排序后的列表，末尾追加一条以企业名称为名的合计行
    private fun buildStatisticList(): List<StatisticCommonItem?> {
        // The sort comes before the empty check; sortList returns early on its own when there is
        // nothing to sort.
        sortList(sortDesc)
        val listData: MutableList<StatisticCommonItem?> = ArrayList()
        // An empty or null list gives no rows at all, not even a total row.
        if (CollectionUtils.isEmpty(statisticList)) {
            return listData
        }
        var total = 0

        for (item in statisticList!!) {
            // A null item or null value adds 0 but is still listed. For example, values 8, null
            // and 3 in descending order become 8, 3, null, then a total row of 11.
            total += item?.value ?: 0
            listData.add(item)
        }
        listData.add(
            StatisticCommonItem(
                UserSession.getInstance().currentCompanyInfo?.enterpriseName,
                total
            )
        )
        return listData
    }

    companion object Launcher {

        /**
         * The list travels as a serializable extra under the key that initData reads; a null list
         * gives an empty screen.
         */
        fun launch(activity: Activity, statisticList: ArrayList<StatisticCommonItem>?) {
            val intent = Intent(activity, EntpSubcompanyStatisticListActivity::class.java)
            intent.putExtra("statisticList", statisticList)
            activity.startActivity(intent)
        }
    }


    /**
     * 倒序
     */
    class DescendingComparator : Comparator<StatisticCommonItem?> {
        override fun compare(
            a: StatisticCommonItem?,
            b: StatisticCommonItem?
        ): Int {
            // Null items and values compare as 0, and passing bValue first puts the highest value
            // first.
            val bValue = b?.value ?: 0
            val aValue = a?.value ?: 0
            return NumberCompareUtil.compare(bValue, aValue)
        }
    }
    /**
     * 正序
     */
     class AscendingComparator : Comparator<StatisticCommonItem?> {
        override fun compare(
            a: StatisticCommonItem?,
            b: StatisticCommonItem?
        ): Int {
            val aValue = a?.value ?: 0
            val bValue = b?.value ?: 0
            return NumberCompareUtil.compare(aValue, bValue)
        }
    }

    /**
     * 排序
     */
    private fun sortList(sortDesc: Boolean) {
        if (CollectionUtils.isEmpty(statisticList)) {
            return
        }
        val list = statisticList
        //倒序
        if (sortDesc) {
            // A list with fewer than two items is already in order, so it is not sorted.
            if (list != null && list.size > 1) {
                list.sortWith(DescendingComparator())
            }

        } else {
            if (list != null && list.size > 1) {
                list.sortWith(AscendingComparator())
            }
        }
    }

}
