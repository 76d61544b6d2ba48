/*
 * Actual-consumption page with two ViewPager tabs, statistics and dynamic records, for the project
 * passed as a ProjInfo extra. bindView reads the ProjInfo. initView creates both fragments,
 * attaches the pager adapter and links the tab views, top bar and page-change listener. Page
 * selection keeps the tab highlight and the top-bar filter button in step, and records the
 * dynamic-tab visit. The filter panel is built lazily on the first filter tap, and each completed
 * filter is pushed to the dynamic fragment. The static shouldSwitchToDynamic flag lets other
 * screens request a jump to the dynamic tab when this page is restarted.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.filter.DateFilterPanel;

import app.module.ModuleType;

import app.permission.ChatConstants;
import app.permission.FilterManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetDeptConsumptionFilterConditionJob;
import com.selroria.bimview4phone.ui.fragment.ConsumeDynamicFragment;
import com.selroria.bimview4phone.ui.fragment.ConsumeStatisticsFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 实际消耗量页面
 */
public class ConsumptionDataActivity extends MyLubanBaseActivity {

    /**
     * Static, so other screens can set it without a reference to this activity. It is cleared only
     * in onRestart, and only when the statistics tab is showing; if the dynamic tab is already
     * current, it stays set.
     */
    public static boolean shouldSwitchToDynamic = false; // 回到此页面时是否切换到动态Tab

    private TopBar topBar;
    private ViewPager viewPager;

    private TextView dataStatisticsTab;
    private TextView dynamicRecordTab;

    private ConsumeStatisticsFragment statisticsFragment;
    private ConsumeDynamicFragment dynamicFragment;

    /**
     * Updated only from onPageSelected, so it stays 0 until the user or onRestart changes page.
     */
    private int currentPage; // 当前所在页
    private FilterManager filterController; // 筛选功能
    /**
     * Set by the filter completion callback and used to choose between the filtered and unfiltered
     * icons.
     */
    private boolean isFiltered; // 是否筛选过

    private ProjInfo projInfo;

    public static void start(Activity activity, ProjInfo projInfo) {
        Intent intent = new Intent(activity, ConsumptionDataActivity.class);
        intent.putExtra("ConsumptionDataActivity.projInfo", projInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 切换到动态页面
        if (shouldSwitchToDynamic && viewPager != null && currentPage == 0) {
            // Switching without animation still triggers onPageSelected, which updates
            // currentPage, the tabs and the filter button.
            viewPager.setCurrentItem(1, false);
            shouldSwitchToDynamic = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the page-change listener added in initView.
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_cunsumedata);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) getViewById(R.id.topbar_cunsumedata);
        viewPager = (ViewPager) getViewById(R.id.viewPager);
        dataStatisticsTab = (TextView) getViewById(R.id.tv_dataStatistics);
        dynamicRecordTab = (TextView) getViewById(R.id.tv_recordDynamic);

        projInfo = (ProjInfo) getIntent().getSerializableExtra("ConsumptionDataActivity.projInfo");
    }

    @Override
    protected void initView() {
        // ViewPager does not call onPageSelected for the initial page, so tab 0's highlight is set
        // by hand. The filter button starts hidden through the -1 passed to setBarConfig.
        dataStatisticsTab.setSelected(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateTabState(position);

                if (position == 1) {
                    // Each selection of the dynamic tab, including the one from onRestart, passes
                    // the project id and the dynamic-consumption action value to collectLog.
                    collectLog(projInfo.ppid, ChatConstants.ApproveAction.ADD_DYNAMIC_CONSUMPTION.getValue());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both fragments must exist before the adapter is attached, because getItem returns these
        // instances rather than creating new ones.
        statisticsFragment = ConsumeStatisticsFragment.newInstanceForProject(projInfo);
        dynamicFragment = ConsumeDynamicFragment.newInstanceWithProj(projInfo);
        viewPager.setAdapter(new ConsumptionPagerAdapter(getSupportFragmentManager()));

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "实际消耗量", R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // 动态筛选
                showFilterLayout();
            }
        });
        dataStatisticsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        dynamicRecordTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    private void updateTabState(int updatePostion) {
        if (updatePostion == 0) {
            dataStatisticsTab.setSelected(true);
            dynamicRecordTab.setSelected(false);

            // The statistics tab has no filter, so the third button is cleared.
            topBar.setThirdBtnUI(-1); // 统计页面没有筛选按钮
        } else if (updatePostion == 1) {
            dataStatisticsTab.setSelected(false);
            dynamicRecordTab.setSelected(true);

            // Returning to the dynamic tab restores whichever icon matches the last filter result.
            topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
        }
    }

    /**
     * 显示筛选浮层
     */
    private void showFilterLayout() {
        // The panel is attached to the first child of the content view, so the layout's root must
        // be a RelativeLayout or this cast fails.
        RelativeLayout llytRoot = (RelativeLayout) (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // The FilterManager, its panel, base parameter, job and listener are created once. Later
        // taps reuse them and only reload the filter data.
        if (filterController == null) {
            filterController = new FilterManager(ModuleType.CONSUMPTION_DEPT_DYNAMIC);

            DateFilterPanel filterLayout = new DateFilterPanel(ConsumptionDataActivity.this, llytRoot, ModuleType.CONSUMPTION_DEPT_DYNAMIC, getSupportFragmentManager());
            filterController.setFilterLayout(filterLayout);

            // The same param object is given to the manager as its base parameter and to the job
            // that fetches the filter conditions.
            FilterConditionEvent.DeptConsumptionFilterParam param = new FilterConditionEvent.DeptConsumptionFilterParam();
            param.ppid = projInfo.ppid;
            param.projTypes = null;
            param.type=2;
            filterController.setBaseParam(param);

            GetDeptConsumptionFilterConditionJob job = new GetDeptConsumptionFilterConditionJob(param);
            filterController.setFilterJob(job);

            // Each completion records whether a filter is active, forwards the parameters to the
            // dynamic fragment and refreshes the icon.
            filterController.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(Common.FilterParam filterParam, boolean isFilter) {
                    isFiltered = isFilter;
                    dynamicFragment.applyFilter(filterParam);
                    topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                }
            });
        }
        filterController.loadFilterData();
    }

    /**
     * Adapter for the two tabs; the tab count comes from a string array, and positions map to the
     * two held fragments.
     */
    private class ConsumptionPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        ConsumptionPagerAdapter(FragmentManager fm) {
            super(fm);

            // getCount follows this array's length. getItem maps 0 and every position other than 1
            // to the statistics fragment.
            titles = getResources().getStringArray(R.array.ConsumptionDataActivity_Tab_Title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, super returns
            // that one instead of calling getItem. Refreshing the fields keeps applyFilter and
            // later calls pointed at the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ConsumeDynamicFragment) {
                dynamicFragment = (ConsumeDynamicFragment) item;
            } else if (item instanceof ConsumeStatisticsFragment) {
                statisticsFragment = (ConsumeStatisticsFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                default:
                    return statisticsFragment;
                case 1:
                    return dynamicFragment;
            }
        }
    }

    // 日志记录由切面在编译时织入
    private void collectLog(long ppid, String function) {

    }

}
