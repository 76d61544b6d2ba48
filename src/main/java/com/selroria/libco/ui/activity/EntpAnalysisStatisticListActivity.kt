/*
 * Shows amount overview trendgram items as a list of labelled values. start puts the items and a
 * dataGroupType into the Intent. initView sets up the top bar and the RecyclerView, and then
 * initData reads the extras back. For each entry it builds an EntpAnalysisItem holding the count
 * and a Chinese period label made from the entry's key timestamp, then hands the list to
 * EntpAnalysisAdapter. Both top bar buttons simply finish this screen.
 */
package com.selroria.libco.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.selroria.libco.R
import com.selroria.libco.jobparam.ProcessStatisticsEntity
import com.selroria.libco.ui.adapter.EntpAnalysisAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import app.processstatistics.binding.EntpAnalysisStatisticBinding
import util.CollectionUtils
import app.util.DateUtils

/**
 * 分析统计-列表视图
 */
class EntpAnalysisStatisticListActivity : KtBaseActivity<EntpAnalysisStatisticBinding>() {
    override fun initView() {
        initTopbar()
        initList()
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "分析统计-列表视图", R.drawable.topbar_bg2)
        binding.topbar.setTextBtnContent("图表视图")
        binding.topbar.setOnFirstBtnClickListener {
            finish()
        }
        // The chart view text button does the same as back: it only closes this screen.
        binding.topbar.setTextBtnClickListener {
            finish()
        }
    }

    private var adapter: EntpAnalysisAdapter? = null

    private fun initList() {
        binding.rvStatisticlist.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and gets its data in initData, which runs only after the
        // adapter is attached.
        adapter = EntpAnalysisAdapter(R.layout.rvitem_entpanalysis_statistic, ArrayList())
        binding.rvStatisticlist.adapter = adapter

        initData()
    }


    private fun initData() {
        // The extra keys must match those written in start.
        val param = intent?.getSerializableExtra("statisticList")
        val statisticList = param as? ArrayList<ProcessStatisticsEntity.AmountOverviewTrendgramItem?>
        // A missing, wrong-typed or empty list returns here and leaves the list blank.
        if (CollectionUtils.isEmpty(statisticList)) {
            return
        }
        // A missing extra falls back to 0, the monthly grouping.
        var dataGroupType = intent?.getIntExtra("dataGroupType", 0) ?: 0

        val dataList = ArrayList<ProcessStatisticsEntity.EntpAnalysisItem>()
        statisticList!!.forEach {
            val item = ProcessStatisticsEntity.EntpAnalysisItem()
            // A null entry gives a null value and is labelled as if its key were 0L.
            item.value = it?.value?.count
            val keyTime = it?.key ?: 0L
            val year = DateUtils.getYear(keyTime)

            when (dataGroupType) {
                0 -> {
                    //按月分组
                    val month = DateUtils.getMonth(it?.key ?: 0L)
                    item.name = "${year}年 $month" + "月"
                }
                1 -> {
                    //按季度分组
                    val month = DateUtils.getMonth(it?.key ?: 0L)
                    // (month - 1) / 3 + 1 turns months 1–12 into quarters 1–4; for example month 8
                    // gives 7 / 3 + 1 = 3, shown as 三; any other result gives an empty quarter
                    // name.
                    val season = when ((month - 1) / 3 + 1) {
                        1 -> {
                            "一"
                        }
                        2 -> {
                            "二"
                        }
                        3 -> {
                            "三"
                        }
                        4 -> {
                            "四"
                        }
                        else -> {
                            ""
                        }
                    }
                    item.name = "${year}年 $season" + "季度"
                }
                2 -> {
                    //按半年
                    val month = DateUtils.getMonth(it?.key ?: 0L)
                    // Months 1 to 6 count as the first half (上) and months 7 to 12 as the second
                    // half (下).
                    val yearSectionStr = if (month > 6) "下" else "上"
                    item.name = "${year}年 $yearSectionStr" + "半年"
                }
                3 -> {
                    //按年
                    item.name = "${year}年"
                }
            }
            // Every entry is added even when dataGroupType matches no branch; in that case its
            // name is never set.
            dataList.add(item)
        }

        adapter?.setNewData(dataList)
    }

    companion object {
        /**
         * The list travels as a Serializable extra; passing null opens the screen with an empty
         * list.
         */
        fun start(activity: Activity, statisticList: ArrayList<ProcessStatisticsEntity.AmountOverviewTrendgramItem>?, dataGroupType: Int) {
            val intent = Intent(activity, EntpAnalysisStatisticListActivity::class.java)
            intent.putExtra("statisticList", statisticList)
            intent.putExtra("dataGroupType", dataGroupType)
            activity.startActivity(intent)
        }
    }
}
