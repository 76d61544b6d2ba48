/*
 * Shows a project's drawings in a two-page pager: the DWG list at position 0 and the PDF list at
 * position 1. The ordinal of DrawingTab is used as the pager position, so tabTypes, the fragment
 * list and the enum order must stay aligned. Page changes update the selected tab views, the
 * filter icon and the usage log. Each tab's filter manager is built on its first filter click, and
 * its callback stores the filtered flag, updates the icon and passes the parameters to the
 * fragment through the adapter. Both back paths hide an open detail view before finishing, and the
 * list fragments' load results show or hide the offline text.
 */
package com.selroria.drawings.ui.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.module.ModuleType;

import app.permission.ChatConstants;
import app.permission.FilterManager;

import com.selroria.drawings.R;
import com.selroria.drawings.include.IDrawingServiceImpl;
import com.selroria.drawings.job.GetDrawingConditionJob;
import com.selroria.drawings.ui.fragment.BaseDeptDrawingListFragment;
import com.selroria.drawings.ui.fragment.DeptDwgDrawingListFragment;
import com.selroria.drawings.ui.fragment.PdfDrawingListFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.selroria.mylubancommon.ui.view.DocDetailView;
import com.selroria.mylubancommon.ui.view.SearchFilterView;

import drawing.logging.DrawingUserOperLogger;

import org.ServiceLocator;

import core.AppContext;

import java.util.ArrayList;
import java.util.List;

//施工图纸列表
public class DwgFileListActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    /**
     * Stays null until the first filter click on the DWG page, then is reused, so later clicks
     * open the same manager.
     */
    private FilterManager dwgFilterManager;
    private FilterManager pdfFilterManager;
    /**
     * Last hasFilterParam reported by the DWG filter manager; updateFilterIcon reads it for
     * position 0.
     */
    private boolean dwgFiltered;
    private boolean pdfFiltered;
    private ViewPager viewPager;
    private TextView recentlyTabView;
    private TextView allTabView;
    private CircleBtn openModelBtn;
    private DrawingPagerAdapter pagerAdapter;
    /**
     * Set from the intent extra or by selectTab; its ordinal is used as a pager index.
     */
    private DrawingTab currentTab;
    private ProjInfo projInfo;
    protected TextView offlineTextView;//列表加载失败时显示
    /**
     * Pager index that goBack uses to pick which tab's detail view to hide; it stays 0 unless the
     * intent names a tab or a page is selected.
     */
    private int currentPosition;
    /**
     * Maps pager position to tab (0 to DWG, 1 to PDF); onPageSelected indexes it directly, so its
     * length must match the adapter's page count.
     */
    private final static DrawingTab[] tabTypes = {DrawingTab.TYPE_DWG_DRAWING, DrawingTab.TYPE_PDF_DRAWING};

    @Override
    protected void bindView() {
        super.bindView();
        // The layout must be set before the findViewById calls below and before initTopbar looks
        // up the top bar.
        setContentView(R.layout.activity_dwg_file_list);
        initTopbar();
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        recentlyTabView = (TextView) findViewById(R.id.tv_recently);
        allTabView = (TextView) findViewById(R.id.tv_all);
        openModelBtn = (CircleBtn) findViewById(R.id.iv_open_model);
        offlineTextView = (TextView) this.findViewById(R.id.tv_drawing_offline);
    }

    @Override
    protected void initView() {
        super.initView();
        // If the extra is absent, projInfo is null and no tab is selected below.
        projInfo = (ProjInfo) getIntent().getSerializableExtra("key_projinfo");
        //跳转到该页时指定tab
        if (getIntent().getSerializableExtra("key_index_page") != null) {
            currentTab = (DrawingTab)getIntent().getSerializableExtra("key_index_page");
        }
        
        // createFragments reads projInfo.ppid, so the fragments are built here, after projInfo is
        // read.
        pagerAdapter = new DrawingPagerAdapter(getSupportFragmentManager(), createFragments());
        viewPager.setAdapter(pagerAdapter);
        if (projInfo != null) {
            if (currentTab == null) {
                // currentPosition keeps its default 0, which already matches the DWG page.
                selectTab(DrawingTab.TYPE_DWG_DRAWING);
            } else {
                // Example: an extra of TYPE_PDF_DRAWING has ordinal 1, so the pager opens on page
                // 1, currentPosition becomes 1 and the PDF tab view is selected.
                viewPager.setCurrentItem(currentTab.ordinal());
                currentPosition = currentTab.ordinal();
                selectTab(currentTab);
            }
        }

        // The listener is added after the initial setCurrentItem, so that first jump does not call
        // collectLog or updateFilterIcon.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                selectTab(tabTypes[position]);
                updateFilterIcon(position);
                
                // Page 0 is logged as the recently-open action and any other page as the
                // all-drawing action.
                collectLog(projInfo.ppid, position == 0 ? ChatConstants.ApproveAction.RECENTLY_OPEN_DRAWING.getValue() : ChatConstants.ApproveAction.ALL_DRAWING.getValue());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        recentlyTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing pages also reaches onPageSelected; the direct selectTab still updates
                // the tab views when page 0 is already current.
                viewPager.setCurrentItem(0);
                selectTab(DrawingTab.TYPE_DWG_DRAWING);
            }
        });
        allTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                selectTab(DrawingTab.TYPE_PDF_DRAWING);
            }
        });

        // The click listener goes on the inner ibtn_self child of the CircleBtn, not on the
        // CircleBtn view itself.
        openModelBtn.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动模型
                IDrawingServiceImpl.getInstance().selectDrawingProject(projInfo);
            }
        });

        offlineTextView.setOnClickListener(new View.OnClickListener() {// 启动bim 离线模式
            @Override
            public void onClick(View v) {
                // When no BIM service is registered, the click does nothing.
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null && DwgFileListActivity.this != null) {
                    bimService.startBimActivity(DwgFileListActivity.this, 2, 1, projInfo.projName);
                }
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Restored list fragments also need the load-state listener.
        if (fragment instanceof BaseDeptDrawingListFragment) {
            ((BaseDeptDrawingListFragment) fragment).setJobStateListener(new DrawingListLoadCallback());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pager callbacks so that a page change during teardown no longer calls
        // selectTab or collectLog.
        viewPager.clearOnPageChangeListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, whether goBack hides a detail view or finishes; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTopbar() {
        topBar = (TopBar) findViewById(R.id.topbar);
        // Starts with the unfiltered icon, which matches the initial false values of both filtered
        // flags.
        topBar.setBarConfig(R.drawable.topbar_back_selector,
                -1,
                R.drawable.topbar_unfilter_selector2,
                "施工图纸列表",
                R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                goBack();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                onFilterClick();
            }
        });
    }

    // 先关闭当前tab打开的详情, 没有详情时才退出页面
    private void goBack() {
        if (pagerAdapter != null) {
            // true means a visible detail view was just hidden, so this back press stops there.
            boolean isOpen = pagerAdapter.dismissDetailView(currentPosition);
            if (isOpen) {
                return;
            }
        }
        finish();
    }

    /**
     * Any position other than 0 or 1 shows the unfiltered icon.
     */
    private void updateFilterIcon(int position) {
        boolean isHasFilter = false;
        if (position == 0) {
            isHasFilter = dwgFiltered;
        } else if (position == 1) {
            isHasFilter = pdfFiltered;
        }

        topBar.setThirdBtnUI(isHasFilter ? R.drawable.topbar_filtered_selector2 : R
                .drawable.topbar_unfilter_selector2);
    }

    private void onFilterClick() {
        // Uses the pager's own current item rather than currentPosition.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            if (dwgFilterManager == null) {
                // Passing currentItem 0 makes createFilterManager send type 1 in the condition
                // request.
                dwgFilterManager = createFilterManager(ModuleType.DWG, currentItem);
                //DWG筛选结果回调
                dwgFilterManager.setCompleteListener(new FilterManager.FilterCompleteListener() {
                    @Override
                    public void onComplete(Common.FilterParam param, boolean hasFilterParam) {
                        dwgFiltered = hasFilterParam;
                        updateFilterIcon(0);
                        if (pagerAdapter != null) {
                            pagerAdapter.applyFilter(0, param, hasFilterParam);
                        }
                    }
                });
            }
            //弹出dwg筛选界面
            dwgFilterManager.loadFilterData();
           
        } else if (currentItem == 1) {
            if (pdfFilterManager == null) {
                pdfFilterManager = createFilterManager(ModuleType.PDF_DRAWING, currentItem);
                pdfFilterManager.setCompleteListener(new FilterManager.FilterCompleteListener() {
                    @Override
                    public void onComplete(Common.FilterParam param, boolean hasFilterParam) {
                        pdfFiltered = hasFilterParam;
                        updateFilterIcon(1);
                        if (pagerAdapter != null) {
                            pagerAdapter.applyFilter(1, param, hasFilterParam);
                        }
                    }
                });
                
            }
            //弹出pdf筛选界面
            pdfFilterManager.loadFilterData();
        }
    }
    
    /**
     * List order must match tabTypes: index 0 is the DWG list and index 1 is the PDF list. The
     * casts require both fragment types to extend BaseDeptDrawingListFragment.
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragmens = new ArrayList<Fragment>();
        Fragment fragmentDwg = DeptDwgDrawingListFragment.newInstance(projInfo.ppid);
        ((BaseDeptDrawingListFragment)fragmentDwg).setJobStateListener(new DrawingListLoadCallback());
        Fragment fragmentPdf = PdfDrawingListFragment.newDeptInstance(projInfo.deptId, projInfo.ppid);
        ((BaseDeptDrawingListFragment)fragmentPdf).setJobStateListener(new DrawingListLoadCallback());
        fragmens.add(fragmentDwg);
        fragmens.add(fragmentPdf);
        return fragmens;
    }

    private void selectTab(DrawingTab type) {
        currentTab = type;
        // recentlyTabView is highlighted for the DWG tab and allTabView for the PDF tab, so
        // exactly one of them is selected.
        recentlyTabView.setSelected(type == DrawingTab.TYPE_DWG_DRAWING);
        allTabView.setSelected(currentTab == DrawingTab.TYPE_PDF_DRAWING);
    }
    
    private FilterManager createFilterManager(ModuleType moduleType, int tabType) {
        FilterManager filterMgr = new FilterManager(moduleType);

        // The filter view is built on the top activity, which need not be this one. If that
        // activity is not a FragmentActivity, the manager is returned without a layout, parameters
        // or job.
        Activity topActivity = AppContext.getInstance().getTopActivity();
        if (topActivity instanceof FragmentActivity) {
            // Requires the first child of the content view to be a RelativeLayout; otherwise the
            // cast throws ClassCastException.
            RelativeLayout llytRoot = (RelativeLayout) ((ViewGroup) topActivity.findViewById(android.R.id.content)).getChildAt(0);
            FragmentManager fragmentManager = ((FragmentActivity) topActivity).getSupportFragmentManager();
            SearchFilterView filterLayout = new SearchFilterView(topActivity, llytRoot, moduleType, fragmentManager);
            filterMgr.setFilterLayout(filterLayout);

            //配置筛选条件的请求参数
            FilterConditionEvent.GetDrawingFilterConditionParam param = new FilterConditionEvent.GetDrawingFilterConditionParam();
            param.ppid = projInfo.ppid;
            // Trace: tab 0 sends type 1 and tab 1 sends type 2; any other tab leaves the type at
            // its default.
            if (tabType == 0) {
                param.type = 1;
            } else if (tabType == 1) {
                param.type = 2;
            }
            filterMgr.setBaseParam(param);

            //配置加载筛选条件API的信息
            GetDrawingConditionJob job = new GetDrawingConditionJob(param);
            filterMgr.setFilterJob(job);
        }

        return filterMgr;
    }

    /**
     * Holds the fragment list. instantiateItem overwrites entries with the instances the fragment
     * manager actually shows, so applyFilter and dismissDetailView reach the visible fragment.
     */
    static class DrawingPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;

        public DrawingPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The state adapter calls this only when it has no saved fragment for the position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Keeps the list in step with fragments restored by the state adapter.
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * tabPosition must be a valid index, because List.get is called without a bounds check;
         * the callers pass 0 or 1.
         */
        public void applyFilter(int tabPosition, Common.FilterParam filterParam, boolean isFiltered) {
            if (fragments == null) {
                return;
            }

            Fragment fragment = fragments.get(tabPosition);
            // The instanceof test is also false for null, so a null entry returns here.
            if (fragment == null || !(fragment instanceof BaseDeptDrawingListFragment)) {
                return;
            }

            BaseDeptDrawingListFragment deptFragment = (BaseDeptDrawingListFragment) fragment;
            deptFragment.applyFilter(filterParam, isFiltered);
        }

        /**
         * Returns true only when a visible detail view was hidden.
         */
        public boolean dismissDetailView(int tabPosition) {
            if (fragments == null || tabPosition >= fragments.size()) {
                return false;
            }

            Fragment fragment = fragments.get(tabPosition);
            if (fragment == null) {
                return false;
            }

            // DWG列表
            if (tabPosition == 0 && fragment instanceof DeptDwgDrawingListFragment) {
                DocDetailView docDetailView = ((DeptDwgDrawingListFragment) fragment).getDetailDialog();
                if (docDetailView != null && docDetailView.isShown()) {
                    docDetailView.hide();
                    return true;
                }
            }

            // PDF列表
            if (tabPosition == 1 && fragment instanceof PdfDrawingListFragment) {
                DocDetailView docDetailView = ((PdfDrawingListFragment) fragment).getDocDetailPopup();
                if (docDetailView != null && docDetailView.isShown()) {
                    docDetailView.hide();
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * DWG 和PDF 施工图列表是否加载成功回调接口
     */
    public class DrawingListLoadCallback implements BaseDeptDrawingListFragment.JobStateListener {
        @Override
        public void onStateChanged(boolean isSuccess) {
            // Both lists share this inner-class view, so the most recent report from either list
            // decides whether the offline text shows.
            offlineTextView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The constant order sets ordinals 0 and 1, which this class uses as pager positions.
     */
    public enum DrawingTab {
        TYPE_DWG_DRAWING,
        TYPE_PDF_DRAWING
    }
    
    /**
     * Built once in the static initializer; collectLog pairs it with this instance and the call's
     * arguments.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint = null;

    /**
     * 埋点
     */
    private void collectLog(long ppid, String function) {
        // ppid is boxed with Conversions.longObject so that it can be stored among the join
        // point's argument objects.
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, Conversions.longObject(ppid), function);
        DrawingUserOperLogger.aspectOf().recordOperation(joinPoint, ppid, function);
    }
    
    static {
        // Runs at class load, so collectLogJoinPoint is set before any collectLog call.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Describes collectLog's signature: a long parameter named ppid, a String parameter named
        // function, and a void return, declared on this class.
        Factory factory = new Factory("DwgFileListActivity.java", DwgFileListActivity.class);
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.drawings.ui.activity.DwgFileListActivity", "long:java.lang.String", "ppid:function", "", "void"), 374);
    }
    
}
