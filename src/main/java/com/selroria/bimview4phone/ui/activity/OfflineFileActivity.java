/*
 * Hosts a two-page pager of offline files, page 0 for documents and page 1 for drawings, each a
 * DownloadManageFragment, under a top bar whose buttons go back, open a per-page filter panel and
 * show a popup of bulk actions. The launch intent picks the start page and an entry mode. In
 * department or project mode, initView builds a default filter from the current organization, plus
 * the project name in project mode, and applies it to each page whose download records contain
 * that organization. applyFilter turns a FilterParam into a FileItemInfo for one page's fragment
 * and records per-page filtered flags, which updateTabState uses to draw the filter icon.
 * currentTab, docFragment and drawingFragment are shared by the pager, the filter panels, back
 * handling and the popup's click listener, so the fragments must exist before any filter is
 * applied.
 */
package com.selroria.bimview4phone.ui.activity;

import app.cache.FilterGroupCache;
import app.cache.SessionCache;
import app.permission.FilterManager;
import app.module.ModuleType;
import app.util2.DensityUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.DocDownloadFilterJob;
import com.selroria.bimview4phone.jobs.DrawingDownloadFilterJob;
import com.selroria.bimview4phone.ui.fragment.DownloadManageFragment;
import com.selroria.bimview4phone.ui.fragment.FileManageBaseFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.DownloadDeptInfoFilter;
import com.selroria.mylubancommon.network.projdoc.download.ProjDocDownloadMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线文件
 */
public class OfflineFileActivity extends MyLubanBaseActivity implements FileManageBaseFragment.UploadCountListener {

    /**
     * Index of the visible page: 0 is the document page and 1 the drawing page. The pager listener
     * updates it, and filtering, back handling and the popup actions read it.
     */
    private int currentTab = 0;

    /**
     * Passed to initDownloadRecordEnterprise in initView before the organization lists are read.
     */
    private static final int dc_me_proj_self = -100;
    /**
     * Entry modes read from the "enter_type" extra. Mode 1 builds a default filter on the current
     * organization alone and mode 2 on the organization plus the project name; any other value
     * applies no default filter and gives the filter panels no initial selection.
     */
    private static final int enter_type_dept = 1;
    private static final int enter_type_proj = 2;

    private TopBar topBar;
    /**
     * Tab label for page 0. Despite its name it shows the document count through
     * updateDownloadTabText and selects the document page.
     */
    private TextView downloadTab;
    /**
     * Tab label for page 1, showing the drawing count through updateUploadTabText.
     */
    private TextView uploadTab;
    private ViewPager viewPager;
    /**
     * Overlay shown while the more popup is open; tapping it closes the popup.
     */
    private RelativeLayout shadeView;

    private int enterType;

    //项目名
    private String projName;

    /**
     * Organizations, each with its project names, that have downloaded documents; the next field
     * holds the same for drawings. Both are loaded once in initView and decide whether a default
     * filter applies.
     */
    private ArrayList<DownloadDeptInfoFilter> docDeptInfos;
    private ArrayList<DownloadDeptInfoFilter> drawingDeptInfos;
    /**
     * Holds the same two fragment instances as the adapter's list, in pager order; handleBackPress
     * looks up the visible page here.
     */
    private List<FileManageBaseFragment> fragments = new ArrayList<>();

    /**
     * docFragment and drawingFragment receive filter params from applyFilter and bulk actions from
     * the popup.
     */
    private DownloadManageFragment docFragment;
    private DownloadManageFragment drawingFragment;

    //筛选
    private com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView filterView;

    //筛选面板
    private FilterManager docFilterPanel;
    /**
     * Like the document panel, this is created on the first filter tap of its page and reused
     * afterward.
     */
    private FilterManager drawingFilterPanel;
    /**
     * Whether each page's last applied filter was marked as filtered. updateTabState picks the top
     * bar's filter icon from these when the page changes.
     */
    private boolean docFiltered;
    private boolean drawingFiltered;

    //更多弹窗
    private PopupWindow morePopup;
    /**
     * Adapter of the popup built most recently; it is replaced on each showMorePopup.
     */
    private MorePopupAdapter moreAdapter;

    /**
     * Launches the screen. type becomes enterType, currentTab 0 opens documents and any other
     * value opens drawings, and projName is the project key used in mode 2.
     */
    public static void start(Activity activity, int type, int currentTab, String projName) {
        Intent starter = new Intent(activity, OfflineFileActivity.class);
        starter.putExtra("enter_type", type);
        starter.putExtra("tab_type", currentTab);
        starter.putExtra("proj_name", projName);
        activity.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_all_doc_down);
    }

    @Override
    protected void bindView() {
        topBar = getViewById(R.id.topbar_node);
        downloadTab = getViewById(R.id.tv_download);
        uploadTab = getViewById(R.id.tv_upload);
        viewPager = getViewById(R.id.vp_content);
        shadeView = getViewById(R.id.rl_shade);
    }

    @Override
    protected void initView() {
        // Missing extras default to enter type 0, which means no default filter, and to tab 0.
        enterType = getIntent().getIntExtra("enter_type", 0);
        projName = getIntent().getStringExtra("proj_name");
        int tabType = getIntent().getIntExtra("tab_type", 0);
        // Normalizes the requested tab: 0 stays 0 and any other value, e.g. 5, becomes 1, so later
        // index lookups stay within the two pages.
        if (tabType == 0) {
            currentTab = 0;
        } else {
            currentTab = 1;
        }

        // The second button starts with the unfiltered icon; applyFilter and updateTabState swap
        // it later.
        topBar.setBarConfig(R.drawable.topbar_back_selector, R.drawable.topbar_unfilter_selector1, R.drawable.topbar_more_operate_hor, "离线文件列表", R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // The top bar's back button goes through the same layered back handling as the
                // hardware back key.
                handleBackPress();
            }
        });
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                showFilterPanel();
            }
        });

        //三个操作按钮点击事件
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The overlay is shown first so that taps outside the popup land on it.
                shadeView.setVisibility(View.VISIBLE);
                showMorePopup();
            }
        });


        downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click only moves the pager; the page change listener below updates
                // currentTab and the tab highlight.
                viewPager.setCurrentItem(0);
            }
        });
        uploadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Fragments are created here, before the default-filter code further down, because that
        // code calls applyFilter, which needs docFragment and drawingFragment to be non-null.
        OfflinePagerAdapter adapter = new OfflinePagerAdapter(getSupportFragmentManager(), createFragments());
        viewPager.setAdapter(adapter);
        // This is set before the listener is added, so onPageSelected does not fire for it;
        // updateTabState is called directly instead.
        viewPager.setCurrentItem(currentTab);
        updateTabState();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentTab in step with swipes and tab clicks, then redraws the tab
                // highlight and the filter icon from the new page's flag.
                currentTab = position;
                updateTabState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //更多阴影部分的监听
        shadeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only while the popup is open; otherwise tapping the overlay leaves it
                // visible.
                if (morePopup != null && morePopup.isShowing()) {
                    dismissMorePopup();
                    shadeView.setVisibility(View.GONE);
                }
            }
        });

        // Must run before the two getters below, which read organizations and projects from the
        // download records.
        ProjDocDownloadMgr.Instance().initDownloadRecordEnterprise(dc_me_proj_self);
        //读取可以筛选的单位
        docDeptInfos = ProjDocDownloadMgr.Instance().getDocDeptInfoProjName();
        drawingDeptInfos = ProjDocDownloadMgr.Instance().getDrawingInfoProjName();

        // Department mode uses one type-1 group whose key is the current organization's id, with
        // no child, so applyFilter sets filePath to the id and fileId to "".
        if (enterType == enter_type_dept) {
            //当前登录单位是否可筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initIteParam.key = deptId;
            initParam.value = initIteParam;
            initParams.add(initParam);

            com.selroria.mylubancommon.events.Common.FilterParam filterParam = new com.selroria.mylubancommon.events.Common.FilterParam();
            filterParam.groupParamList = initParams;

            // Both pages are checked, but the hidden page is filtered first, because each
            // applyFilter call redraws the shared filter icon; the visible page's call comes last
            // so the icon matches it. If the visible page has no match, the icon is reset to
            // unfiltered. Example: starting on page 0 with the organization only in the drawing
            // list, page 1 is filtered and then the else branch restores the unfiltered icon for
            // page 0.
            if (currentTab == 0) {
                boolean drawingFlag = false;
                if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                        // Matches by organization id only; one match is enough.
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            drawingFlag = true;
                            break;
                        }
                    }
                }
                if (drawingFlag) {
                    // The third argument is the page index: 1 targets the drawing fragment and 0
                    // the document fragment.
                    applyFilter(filterParam, true, 1);
                }

                boolean docFlag = false;
                if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            docFlag = true;
                            break;
                        }
                    }
                }
                if (docFlag) {
                    applyFilter(filterParam, true, 0);//资料
                } else {
                    topBar.setSecondBtnUI(R.drawable.topbar_unfilter_selector1);
                }
            } else if (currentTab == 1) {

                // Mirror of the branch above with the order reversed: documents first, then
                // drawings, which are the visible page.
                boolean docFlag = false;
                if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            docFlag = true;
                            break;
                        }
                    }
                }
                if (docFlag) {
                    applyFilter(filterParam, true, 0);//先执行资料的筛选项
                }

                boolean drawingFlag = false;
                if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            drawingFlag = true;
                            break;
                        }
                    }
                }

                if (drawingFlag) {
                    applyFilter(filterParam, true, 1);
                } else {
                    topBar.setSecondBtnUI(R.drawable.topbar_unfilter_selector1);
                }
            }

        } else if (enterType == enter_type_proj) {
            //按单位和项目筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            // In project mode the group's value carries the organization id and a child whose key
            // is the projName field, so applyFilter sets filePath to the id and fileId to the
            // project name.
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initChildParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initChildParam.key = projName;
            initIteParam.key = deptId;
            initIteParam.child = initChildParam;
            initParam.value = initIteParam;
            initParams.add(initParam);


            com.selroria.mylubancommon.events.Common.FilterParam filterParam = new com.selroria.mylubancommon.events.Common.FilterParam();
            filterParam.groupParamList = initParams;

            // Same ordering rule as in department mode: the hidden page first, the visible page
            // last so the icon reflects it.
            if (currentTab == 0) {
                boolean drawingFlag = false;
                if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            // The loop variable shadows the projName field; the comparison uses
                            // the child key, which holds the field's value. A match needs both the
                            // organization id and one of its project names. The break leaves only
                            // the inner loop, and the flag stays true.
                            for (String projName : deptInfo.projNames) {
                                if (initParam.value.child.key.equals(projName)) {
                                    drawingFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (drawingFlag) {
                    applyFilter(filterParam, true, 1);
                }

                boolean docFlag = false;
                if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            for (String projName : deptInfo.projNames) {
                                if (initParam.value.child.key.equals(projName)) {
                                    docFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (docFlag) {
                    applyFilter(filterParam, true, 0);//资料
                } else {
                    topBar.setSecondBtnUI(R.drawable.topbar_unfilter_selector1);
                }
            } else if (currentTab == 1) {

                // Documents, the hidden page here, are checked first, and drawings last so the
                // icon follows page 1.
                boolean docFlag = false;
                if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            for (String projName : deptInfo.projNames) {
                                if (initParam.value.child.key.equals(projName)) {
                                    docFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (docFlag) {
                    applyFilter(filterParam, true, 0);//先执行资料的筛选项
                }

                boolean drawingFlag = false;
                if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                    for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                        if (initParam.value.key.equals(deptInfo.deptId)) {
                            for (String projName : deptInfo.projNames) {
                                if (initParam.value.child.key.equals(projName)) {
                                    drawingFlag = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (drawingFlag) {
                    applyFilter(filterParam, true, 1);
                } else {
                    topBar.setSecondBtnUI(R.drawable.topbar_unfilter_selector1);
                }
            }
        }

    }

    //显示更多弹窗
    private void showMorePopup() {
        // These labels are also the switch cases in MorePopupClickListener, so changing one text
        // needs the same change there.
        String[] contents = {"批量删除", "全部开始", "全部暂停"};
        // Closes any popup still open before a new one replaces the field.
        dismissMorePopup();
        morePopup = new PopupWindow();
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_more, null, false);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        moreAdapter = new MorePopupAdapter(contents, this);
        recycler.setAdapter(moreAdapter);


        morePopup.setContentView(view);
        morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = morePopup.getContentView();
        // The popup has not been laid out yet, so its content is measured by hand to learn its
        // width before it is positioned.
        contentView.measure(toMeasureSpec(morePopup.getWidth()), toMeasureSpec(morePopup.getHeight()));
        // Right-aligns the popup under the top bar, 5 dp in from the bar's right edge. For
        // example, a 1080 px bar, a 300 px popup and 5 dp = 15 px at density 3 give xPos 765.
        int xPos = topBar.getWidth() - morePopup.getContentView().getMeasuredWidth() - DensityUtils.dp2px(this, 5.0F);
        // Places the popup 2 dp below the bar's bottom edge.
        int yPos = DensityUtils.dp2px(this, 2.0F);
        PopupWindowCompat.showAsDropDown(morePopup, topBar, xPos, yPos, Gravity.START);
    }

    //隐藏
    private void dismissMorePopup() {
        // The guard makes repeat calls, and calls before the first popup exists, harmless.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
    }

    private void showFilterPanel() {
        // Each page has its own panel, created on the first tap and kept afterward.
        if (currentTab == 0) {
            if (docFilterPanel == null) {
                docFilterPanel = createDocFilterPanel();
            }
            // The listener is set again on each open. It reads currentTab when the user confirms,
            // so the result goes to the page visible at that moment.
            docFilterPanel.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(com.selroria.mylubancommon.events.Common.FilterParam filterParam, boolean isFiltered) {
                    applyFilter(filterParam, isFiltered, currentTab);
                }
            });
            docFilterPanel.loadFilterData();
        } else if (currentTab == 1) {
            if (drawingFilterPanel == null) {
                drawingFilterPanel = createDrawingFilterPanel();
            }
            drawingFilterPanel.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(com.selroria.mylubancommon.events.Common.FilterParam filterParam, boolean isFiltered) {
                    applyFilter(filterParam, isFiltered, currentTab);
                }
            });
            drawingFilterPanel.loadFilterData();
        }
    }

    //将wrap_content等转换为measureSpec
    private static int toMeasureSpec(int dimension) {
        // WRAP_CONTENT becomes UNSPECIFIED so the view reports its natural size; a fixed size such
        // as 200 becomes EXACTLY 200.
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension),
                (dimension == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
    }

    private FilterManager createDocFilterPanel() {
        // Builds the document page's filter panel. createDrawingFilterPanel does the same for the
        // drawing module and list.
        FilterManager filterPanel = new FilterManager(ModuleType.OFFLINE_FILE_DOC);
        com.selroria.mylubancommon.events.FilterConditionEvent.FilterResult filterResult = new com.selroria.mylubancommon.events.FilterConditionEvent.FilterResult();
        // Stores a FilterResult for this module in the shared FilterGroupCache before the panel's
        // view is built.
        filterResult.depId = "deptid";
        FilterGroupCache.getInstance().putFilterResult(filterResult, ModuleType.OFFLINE_FILE_DOC);

        // The filter view is attached to the activity's root layout. If that root is not a
        // RelativeLayout, the panel is returned without a layout, base param, initial params or
        // filter job.
        ViewGroup parentView = (ViewGroup) findViewById(android.R.id.content);
        View filterView = parentView.getChildAt(0);
        if (!(filterView instanceof RelativeLayout)) {
            return filterPanel;
        }
        // Shared field: it holds whichever panel's view was created last.
        this.filterView = new com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView(this, (RelativeLayout) filterView, ModuleType.OFFLINE_FILE_DOC, getSupportFragmentManager());
        filterPanel.setFilterLayout(this.filterView);

        com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam baseParam = new com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam();
        baseParam.deptId = "deptid";
        filterPanel.setBaseParam(baseParam);

        // Preselects the same default as initView, but only when the current organization, and in
        // mode 2 also the project, is in the document list; otherwise the panel opens with no
        // initial selection.
        if (enterType == enter_type_dept) {
            //当前登录单位是否可筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initIteParam.key = deptId;
            initParam.value = initIteParam;
            initParams.add(initParam);

            boolean docFlag = false;
            if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                    if (initParam.value.key.equals(deptInfo.deptId)) {
                        docFlag = true;
                        break;
                    }
                }
            }
            if (docFlag) {
                filterPanel.setInitParams(initParams);
            }
        } else if (enterType == enter_type_proj) {
            //按单位和项目筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initChildParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initChildParam.key = projName;
            initIteParam.key = deptId;
            initIteParam.child = initChildParam;
            initParam.value = initIteParam;
            initParams.add(initParam);

            boolean docFlag = false;
            if (docDeptInfos != null && !docDeptInfos.isEmpty()) {
                for (DownloadDeptInfoFilter deptInfo : docDeptInfos) {
                    if (initParam.value.key.equals(deptInfo.deptId)) {
                        for (String projName : deptInfo.projNames) {
                            if (initParam.value.child.key.equals(projName)) {
                                docFlag = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (docFlag) {
                filterPanel.setInitParams(initParams);
            }
        }

        // The job gets the same base param object that was set on the panel above.
        DocDownloadFilterJob job = new DocDownloadFilterJob(baseParam);
        filterPanel.setFilterJob(job);
        return filterPanel;
    }

    private FilterManager createDrawingFilterPanel() {
        // Drawing counterpart of createDocFilterPanel, keyed by the drawing module and checked
        // against drawingDeptInfos.
        FilterManager filterPanel = new FilterManager(ModuleType.OFFLINE_FILE_DRAWING);
        com.selroria.mylubancommon.events.FilterConditionEvent.FilterResult filterResult = new com.selroria.mylubancommon.events.FilterConditionEvent.FilterResult();
        filterResult.depId = "deptid";
        FilterGroupCache.getInstance().putFilterResult(filterResult, ModuleType.OFFLINE_FILE_DRAWING);

        ViewGroup parentView = (ViewGroup) findViewById(android.R.id.content);
        View filterView = parentView.getChildAt(0);
        // Same early return as the document panel when the root view is not a RelativeLayout.
        if (!(filterView instanceof RelativeLayout)) {
            return filterPanel;
        }
        this.filterView = new com.selroria.mylubancommon.ui.view.SelectTypeDateFilterView(this, (RelativeLayout) filterView, ModuleType.OFFLINE_FILE_DRAWING, getSupportFragmentManager());
        filterPanel.setFilterLayout(this.filterView);

        com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam baseParam = new com.selroria.mylubancommon.events.FilterConditionEvent.BaseFilterRequestParam();
        baseParam.deptId = "deptid";
        filterPanel.setBaseParam(baseParam);

        if (enterType == enter_type_dept) {
            //当前登录单位是否可筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initIteParam.key = deptId;
            initParam.value = initIteParam;
            initParams.add(initParam);

            boolean drawingFlag = false;
            if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                    if (initParam.value.key.equals(deptInfo.deptId)) {
                        drawingFlag = true;
                        break;
                    }
                }
            }
            // Sets the initial selection only when the organization is in the drawing list.
            if (drawingFlag) {
                filterPanel.setInitParams(initParams);
            }
        } else if (enterType == enter_type_proj) {
            //按单位和项目筛选
            String deptId = SessionCache.getInstance2().getCurrentOrg().getTargetId();
            //初始化参数核对数据
            List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> initParams = new ArrayList<>();
            com.selroria.mylubancommon.events.Common.DynamicGroupParam initParam = new com.selroria.mylubancommon.events.Common.DynamicGroupParam();
            initParam.type = 1;
            com.selroria.mylubancommon.events.Common.DynamicItemParam initChildParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            com.selroria.mylubancommon.events.Common.DynamicItemParam initIteParam = new com.selroria.mylubancommon.events.Common.DynamicItemParam();
            initChildParam.key = projName;
            initIteParam.key = deptId;
            initIteParam.child = initChildParam;
            initParam.value = initIteParam;
            initParams.add(initParam);

            // Mode 2 needs both the organization id and the project name to appear in the drawing
            // list.
            boolean drawingFlag = false;
            if (drawingDeptInfos != null && !drawingDeptInfos.isEmpty()) {
                for (DownloadDeptInfoFilter deptInfo : drawingDeptInfos) {
                    if (initParam.value.key.equals(deptInfo.deptId)) {
                        for (String projName : deptInfo.projNames) {
                            if (initParam.value.child.key.equals(projName)) {
                                drawingFlag = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (drawingFlag) {
                filterPanel.setInitParams(initParams);
            }
        }
        DrawingDownloadFilterJob job = new DrawingDownloadFilterJob(baseParam);
        filterPanel.setFilterJob(job);
        return filterPanel;
    }

    /**
     * Records the flag for the given page, redraws the shared filter icon, converts the filter
     * into a FileItemInfo and hands it to that page's fragment. The currentTab parameter shadows
     * the field, so callers choose the page: initView passes 0 or 1 explicitly and the panel
     * listeners pass the visible page. Any other index updates only the icon.
     */
    private void applyFilter(com.selroria.mylubancommon.events.Common.FilterParam filterParam, boolean filtered, int currentTab) {
        if (currentTab == 0) {
            docFiltered = filtered;
        } else if (currentTab == 1) {
            drawingFiltered = filtered;
        }
        // The icon follows the latest call whichever page it was for; initView orders its calls
        // with this in mind.
        topBar.setSecondBtnUI(filtered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);

        FileManageBaseFragment.FileItemInfo param = new FileManageBaseFragment.FileItemInfo();
        //文件名
        param.fileName = filterParam.searchKey;

        //单位列表
        List<com.selroria.mylubancommon.events.Common.DynamicGroupParam> groupParams = filterParam.groupParamList;
        // Groups are handled in order, so a later group of the same type overwrites fields set by
        // an earlier one.
        if (groupParams != null && !groupParams.isEmpty()) {
            for (int i = 0; i < filterParam.groupParamList.size(); i++) {
                com.selroria.mylubancommon.events.Common.DynamicGroupParam groupParam = filterParam.groupParamList.get(i);
                if (groupParam != null) {
                    Integer type = groupParam.type;
                    // A null type becomes -1 so the Integer can be compared without unboxing a
                    // null; such groups set nothing.
                    if (type == null) {
                        type = -1;
                    }
                    String key = groupParam.value == null ? "" : groupParam.value.key;

                    // Type 1 carries the organization id as key and optionally a project as child;
                    // a missing value or child gives "".
                    if (type == 1) {//单位及项目
                        param.filePath = key;
                        String childKey = groupParam.value == null ? "" : (groupParam.value.child == null ? "" : groupParam.value.child.key);
                        param.fileId = childKey;
                    } else if (type == 2) {  //时间段
                        // A type 2 key is split on '#' and needs at least three parts. "a#12#34"
                        // sets localId 12 and serverId 34, "a#12#null" or "a##34" skips the "null"
                        // or empty part, and "a#12" sets nothing. A part that is not a number
                        // makes Long.parseLong throw NumberFormatException.
                        String[] keys = key.split("#");
                        if (keys.length >= 3) {
                            if (!TextUtils.isEmpty(keys[1]) && !TextUtils.equals(keys[1], "null")) {
                                param.localId = Long.parseLong(keys[1]);
                            }
                            if (!TextUtils.isEmpty(keys[2]) && !TextUtils.equals(keys[2], "null")) {
                                param.serverId = Long.parseLong(keys[2]);
                            }
                        }
                    }
                }
            }
        }
        // The fragments must already exist; initView creates them before any call here.
        if (currentTab == 0) {
            docFragment.setFilterParams(param);
        } else if (currentTab == 1) {
            drawingFragment.setFilterParams(param);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the layered handling decides whether to finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back unwinds one layer per press: first an open filter panel of the visible page, then the
     * fragment's navigation view, then edit mode, and only after that does the activity finish.
     */
    private void handleBackPress() {
        if (currentTab == 0) {
            if (docFilterPanel != null && docFilterPanel.isLayoutShowing()) {
                docFilterPanel.resetLayout();
                return;
            }
        } else if (currentTab == 1) {
            if (drawingFilterPanel != null && drawingFilterPanel.isLayoutShowing()) {
                drawingFilterPanel.resetLayout();
                return;
            }
        }
        // fragments holds the two pages in pager order, so currentTab indexes it directly.
        FileManageBaseFragment fragment = fragments.get(currentTab);
        if (fragment == null) {
            finish();
            return;
        }
        if (fragment instanceof DownloadManageFragment) {
            DownloadManageFragment downloadFragment = (DownloadManageFragment) fragment;
            // Only the download fragment has this navigation view; a shown one is hidden instead
            // of leaving the screen.
            DocDetailView nav = downloadFragment.getProNavigation();
            if (nav != null && nav.isShown()) {
                nav.hide();
                return;
            }
        }
        if (fragment.isEditMode()) {
            fragment.exitEditMode();
            return;
        }
        finish();
    }

    /**
     * 创建资料和图纸两个Fragment页面
     */
    private List<Fragment> createFragments() {
        // Index 0 is documents and 1 is drawings, matching the tabs and every currentTab check.
        // Calling this twice would append duplicates to the fragments field.
        docFragment = DownloadManageFragment.newInstance("", false, DownloadManageFragment.PageType.DOC);
        fragments.add(docFragment);
        drawingFragment = DownloadManageFragment.newInstance("", false, DownloadManageFragment.PageType.DRAWING);
        fragments.add(drawingFragment);

        // The adapter gets its own list holding the same two instances, so filter calls reach the
        // fragments the pager shows.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(docFragment);
        fragmentList.add(drawingFragment);
        return fragmentList;
    }

    // 更新Tab状态
    private void updateTabState() {
        // Highlights the tab of the visible page and shows that page's own filtered flag on the
        // filter button.
        downloadTab.setSelected(currentTab == 0);
        uploadTab.setSelected(currentTab == 1);
        if (currentTab == 0) {
            topBar.setSecondBtnUI(docFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
        } else if (currentTab == 1) {
            topBar.setSecondBtnUI(drawingFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
        }
    }

    // ViewPager适配器
    private static class OfflinePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The fragments are supplied up front, so getItem returns existing instances rather than
         * creating new ones.
         */
        private List<Fragment> fragments = new ArrayList<>();

        public OfflinePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public void updateDownloadTabText(int downloadCount) {
        // Labels the document tab with its count, e.g. 3 gives 资料(3).
        downloadTab.setText(String.format("资料(%d)", downloadCount));
    }

    public void updateUploadTabText(int downloadCount) {
        // Despite the name, this labels the drawing tab on page 1, e.g. 7 gives 图纸(7).
        uploadTab.setText(String.format("图纸(%d)", downloadCount));
    }

    @Override
    public void onUploadCountChanged(int count) {

    }

    /**
     * Rows of the more popup; each bound row gets a click listener carrying its label and the
     * activity.
     */
    public static class MorePopupAdapter extends RecyclerView.Adapter<MoreViewHolder> {
        private String[] items;
        private OfflineFileActivity activity;

        public MorePopupAdapter(String[] items, OfflineFileActivity activity) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public MoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_more, viewGroup, false);
            return new MoreViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MoreViewHolder moreViewHolder, int position) {
            moreViewHolder.contentText.setText(items[position]);
            // A new listener is made on every bind, tied to the label at this position.
            moreViewHolder.itemView.setOnClickListener(new MorePopupClickListener(items[position], activity));
        }

        @Override
        public int getItemCount() {
            return items.length;
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Runs a bulk action on the visible page's fragment, chosen by matching the row label against
     * the texts in showMorePopup.
     */
    public static class MorePopupClickListener implements View.OnClickListener {
        private String content;
        private OfflineFileActivity activity;

        public MorePopupClickListener(String content, OfflineFileActivity activity) {
            this.content = content;
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {

            // The overlay is hidden first, whether the label matches a case or not.
            activity.shadeView.setVisibility(View.GONE);

            DownloadManageFragment fragment = null;
            // currentTab is read at click time; an index other than 0 or 1 leaves the fragment
            // null, and the actions are skipped.
            if (activity.currentTab == 0) {
                fragment = activity.docFragment;
            } else if (activity.currentTab == 1) {
                fragment = activity.drawingFragment;
            }

            DownloadManageFragment finalFragment = fragment;
            switch (content) {
                case "全部开始":
                    Log.e("jdoe", "全部开始");
                    if (finalFragment != null) {
                        // "Start all" restarts failed downloads in this fragment.
                        finalFragment.restartFailedDownloads();
                    }
                    break;
                case "全部暂停":
                    Log.e("jdoe", "全部暂停");
                    if (finalFragment != null) {
                        finalFragment.pauseDownloads();
                    }
                    break;
                case "批量删除":
                    Log.e("jdoe", "批量删除");
                    if (finalFragment != null) {
                        // "Batch delete" switches the fragment into edit mode, which a later back
                        // press exits through handleBackPress.
                        finalFragment.showEditMode();
                    }
                    break;
                default:
                    break;
            }
            // The popup closes after any row tap.
            activity.dismissMorePopup();
        }

    }

}
