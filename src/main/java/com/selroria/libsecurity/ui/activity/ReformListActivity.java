/*
 * Shows reform orders in four tabs, each a ReformListFragment that the pager adapter builds when
 * first needed and caches by position. Both the top bar's department or project choice and the
 * filter panel's result are passed by the adapter to every cached fragment, each told whether it
 * is the current tab. Tabs listed in AppConfig's refreshPositions are refreshed when selected or
 * when the activity restarts on them, and the mark is removed. Leaving through the back key or the
 * back button stores an empty filter result in FilterGroupCache for this module type.
 */
package com.selroria.libsecurity.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.cache.FilterGroupCache;
import app.module.ModuleType;
import app.permission.AppConfig;
import app.permission.FilterManager;
import app.session.UserSession;
import util.CollectionUtils;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.constants.RecityConstants;
import com.selroria.libsecurity.job.GetReformFilterConditionJob;
import com.selroria.libsecurity.jobparam.RecityEntity;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.fragment.ReformListFragment;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DeptProjectFilterTopBar;
import com.selroria.mylubancommon.ui.view.FilterPanel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Description : 整改单列表
 */
public class ReformListActivity extends MyLubanBaseActivity {

    private DeptProjectFilterTopBar mTopBar;
    private TabLayout mRecityTl;
    private ViewPager mRecityVp;
    private RecityListViewPageAdapter mPageAdapter;
    /**
     * Type string from the intent; it sets the title and mRType, and is passed to each fragment
     * and to the filter condition job.
     */
    private String moduleType;

    private FilterManager mFilterMgr;

    /**
     * Tab titles in position order; their count sets the number of tabs, and tab i gets a fragment
     * created with i + 1.
     */
    public static final String RECITY_TYPE_NAME_LIST[] = {"我发起","待处理","已处理","抄送我的"};
    /**
     * Index of the current tab, updated in onPageSelected; it starts at 0, the first tab.
     */
    private int mPagePostion;
    /**
     * Module type used for the filter manager, the panel and the cache key; it stays null when
     * there is no intent.
     */
    private ModuleType mRType;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_recity_list);
    }

    @Override
    protected void bindView() {
        mTopBar = findViewById(R.id.topbar);
        mRecityTl = findViewById(R.id.tl_recity);
        mRecityVp = findViewById(R.id.vp_recity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //当前页被标记需要刷新时更新数据
        if (mPageAdapter != null && !CollectionUtils.isEmpty(AppConfig.getInstance().refreshPositions) && AppConfig.getInstance().refreshPositions.contains(mPagePostion)) {
            AppConfig.getInstance().refreshPositions.remove(mPagePostion);
            mPageAdapter.refreshProcessList(mPagePostion);
        }
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            moduleType = intent.getStringExtra("type");
            mRType = DiffConfig.getReformListFilterType(moduleType);
        }
        //初始化顶部导航
        initTopbar();

        mRecityVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mPagePostion = position;
                //切换的时候进行刷新操作
                if (mPageAdapter != null && AppConfig.getInstance().refreshPositions.contains(position)) {
                    AppConfig.getInstance().refreshPositions.remove(position);
                    mPageAdapter.refreshProcessList(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // A limit of three, one less than the tab count, keeps every tab page within the pager's
        // offscreen range once created.
        mRecityVp.setOffscreenPageLimit(RECITY_TYPE_NAME_LIST.length - 1);
        mPageAdapter = new RecityListViewPageAdapter(getSupportFragmentManager());
        mRecityVp.setAdapter(mPageAdapter);
        mRecityTl.setupWithViewPager(mRecityVp);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The stored filter is cleared before the key is passed on, so the default handling still
        // runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //退出的时候清除掉筛选条件
            clearFilterCache();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTopbar() {
        mTopBar.setTopBarStyle(-1, R.drawable.topbar_unfilter_selector2, DiffConfig.getReformListTitle(moduleType), R.drawable.topbar_bg1);
        mTopBar.getBackBtn().setOnClickListener(view -> {
            //退出的时候清除掉筛选条件
            clearFilterCache();
            finish();
        });

        mTopBar.getThirdBtn().setOnClickListener(view -> {
            showFilterPanel();
        });

        mTopBar.setOnItemClickListener(info -> {
            if (mPageAdapter != null) {
                String deptId = null;
                String ppid = null;
                // Type 1 sets a department id and type 2 a project id; for any other type both
                // stay null. Example: type 2 with id "8" sends deptId null and ppid "8".
                if (info.type == 1) {
                    deptId = info.id;
                } else if (info.type == 2) {
                    ppid = info.id;
                }
                mPageAdapter.setNodeInfo(mPagePostion, deptId, ppid);
            }
            return null;
        });
    }

    private void clearFilterCache(){
        // An empty result carrying only the enterprise id replaces whatever filter was stored
        // under mRType.
        FilterConditionEvent.FilterResult clearResult = new FilterConditionEvent.FilterResult();
        clearResult.depId = UserSession.getInstance().enterpriseId + "";
        FilterGroupCache.getInstance().putFilterResult(clearResult, mRType);
    }

    private void showFilterPanel() {
        if (mFilterMgr == null) {
            // The manager is created once and reused; each tap reloads the filter data.
            mFilterMgr = createFilterMgr();
        }

        mFilterMgr.setCompleteListener(new FilterManager.FilterCompleteListener() {
            @Override
            public void onComplete(Common.FilterParam filterParam, boolean isFiltered) {
                onCompleteHandle(filterParam, isFiltered);
            }
        });
        mFilterMgr.loadFilterData();
    }

    private void onCompleteHandle(Common.FilterParam filterParam, boolean isFiltered) {
        mTopBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
        // A null result only updates the filter icon; the fragments keep their previous filter.
        if (mPageAdapter != null && filterParam != null) {
            RecityEntity.RecityListParam recityListParam = new RecityEntity.RecityListParam();
            recityListParam.requestSource = 2;
            recityListParam.searchKey = TextUtils.isEmpty(filterParam.searchKey) ? null : filterParam.searchKey;
            if (filterParam.groupParamList != null && !filterParam.groupParamList.isEmpty()) {
                for (int i = 0; i < filterParam.groupParamList.size(); i++) {
                    Common.DynamicGroupParam groupParam = filterParam.groupParamList.get(i);
                    if (groupParam != null) {
                        // A missing type becomes -1, which matches none of the branches; a missing
                        // value becomes "" and leaves the matching field null.
                        Integer type = groupParam.type == null ? -1 : groupParam.type;
                        String value = groupParam.value == null ? "" : groupParam.value.key;
                        if (type == RecityConstants.DYNAMICGROUP_TYPE_TYPE) {//检查类型
                            recityListParam.approvalTypeName = TextUtils.isEmpty(value) ? null : value;
                        } else if (type == RecityConstants.DYNAMICGROUP_TYPE_CHECK_TYPE) {//检查单类型
                            // Non-empty values for these integer fields must be numeric, because
                            // Integer.parseInt throws NumberFormatException on other text.
                            recityListParam.checkTypeId = TextUtils.isEmpty(value) ? null : Integer.parseInt(value);
                        } else if (type == RecityConstants.DYNAMICGROUP_TYPE_STATUS) {//整改状态
                            recityListParam.reformStatus = TextUtils.isEmpty(value) ? null : Integer.parseInt(value);
                        } else if (type == RecityConstants.DYNAMICGROUP_TYPE_OVERDUE) {//期限过期状态
                            recityListParam.expireStatus = TextUtils.isEmpty(value) ? null : Integer.parseInt(value);
                        }
                    }
                }
            }
            mPageAdapter.setFilterParam(mPagePostion, recityListParam, isFiltered);
        }
    }

    private FilterManager createFilterMgr() {
        mFilterMgr = new FilterManager(mRType);
        // The panel is attached to the first child of the content view, so the layout root must be
        // a RelativeLayout or the cast fails.
        RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        FilterPanel filterLayout = new FilterPanel(this, llytRoot, mRType);
        mFilterMgr.setFilterLayout(filterLayout);

        FilterConditionEvent.BaseFilterRequestParam dynamicFilterParam = new FilterConditionEvent.BaseFilterRequestParam();
        dynamicFilterParam.deptId = UserSession.getInstance().enterpriseId + "";
        mFilterMgr.setBaseParam(dynamicFilterParam);//配置基础参数

        GetReformFilterConditionJob filterConditionJob = new GetReformFilterConditionJob(dynamicFilterParam, moduleType);
        mFilterMgr.setFilterJob(filterConditionJob);
        mFilterMgr.setCompleteListener(new FilterManager.FilterCompleteListener() {
            @Override
            public void onComplete(Common.FilterParam filterParam, boolean isFiltered) {
                onCompleteHandle(filterParam, isFiltered);
            }
        });
        return mFilterMgr;
    }


    //PagerAdapter
    class RecityListViewPageAdapter extends FragmentPagerAdapter {

        /**
         * Fragments cached by tab position, so filter, node and refresh calls can reach the pages;
         * getItem and instantiateItem both fill it.
         */
        private Map<Integer, ReformListFragment> fragmentMap = new HashMap<>();

        RecityListViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            if (fragmentMap.containsKey(i)) {
                return fragmentMap.get(i);
            }
            // Positions are shifted by one for the fragment, so tab 0 is created with 1 and tab 3
            // with 4.
            ReformListFragment fragment = ReformListFragment.newInstance(i + 1, moduleType);
            fragmentMap.put(i, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Also caches fragments that the FragmentManager restored without calling getItem.
            Object item = super.instantiateItem(container, position);
            if (item instanceof ReformListFragment) {
                fragmentMap.put(position, (ReformListFragment) item);
            }
            return item;
        }

        @Override
        public int getCount() {
            return RECITY_TYPE_NAME_LIST == null ? 0 : RECITY_TYPE_NAME_LIST.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position past the title array gets an empty title instead of an index error.
            return (RECITY_TYPE_NAME_LIST != null && position < RECITY_TYPE_NAME_LIST.length) ? RECITY_TYPE_NAME_LIST[position] : "";
        }

        void setFilterParam(int pagePostion, RecityEntity.RecityListParam recityListParam, boolean isFiltered) {
            if (fragmentMap == null) return;
            Set<Map.Entry<Integer, ReformListFragment>> entries = fragmentMap.entrySet();
            for (Iterator<Map.Entry<Integer, ReformListFragment>> iterator = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, ReformListFragment> entry = iterator.next();
                ReformListFragment fragmentValue = entry.getValue();
                // Every cached fragment gets the same parameter, and only the current tab's flag
                // is true. For example, on tab 1 with four cached fragments, fragment 1 gets true
                // and the others get false.
                fragmentValue.setFilterParam(recityListParam, isFiltered, entry.getKey() == pagePostion);
            }
        }

        void setNodeInfo(int pagePosition, String deptId, String ppid) {
            if (fragmentMap == null) return;
            Set<Map.Entry<Integer, ReformListFragment>> entries = fragmentMap.entrySet();
            for (Iterator<Map.Entry<Integer, ReformListFragment>> iterator = entries.iterator(); iterator.hasNext(); ) {
                Map.Entry<Integer, ReformListFragment> entry = iterator.next();
                ReformListFragment fragmentValue = entry.getValue();
                // Same pattern as the filter: each cached fragment gets the ids, and only the
                // current tab is flagged.
                fragmentValue.setNodeInfo(deptId, ppid, entry.getKey() == pagePosition);
            }
        }

        void refreshProcessList(int pagePostion) {
            // A position with no cached fragment is ignored, so refreshing a tab that was never
            // built does nothing.
            if (!fragmentMap.containsKey(pagePostion)) return;
            ReformListFragment processListFragment = fragmentMap.get(pagePostion);
            processListFragment.startRefresh();
        }
    }
}
