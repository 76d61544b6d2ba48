/*
 * Hosts the four approval list tabs in a ViewPager, with one BaseProcessListFragment per tab kept
 * in the adapter's cache. Top-bar buttons start creating an approval, open a lazily built filter
 * panel, or pick an org node. Filter and node choices are pushed to every cached fragment, each
 * told whether it is the current page. Tab indexes that other screens add to
 * AppConfig.processRefreshTypes are used up when their tab is selected, or on restart for the
 * current tab, and that fragment refreshes.
 */
package com.selroria.libco.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.module.ModuleType;
import app.permission.AppConfig;
import app.permission.FilterManager;
import app.session.UserSession;
import kotlin.Unit;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libco.R;
import com.selroria.libco.include.ICoServiceImpl;
import com.selroria.libco.job.GetApprovalFilterConditionJob;
import com.selroria.libco.ui.fragment.BaseProcessListFragment;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AllOrgNodeFilterTopBar;
import com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * description:审批列表
 */
public class ProcessListActivity extends MyLubanBaseActivity {

    private ViewPager viewPager;

    private AllOrgNodeFilterTopBar topBar;
    private ProcessPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private FilterManager filterManager;
    /**
     * Updated only in onPageSelected. Its starting value of 0 matches the first page the pager
     * shows.
     */
    private int currentPosition;

    /**
     * The array index is the tab position used by processRefreshTypes; fragments get position + 1.
     */
    public static final String[] tabTitles = {"我发起", "待处理", "已处理", "抄送我的"};


    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_process);
    }

    @Override
    protected void bindView() {
        topBar = findViewById(R.id.topbar);
        tabLayout = findViewById(R.id.tl_processlist);
        viewPager = findViewById(R.id.vp_process);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (pagerAdapter == null) {
            return;
        }
        // On return from another screen, only the visible tab is refreshed. Other marked tabs stay
        // marked until onPageSelected reaches them.
        if (AppConfig.getInstance().processRefreshTypes.contains(currentPosition)) {
            AppConfig.getInstance().processRefreshTypes.remove(currentPosition);
            pagerAdapter.refreshProcessList(currentPosition);
        }
    }

    @Override
    protected void initView() {
        topBar.setTopBarStyle(R.drawable.topbar_create_co_selector1, R.drawable.topbar_unfilter_selector2, "审批", R.drawable.topbar_bg1);
        topBar.getSecondBtn().setOnClickListener(ProcessListActivity::onCreateClick);
        topBar.getThirdBtn().setOnClickListener(this::onFilterClick);
        topBar.setOnItemClickListener(this::onOrgNodeSelected);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                if (pagerAdapter == null) {
                    return;
                }
                /*切换时判断*/
                if (AppConfig.getInstance().processRefreshTypes.contains(position)) {
                    AppConfig.getInstance().processRefreshTypes.remove(position);
                    pagerAdapter.refreshProcessList(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A limit of length − 1 (3 here) keeps every tab's page loaded once created.
        viewPager.setOffscreenPageLimit(tabTitles.length - 1);
        pagerAdapter = new ProcessListActivity.ProcessPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Description:创建审批
     */
    private static void onCreateClick(View view) {
        ICoServiceImpl.getInstance().syncCo();
    }

    /**
     * Description:顶部过滤按钮的点击
     */
    private void onFilterClick(View view) {
        showFilterPanel();
    }

    private Unit onOrgNodeSelected(OrgInfo deptProjectInfo, String deptId) {
        filterByOrgNode(deptProjectInfo);
        return null;
    }

    private void filterByOrgNode(OrgInfo orgInfo) {
        if (pagerAdapter == null) {
            return;
        }
        Integer nodeType = null;
        String nodeId = orgInfo.getId();
        // Maps the org type to a node type: 1→1, 2 or 3→2, 4 or 6→3, 7→4, 8→5, 9→6. Any other type
        // sends both nodeType and nodeId as null.
        switch (orgInfo.getType()) {
            case 1:
                nodeType = 1;
                break;
            case 2:
            case 3:
                nodeType = 2;
                break;
            case 4:
            case 6:
                nodeType = 3;
                break;
            case 7:
                nodeType = 4;
                break;
            case 8:
                nodeType = 5;
                break;
            case 9:
                nodeType = 6;
                break;
            default:
                nodeId = null;
                break;
        }

        pagerAdapter.applyOrgNodeFilter(currentPosition, nodeType, nodeId);
    }

    private void showFilterPanel() {

        // The manager is created once and reused; only the completion listener is set again on
        // each open.
        if (filterManager == null) {
            filterManager = createFilterMgr();
        }

        filterManager.setCompleteListener(new FilterManager.FilterCompleteListener() {
            @Override
            public void onComplete(Common.FilterParam request, boolean isSelectd) {
                onCompleteHandle(request, isSelectd);
            }
        });

        filterManager.loadFilterData();
    }

    private void onCompleteHandle(Common.FilterParam request, boolean isSelectd) {

        // The filter icon shows whether any condition is selected.
        topBar.setThirdBtnUI(isSelectd ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);

        if (pagerAdapter != null) {
            pagerAdapter.applyFilter(currentPosition, request, isSelectd);
        }

    }

    private FilterManager createFilterMgr() {
        ModuleType moduleType = ModuleType.APPROVAL;
        FilterManager filterMgr = new FilterManager(moduleType);

        // filter 过滤条件的panel view
        View contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (contentView instanceof RelativeLayout) {
            // filter View Layout
            SelectTypeDateFilterView filterView = new SelectTypeDateFilterView(
                    this, (RelativeLayout) contentView, moduleType, getSupportFragmentManager());

            filterMgr.setFilterLayout(filterView);

            FilterConditionEvent.BaseFilterRequestParam filterRequestParam = new FilterConditionEvent.BaseFilterRequestParam();
            // The enterprise id is passed as the deptId string for loading filter conditions.
            filterRequestParam.deptId = "" + UserSession.getInstance().enterpriseId;
            filterMgr.setBaseParam(filterRequestParam);
            GetApprovalFilterConditionJob filterJob = new GetApprovalFilterConditionJob(filterRequestParam);
            filterMgr.setFilterJob(filterJob);
        }

        return filterMgr;
    }

    /**
     * <p>
     * description:审批列表分页适配器
     */
    class ProcessPagerAdapter extends FragmentPagerAdapter {

        /**
         * Keeps one fragment per position, so getItem hands back the same instance and the
         * broadcast methods can reach it.
         */
        private Map<Integer, BaseProcessListFragment> fragmentCache = new HashMap<Integer, BaseProcessListFragment>();

        ProcessPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            } else {
                // Tab 0 creates a fragment with argument 1, and tab 3 with argument 4.
                BaseProcessListFragment fragment = BaseProcessListFragment.newInstance(position + 1);
                fragmentCache.put(position, fragment);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (tabTitles != null && position < tabTitles.length) {
                return tabTitles[position];
            } else {
                return "";
            }
        }

        /**
         * 应用过滤条件
         * @param pagePostion 所在页面的索引
         */
        void applyFilter(int pagePostion, Common.FilterParam refreshRequestParam, boolean isSelected) {
            if (fragmentCache == null) {
                return;
            }
            Set<Map.Entry<Integer, BaseProcessListFragment>> entrySet = fragmentCache.entrySet();
            Iterator<Map.Entry<Integer, BaseProcessListFragment>> it = entrySet.iterator();
            Map.Entry<Integer, BaseProcessListFragment> next;
            while (it.hasNext()) {
                next = it.next();
                BaseProcessListFragment processListFragment = next.getValue();
                // Every cached fragment gets the filter, and only the one at pagePostion gets true
                // as the current-page flag. Tabs never created are not in the cache and get
                // nothing.
                processListFragment.applyFilter(refreshRequestParam, isSelected, next.getKey() == pagePostion);
            }
        }

        /**
         * 应用节点过滤条件
         * @param pagePosition 所在页面的索引
         */
        void applyOrgNodeFilter(int pagePosition, Integer nodeType, String nodeId) {
            if (fragmentCache == null) {
                return;
            }

            Set<Map.Entry<Integer, BaseProcessListFragment>> entrySet = fragmentCache.entrySet();
            Iterator<Map.Entry<Integer, BaseProcessListFragment>> it = entrySet.iterator();
            Map.Entry<Integer, BaseProcessListFragment> next;
            while (it.hasNext()) {
                next = it.next();
                BaseProcessListFragment processListFragment = next.getValue();
                // Node selection is broadcast the same way as applyFilter, with the current-page
                // flag true only for pagePosition.
                processListFragment.setNode(nodeType, nodeId, next.getKey() == pagePosition);
            }
        }

        void refreshProcessList(int position) {
            // A tab whose fragment was never created is skipped; its marker was already removed by
            // the caller.
            if (!fragmentCache.containsKey(position)) {
                return;
            }
            BaseProcessListFragment processListFragment = fragmentCache.get(position);
            processListFragment.startRefresh();
        }
    }
}
