/*
 * Hosts a tabbed main page where each tab is a module page whose fragment comes from a bim or
 * drawing service, keyed by a module id string. bindView picks the starting module id and finds
 * the views, initView wires the top bar and then calls setupTabs, and setupTabs builds the
 * fragment and id lists and the pager. The field moduleId names the module on screen, and every
 * switch here (buttons, filter, refresh, back handling, logging) dispatches on it, so it must be
 * current before those run. An organization change refreshes the visible module at once and defers
 * the others through pendingRefreshIds until their page is shown.
 */
package com.selroria.myluban.main;

import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import app.permission.ChatConstants;
import app.permission.PermissionManager;
import app.module.ModuleType;
import aspect.log.MainPageLogAspect;
import org.aspectj.runtime.reflect.Factory;
import filter.BimModuleEntry;
import filter.FilterCallback;
import org.ServiceLocator;
import org.aspectj.lang.JoinPoint;

import com.google.android.material.tabs.TabLayout;
import com.selroria.iworks.entp.R;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.myluban.commonui.view.HomeTopbar;
import com.selroria.myluban.commonui.view.SelectDeptTopbar;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.module.ModuleEntity;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import ui.pager.ModuleFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MyLubanBaseActivity {

    /**
     * Top bar whose second and third buttons change icon per module; it is assigned in bindView
     * and used from initView onward, so initView must run after bindView.
     */
    private SelectDeptTopbar topbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Id of the module whose page is current; taken from the intent, replaced in setupTabs if that
     * module got no tab, and updated in onPageSelected.
     */
    private String moduleId;
    /**
     * Parallel to moduleIds: index i of both lists is the fragment and the id of tab i, so indexOf
     * on moduleIds finds a module's fragment.
     */
    private List<BVBaseFragment> fragments = new ArrayList<>();
    private List<String> moduleIds = new ArrayList<>();

    /**
     * Modules still to be refreshed after an organization switch; each is refreshed and removed
     * when its page is next selected.
     */
    private List<String> pendingRefreshIds = new ArrayList<>();

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_main);

        moduleId = getIntent().getStringExtra("module_id");
        if (TextUtils.isEmpty(moduleId)) {
            // 兜底逻辑，没有传moduleId时取第一个模块
            List<ModuleEntity.ModuleServer> moduleServers = ModuleManager.getInstance().getAvailableMainPageModules();
            // This first module may still have no case in createFragment; setupTabs then replaces
            // moduleId once more.
            moduleId = moduleServers.get(0).moduleId;
        }
        topbar = (SelectDeptTopbar) getViewById(R.id.topbar);
        tabLayout = (TabLayout) getViewById(R.id.tl_module);
        viewPager = (ViewPager) getViewById(R.id.content_container);
    }

    @Override
    protected void initView() {
        super.initView();
        // Both button setups read the moduleId chosen in bindView; setupTabs redraws them if it
        // replaces moduleId.
        refreshSecondBtn();
        updateThirdBtn();

        topbar.setOnFirstBtnClickListener(new HomeTopbar.OnFirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // 返回按钮
                handleBack();
            }
        });

        topbar.setOnTopbarListener(new SelectDeptTopbar.OnTopbarListener() {
            @Override
            public void onOrgSelected(OrgInfo orgInfo) {
                // 切换组织
                // 刷新回调
                BVBaseFragment curFragment = fragments.get(moduleIds.indexOf(moduleId));
                if (curFragment != null) {
                    // Resets the second button to its default icon and refreshes the visible
                    // module right away, so it is left out of the queue below.
                    refreshSecondBtn();
                    refreshModule(moduleId);
                }
                // 依次记录待刷新的
                pendingRefreshIds.clear();
                for (String id : moduleIds) {
                    // 当前已经刷新过，不需要重复刷新
                    if (!moduleId.equals(id)) {
                        // 切换组织后需要额外刷新
                        pendingRefreshIds.add(id);
                    }
                }

            }

            @Override
            public void onFilterReset() {
                // For six module ids this opens that module's filter with its ModuleType through
                // the service cast to BimModuleEntry, and the callback shows the filtered icon
                // when result is true and the unfiltered one otherwise; an id with no case does
                // nothing before the log below.
                switch (moduleId) {
                    case "7fa8d73408014fe07008fa8cdb8a067b":
                        // 打开筛选
                        BimModuleEntry bimEntry = (BimModuleEntry) ServiceLocator.getBimService();
                        if (bimEntry != null) {
                            bimEntry.openFilter(ModuleType.PROJ, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    // Only this case and the next two also log a filter-search
                                    // event when the filter returns a result.
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                    // 数据分析
                                    collectFilterLog(ChatConstants.ApproveAction.FILTER_SEARCH.getValue());
                                }
                            });
                        }
                        break;
                    case "1252fee17d57208c4f4e7377c7f9ae59":
                        // 打开筛选
                        BimModuleEntry coEntry = (BimModuleEntry) ServiceLocator.getBimService();
                        if (coEntry != null) {
                            coEntry.openFilter(ModuleType.CO, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                    // 数据分析
                                    collectFilterLog(ChatConstants.ApproveAction.FILTER_SEARCH.getValue());
                                }
                            });
                        }
                        break;
                    case "d21d98a3eee4b75f907417b240b47d42":
                        // 打开筛选
                        BimModuleEntry docEntry = (BimModuleEntry) ServiceLocator.getBimService();
                        if (docEntry != null) {
                            docEntry.openFilter(ModuleType.DOC, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                    // 数据分析
                                    collectFilterLog(ChatConstants.ApproveAction.FILTER_SEARCH.getValue());
                                }
                            });
                        }
                        break;
                    case "5dd6709021f5cf203ec9730fd85fab56":
                        // 打开筛选
                        BimModuleEntry billEntry = (BimModuleEntry) ServiceLocator.getBimService();
                        if (billEntry != null) {
                            billEntry.openFilter(ModuleType.CONSUMPTION, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                }
                            });
                        }
                        break;
                    case "d64cbf9bb028050c45474f0c11259883":
                        // 打开筛选
                        BimModuleEntry drawingEntry = (BimModuleEntry) ServiceLocator.getDrawingService();
                        if (drawingEntry != null) {
                            drawingEntry.openFilter(ModuleType.DWG, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                }
                            });
                        }
                        break;
                    case "1becfeaa01fbaa3807d32bbbbd01d635":
                        // 打开筛选
                        BimModuleEntry patrolEntry = (BimModuleEntry) ServiceLocator.getBimService();
                        if (patrolEntry != null) {
                            patrolEntry.openFilter(ModuleType.PATROL, new FilterCallback() {
                                @Override
                                public void onResult(boolean result) {
                                    topbar.setSecondBtnUI(result ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
                                }
                            });
                        }
                        break;
                    case "1cf31d872d7091e3cc6cf8e2ea593f27":
                        // This module calls disposeBim2 instead of opening a filter, so no
                        // callback changes the second button icon here.
                        IBimService service = ServiceLocator.getBimService();
                        if (service != null) {
                            service.disposeBim2();
                        }
                        break;
                }
                // 数据分析
                collectFilterLog(ChatConstants.ApproveAction.OPEN_FILTER.getValue());
            }

            @Override
            public void onFilterClicked() {
                // Handles the other top bar action per module: the first and last listed ids do
                // nothing, and the gated cases call the service only when a permission check
                // passes, otherwise showing the no-permission dialog with the function name.
                switch (moduleId) {
                    case "7fa8d73408014fe07008fa8cdb8a067b":
                        break;
                    case "1becfeaa01fbaa3807d32bbbbd01d635":
                        // 扫描
                        IBimService bimService = ServiceLocator.getBimService();
                        if (bimService != null) {
                            bimService.resumeBim();
                        }
                        break;
                    case "1252fee17d57208c4f4e7377c7f9ae59":
                        // Either of two functions grants access here; the dialog on denial names
                        // only the first.
                        if (PermissionManager.getInstance().isFunctionAllowed("\u65b0\u5efa\u534f\u4f5c") ||
                                PermissionManager.getInstance().isFunctionAllowed("\u7ba1\u7406\u534f\u4f5c")) {
                            IBimService service1 = ServiceLocator.getBimService();
                            if (service1 != null) {
                                // 创建协作
                                service1.hideLoading();
                            }
                        } else {
                            PermissionManager.getInstance().showNoPermissionDialog(MainActivity.this, "\u65b0\u5efa\u534f\u4f5c");
                        }
                        break;
                    case "5dd6709021f5cf203ec9730fd85fab56":
                        // A single function permission gates this case, and the same name is shown
                        // in the dialog when it is denied.
                        if (PermissionManager.getInstance().isFunctionAllowed("\u6dfb\u52a0\u6d88\u8017\u91cf")) {
                            IBimService service2 = ServiceLocator.getBimService();
                            if (service2 != null) {
                                service2.syncBimData();
                            }
                        } else {
                            PermissionManager.getInstance().showNoPermissionDialog(MainActivity.this, "\u6dfb\u52a0\u6d88\u8017\u91cf");
                        }
                        break;
                    case "d21d98a3eee4b75f907417b240b47d42":
                        if (PermissionManager.getInstance().isFunctionAllowed("\u4e0a\u4f20\u8d44\u6599")) {
                            IBimService service3 = ServiceLocator.getBimService();
                            if (service3 != null) {
                                service3.registerAttachListener(null);
                            }
                        } else {
                            PermissionManager.getInstance().showNoPermissionDialog(MainActivity.this, "\u4e0a\u4f20\u8d44\u6599");
                        }
                        break;
                    case "d64cbf9bb028050c45474f0c11259883":
                        break;
                }
            }
        });

        setupTabs();

        // setupTabs may have replaced moduleId, so this logs the module actually shown.
        collectLog(moduleId);
    }

    /**
     * Sets only the default icon, the search icon for one module and the unfiltered icon for all
     * others, without asking the service about an active filter as updateFilterBtn does.
     */
    private void refreshSecondBtn() {
        if ("1cf31d872d7091e3cc6cf8e2ea593f27".equals(moduleId)) {
            topbar.setSecondBtnUI(R.drawable.topbar_search_selector);
        } else {
            topbar.setSecondBtnUI(R.drawable.topbar_unfilter_selector2);
        }
    }

    /**
     * 初始化tab & fragment
     */
    private void setupTabs() {
        // 遍历模块数据
        int curIndex = 0;
        // Modules for which createFragment returns null get no tab. If moduleId is one of those,
        // curIndex stays 0, and moduleId is then changed to match.
        for (ModuleEntity.ModuleServer moduleServer : ModuleManager.getInstance().getAvailableMainPageModules()) {
            // createFragment returns null only for ids it has no case for, so those modules are
            // skipped and the two lists stay aligned with the tabs.
            BVBaseFragment fragment = createFragment(moduleServer.moduleId);
            if (fragment != null) {
                fragments.add(fragment);
                moduleIds.add(moduleServer.moduleId);
                tabLayout.addTab(tabLayout.newTab().setText(moduleServer.moduleName));
                // Example: available modules [X, Y, Z] where X has no case and moduleId is Z give
                // moduleIds [Y, Z] and curIndex 1.
                if (moduleServer.moduleId.equals(moduleId)) {
                    curIndex = moduleIds.size() - 1;
                }
            }
        }

        // If moduleId were X in that example it is absent, so it becomes moduleIds.get(0), which
        // is Y, and both buttons are redrawn because initView drew them for X.
        if (!moduleIds.isEmpty() && !moduleIds.contains(moduleId)) {
            moduleId = moduleIds.get(curIndex);
            refreshSecondBtn();
            updateThirdBtn();
        }

        viewPager.setAdapter(new ModuleFragmentAdapter(getSupportFragmentManager(), fragments));
        // A limit equal to the page count keeps every fragment alive while off screen, so
        // switching tabs does not recreate a module page.
        viewPager.setOffscreenPageLimit(fragments.size());
        // 关联到viewPager一起使用
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换页面
                viewPager.setCurrentItem(tab.getPosition(), false);
                // 埋点日志
                collectLog(moduleIds.get(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 选中对应的tab
        TabLayout.Tab curTab = tabLayout.getTabAt(curIndex);
        if (curTab != null) {
            curTab.select();
        }
        // Attached only after the initial selection, so that selection does not run
        // onPageSelected; moduleId and the buttons were already set for it.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // From here on the page position drives moduleId; updateFilterBtn then shows
                // whether the new module already has a filter applied.
                moduleId = moduleIds.get(position);
                updateFilterBtn();
                updateThirdBtn();
                // 刷新列表
                if (pendingRefreshIds.contains(moduleId)) {
                    refreshModule(moduleId);
                    pendingRefreshIds.remove(moduleId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps a module id to its page fragment from the matching service; a missing service yields an
     * empty BVBaseFragment so the tab still appears, and an id with no case yields null, which
     * setupTabs treats as no tab.
     */
    private BVBaseFragment createFragment(String moduleId) {
        BVBaseFragment fg = null;
        switch (moduleId) {
            case "5dd6709021f5cf203ec9730fd85fab56":
                // 消耗量
                IBimService service = ServiceLocator.getBimService();
                if (service == null) {
                    fg = new BVBaseFragment();
                } else {
                    // The service's fragment is cast to BVBaseFragment; a fragment of another type
                    // fails here with a ClassCastException.
                    fg = (BVBaseFragment) service.getSettingsFragment();
                }
                break;
            case "1252fee17d57208c4f4e7377c7f9ae59":
                // 协作
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) bimService.getDetailFragment();
                }
                break;
            case "d21d98a3eee4b75f907417b240b47d42":
                // 资料
                IBimService docService = ServiceLocator.getBimService();
                if (docService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) docService.getModelFragment();
                }
                break;
            case "7fa8d73408014fe07008fa8cdb8a067b":
                // 项目
                IBimService projService = ServiceLocator.getBimService();
                if (projService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) projService.getViewerFragment();
                }
                break;
            case "1cf31d872d7091e3cc6cf8e2ea593f27":
                IBimService favoriteService = ServiceLocator.getBimService();
                if (favoriteService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) favoriteService.getListFragment();
                }
                break;
            case "1becfeaa01fbaa3807d32bbbbd01d635":
                // 巡检
                IBimService patrolService = ServiceLocator.getBimService();
                if (patrolService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) patrolService.getMainFragment();
                }
                break;
            case "d64cbf9bb028050c45474f0c11259883":
                // 图纸
                IDrawingService drawingService = ServiceLocator.getDrawingService();
                if (drawingService == null) {
                    fg = new BVBaseFragment();
                } else {
                    fg = (BVBaseFragment) drawingService.getDrawingFragment();
                }
                break;
        }
        return fg;
    }

    /**
     * Called for the visible module on an organization change and later for each queued one; each
     * id maps to one service call, skipped when the service is absent, and an unknown id does
     * nothing.
     */
    private void refreshModule(String moduleId) {
        // 刷新对应模块
        switch (moduleId) {
            case "5dd6709021f5cf203ec9730fd85fab56":
                // 消耗量
                IBimService billService = ServiceLocator.getBimService();
                if (billService != null) {
                    billService.resetBimView();
                }
                break;
            case "1252fee17d57208c4f4e7377c7f9ae59":
                // 协作
                IBimService coService = ServiceLocator.getBimService();
                if (coService != null) {
                    coService.clearSelection();
                }
                break;
            case "d21d98a3eee4b75f907417b240b47d42":
                // 资料
                IBimService docService = ServiceLocator.getBimService();
                if (docService != null) {
                    docService.pauseBim();
                }
                break;
            case "7fa8d73408014fe07008fa8cdb8a067b":
                // 项目
                IBimService projectService = ServiceLocator.getBimService();
                if (projectService != null) {
                    projectService.hideBimPanel();
                }
                break;
            case "1cf31d872d7091e3cc6cf8e2ea593f27":
                IBimService favoriteService = ServiceLocator.getBimService();
                if (favoriteService != null) {
                    favoriteService.disposeBim();
                }
                break;
            case "1becfeaa01fbaa3807d32bbbbd01d635":
                // 巡检
                IBimService patrolService = ServiceLocator.getBimService();
                if (patrolService != null) {
                    patrolService.clearBimState();
                }
                break;
            case "d64cbf9bb028050c45474f0c11259883":
                // 图纸
                IDrawingService drawingService = ServiceLocator.getDrawingService();
                if (drawingService != null) {
                    drawingService.hideDrawing();
                }
                break;
        }
    }

    /**
     * Unlike refreshSecondBtn, asks the module's service whether a filter condition is set; a
     * missing service or an unlisted id leaves hasFilted false, which shows the unfiltered icon.
     */
    public void updateFilterBtn() {
        boolean hasFilted = false;
        // This module shows a search icon instead of a filter indicator, so no filter state is
        // read.
        if ("1cf31d872d7091e3cc6cf8e2ea593f27".equals(moduleId)) {
            topbar.setSecondBtnUI(R.drawable.topbar_search_selector);
            return;
        }
        switch (moduleId) {
            case "7fa8d73408014fe07008fa8cdb8a067b":
                BimModuleEntry bimEntry = (BimModuleEntry) ServiceLocator.getBimService();
                if (bimEntry != null) {
                    hasFilted = bimEntry.hasFilterCondition(ModuleType.PROJ);
                }
                break;
            case "1252fee17d57208c4f4e7377c7f9ae59":
                BimModuleEntry coEntry = (BimModuleEntry) ServiceLocator.getBimService();
                if (coEntry != null) {
                    hasFilted = coEntry.hasFilterCondition(ModuleType.CO);
                }
                break;
            case "5dd6709021f5cf203ec9730fd85fab56":
                BimModuleEntry billEntry = (BimModuleEntry) ServiceLocator.getBimService();
                if (billEntry != null) {
                    hasFilted = billEntry.hasFilterCondition(ModuleType.CONSUMPTION);
                }
                break;
            case "d21d98a3eee4b75f907417b240b47d42":
                BimModuleEntry docEntry = (BimModuleEntry) ServiceLocator.getBimService();
                if (docEntry != null) {
                    hasFilted = docEntry.hasFilterCondition(ModuleType.DOC);
                }
                break;
            case "d64cbf9bb028050c45474f0c11259883":
                // This module's filter state is read from the drawing service, cast to
                // BimModuleEntry like the bim service.
                BimModuleEntry drawingEntry = (BimModuleEntry) ServiceLocator.getDrawingService();
                if (drawingEntry != null) {
                    hasFilted = drawingEntry.hasFilterCondition(ModuleType.DWG);
                }
                break;
            case "1becfeaa01fbaa3807d32bbbbd01d635":
                BimModuleEntry patrolEntry = (BimModuleEntry) ServiceLocator.getBimService();
                if (patrolEntry != null) {
                    hasFilted = patrolEntry.hasFilterCondition(ModuleType.PATROL);
                }
                break;
        }
        topbar.setSecondBtnUI(hasFilted ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
    }

    /**
     * Picks the third button icon per module; -1 is passed instead of a drawable id for the
     * modules listed with it and for any unlisted id.
     */
    private void updateThirdBtn() {
        switch (moduleId) {
            case "7fa8d73408014fe07008fa8cdb8a067b":
                topbar.setThirdBtnUI(-1);
                break;
            case "1252fee17d57208c4f4e7377c7f9ae59":
                // 协作
                topbar.setThirdBtnUI(R.drawable.topbar_create_co_selector1);
                break;
            case "5dd6709021f5cf203ec9730fd85fab56":
                topbar.setThirdBtnUI(R.drawable.topbar_create_co_selector1);
                break;
            case "d21d98a3eee4b75f907417b240b47d42":
                // 资料
                topbar.setThirdBtnUI(R.drawable.topbar_create_co_selector1);
                break;
            case "d64cbf9bb028050c45474f0c11259883":
                topbar.setThirdBtnUI(-1);
                break;
            case "1becfeaa01fbaa3807d32bbbbd01d635":
                // 扫描
                topbar.setThirdBtnUI(R.drawable.topbar_scan_selector);
                break;
            default:
                topbar.setThirdBtnUI(-1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the base class never handles it and handleBack
        // alone decides whether the activity closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the activity unless the current module keeps the back press: one module keeps it
     * while hasFragment reports false for its fragment, and another while isDrawingFragment
     * reports true; without the matching service the activity finishes.
     */
    private void handleBack() {
        if ("d21d98a3eee4b75f907417b240b47d42".equals(moduleId)) {
            // indexOf relies on moduleId being in moduleIds, which setupTabs ensures whenever at
            // least one tab exists.
            BVBaseFragment fg = fragments.get(moduleIds.indexOf(moduleId));
            IBimService service = ServiceLocator.getBimService();
            if (service != null) {
                // 根目录可以关闭，非跟目录需要拦截事件
                boolean isRoot = service.hasFragment(fg);
                if (!isRoot) {
                    return;
                }
            }
        }

        if ("d64cbf9bb028050c45474f0c11259883".equals(moduleId)) {
            BVBaseFragment fg = fragments.get(moduleIds.indexOf(moduleId));
            IDrawingService service = ServiceLocator.getDrawingService();
            if (service != null) {
                // 如果图纸模块内部有消费事件则不需要关闭主界面
                boolean isOpen = service.isDrawingFragment(fg);
                if (isOpen) {
                    return;
                }
            }
        }

        finish();
    }

    /**
     * Only two module ids produce a log event; switching to any other module logs nothing.
     */
    private void collectLog(String moduleId) {
        // 进行日志上报
        switch (moduleId) {
            case "7fa8d73408014fe07008fa8cdb8a067b":
                // 项目
                collectProjectLog();
                break;
            case "1252fee17d57208c4f4e7377c7f9ae59":
                // 协同
                collectCoLog();
                break;
        }
    }

    private void collectProjectLog() {
        // The join point carries this activity as both this and target and is built from a static
        // part set in the static initializer.
        JoinPoint joinPoint = Factory.makeJP(collectBimLogJoinPoint, this, this);
        MainPageLogAspect.aspectOf().logSwitchBimModule(joinPoint);
    }

    private static JoinPoint.StaticPart collectBimLogJoinPoint;

    private void collectCoLog() {
        JoinPoint joinPoint = Factory.makeJP(collectCoLogJoinPoint, this, this);
        MainPageLogAspect.aspectOf().logSwitchCoModule(joinPoint);
    }

    private static JoinPoint.StaticPart collectCoLogJoinPoint;

    private void collectFilterLog(String action) {
        // The action goes into the join point's arguments and is also passed directly to the
        // aspect.
        JoinPoint joinPoint = Factory.makeJP(collectFilterLogJoinPoint, this, this, action);
        MainPageLogAspect.aspectOf().logSwitchFunction(joinPoint, action);
    }

    private static JoinPoint.StaticPart collectFilterLogJoinPoint;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        // Each static part describes a method-execution join point with its declaring class,
        // method name, parameter types and names, and return type, which the aspect receives.
        collectBimLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectSwitchBimLog", "com.selroria.myluban.main.MainActivity", "", "", "", "void"), 609);
        collectCoLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectSwitchCoLog", "com.selroria.myluban.main.MainActivity", "", "", "", "void"), 612);
        collectTaskLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectSwitchTaskLog", "com.selroria.myluban.main.MainActivity", "", "", "", "void"), 615);
        collectBbsLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectSwitchBbsLog", "com.selroria.myluban.main.MainActivity", "", "", "", "void"), 618);
        collectFilterLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectFilterLog", "com.selroria.myluban.main.MainActivity", "java.lang.String", "function", "", "void"), 621);
    }

    /**
     * Declared without an initializer, so the value assigned in the static block above is kept;
     * adding an initializer here would overwrite it.
     */
    private static JoinPoint.StaticPart collectTaskLogJoinPoint;

    private static JoinPoint.StaticPart collectBbsLogJoinPoint;
}
