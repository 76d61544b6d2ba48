/*
 * Shows the dashboard overview as one RecyclerView list, filled from the result of a
 * GetOverviewDataJob. Pull-to-refresh starts the job, and autoRefresh triggers it once on open.
 * The result comes back through the event bus to onEventMainThread. buildOverviewData rebuilds the
 * shared adapterDataList into an output section, with plan, actual, deviation and completion-rate
 * rows, and an attention section with one row per problem marker. Clicks on list rows open
 * ProblemListActivity or ChildOutputActivity with the chosen marker, level or time range.
 */
package com.selroria.libboss.ui.activity;

import android.content.Intent;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.OverviewAdapterData;
import com.selroria.libboss.events.OverviewDataParam;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.libboss.job.GetOverviewDataJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import app.adapter2.OverviewAdapter;
import app.cache3.FundsCache;
import app.cache3.ProblemCache;
import app.session.UserSession;
import strings.AppStrings;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 总览Activity
 */

public class BossGeneralActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private OverviewAdapter adapter;
    private RecyclerView recyclerView;
    private DecimalFormat decimalFormat;
    /**
     * The adapter is built around this same list object. buildOverviewData clears and refills it
     * in place and then passes it back through setNewData.
     */
    private List<OverviewAdapterData> adapterDataList = new ArrayList<>();
    private List<OverviewDataParam.ProblemStats> problemStats = new ArrayList<>();

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_boss_general);

        // Groups thousands and shows no fraction digits. For example, 1234.7 is shown as "1,235".
        decimalFormat = new DecimalFormat("####,##0");
        topBar = (TopBar) getViewById(R.id.overview_topbar);
        refreshLayout = (MaterialRefreshLayout) getViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getViewById(R.id.overview_content);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OverviewAdapter(R.layout.item_overview, R.layout.item_overview_head, adapterDataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "看板总览", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        adapter.setListener(new OverviewAdapter.OverviewListener() {
            @Override
            public void onProTypeSelected(int type, int level) {
                Intent intent = new Intent(BossGeneralActivity.this, ProblemListActivity.class);
                intent.putExtra("com.selroria.lbboss.constant.marker.id", type);
                intent.putExtra("com.selroria.lbboss.constant.level.id", level);
                startActivity(intent);
            }

            @Override
            public void onRectify() {
                Intent intent = new Intent(BossGeneralActivity.this, ProblemListActivity.class);
                startActivity(intent);
            }

            @Override
            public void onRangeSelected(int timeType) {
                Intent intent = new Intent(BossGeneralActivity.this, ChildOutputActivity.class);
                intent.putExtra("node_name", UserSession.getInstance().getCurrentCompanyInfo().enterpriseName);
                // A time type of -1 becomes 2, the type that buildOverviewData adds into the
                // monthly totals.
                intent.putExtra("time_type", timeType == -1 ? 2
                        : timeType);
                intent.putExtra("activity_type", 1);
                startActivity(intent);
                switch (timeType) {
                    default:
                        break;
                }
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Passes "-2", the same node key that buildOverviewData later uses when caching
                // the output data in FundsCache.
                startJob(new GetOverviewDataJob(new SpecificOutputParam.Arg(-2, "-1"), true));

            }
        });
        refreshLayout.autoRefresh();
    }

    public void onEventMainThread(OverviewDataParam.OverviewDataRes result) {
        // The refresh spinner stops on both success and failure, so it never stays spinning after
        // a response.
        refreshLayout.finishRefresh();
        if (result.isSucc) {
            if (result.limit) {
                // A limited result turns ProblemCache off, but the overview data is still built
                // below.
                ProblemCache.getInstance().enabled = false;
            }
            buildOverviewData(result);
        } else if (!result.isExceptionHandled) {
            // With nothing shown yet, the empty list shows a full error view whose retry button
            // refreshes again. If rows are already shown, they stay, and only a toast reports the
            // error.
            if (adapterDataList.isEmpty()) {
                adapter.setErrorMsg(this, R.drawable.hint_net_error, AppStrings.NET_ERROR_HINT, new BaseQuickAdapter.OnNetRetryListener() {
                    @Override
                    public void onNetRetry() {
                        refreshLayout.autoRefresh();
                    }
                });
            } else {
                Toast.makeText(this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 组装总览页面的列表数据
     */
    private void buildOverviewData(OverviewDataParam.OverviewDataRes result) {
        // Percent format with no minimum decimals, used only for the completion-rate row.
        NumberFormat nt = NumberFormat.getPercentInstance();
        nt.setMinimumFractionDigits(0);

        // Cleared even when both sections come back empty. In that case setNewData at the end
        // shows an empty list.
        adapterDataList.clear();
        if (result.outputDatas != null && !result.outputDatas.isEmpty()) {
            FundsCache.getInstance().putNodeFunds("-2", result.outputDatas);
            OverviewAdapterData adapterData = new OverviewAdapterData(true, "产值");
            // Row kinds used here: 1 is the output header, 2 is the attention header, 3 is an
            // output value row and 4 is a problem-marker row.
            adapterData.flag = 1;
            adapterDataList.add(adapterData);
            double planMonthTotal = 0, planSeasonTotal = 0, planYearTotal = 0,
                    factMonthTotal = 0, factSeasonTotal = 0, factYearTotal = 0;
            for (SpecificOutputParam.NodeFundsInfo nodeFundsInfo : result.outputDatas) {
                if (nodeFundsInfo.funds != null && !nodeFundsInfo.funds.isEmpty()) {
                    for (SpecificOutputParam.NodeFundsMoney nodeFundsMoney : nodeFundsInfo.funds) {
                        // Time types 2, 4 and 6 add into the month, season and year totals. Any
                        // other value is skipped.
                        switch (nodeFundsMoney.timeType) {
                            case 2:
                                planMonthTotal += nodeFundsMoney.planMoney;
                                factMonthTotal += nodeFundsMoney.factMoney;
                                break;
                            case 4:
                                planSeasonTotal += nodeFundsMoney.planMoney;
                                factSeasonTotal += nodeFundsMoney.factMoney;
                                break;
                            case 6:
                                planYearTotal += nodeFundsMoney.planMoney;
                                factYearTotal += nodeFundsMoney.factMoney;
                                break;
                        }
                    }
                }
            }
            // 计划产值
            OverviewDataParam.OverviewCompData planOutputData = new OverviewDataParam.OverviewCompData("计划产值",
                    formatValue(planMonthTotal/10000), formatValue(planSeasonTotal/10000), formatValue(planYearTotal/10000), 0, 0);

            // All output figures are divided by 10000 before formatting. For example, a monthly
            // plan of 1,234,567 becomes 123.4567 and is shown as "123".
            OverviewAdapterData planAdapterData = new OverviewAdapterData(planOutputData);
            planAdapterData.flag = 3;
            adapterDataList.add(planAdapterData);

            // 实际产值
            OverviewDataParam.OverviewCompData factOutputData = new OverviewDataParam.OverviewCompData(
                    "实际产值",
                    formatValue(factMonthTotal / 10000),
                    formatValue(factSeasonTotal / 10000),
                    formatValue(factYearTotal / 10000), 0, 0);
            OverviewAdapterData factAdapterData = new OverviewAdapterData(factOutputData);
            factAdapterData.flag = 3;
            adapterDataList.add(factAdapterData);

            // 进度偏差

            OverviewDataParam.OverviewCompData deviationData = new OverviewDataParam.OverviewCompData("进度偏差",
                    formatDifference((factMonthTotal - planMonthTotal)/ 10000), formatDifference((factSeasonTotal - planSeasonTotal)/ 10000),
                    formatDifference((factYearTotal - planYearTotal)/ 10000), 0, 1);
            // Deviation is actual minus plan, in the same 10000 unit. It uses formatDifference so
            // that gains show a leading "+".
            OverviewAdapterData deviationAdapterData = new OverviewAdapterData(deviationData);
            deviationAdapterData.flag = 3;
            adapterDataList.add(deviationAdapterData);

            // 总完成率
            String monthwanchangl, seasonwanchangl, yearwanchangl;
            // A zero on either side gives "0%" and avoids dividing by zero. Otherwise, for
            // example, 75 over 100 gives 0.75, shown as "75%". Commas are stripped so that 12.5
            // shows as "1250%".
            if (factMonthTotal == 0 || planMonthTotal == 0) {
                monthwanchangl = "0%";
            } else {
                monthwanchangl = nt.format((float) factMonthTotal / planMonthTotal).replace(",", "");
            }

            if (factSeasonTotal == 0 || planSeasonTotal == 0) {
                seasonwanchangl = "0%";
            } else {
                seasonwanchangl = nt.format((float) factSeasonTotal / planSeasonTotal).replace(",", "");
            }

            if (factYearTotal == 0 || planYearTotal == 0) {
                yearwanchangl = "0%";
            } else {
                yearwanchangl = nt.format((float) factYearTotal / planYearTotal).replace(",", "");
            }

            OverviewDataParam.OverviewCompData totalRateData = new OverviewDataParam.OverviewCompData("总完成率",
                    monthwanchangl, seasonwanchangl, yearwanchangl, 0, 2);
            OverviewAdapterData totalRateAdapterData = new OverviewAdapterData(totalRateData);
            totalRateAdapterData.flag = 3;
            adapterDataList.add(totalRateAdapterData);
        }
        if (result.problemStatsList != null && !result.problemStatsList.isEmpty()) {
            problemStats.clear();
            problemStats.addAll(result.problemStatsList);
            OverviewAdapterData adapterData = new OverviewAdapterData(true, "关注");
            adapterData.flag = 2;
            adapterDataList.add(adapterData);
            for (OverviewDataParam.ProblemStats problemStat : result.problemStatsList) {
                int level1 = 0;
                int level2 = 0;
                int level3 = 0;
                if (problemStat.statsMap != null) {
                    // Only keys "1", "2" and "3" are read. Other keys are skipped, and a level
                    // with no key stays 0.
                    for (String key : problemStat.statsMap.keySet()) {
                        switch (key) {
                            case "1":
                                level1 = problemStat.statsMap.get("1");
                                break;
                            case "2":
                                level2 = problemStat.statsMap.get("2");
                                break;
                            case "3":
                                level3 = problemStat.statsMap.get("3");
                                break;
                        }
                    }
                }
                // Counts above 999 are shown as "999+". For example, 1000 shows "999+" and 999
                // shows "999".
                OverviewDataParam.OverviewCompData compData = new OverviewDataParam.OverviewCompData(
                        problemStat.markerName,
                        level1 > 999 ? "999+" : String.valueOf(level1),
                        level2 > 999 ? "999+" : String.valueOf(level2),
                        level3 > 999 ? "999+" : String.valueOf(level3),
                        problemStat.markerid, 0);
                OverviewAdapterData compAdapterData = new OverviewAdapterData(compData);
                compAdapterData.flag = 4;
                adapterDataList.add(compAdapterData);
            }
            // Groups are handed to the adapter only when problem stats are present.
            adapter.setGroups(result.groups);
        }
        adapter.setNewData(adapterDataList);
    }

    private String formatValue(double data) {
        // A value strictly between -1 and 1, other than 0, uses the default locale format with up
        // to 4 decimals, for example 0.123 shows as "0.123". Every other value uses the field
        // pattern, so it shows no decimals.
        if (Math.abs(data) < 1 && Math.abs(data) > 0) {
            DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
            decimalFormat.setMaximumFractionDigits(4);
            return decimalFormat.format(data);
        }
        return decimalFormat.format(data);
    }

    private String formatDifference(double number) {
        // A small positive difference keeps up to 4 decimals with no "+". A small negative one is
        // rounded half-up to 2 decimals, for example -0.256 becomes "-0.26".
        if (Math.abs(number) < 1 && Math.abs(number) > 0) {
            if (number > 0) {
                DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance();
                decimalFormat.setMaximumFractionDigits(4);
                return decimalFormat.format(number);
            } else {
                BigDecimal bg = BigDecimal.valueOf(number);
                return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
            }
        }
        // Differences of 1 or more get a "+" sign, for example 12.3 becomes "+12". Zero and
        // negative values use the plain pattern.
        if (number > 0) {
            return "+" + decimalFormat.format(number);
        }
        return decimalFormat.format(number);
    }
}
