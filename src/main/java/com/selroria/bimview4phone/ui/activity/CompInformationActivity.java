/*
 * Shows information about one BIM component, or a group of components, as swipeable tab pages.
 * bindView reads the launch intent and shared data from CompInfoRequester, picks the single or
 * multi layout and finds the tab views. initView then builds the fragments, and their order fixes
 * the tab indices that onClick, updateTabSelection and the top bar's third button all depend on.
 * For Revit or Tekla projects, on the property tab of a single component, an attribute filter
 * drawer is offered: loadAttr and saveAttr start remote jobs whose results arrive through the
 * EventBus handlers, which cache the settings in attrRemote and set the filter icon. Tab starts
 * and tab clicks are logged through collectLog.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.datacache.CompInfoRequester;
import app.filter.GraphFilterPanel;
import app.permission.SearchType;
import app.qrcode.QrCodeInfo;
import app.userlog.UserLogManager;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;
import com.selroria.bimview4phone.ui.fragment.CollaborationFragment;
import com.selroria.bimview4phone.ui.fragment.CompConsumptionFragment;
import com.selroria.bimview4phone.ui.fragment.CompInfoFragment;
import com.selroria.bimview4phone.ui.fragment.CompStateFragment;
import com.selroria.bimview4phone.ui.fragment.MaterialsFragment;
import com.selroria.bimview4phone.ui.fragment.ProjDocFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.DocPathEntity.DocCompBindParam;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.CompInfoEvent;
import com.selroria.mylubancommon.events.DynamicGroupEvent.ProjDocConditionParam;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.jobs.GetAttrRemoteJob;
import com.selroria.mylubancommon.jobs.SaveAttrRemoteJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.CustomViewPager;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.List;

public class CompInformationActivity extends MyLubanBaseActivity implements View.OnClickListener {

    /**
     * Search argument handed to the consumption page when the activity is entered from a search
     * (enterType 0).
     */
    private GetMultiCompConsumptionEvent.SearchCompRequestArg consumptionParam;
    private ProjInfo projInfo;
    /**
     * Product id. It defaults to 12 when the extra is absent and is replaced by the QR code's
     * product id for enterType 2. ProjectHelper.isSpecialProduct on it decides whether a materials
     * page exists, which moves the consumption page from index 4 to 5.
     */
    private Integer projDucId;
    private Common.CompnameResultParam compnameParam;
    /**
     * QR code data, read only for enterType 2, where getPpid, getProjType and initFragments all
     * parse its string fields as integers.
     */
    private QrCodeInfo brCodeParam;
    private CompInfoFragment.CompInfoListHolder compInfoHolder;
    /**
     * Component shown by the single-component pages. It comes from the intent, but initFragments
     * replaces it with one built from the QR code or with the first entry of compInfoHolder.
     */
    private GraphDefine.CompInfo compInfo;
    /**
     * 是否是单个构件跳转
     */
    private boolean isSingleComp = false;
    /**
     * 跳转零件信息
     */
    private boolean isGraphPartMode = false;
    /**
     * 是否多层
     */
    private boolean isMultiFloor = false;
    /**
     * Taken from CompInfoRequester before it is reset, then passed to the state page.
     */
    private ArrayList<Common.FloorHandle> floorHandles;
    private CollaborationFragment collaborationFragment;
    /**
     * 入口类型
     */
    private int enterType = -1;

    /**
     * Serves the fragments list in order, so a page's list index is also its tab index.
     */
    private FragmentPagerAdapter pagerAdapter;

    private CustomViewPager viewPager;
    /**
     * Index of the visible page. It starts from the intent extra (-1 when the extra is missing)
     * and is kept in step by onClick and onPageSelected.
     */
    private int currentTab;
    private CompInfoFragment infoFragment;

    private CompStateFragment stateFragment;

    private CompConsumptionFragment consumptionFragment;

    private ProjDocFragment docFragment;

    private MaterialsFragment materialsFragment;

    private TopBar topBar;
    /* 零件/构件信息 */
    private TextView propertyTab;
    /* 构件状态 */
    private TextView stateTab;
    /* 问题 */
    private TextView problemTab;
    /* 文档 */
    private TextView docTab;

    private TextView materialsTab;
    /* 构件消耗量 */
    private TextView consumptionTab;

    private String subType;
    private DrawerLayout drawerLayout;
    private GraphFilterPanel filterControl;

    /**
     * Pages in tab order. Single mode holds info, state, collaboration, document, materials (for a
     * special product only) and consumption; part mode holds only info; multi mode holds info,
     * state and consumption.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * True until the first GetAttrRemoteResult is handled. That first, silent query only sets the
     * icon; later queries also open the drawer or report errors.
     */
    private boolean firstLoad = true;
    /**
     * Last save request, kept so the retry button in the save-failure dialog can resend it
     * unchanged.
     */
    private CompInfoEvent.SaveAttrRemoteArg saveAttrArg;
    /**
     * Set once a query has been started, so later page changes no longer trigger loadAttr.
     */
    private boolean attrQueried = false;
    /**
     * Cached filter settings from the server. It stays null until a query succeeds and is updated
     * locally after each confirmed filter change.
     */
    private CompInfoEvent.RevitUserAttrRemote attrRemote;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return false;
    }

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    protected void bindView() {
        // Every later decision in this activity rests on the extras read here, and initView
        // expects all the view fields this method sets.
        currentTab = getIntent().getIntExtra(
                "com.luban.select.fragment", -1);
        isSingleComp = getIntent().getBooleanExtra(
                "com.luban.singlecomp", false);
        isGraphPartMode = getIntent().getBooleanExtra(
                "graph_part_mode", false);
        isMultiFloor = getIntent().getBooleanExtra(
                "CompInformationActivity.isMultiFloor", false);
        subType = getIntent().getStringExtra(
                "com.luban.subtype");
        compnameParam = (Common.CompnameResultParam) getIntent().getSerializableExtra(
                "com.luban.state.param");
        floorHandles = (ArrayList<Common.FloorHandle>) CompInfoRequester.getInstance().getFloorHandles();
        brCodeParam = (QrCodeInfo) getIntent().getSerializableExtra("com.luban.brcode");
        compInfoHolder = CompInfoRequester.getInstance().getCompInfoHolder();
        projInfo = (ProjInfo) getIntent().getSerializableExtra("projinfo");
        compInfo = (GraphDefine.CompInfo) getIntent().getSerializableExtra("compinfo");

        CompInfoRequester.getInstance().reset(null, null);

        enterType = getIntent().getIntExtra("com.luban.entertype", -1);
        projDucId = getIntent().getIntExtra("proj_ducid", 12);

        // Only the single-component layout has the problem, document and materials tabs and the
        // filter drawer. In multi mode these fields stay null, which is why updateTabSelection and
        // back check them before use.
        if (isSingleComp) {
            setContentView(R.layout.activity_comp_information);
            problemTab = (TextView) getViewById(R.id.tv_comp_problem);
            problemTab.setOnClickListener(this);
            docTab = (TextView) getViewById(R.id.tv_comp_doc);
            docTab.setOnClickListener(this);
            materialsTab = (TextView) getViewById(R.id.tv_materials);
            materialsTab.setOnClickListener(this);
            drawerLayout = (DrawerLayout) getViewById(R.id.drawer_comp_info_parent);
            if (isGraphPartMode) {
                // Part mode shows only the info page, so the sub-type header is hidden.
                findViewById(R.id.top_subType_header).setVisibility(View.GONE);
            }
        } else {
            setContentView(R.layout.activity_comp_information_multi);
        }
        consumptionParam = (GetMultiCompConsumptionEvent.SearchCompRequestArg) getIntent()
                .getSerializableExtra("com.luban.consumption.param");
        topBar = (TopBar) getViewById(R.id.topbar_comp_information);
        propertyTab = (TextView) getViewById(R.id.tv_comp_property);
        stateTab = (TextView) getViewById(R.id.tv_comp_state);
        consumptionTab = (TextView) getViewById(R.id.tv_comp_consumption);
        viewPager = (CustomViewPager) getViewById(R.id.vp_content);
        // Only the tab is hidden here; the consumption page is still created and added by
        // initFragments.
        if (isMultiFloor) {
            consumptionTab.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {

        // The title depends on part mode, and the third-button icon is chosen from the starting
        // tab through getThirdBtnIcon.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1,
                getThirdBtnIcon(), isGraphPartMode ? "零件信息" : "构件信息",
                R.drawable.topbar_bg1);
        topBar.hideTopView();
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {

            @Override
            public void onThirdBtnClick() {
                // The third button does nothing in multi mode. On tab 0 it opens the filter drawer
                // from cached settings, or queries them first and lets the result handler open the
                // drawer. On tab 3 it starts a document search bound to this component.
                if (!isSingleComp) return;
                if (currentTab == 0) {
                    if (attrRemote != null) {
                        showFilterDrawer(attrRemote);
                    } else {
                        loadAttr();
                    }
                } else if (currentTab == 3) {
                    Intent intent = new Intent(CompInformationActivity.this,
                            BVSearchActivity.class);
                    intent.putExtra("TopBar.searchType", SearchType.SEARCH_DOC);

                    intent.putExtra("ProjDocActivity.search_doc_arg",
                            new ProjDocConditionParam(projInfo.ppid, projInfo.projName));
                    intent.putExtra("com.luban.singlecomp",
                            true);
                    // The search is bound to the component's guid and tree paths; without compInfo
                    // an empty binding is sent.
                    DocCompBindParam handleInfo = new DocCompBindParam();
                    if (compInfo != null) {
                        handleInfo.handle = compInfo.guid;
                        handleInfo.treePaths = ProjectHelper.compInfoToPaths(compInfo);
                    }
                    intent.putExtra(
                            "CompInformationActivity.handleInfo",
                            handleInfo);

                    intent.putExtra("compinfo",
                            compInfo);
                    intent.putExtra("projinfo",
                            projInfo);
                    intent.putExtra(
                            "com.luban.ProjNavigationActivity..modelfileuuid",
                            projInfo.modelFileUuid);
                    intent.putExtra("com.luban.entertype",
                            enterType);
                    intent.putExtra("is_label_search",
                            true);
                    startActivity(intent);
                }
            }
        });
        propertyTab.setOnClickListener(this);
        stateTab.setOnClickListener(this);
        consumptionTab.setOnClickListener(this);

        // Fragments must exist before the adapter is created, because getCount and the offscreen
        // limit read the list size.
        initFragments();

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page alive while off-screen, so switching tabs does not recreate a page and
        // lose its state.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The first page is set before the change listener is added, so onPageSelected does not
        // run for it. The highlight and the first attribute query are therefore done explicitly,
        // on the next line and at the end of this method. When currentTab is -1,
        // updateTabSelection has no case for it and no tab is highlighted.
        viewPager.setCurrentItem(currentTab);
        updateTabSelection(currentTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageSelected(int position) {
                currentTab = position;
                updateTabSelection(currentTab);
                DensityUtils.hideKeyboard(CompInformationActivity.this);

                // Icon rule: the unfiltered icon shows when no settings are cached, or when blanks
                // are shown and nothing is deselected; otherwise the filtered icon shows. For
                // example, showBlank true with noSelectIds ["x"] gives the filtered icon.
                if (isFilterAvailable()) {
                    if (attrRemote == null ||
                            (attrRemote.showBlank && (attrRemote.noSelectIds == null || attrRemote.noSelectIds.isEmpty()))) {
                        topBar.setThirdBtnUI(R.drawable.topbar_show_unfilter_selector_r);
                    } else {
                        topBar.setThirdBtnUI(R.drawable.topbar_show_filtered_selector_r);
                    }
                } else {
                    // Off the filter tab, only the document page of a single component shows a
                    // search button; -1 removes the icon.
                    if (isSingleComp && position == 3) {
                        topBar.setThirdBtnUI(R.drawable.topbar_search_selector);
                    } else {
                        topBar.setThirdBtnUI(-1);
                    }
                }

                // While the filter is unavailable, loadAttr returns early without setting
                // attrQueried. This call therefore retries on each page change until the property
                // tab is reached.
                if (!attrQueried) {
                    loadAttr();
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });

        if (drawerLayout != null) {
            // Locked closed means the user cannot swipe the drawer open; it opens only through the
            // openDrawer call in showFilterDrawer.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // The panel is refreshed every time the drawer closes, whether the change was
                    // confirmed or cancelled.
                    filterControl.refresh();
                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
            drawerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // A touch near the left edge closes the open filter drawer
                            if (event.getRawX() < DensityUtils.dpToPx(CompInformationActivity.this, 48.0F)) {
                                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                                    drawerLayout.closeDrawer(Gravity.END);
                                }
                            }
                            break;
                    }

                    // Returning false lets the touch continue to the drawer's normal handling.
                    return false;
                }
            });
        }

        // First attribute query when the activity starts on the property tab; it runs silently
        // because firstLoad is still true.
        if (currentTab == 0) {
            loadAttr();
        }
    }

    /**
     * Highlights the tab for page index pos and clears the others. What an index means depends on
     * the mode: 2 is consumption in multi mode but the problem tab in single mode, and in single
     * mode 4 is materials for a special product and consumption otherwise. Index 5 exists only
     * when the materials page is present.
     */
    private void updateTabSelection(int pos) {
        switch (pos) {
            case 0:
                propertyTab.setSelected(true);
                stateTab.setSelected(false);
                if (problemTab != null) {
                    problemTab.setSelected(false);
                }
                if (docTab != null) {
                    docTab.setSelected(false);
                }
                if (materialsTab != null) {
                    materialsTab.setSelected(false);
                }
                consumptionTab.setSelected(false);
                break;
            case 1:
                propertyTab.setSelected(false);
                stateTab.setSelected(true);
                if (problemTab != null) {
                    problemTab.setSelected(false);
                }
                if (docTab != null) {
                    docTab.setSelected(false);
                }
                if (materialsTab != null) {
                    materialsTab.setSelected(false);
                }
                consumptionTab.setSelected(false);
                break;
            case 2:
                propertyTab.setSelected(false);
                stateTab.setSelected(false);
                if (isSingleComp) {
                    if (problemTab != null) {
                        problemTab.setSelected(true);
                    }
                    if (materialsTab != null) {
                        materialsTab.setSelected(false);
                    }
                    consumptionTab.setSelected(false);
                } else {
                    if (problemTab != null) {
                        problemTab.setSelected(false);
                    }
                    consumptionTab.setSelected(true);
                }
                if (docTab != null) {
                    docTab.setSelected(false);
                }

                break;
            case 3:
                propertyTab.setSelected(false);
                stateTab.setSelected(false);
                if (problemTab != null) {
                    problemTab.setSelected(false);
                }
                if (docTab != null) {
                    docTab.setSelected(true);
                }
                if (materialsTab != null) {
                    materialsTab.setSelected(false);
                }
                consumptionTab.setSelected(false);
                break;

            case 4:
                propertyTab.setSelected(false);
                stateTab.setSelected(false);
                if (problemTab != null) {
                    problemTab.setSelected(false);
                }
                if (docTab != null) {
                    docTab.setSelected(false);
                }

                // Uses the same product test as initFragments, so the highlight matches whether
                // the materials page was inserted at index 4.
                if (ProjectHelper.isSpecialProduct(projDucId)) {

                    if (materialsTab != null) {
                        materialsTab.setSelected(true);
                    }
                    if (consumptionTab != null) {
                        consumptionTab.setSelected(false);
                    }
                } else {
                    if (materialsTab != null) {
                        materialsTab.setSelected(false);
                    }
                    if (consumptionTab != null) {
                        consumptionTab.setSelected(true);
                    }
                }

                break;
            case 5:
                propertyTab.setSelected(false);
                stateTab.setSelected(false);
                if (problemTab != null) {
                    problemTab.setSelected(false);
                }
                if (docTab != null) {
                    docTab.setSelected(false);
                }

                if (materialsTab != null) {
                    materialsTab.setSelected(false);
                }

                if (consumptionTab != null) {
                    consumptionTab.setSelected(true);
                }


                break;
        }
    }

    /**
     * Builds the pages according to enterType: 2 builds them from the QR code, 1 from the browsed
     * components in compInfoHolder, and 0 from a search. It returns early with no pages when
     * projInfo is null. Any other enterType leaves the info and consumption pages unset.
     */
    private void initFragments() {
        String floor = "", handle = "";
        // Logs the starting tab. For enterType 2, getPpid parses the QR code's pid, so brCodeParam
        // must be present by this point.
        collectLog(getPpid(),currentTab,enterType);
        // Cleared so the list holds only the pages built by this call.
        fragments.clear();
        if (enterType == 2) {//扫码
            // The scanned product id overrides the intent value, and it decides below whether a
            // materials page is added.
            projDucId = Integer.parseInt(brCodeParam.productId);
            infoFragment = CompInfoFragment
                    .newInstanceFromQrCode(2, brCodeParam, projInfo.subType);
            floor = brCodeParam.floor;
            handle = brCodeParam.handle;
            compInfo = new GraphDefine.CompInfo();
            // The QR type is parsed and mapped through convertProjType; for example "10" becomes
            // 8.
            projInfo.projType = convertProjType(Integer
                    .parseInt(brCodeParam.type));
            compInfo.compName = brCodeParam.compName;
            // The class code splits into big and small catalogs only when it has exactly one
            // slash: "A/B" gives A and B, while "A/B/C" leaves both unset.
            if (brCodeParam.classCode != null
                    && brCodeParam.classCode.contains("/")) {
                String[] data = brCodeParam.classCode.split("/");
                if (data.length == 2) {
                    compInfo.bigCatalog = data[0];
                    compInfo.smallCatalog = data[1];
                }
            }
            compInfo.floor = brCodeParam.floor;
            compInfo.guid = brCodeParam.handle;
            compInfo.major = brCodeParam.spec;
            compInfo.path = ProjectHelper.restoreSeparator(brCodeParam.path);
            // Consumption for a scanned component is requested by model, with one handle built
            // from the scanned floor, small catalog and guid.
            GetMultiCompConsumptionEvent.ModelCompRequestArg requestArg = new GetMultiCompConsumptionEvent.ModelCompRequestArg();
            requestArg.ppId = projInfo.ppid;
            requestArg.projType = projInfo.subType;
            List<GetMultiCompConsumptionEvent.ModelCompParam> compArg = new ArrayList<>();
            GetMultiCompConsumptionEvent.ModelCompParam modelParam = new GetMultiCompConsumptionEvent.ModelCompParam();
            modelParam.floor = compInfo.floor;
            modelParam.subClass = compInfo.smallCatalog;
            modelParam.handle = compInfo.guid;
            compArg.add(modelParam);
            requestArg.handles = compArg;
            consumptionFragment = CompConsumptionFragment
                    .newInstanceByModel(requestArg);

        } else if (enterType == 1) {//浏览
            if (projInfo == null) return;
            infoFragment = CompInfoFragment.newInstanceFromCompInfo(1,
                    projInfo.ppid,
                    subType, compInfoHolder, isGraphPartMode);
            // The first browsed component becomes compInfo, which the collaboration, document and
            // materials pages take as their single component.
            if (compInfoHolder != null
                    && compInfoHolder.compInfos != null
                    && compInfoHolder.compInfos.size() > 0) {
                compInfo = compInfoHolder.compInfos.get(0);
                floor = compInfo.floor;
                handle = compInfo.guid;
            }

            GetMultiCompConsumptionEvent.ModelCompRequestArg requestArg = new GetMultiCompConsumptionEvent.ModelCompRequestArg();
            requestArg.ppId = projInfo.ppid;
            requestArg.projType = projInfo.subType;
            if (compInfoHolder != null
                    && compInfoHolder.compInfos != null) {
                List<GetMultiCompConsumptionEvent.ModelCompParam> compArg = new ArrayList<>();
                // Every browsed component is sent for consumption. The loop variable shadows the
                // compInfo field, so the field keeps the first entry.
                for (GraphDefine.CompInfo compInfo : compInfoHolder.compInfos) {
                    GetMultiCompConsumptionEvent.ModelCompParam modelParam = new GetMultiCompConsumptionEvent.ModelCompParam();
                    modelParam.floor = compInfo.floor;
                    modelParam.subClass = compInfo.smallCatalog;
                    modelParam.handle = compInfo.guid;
                    compArg.add(modelParam);
                }
                requestArg.handles = compArg;

                consumptionFragment = CompConsumptionFragment
                        .newInstanceByModel(requestArg);

            }

        } else if (enterType == 0) {//搜索
            if (projInfo == null) return;
            // From a search, the info page is built from the component-name result, and
            // consumption uses the search argument from the intent.
            infoFragment = CompInfoFragment.newInstanceFromCompName(
                    0, subType,
                    compnameParam,
                    projInfo.ppid);
            if (compInfo != null) {
                floor = compInfo.floor;
                handle = compInfo.guid;
            }

            consumptionFragment = CompConsumptionFragment
                    .newInstanceBySearch(consumptionParam);
        }
        if (projInfo == null) return;
        // These pages are built the same way for every entry type, from whatever compInfo the
        // branches above left.
        stateFragment = CompStateFragment.newInstance(projInfo.ppid,
                compnameParam, floorHandles, brCodeParam, enterType);
        collaborationFragment = CollaborationFragment.newInstance(projInfo, compInfo);
        DocCompBindParam handleInfo = new DocCompBindParam();
        if (compInfo != null) {
            handleInfo.handle = compInfo.guid;
            handleInfo.treePaths = ProjectHelper.compInfoToPaths(compInfo);
        }

        // The document page is bound to the component's guid and tree paths, or to an empty
        // binding when there is no compInfo.
        docFragment = ProjDocFragment.newSingleCompInstance(null, "", handleInfo,
                new ProjDocConditionParam(projInfo.ppid, projInfo.projName));
        // Receives the floor and handle of the scanned, first browsed or searched component, or
        // empty strings when none was found.
        materialsFragment = MaterialsFragment.newInstance(projInfo.ppid, floor, handle);
        // The order of these adds defines the tab indices used throughout the activity.
        if (isSingleComp) {
            fragments.add(infoFragment);
            if (!isGraphPartMode) {
                fragments.add(stateFragment);
                fragments.add(collaborationFragment);
                fragments.add(docFragment);

                // For a special product the materials page is inserted before consumption, which
                // pushes consumption from 4 to 5; the tab's visibility is set to match.
                if (ProjectHelper.isSpecialProduct(projDucId)) {
                    materialsTab.setVisibility(View.VISIBLE);
                    fragments.add(materialsFragment);
                } else {
                    materialsTab.setVisibility(View.GONE);
                }
                fragments.add(consumptionFragment);
            }

        } else {
            fragments.add(infoFragment);
            fragments.add(stateFragment);
            fragments.add(consumptionFragment);
        }
    }

    /**
     * Maps the tapped tab to its page index and switches without animation; onPageSelected then
     * updates the highlight and the icon. Every click is logged, even a click on the current tab.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_comp_property) {
            currentTab = 0;
            viewPager.setCurrentItem(currentTab, false);
        } else if (id == R.id.tv_comp_state) {
            currentTab = 1;
            viewPager.setCurrentItem(currentTab, false);
        } else if (id == R.id.tv_comp_problem) {
            currentTab = 2;
            viewPager.setCurrentItem(currentTab, false);
        } else if (id == R.id.tv_comp_doc) {
            currentTab = 3;
            viewPager.setCurrentItem(currentTab, false);
        } else if (id == R.id.tv_comp_consumption) {
            // The consumption index depends on the mode: 2 in multi mode, 4 in single mode, and 5
            // when the materials page comes before it.
            if (isSingleComp) {
                if (ProjectHelper.isSpecialProduct(projDucId)) currentTab = 5;
                else currentTab = 4;
            } else currentTab = 2;
            viewPager.setCurrentItem(currentTab, false);
        } else if (id == R.id.tv_materials) {
            currentTab = 4;
            viewPager.setCurrentItem(currentTab, false);
        }

        collectLog(getPpid(),currentTab,enterType);
    }

    /**
     * When the activity is reused, is_refresh reloads the document list, and state_error or update
     * passes the intent to the state page's result handling.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra("is_refresh",
                false)) {
            docFragment.refreshList();
        }
        if (intent.getBooleanExtra("state_error",
                false)) {
            if (stateFragment != null) {
                stateFragment.handleStateResult(intent);
            }

        } else if (intent.getBooleanExtra("update",
                false)) {
            if (stateFragment != null) {
                stateFragment.handleStateResult(intent);
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removes the page listener at teardown, so its callbacks no longer reach this activity.
        viewPager.clearOnPageChangeListeners();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through back, so open panels close before the
        // activity does.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back is handled in this order: an open document detail view is hidden; on tab 0 an open
     * drawer is closed; otherwise tab 0 hands the back press to the info page, which decides
     * whether to commit or leave; any other tab finishes.
     */
    private void back() {
        if (docFragment != null && docFragment.getDocDetailView() != null) {
            DocDetailView view = docFragment.getDocDetailView();
            if (view.isDetailShown()) {
                view.hide();
                return;
            }
        }
        if (currentTab == 0 && infoFragment != null) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return;
            }
            infoFragment.handleBackOrCommit();
        } else {
            finish();
        }
    }

    /**
     * Maps the QR type id in groups: 0–2 give 1, 3–6 give 2, 7–9 give 3–5, 10–16 give 8–14, and
     * any other id gives -1. For example 12 gives 10.
     */
    private int convertProjType(int typeId) {
        switch (typeId) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
                return 2;
            case 7:

                return 3;
            case 8:
                return 4;
            case 9:
                return 5;
            case 10:
                return 8;
            case 11:
                return 9;
            case 12:
                return 10;
            case 13:
                return 11;
            case 14:
                return 12;
            case 15:
                return 13;
            case 16:
                return 14;
            default:
                return -1;

        }
    }

    /**
     * Queries the saved filter settings for this project and type, but only while the filter is
     * available; the result arrives in onEventMainThread(GetAttrRemoteResult).
     */
    private void loadAttr() {

        if (!isFilterAvailable()) return;

        CompInfoEvent.GetAttrRemoteArg arg = new CompInfoEvent.GetAttrRemoteArg();
        arg.ppid = getPpid();
        // The type is sent in lowercase, so "Revit" is sent as "revit".
        arg.projtype = getProjType().toLowerCase();

        // The first query runs silently; later queries come from the user and show a busy
        // indicator.
        if (firstLoad) {
            startJob(new GetAttrRemoteJob(arg));
        } else {
            startJobWithBusyIndicator(new GetAttrRemoteJob(arg), "正在查询...");
        }
        attrQueried = true;
    }

    private void saveAttr() {
        // saveAttrArg must be set before this call; only the filter callback sets it.
        startJobWithBusyIndicator(new SaveAttrRemoteJob(saveAttrArg), "正在保存...");
    }

    /**
     * Returns the project id: the QR code's pid for enterType 2, otherwise projInfo's ppid, or 0
     * when projInfo is missing.
     */
    private int getPpid() {
        if (enterType == 2) {
            return Integer.parseInt(brCodeParam.pid);
        }

        return projInfo != null ? projInfo.ppid : 0;
    }

    /**
     * For enterType 2 the type comes from the QR code: 8 gives Revit, 9 gives Tekla, and anything
     * else gives an empty string, which disables the filter. Otherwise the subType extra is
     * returned.
     */
    private String getProjType() {
        if (enterType == 2) {
            if (Integer.parseInt(brCodeParam.type) == 8) {
                return "Revit";
            } else if (Integer.parseInt(brCodeParam.type) == 9) {
                return "Tekla";
            } else {
                return "";
            }
        }
        return subType;
    }

    /**
     * The filter is available only for a single component whose type contains revit or tekla
     * (ignoring case) while the property tab is shown. For example, subType "Revit" on tab 0 gives
     * true, but the same subType on tab 1 gives false.
     */
    private boolean isFilterAvailable() {
        return isSingleComp
                && (getProjType().toLowerCase().contains("revit") ||
                getProjType().toLowerCase().contains("tekla")) &&
                currentTab == 0;
    }

    /**
     * Evaluated once for the initial bar; after that, onPageSelected and the result handlers
     * change the icon.
     */
    private int getThirdBtnIcon() {
        if (isFilterAvailable()) return R.drawable.topbar_show_unfilter_selector_r;
        else if (currentTab == 3) return R.drawable.topbar_search_selector;
        else return -1;
    }

    /**
     * The panel is created on the first call from the settings passed then and is reused
     * afterwards, so this argument matters only on that first call.
     */
    private void showFilterDrawer(CompInfoEvent.RevitUserAttrRemote attrRemote) {

        if (filterControl == null) {
            filterControl = new GraphFilterPanel(this, (RelativeLayout) findViewById(R.id.display_control_container), attrRemote);
            filterControl.setCloseCallback(new GraphFilterPanel.FilterCallback() {
                @Override
                public void onFilterChanged(boolean isFilter, List<String> noSelectIds, boolean showBlank, boolean isCancel) {
                    // On confirmation, the choice is saved and mirrored into the cached attrRemote
                    // so the icon rule on page change agrees, and the icon is set from isFilter. A
                    // cancel only closes the drawer.
                    if (!isCancel) {
                        saveAttrArg = new CompInfoEvent.SaveAttrRemoteArg();
                        CompInfoEvent.RevitUserAttrSettingParam param = new CompInfoEvent.RevitUserAttrSettingParam();
                        param.showBlank = showBlank;
                        param.ppid = getPpid();
                        param.ids = noSelectIds;
                        param.projtype = getProjType().toLowerCase();
                        saveAttrArg.param = param;
                        saveAttr();

                        if (CompInformationActivity.this.attrRemote != null) {
                            CompInformationActivity.this.attrRemote.noSelectIds = noSelectIds;
                            CompInformationActivity.this.attrRemote.showBlank = showBlank;
                        }

                        topBar.setThirdBtnUI(
                                isFilter ? R.drawable.topbar_show_filtered_selector_r : R.drawable.topbar_show_unfilter_selector_r);

                    }

                    if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                }
            });
        }

        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    /**
     * Handles the result of loadAttr, dismissing the busy indicator in every case. After the first
     * load, success caches the settings, sets the icon and opens the drawer, while failure shows a
     * dialog with retry. On the first load, success only caches and sets the icon, and failure is
     * ignored. firstLoad is cleared either way.
     */
    public void onEventMainThread(final CompInfoEvent.GetAttrRemoteResult e) {
        dismissBusyIndicator();
        if (!firstLoad) {
            if (e.isSucc) {
                attrRemote = e.attrRemote;
                // Same icon rule as onPageSelected: the filtered icon shows when blanks are hidden
                // or any id is deselected.
                topBar.setThirdBtnUI(attrRemote != null ?
                        (attrRemote.showBlank ?
                                (attrRemote.noSelectIds == null || attrRemote.noSelectIds.isEmpty()) ?
                                        R.drawable.topbar_show_unfilter_selector_r :
                                        R.drawable.topbar_show_filtered_selector_r
                                : R.drawable.topbar_show_filtered_selector_r) :
                        R.drawable.topbar_show_unfilter_selector_r);
                showFilterDrawer(e.attrRemote);
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage(e.errMsg)
                        .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                loadAttr();
                            }
                        }).setNegativeButton("取消", null).show()
                        .setCanceledOnTouchOutside(true);
            }
        } else if (e.isSucc) {
            attrRemote = e.attrRemote;
            topBar.setThirdBtnUI(attrRemote != null ?
                    (attrRemote.showBlank ?
                            (attrRemote.noSelectIds == null || attrRemote.noSelectIds.isEmpty()) ?
                                    R.drawable.topbar_show_unfilter_selector_r :
                                    R.drawable.topbar_show_filtered_selector_r
                            : R.drawable.topbar_show_filtered_selector_r) :
                    R.drawable.topbar_show_unfilter_selector_r);
        }
        firstLoad = false;
    }

    /**
     * Handles the save result. Success refreshes the info page so the new filter takes effect;
     * failure offers a retry that resends the same saveAttrArg.
     */
    public void onEventMainThread(final CompInfoEvent.SaveAttrRemoteResult e) {
        dismissBusyIndicator();
        if (e.isSucc) {
            infoFragment.triggerRefresh();
        } else {
            new AlertDialog.Builder(this).setTitle("提示").setMessage(e.errMsg)
                    .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveAttr();
                        }
                    }).setNegativeButton("取消", null).show()
                    .setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Static join point description of collectLog, built once in the static initializer and reused
     * for every call.
     */
    private static JoinPoint.StaticPart collectLogJoinPoint;

    static {
        // Join point metadata handed to the user-log advice
        Factory factory = new Factory("CompInformationActivity.java", CompInformationActivity.class);
        // Describes collectLog's signature: three int parameters named ppid, position and
        // enterType, returning void.
        collectLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog",
                        "com.selroria.bimview4phone.ui.activity.CompInformationActivity", "int:int:int", "ppid:position:enterType",
                        "", "void"), 859);

    }

    /**
     * Logs a tab view by boxing the three ints into a JoinPoint, with this activity as both this
     * and target, and passing it with the raw values to UserLogManager.
     */
    private void collectLog(int ppid, int position, int enterType) {
        JoinPoint joinPoint = Factory.makeJP(collectLogJoinPoint, this, this, new Object[]{Conversions.intObject(ppid), Conversions.intObject(position), Conversions.intObject(enterType)});
        UserLogManager.getInstance().logCollect(joinPoint, ppid, position, enterType);
    }
}
