/*
 * Shows keyword search results as tabs: a TabLayout bound to a ViewPager whose pages are
 * BaseColligateSearchFragment instances, one for each entry of FilterLabels.scopeLabels.
 * SearchFragmentFactory creates each page from the current searchKey and from the ContactScope
 * whose ordinal equals the page position. SearchPagerAdapter keeps a map of the page fragments
 * that are currently instantiated, so updateSearchKey restarts the search on exactly those pages.
 * Pages created later read the new key from the searchKey field.
 */
package com.selroria.libmodulebridge.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.enums.ContactScope;
import app.labels.FilterLabels;

import com.google.android.material.tabs.TabLayout;
import com.selroria.libmodulebridge.R;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.SearchFragmentFactory;

public class ColligateSearchContentFragment extends BVBaseFragment {

    /**
     * Argument key under which newInstance stores the keyword for initView to read.
     */
    private static final String SEARCH_KEY = "ColligateSearchContentFragment.searchKey";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private SearchPagerAdapter pagerAdapter;
    // 当前搜索关键字
    private String searchKey;
    // 当前展示的页面
    private int currentPage;

    /**
     * 根据搜索关键字创建实例
     */
    public static ColligateSearchContentFragment newInstance(String searchKey) {
        ColligateSearchContentFragment fragment = new ColligateSearchContentFragment();
        Bundle args = new Bundle();
        args.putString(SEARCH_KEY, searchKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_colligatesearch_content_list, container, false);
        bindView(view);
        initView();
        return view;
    }

    private void bindView(View view) {
        tabLayout = view.findViewById(R.id.tl_searchtype);
        viewPager = view.findViewById(R.id.vp_search_content);
    }

    private void initView() {
        Bundle arg = getArguments();
        if (arg != null) {
            searchKey = arg.getString(SEARCH_KEY);
        }
        setupViewPager();
        setupTabs();
    }

    /**
     * 配置 ViewPager
     */
    private void setupViewPager() {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new SearchPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the page on screen.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * 配置 Tab
     */
    private void setupTabs() {
        // Tab titles come from the same label array that the pager adapter uses for its count and
        // titles.
        for (int i = 0; i < FilterLabels.scopeLabels.length; ++i) {
            tabLayout.addTab(tabLayout.newTab().setText(FilterLabels.scopeLabels[i]));
        }
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Selects the first tab so the first page is shown; getTabAt returns null only when there
        // are no tabs.
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    /**
     * Every page already created searches again, and pages created later get this key through
     * getItem.
     */
    public void updateSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // The map holds only pages the pager currently keeps alive. Destroyed pages are absent,
        // and they pick up the key from the field when they are recreated.
        for (int pagePos : pagerAdapter.fragments.keySet()) {
            pagerAdapter.refreshPage(pagePos, searchKey);
        }
    }

    public class SearchPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Maps page position to the live page fragment. getItem and instantiateItem fill it, and
         * destroyItem removes one entry per destroyed page.
         */
        private Map<Integer, BaseColligateSearchFragment> fragments;

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the cached fragment for the position; otherwise builds one for
            // ContactScope.values()[position]. The enum therefore needs at least as many constants
            // as there are labels.
            BaseColligateSearchFragment fragment = fragments.get(position);
            if (fragment == null) {
                fragment = SearchFragmentFactory.create(ContactScope.values()[position], searchKey);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return FilterLabels.scopeLabels.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return FilterLabels.scopeLabels[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment restored from saved state rather than one built
            // by getItem, so the returned item is recorded again.
            Object item = super.instantiateItem(container, position);
            fragments.put(position, (BaseColligateSearchFragment) item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry keeps refreshPage from calling pages that were destroyed.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * 更新指定页面的内容
         */
        public void refreshPage(int pagePos, String searchKey) {
            // Pages that are not instantiated are skipped.
            BaseColligateSearchFragment fragment = fragments.get(pagePos);
            if (fragment != null) {
                fragment.beginRefresh(searchKey);
            }
        }

    }

}
