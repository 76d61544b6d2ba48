/*
 * Hosts three tabbed disclosure lists in a ViewPager and applies a shared filter to them. Two
 * inputs feed that filter: a department node chosen in the top bar sets the dept and node fields,
 * and the filter panel opened from the top bar's third button sets the keyword, date range and
 * discloser name. Both paths end in PagerAdapter.refreshFragments, which pushes the current
 * filter, the filtered flag and an is-current-tab flag to each list fragment created so far.
 * currentPage tracks the selected tab for that call, and filterParam carries the dept fields
 * across panel submissions.
 */
package com.selroria.libdisclosure.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.permission.FilterManager;
import app.module.ModuleType;
import app.session.UserSession;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libdisclosure.R;
import com.selroria.libdisclosure.job.GetDisclosureFilterConditionJob;
import com.selroria.libdisclosure.ui.fragment.BaseDisclosureListFragment;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DeptNodeFilterTopBar;
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

public class DisclosurePageActivity extends MyLubanBaseActivity {

    /**
     * The order of these titles fixes the tab positions, and pageTypes maps each position to a
     * list type.
     */
    public static final String[] TAB_TITLES = {"交底中", "已交底", "计划中"};

    private DeptNodeFilterTopBar topBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Set from the panel's completion result; it chooses the filter icon and is passed to
     * fragments on both filter paths.
     */
    private boolean filtered;           //筛选菜单是否选中
    private int currentPage;            //当前页面的tab位置
    private FilterManager filterMgr;
    private DisclosurePageActivity.PagerAdapter pagerAdapter;
    /**
     * Starts empty, so the lists load unfiltered until the first department or panel selection
     * arrives.
     */
    private BaseDisclosureListFragment.FilterParam filterParam = new BaseDisclosureListFragment.FilterParam();

    @Override
    protected void setContentView() {
        //never call super.setContentView();
        setContentView(R.layout.activity_disclosurepage);
    }

    @Override
    protected void bindView() {
        topBar = findViewById(R.id.topbar);
        tabLayout = findViewById(R.id.tl_disclosure);
        viewPager = findViewById(R.id.vp_disclosure);
    }

    @Override
    protected void initView() {
        topBar.setTopBarStyle(
                -1,
                R.drawable.topbar_unfilter_selector2,
                "交底",
                R.drawable.topbar_bg1
        );

        topBar.getThirdBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterBtnClick(v);
            }
        });
        // Chosen department nodes go to applyDeptFilter, which checks the node level before
        // changing the filter.
        topBar.setOnItemClickListener(deptProjectInfo -> onDeptSelected(deptProjectInfo));


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Starts at 0, which matches the pager's first tab before any page change is
                // reported.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A limit of 2 keeps all three tab fragments alive once created, so a filter refresh
        // reaches every tab rather than only its neighbours.
        viewPager.setOffscreenPageLimit(TAB_TITLES.length - 1);
        pagerAdapter = new DisclosurePageActivity.PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);//给Tabs设置好pager
    }

    private void onFilterBtnClick(View v) {
        showFilterPanel();
    }

    private Unit onDeptSelected(OrgInfo deptProjectInfo) {
        applyDeptFilter(deptProjectInfo);
        return null;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    class PagerAdapter extends FragmentPagerAdapter {

        /**
         * Filled lazily by instantiateItem, including fragments restored by the fragment manager.
         * refreshFragments reaches only fragments created so far.
         */
        private Map<Integer, BaseDisclosureListFragment> fragments = new HashMap<>();

        /**
         * Maps tab position to the list type passed to newInstance: position 0 uses type 2,
         * position 1 uses type 3, and position 2 uses type 1.
         */
        private Map<Integer, Integer> pageTypes;

        {
            pageTypes = new HashMap<>();
            pageTypes.put(0, 2);
            pageTypes.put(1, 3);
            pageTypes.put(2, 1);
        }

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a cached fragment when one exists, so a repeated request for a position does
            // not create a second list.
            if (fragments.containsKey(position)) {
                return fragments.get(position);
            }

            // getCount limits positions to 0 through 2, so this lookup always finds an entry and
            // the unboxing never meets null.
            int pageType = pageTypes.get(position);
            BaseDisclosureListFragment fragment = BaseDisclosureListFragment.newInstance(pageType);

            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Whether the fragment is new or restored by the fragment manager, it is recorded here
            // so later refreshes reach it.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseDisclosureListFragment) {
                fragments.put(position, (BaseDisclosureListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return TAB_TITLES == null ? 0 : TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (TAB_TITLES != null && position < TAB_TITLES.length) {
                return TAB_TITLES[position];
            }
            return "";
        }

        void refreshFragments(int pagePosition, BaseDisclosureListFragment.FilterParam filterParam, boolean filtered) {
            if (fragments == null) {
                return;
            }

            Set<Map.Entry<Integer, BaseDisclosureListFragment>> entries = fragments.entrySet();
            for (Map.Entry<Integer, BaseDisclosureListFragment> entry : entries) {
                BaseDisclosureListFragment fragment = entry.getValue();
                // The boolean tells each fragment whether it is the visible tab; e.g. with
                // pagePosition 1, only the fragment at key 1 receives true.
                fragment.setFilter(filterParam, filtered, entry.getKey() == pagePosition);
            }
        }
    }

    private void showFilterPanel() {
        // The manager is created once and reused, keeping its layout and base request for later
        // openings.
        if (filterMgr == null) {
            filterMgr = createFilterMgr();
        }
        // The listener is set again on every opening; completion goes to onCompleteHandle either
        // way.
        filterMgr.setCompleteListener(new FilterManager.FilterCompleteListener() {
            @Override
            public void onComplete(Common.FilterParam filterParam, boolean isFilter) {
                DisclosurePageActivity.this.onCompleteHandle(filterParam, isFilter);
            }
        });
        filterMgr.loadFilterData();
    }

    private FilterManager createFilterMgr() {
        ModuleType moduleType = ModuleType.DISCLOSURE;
        FilterManager filterMgr = new FilterManager(moduleType);

        ViewGroup contentView = findViewById(android.R.id.content);
        // The date filter view, base request and condition job are attached only when the page
        // root is a RelativeLayout; otherwise the manager is returned without them.
        View view = contentView.getChildAt(0);
        if (view instanceof RelativeLayout) {
            RelativeLayout pageView = (RelativeLayout) view;
            SelectTypeDateFilterView dateFilterView = new SelectTypeDateFilterView(this, pageView, moduleType, getSupportFragmentManager());
            filterMgr.setFilterLayout(dateFilterView);

            FilterConditionEvent.BaseFilterRequestParam param = new FilterConditionEvent.BaseFilterRequestParam();
            // The enterprise id is sent as text, so the condition request is scoped to the whole
            // enterprise rather than the selected department.
            param.deptId = UserSession.getInstance().enterpriseId + "";
            filterMgr.setBaseParam(param);

            GetDisclosureFilterConditionJob job = new GetDisclosureFilterConditionJob(param);
            filterMgr.setFilterJob(job);
        }

        return filterMgr;
    }

    private void applyDeptFilter(OrgInfo orgInfo) {
        if (pagerAdapter == null) {
            return;
        }

        int nodeType = orgInfo.getLevel();
        // Levels 1 and above 6 are refused with a toast and leave the current filter unchanged;
        // levels 0 and 2 through 6 are accepted.
        if (nodeType == 1 || nodeType > 6) {
            showToast("交底暂不支持此组织节点");
            return;
        }

        // Level 0 clears all three node fields, removing the department restriction; e.g. a level
        // 3 node instead sets deptId to its target id, nodeId to its id and nodeType to 3.
        if (nodeType == 0) {
            filterParam.deptId = null;
            filterParam.nodeId = null;
            filterParam.nodeType = null;
        } else {
            // These fields are changed in place on the shared filter object, so keyword and date
            // values from the last panel submission are kept.
            filterParam.deptId = orgInfo.getTargetId();
            filterParam.nodeId = orgInfo.getId();
            filterParam.nodeType = nodeType;
        }

        //更新筛选结果
        pagerAdapter.refreshFragments(currentPage, filterParam, filtered);
    }

    private void onCompleteHandle(Common.FilterParam filterParam, boolean isFilter) {
        filtered = isFilter;
        // The icon follows the panel's own filtered flag even when the parameters are null and no
        // refresh happens.
        topBar.setThirdBtnUI(isFilter ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);

        if (pagerAdapter == null || filterParam == null) {
            return;
        }

        // A fresh object replaces the previous filter, so panel values that are no longer present
        // are dropped rather than carried over.
        BaseDisclosureListFragment.FilterParam param = new BaseDisclosureListFragment.FilterParam();
        param.keyword = filterParam.searchKey;

        List<Common.DynamicGroupParam> groupParamList = filterParam.groupParamList;
        if (groupParamList != null && !groupParamList.isEmpty()) {
            for (int i = 0; i < filterParam.groupParamList.size(); i++) {
                Common.DynamicGroupParam groupParam = filterParam.groupParamList.get(i);
                if (groupParam == null) {
                    continue;
                }

                // A null type becomes -1 and a null value becomes an empty key, so such groups
                // match no branch or yield an empty name instead of failing.
                Integer type = groupParam.type == null ? -1 : groupParam.type;
                Common.DynamicItemParam value = groupParam.value;

                String key = (value == null) ? "" : value.key;

                //日期 402
                if (type == 402) {
                    // The date key is split on '#' and its second and third parts are read as
                    // start and end milliseconds; e.g. "x#1000#2000" sets start 1000 and end 2000,
                    // while "x#1000#null" sets only the start, and keys with fewer than three
                    // parts set neither.
                    String[] dateStrList = key.split("#");
                    if (dateStrList.length >= 3) {
                        if (!TextUtils.isEmpty(dateStrList[1]) && !TextUtils.equals(dateStrList[1], "null")) {
                            param.startDateMills = Long.parseLong(dateStrList[1]);
                        }
                        if (!TextUtils.isEmpty(dateStrList[2]) && !TextUtils.equals(dateStrList[2], "null")) {
                            param.endDateMills = Long.parseLong(dateStrList[2]);
                        }
                    }
                } else if (type == 403) { //交底人
                    param.disclosureUsername = key;
                }
            }
        }

        // The parameter shadows the field, so this.filterParam is needed to carry over the
        // department fields set by applyDeptFilter.
        param.deptId = this.filterParam.deptId;
        param.nodeId = this.filterParam.nodeId;
        param.nodeType = this.filterParam.nodeType;

        this.filterParam = param;

        pagerAdapter.refreshFragments(currentPage, param, filtered);
    }
}
