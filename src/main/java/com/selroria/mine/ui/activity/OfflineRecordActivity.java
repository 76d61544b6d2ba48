/*
 * Shows offline records as one tab per record type whose module is available. Each tab label and
 * the screen title carry a pending count. initView fills recordTypes once, and that list then
 * drives the tabs, the pager adapter's positions and the count map, so all three share one order.
 * Counts are recomputed when an UpdateOfflineRecordEvent arrives. They are also recomputed on
 * returning to this screen if AppConfig flags mark the security or quality inspection list as
 * changed, and in that case the matching list is asked to refresh as well.
 */
package com.selroria.mine.ui.activity;

import static com.selroria.mylubancommon.offline.data.OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_PATROL;
import static com.selroria.mylubancommon.offline.data.OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_QUALITY_INSPECT;
import static com.selroria.mylubancommon.offline.data.OfflineManageEntity.OFFLINE_RECORD_TYPE.OFFLINE_SECURITY_INSPECT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.permission.AppConfig;
import util.CollectionUtils;
import app.util.ProjectHelper;

import com.google.android.material.tabs.TabLayout;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.widget.StatusView;
import com.selroria.libmodulebridge.events.UpdateOfflineRecordEvent;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.mine.R;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity.OFFLINE_RECORD_TYPE;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import de.greenrobot.event.EventBus;

import format.CountFormatter;

import org.PendingSyncHelper;
import org.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineRecordActivity extends MyLubanBaseActivity {

    /**
     * Passes the type to preselect as a Serializable extra; setupTabs reads it back under the same
     * key, so both key strings must stay identical.
     */
    public static void start(Activity activity, OFFLINE_RECORD_TYPE type) {
        Intent intent = new Intent(activity, OfflineRecordActivity.class);
        intent.putExtra("OfflineRecordActivity.offlineType", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each relaunch with a new intent notifies the BIM service when one is registered; tabs
        // and counts are not rebuilt here.
        IBimService bimService = ServiceLocator.getBimService();
        if (bimService != null) {
            bimService.onBimStart();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // pagerAdapter is set only when setupTabs found at least one record type, so with no tabs
        // nothing is refreshed.
        if (null != pagerAdapter) {
            // Refresh whichever offline list was flagged as changed while this screen was hidden
            if (AppConfig.getInstance().securityInspectChanged) {
                // The flag is cleared before refreshing so one change causes one refresh; when
                // both flags are set, title and tab texts are recomputed twice.
                AppConfig.getInstance().securityInspectChanged = false;

                pagerAdapter.refreshSecurityInspectList();
                updateTitle();
                updateTabTitles();
            }
            if (AppConfig.getInstance().qualityInspectChanged) {
                AppConfig.getInstance().qualityInspectChanged = false;

                pagerAdapter.refreshQualityInspectList();
                updateTitle();
                updateTabTitles();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the span in which
        // onEventMainThread can receive events.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private TopBar topBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private RecordPagerAdapter pagerAdapter;
    private StatusView statusView;

    /**
     * Type whose tab is selected first; setupTabs replaces it with the intent extra, which is null
     * when the extra is absent.
     */
    private OFFLINE_RECORD_TYPE recordType = OFFLINE_SECURITY_INSPECT;
    /**
     * Filled once in initView; tab index, pager position and count lookups all follow this order.
     */
    private final List<OFFLINE_RECORD_TYPE> recordTypes = new ArrayList<>();

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_offline_record);
        topBar = findViewById(R.id.topbar);
        viewPager = findViewById(R.id.vp_offline_record);
        tabLayout = findViewById(R.id.tl_offline_record);
        statusView = findViewById(R.id.status_view);
    }

    @Override
    protected void initView() {
        super.initView();

        // Each type is added only if its module is available, and the checks run in this order, so
        // when security inspection is present it is always the first tab.
        if (ModuleManager.getInstance().isModuleAvailable("ec71f5d1195c80da2f8482f1c4b387d3")) {
            recordTypes.add(OFFLINE_SECURITY_INSPECT);
        }
        if (ModuleManager.getInstance().isModuleAvailable("87eabc2e2aa3bb144a59121d5fb1c83c")) {
            recordTypes.add(OFFLINE_QUALITY_INSPECT);
        }
        if (ModuleManager.getInstance().isModuleAvailable("1becfeaa01fbaa3807d32bbbbd01d635")) {
            recordTypes.add(OFFLINE_PATROL);
        }

        initTopbar();
        setupTabs();
    }

    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "离线记录", R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                OfflineRecordActivity.this.finish();
            }
        });

        updateTitle();
    }

    private void setupTabs() {
        // With no available module there are no tabs and no adapter; the empty status view is
        // shown instead.
        if (recordTypes.isEmpty()) {
            statusView.setVisibility(View.VISIBLE);
            statusView.showEmpty("暂无离线记录");
            return;
        } else {
            statusView.setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        if (intent != null) {
            recordType = (OFFLINE_RECORD_TYPE) intent.getSerializableExtra("OfflineRecordActivity.offlineType");
        }

        // A limit equal to the number of types keeps every tab's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(recordTypes.size());
        tabLayout.setupWithViewPager(viewPager);

        Map<OFFLINE_RECORD_TYPE, String> recordNumStrMap = buildExtraDataMap();

        List<String> tabNameList = new ArrayList<>();

        // Label is the type's name plus its count suffix, e.g. the name followed by "（3）" when
        // that type's count text is "3", or the bare name when the suffix is empty.
        for (OFFLINE_RECORD_TYPE type : recordTypes) {
            StringBuilder sb = new StringBuilder(type.getName());
            if (recordNumStrMap.containsKey(type)) {
                sb.append(recordNumStrMap.get(type));
            }
            tabNameList.add(sb.toString());
            tabLayout.addTab(tabLayout.newTab().setText(sb.toString()));
        }


        // The adapter keeps these labels as built; later count updates change tab text directly
        // and leave this list unchanged.
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager(), tabNameList);
        viewPager.setAdapter(pagerAdapter);

        // indexOf gives -1 when the requested type is null or not available, getTabAt then returns
        // null, and the default first tab stays selected.
        TabLayout.Tab tab = tabLayout.getTabAt(recordTypes.indexOf(recordType));
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * @return Map(OFFLINE_RECORD_TYPE->"(num)")
     */
    private Map<OFFLINE_RECORD_TYPE, String> buildExtraDataMap() {
        // Each available type maps to either an empty string or a count in full-width parentheses,
        // so callers can append the value without further checks.
        Map<OFFLINE_RECORD_TYPE, String> extraDataMap = new HashMap<>();

        for (OFFLINE_RECORD_TYPE type : recordTypes) {
            if (type == OFFLINE_SECURITY_INSPECT) {
                extraDataMap.put(OFFLINE_SECURITY_INSPECT, getSecurityInspectCountText());
            } else if (type == OFFLINE_QUALITY_INSPECT) {
                extraDataMap.put(OFFLINE_QUALITY_INSPECT, getQualityInspectCountText());
            } else if (type == OFFLINE_PATROL) {
                extraDataMap.put(OFFLINE_PATROL, getPatrolCountText());
            }
        }

        return extraDataMap;
    }

    private void updateTitle() {
        // The title total comes from PendingSyncHelper, not from adding up the tab counts; an
        // empty formatted value leaves the plain title.
        final int totalNum = PendingSyncHelper.pendingTotal();
        String numStr = CountFormatter.format(totalNum);
        if (TextUtils.isEmpty(numStr)) {
            topBar.setTitle("离线记录");
        } else {
            topBar.setTitle("离线记录" + "（" + numStr + "）");
        }
    }

    private void updateTabTitles() {
        Map<OFFLINE_RECORD_TYPE, String> recordNumStrMap = buildExtraDataMap();

        final List<OFFLINE_RECORD_TYPE> typeList = recordTypes;
        // Index i matches tab i because the tabs were created from recordTypes in the same order.
        for (int i = 0; i < typeList.size(); ++i) {
            StringBuilder sb = new StringBuilder(typeList.get(i).getName());
            if (recordNumStrMap.containsKey(typeList.get(i))) {
                sb.append(recordNumStrMap.get(typeList.get(i)));
            }

            // getTabAt returns null when no tabs exist, as after setupTabs exits early on an empty
            // type list.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (null != tab) {
                tab.setText(sb.toString());
            }
        }
    }

    private String getPatrolCountText(){
        // Patrol count is the number of offline points listed by ProjectHelper.
        final int offlineNum = ProjectHelper.listOfflinePoints().size();
        String numStr = CountFormatter.format(offlineNum);
        if (TextUtils.isEmpty(numStr)) {
            return "";
        }
        return "（" + numStr + "）";
    }

    private String getSecurityInspectCountText() {
        ISecurityService securityService = ServiceLocator.getSecurityService();
        // Without the security service the tab shows only its name.
        if (null == securityService) {
            return "";
        }

        final int siListSize = securityService.getOfflineSIListSize();
        String numStr = CountFormatter.format(siListSize);
        if (TextUtils.isEmpty(numStr)) {
            return "";
        }

        return "（" + numStr + "）";
    }

    private String getQualityInspectCountText() {
        ISecurityService securityService = ServiceLocator.getSecurityService();
        if (null == securityService) {
            return "";
        }

        final int qiListSize = securityService.getOfflineQIListSize();
        String numStr = CountFormatter.format(qiListSize);
        if (TextUtils.isEmpty(numStr)) {
            return "";
        }

        return "（" + numStr + "）";
    }

    /**
     * Supplies one fragment per entry of recordTypes, position by position, building each once per
     * adapter and caching it by type.
     */
    class RecordPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;

        /**
         * Holds the fragment built for each type so repeated getItem calls for it return the same
         * instance.
         */
        private Map<OFFLINE_RECORD_TYPE, Fragment> fragmentCache;

        RecordPagerAdapter(FragmentManager fm, List<String> titleList) {
            super(fm);
            titles = titleList;
            fragmentCache = new HashMap<>();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An empty title list or an out-of-range position yields an empty label instead of
            // throwing.
            if (CollectionUtils.isEmpty(titles) || position < 0 || position >= titles.size()) {
                return "";
            }

            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {

            // Position indexes recordTypes directly; getCount uses titles, which setupTabs built
            // with one entry per type, so both sizes match.
            OFFLINE_RECORD_TYPE type = recordTypes.get(position);
            if (fragmentCache.containsKey(type)) {
                return fragmentCache.get(type);
            }

            Fragment fragment;

            if (type == OFFLINE_SECURITY_INSPECT) {
                ISecurityService securityService = ServiceLocator.getSecurityService();
                if (null != securityService) {
                    fragment = securityService.getOfflineSIListFragment();
                } else {
                    // An empty Fragment is used when the providing service is not registered, so
                    // every tab still has a page.
                    fragment = new Fragment();
                }
            } else if (type == OFFLINE_QUALITY_INSPECT) {
                ISecurityService securityService = ServiceLocator.getSecurityService();
                if (null != securityService) {
                    fragment = securityService.getOfflineQIListFragment();
                } else {
                    fragment = new Fragment();
                }
            } else if (type == OFFLINE_PATROL) {
                IBimService bimService = ServiceLocator.getBimService();
                if (null != bimService) {
                    fragment = bimService.getFragmentByFlag(false);
                } else {
                    fragment = new Fragment();
                }
            } else {
                fragment = new Fragment();
            }

            fragmentCache.put(type, fragment);

            return fragment;
        }

        @Override
        public int getCount() {
            return null == titles ? 0 : titles.size();
        }

        /**
         * Delegates to the security service and does nothing when it is not registered.
         */
        void refreshSecurityInspectList() {
            ISecurityService securityService = ServiceLocator.getSecurityService();
            if (null != securityService) {
                securityService.refreshOfflineSIList();
            }
        }

        void refreshQualityInspectList() {
            ISecurityService securityService = ServiceLocator.getSecurityService();
            if (null != securityService) {
                securityService.refreshOfflineQIList();
            }
        }
    }

    /**
     * EventBus calls this on the main thread for each UpdateOfflineRecordEvent posted while
     * registered; it recomputes counts without rebuilding tabs or fragments.
     */
    public void onEventMainThread(UpdateOfflineRecordEvent result) {
        updateTitle();
        updateTabTitles();
    }
}
