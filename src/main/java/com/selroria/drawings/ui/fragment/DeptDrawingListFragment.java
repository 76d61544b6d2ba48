/*
 * Hosts the department's drawing lists as two pager tabs, DWG at position 0 and PDF at position 1.
 * The views are inflated in CreateRootView, but tabs, listeners and the pager adapter are only
 * built in initData, so members that need the adapter first check that it exists or that loading
 * has happened. DrawingPagerAdapter keeps a position-to-fragment map, and the public refresh,
 * filter and back-press methods route through it to the tab stored in currentTab. Each child
 * fragment gets a LoadStateListener, so a failed load in either tab shows the offline hint and a
 * success hides it.
 */
package com.selroria.drawings.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selroria.drawings.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IMylubanService;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CustomViewPager;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.util.HashMap;
import java.util.Map;

import org.ServiceLocator;

//图纸资料
public class DeptDrawingListFragment extends BVLazyLoadingFragment {

    private static final String PARM_DEPT_ID = "DeptDrawingListFragment.deptId";

    /**
     * The order fixes the page positions that getItem, refreshTab, applyFilter and
     * closeDetailIfShown rely on; getCount also comes from its length.
     */
    private final static String[] tabTitles = {"DWG图纸", "PDF图纸"};
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    protected TextView offlineHint;
    private DrawingPagerAdapter pagerAdapter;
    /**
     * Updated only by tab selection; starts at 0, the DWG tab.
     */
    private int currentTab = 0;

    public static DeptDrawingListFragment newInstance(String deptId) {
        DeptDrawingListFragment fragment = new DeptDrawingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARM_DEPT_ID, deptId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View CreateRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dept_dwglist, null);
        bindView(v);
        return v;
    }

    private void bindView(View v) {
        tabLayout = v.findViewById(R.id.tl_dept_dwglist);
        viewPager = v.findViewById(R.id.vp_dept_dwglist);
        offlineHint = v.findViewById(R.id.tv_drawing_offline);
    }

    private void initView() {
        for (String tabTitle : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitle));
        }

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Besides recording the position, each selection calls showMyluban on the service
                // when ServiceLocator returns one.
                currentTab = tab.getPosition();
                IMylubanService service = ServiceLocator.getMylubanService();
                if (service != null) {
                    service.showMyluban();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        offlineHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IBimService service = ServiceLocator.getBimService();
                // Needs both a registered BIM service and an attached activity; otherwise the tap
                // does nothing.
                if (service != null && getActivity() != null) {
                    service.startBimActivity(getActivity(), 1, 1, null);
                }
            }
        });
        viewPager.setCanScroll(false);
        pagerAdapter = new DrawingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void initData() {
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the selection listener, whose callback writes currentTab on this fragment.
        tabLayout.clearOnTabSelectedListeners();
    }

    public void refreshCurrentTab() {
        // pagerAdapter is only created once initData has run, so before loading this returns
        // without doing anything.
        if (!mLoaded) return;
        pagerAdapter.refreshTab(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    class DrawingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Lets the parent reach the live child fragments; filled by getItem for new fragments and
         * by instantiateItem for ones the FragmentManager already holds, and a stored position is
         * never overwritten.
         */
        Map<Integer, Fragment> fragmentsByPosition = new HashMap<>();
        DrawingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new child is built on every call; it joins the map only if the position has none
            // yet.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = DeptDwgDrawingListFragment.newDeptInstance();
                    ((BaseDeptDrawingListFragment)fragment).setJobStateListener(new LoadStateListener());
                    break;
                case 1:
                    fragment = PdfDrawingListFragment.newOrgInstance();
                    ((BaseDeptDrawingListFragment)fragment).setJobStateListener(new LoadStateListener());
                    break;
            }
            if (!fragmentsByPosition.containsKey(position)) {
                fragmentsByPosition.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment already held by the FragmentManager without
            // calling getItem, so such a restored fragment is registered and given its listener
            // here; one built by getItem is already in the map and skipped.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (!fragmentsByPosition.containsKey(position)) {
                fragmentsByPosition.put(position, fragment);
                ((BaseDeptDrawingListFragment) fragment).setJobStateListener(new LoadStateListener());
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title for any position beyond tabTitles.
            return tabTitles == null || position >= tabTitles.length ? "" : tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles == null ? 0 : tabTitles.length;
        }

        // 刷新当前标签页，其余标签页标记为待刷新
        void refreshTab(int tabIndex) {
            // Example: refreshTab(1) marks the DWG list with setNeedRefresh(true) and calls
            // resetAndRefresh on the PDF list; refreshTab(0) calls reloadList on the DWG list and
            // marks the PDF list instead.
            Fragment firstFragment = fragmentsByPosition.get(0);
            if (tabIndex == 0) {
                ((DeptDwgDrawingListFragment) firstFragment).reloadList();
            } else {
                ((DeptDwgDrawingListFragment) firstFragment).setNeedRefresh(true);
            }
            Fragment secondFragment = fragmentsByPosition.get(1);
            if (tabIndex == 1) {
                ((PdfDrawingListFragment) secondFragment).resetAndRefresh();
            } else {
                ((PdfDrawingListFragment) secondFragment).setNeedRefresh(true);
            }
        }

        void applyFilter(int tabIndex, Common.FilterParam filterParam, boolean filtered) {
            // Only the given tab gets the new filter; the other tab keeps its own. A tab not yet
            // in the map is skipped.
            switch (tabIndex) {
                case 0:
                    Fragment firstFragment = fragmentsByPosition.get(0);
                    if (firstFragment != null)
                        ((DeptDwgDrawingListFragment) firstFragment).applyFilter(filterParam, filtered);
                    break;

                case 1:
                    Fragment secondFragment = fragmentsByPosition.get(1);
                    if (secondFragment != null)
                        ((PdfDrawingListFragment) secondFragment).applyFilter(filterParam, filtered);
                    break;

                default:
                    break;
            }
        }

        /**
         * Returns true only when the tab's detail view was showing and has just been hidden; false
         * when the tab is absent, of another type, or shows no detail.
         */
        public boolean closeDetailIfShown(int tabIndex) {
            Fragment fragment = fragmentsByPosition.get(tabIndex);
            if (fragment == null) {
                return false;
            }

            if (tabIndex == 0 && fragment instanceof DeptDwgDrawingListFragment) {
                DocDetailView docDetailView = ((DeptDwgDrawingListFragment) fragment).getDetailDialog();
                if (docDetailView != null && docDetailView.isShown()) {
                    docDetailView.hide();
                    return true;
                }
            }

            if (tabIndex == 1 && fragment instanceof PdfDrawingListFragment) {
                DocDetailView docDetailView = ((PdfDrawingListFragment) fragment).getDocDetailPopup();
                if (docDetailView != null && docDetailView.isShown()) {
                    docDetailView.hide();
                    return true;
                }
            }
            return false;
        }
    }

    public void applyFilter(Common.FilterParam filterParam, boolean filtered) {
        if (pagerAdapter != null)
            pagerAdapter.applyFilter(currentTab, filterParam, filtered);
    }

    public boolean consumeBackPress() {
        // False before the adapter exists, leaving the back press to the caller.
        return pagerAdapter != null && pagerAdapter.closeDetailIfShown(currentTab);
    }

    /**
     * One instance per child, but both write the same offlineHint, so the hint reflects whichever
     * tab reported last.
     */
    public class LoadStateListener implements BaseDeptDrawingListFragment.JobStateListener {

        @Override
        public void onStateChanged(boolean success) {
            offlineHint.setVisibility(success ? View.GONE : View.VISIBLE);
        }
    }
}
