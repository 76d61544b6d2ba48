/*
 * Shows two child pages, statistics and input dynamics, in a pager that cannot be swiped, with
 * matching tabs, for one department whose id newInstance stores in the arguments. CreateRootView
 * binds the tab layout and pager. initData then builds both children once, wires the adapter and
 * tracks the selected tab. The refresh and filter methods forward to those children, so they rely
 * on initData having run. Selecting a tab stores its 1-based index and, when a service is located,
 * asks it to show itself.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.selroria.bimview4phone.R;
import com.selroria.libmodulebridge.module.service.IMylubanService;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.ui.fragment.BVLazyLoadingFragment;
import com.selroria.mylubancommon.ui.view.CustomViewPager;

import org.ServiceLocator;

public class ConsumptionDeptDataFragment extends BVLazyLoadingFragment {

	private static final String[] TAB_TITLES = { "数据统计", "录入动态" };

	private CustomViewPager viewPager;

	private TabLayout tabLayout;

	private ConsumeStatisticsFragment statisticsFragment;

	private ConsumeDynamicFragment dynamicFragment;

	private int selectedTab = 1; // 1-based position of the selected tab

	public static ConsumptionDeptDataFragment newInstance(String deptId) {

		ConsumptionDeptDataFragment fragment = new ConsumptionDeptDataFragment();

		Bundle bundle = new Bundle();
		bundle.putString("ConsumptionDeptDataFragment.deptId", deptId);

		fragment.setArguments(bundle);

		return fragment;
	}

	/**
	 * Does nothing until the lazy base class reports the page as loaded, because the children only
	 * exist after initData; once loaded, the statistics page is reset and the dynamics page is
	 * told its organisation changed.
	 */
	public void refreshChildren() {

		if (!mLoaded) {
			return;
		}

		statisticsFragment.resetData();

		dynamicFragment.onOrgChanged();
	}

	public void filterStatistics(Common.FilterParam filterParam) {

		statisticsFragment.applyFilter(filterParam);
	}

	public void filterDynamics(Common.FilterParam filterParam) {

		dynamicFragment.applyFilter(filterParam);
	}

	public int getSelectedTab() {

		return selectedTab;
	}

	@Override
	public View CreateRootView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View consumptionDeptDataView = inflater.inflate(R.layout.fragment_consumption_dept_data, null);

		tabLayout = consumptionDeptDataView.findViewById(R.id.tl_consumption_dept_data);
		viewPager = consumptionDeptDataView.findViewById(R.id.vp_consumption_dept_data);

		return consumptionDeptDataView;
	}

	@Override
	public void initData() {

		// Swiping is turned off, so pages change only through the tabs.
		viewPager.setCanScroll(false);

		for (String str : TAB_TITLES) {
			tabLayout.addTab(tabLayout.newTab().setText(str));
		}

		statisticsFragment = ConsumeStatisticsFragment.newInstance();
		dynamicFragment = ConsumeDynamicFragment.newInstance();

		viewPager.setAdapter( new FragmentPagerAdapter( getChildFragmentManager() ) {

			@Override
			public Fragment getItem( int position ) {
				// Returns the same two instances every time, so the refresh and filter methods act
				// on the fragments the pager shows.
				return position == 0 ? statisticsFragment : dynamicFragment;
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle( int position ) {
				return TAB_TITLES[position];
			}
		});
		// With only two pages, a limit of one keeps the hidden page alive beside the current one.
		viewPager.setOffscreenPageLimit(1);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab position 0 is stored as 1 and position 1 as 2.
				selectedTab = tab.getPosition() + 1;

				IMylubanService service = ServiceLocator.getMylubanService();
				if( service != null ) {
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
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		tabLayout.clearOnTabSelectedListeners();
	}
}
