/*
 * Shows component search results as an expandable list of floors, each holding pages of
 * component-name rows, and lets the user open one row on the model or check many rows and open
 * their attributes, status, consumption or model view. A floor search job fills the groups with
 * each floor's first page; further pages come from per-floor jobs whose tags are tracked in
 * pendingJobTags, so results of a cancelled search are dropped. Selection state lives in the rows'
 * checked flags, groupChecked, isAllChecked and selectedCount, which the check handlers compare
 * against a cap of 10000. For a single selected row the chosen action is stored in actionType, the
 * row's handle is fetched (after loading its page if needed) and cached in handleCache, and the
 * handle list result opens the information page. onCreateView must run before onActivityCreated or
 * applySearch, since it creates searchArg and the lists they use.
 */
package com.selroria.bimview4phone.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ComLocationEvent;
import com.selroria.bimview4phone.events.CompHandleEntity;
import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.bimview4phone.events.GetMultiCompConsumptionEvent;
import com.selroria.bimview4phone.jobs.GetCompHandleJob;
import com.selroria.bimview4phone.jobs.GetCompHandleListJob;
import com.selroria.bimview4phone.jobs.SearchCompFloorListJob;
import com.selroria.bimview4phone.jobs.SearchCompNameListExJob;
import com.selroria.bimview4phone.jobs.SearchCompNameListJob;
import com.selroria.bimview4phone.ui.activity.BVSearchActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.CompLocationActivity;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.LubanActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.BVBaseFragment;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.path.android.jobqueue.TagConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.adapter3.CompSearchAdapter;

import app.compinfo.BVPhoneTool;

import app.util.ProjectHelper;

import app.util2.DensityUtils;

import core.AppContext;

/**
 * Implements the adapter's CompSearchListener callbacks (child and group checks, expand toggles,
 * load-more) and the pull-to-refresh retry callback, so the adapter and the error hint drive the
 * same methods as the list's own listeners.
 */
public class CompSearchFragment extends BVBaseFragment implements CompSearchAdapter.CompSearchListener, PullToRefreshBase.OnRetryListener {

    /**
     * Which action the single-row flow is for: 0 attributes, 1 status, 2 consumption, -1 none yet.
     * The button handlers set it before fetching a handle, and both handle result handlers read it
     * to choose the page to open.
     */
    private int actionType = -1;
    /**
     * True while a page is loaded on behalf of an attribute, status or consumption action rather
     * than a tap; onLoadMore then starts the Ex job, and appendFloorCompnames requests a handle
     * instead of only redrawing.
     */
    private boolean isExLoading = false;
    /**
     * Set whenever an arguments bundle exists, even one holding no ProjInfo, which is why
     * onActivityCreated also checks initArgs for null.
     */
    private boolean hasInitArgs;
    /**
     * Current search text, handed to the adapter on every rebuild in populateGroups; it becomes
     * null if the arguments bundle lacks the keyword key.
     */
    private String keyword = "";
    /**
     * Filter groups from the arguments; they reach searchArg only when initArgs is present as
     * well.
     */
    private BVSearchActivity.GroupWrapper groupWrapper;
    private ProjInfo initArgs;
    private ProjInfo projInfo;
    /**
     * Called after every floor search result, successful or not.
     */
    private BVSearchActivity.FinishListener onFilterFinishListener;

    public void setOnFilterFinishListener(BVSearchActivity.FinishListener onFilterFinishListener) {
        this.onFilterFinishListener = onFilterFinishListener;
    }

    /**
     * Replaces the search text and, when groups is non-null, the filter groups, then runs a new
     * floor search; passing null keeps the previous filters. Needs searchArg, so it only works
     * after onCreateView.
     */
    public void applySearch(List<Common.DynamicGroupParam> groups, String searchKey) {
        if (groups != null) {
            searchArg.groups = groups;
        }
        searchArg.searchKey = searchKey;
        keyword = searchKey;
        // requestFloorList also cancels page loads still running for the previous search.
        requestFloorList();
    }


    /**
     * Packs the three values into the arguments bundle under the same keys onCreate reads back, so
     * they survive the framework re-creating the fragment.
     */
    public static CompSearchFragment newInstance(BVSearchActivity.GroupWrapper groupWrapper, String keywork, ProjInfo initArgs) {
        CompSearchFragment f = new CompSearchFragment();
        Bundle args = new Bundle();
        args.putString("BVSearchActivity.keyword", keywork);
        args.putSerializable("BVSearchActivity.DynamicGroupParam", groupWrapper);
        args.putSerializable("CompSearchActivity.compInitArgs", initArgs);
        f.setArguments(args);
        return f;
    }


    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only copies the arguments into fields here; searchArg does not exist until initData runs
        // in onCreateView, so the groups and key are applied to it in onActivityCreated.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("BVSearchActivity.keyword");
            groupWrapper = (BVSearchActivity.GroupWrapper) args.getSerializable("BVSearchActivity.DynamicGroupParam");
            initArgs = (ProjInfo) args.getSerializable("CompSearchActivity.compInitArgs");
            hasInitArgs = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Project values come first from the host activity's intent extras, -1 or null when
        // absent; the ProjInfo from the arguments, when present, overrides them below.
        projType = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.type", -1);
        searchArg.ppid = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.id", -1);
        subType = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.subtype");
        deptId = requireActivity().getIntent().getStringExtra("hey_deptid");
        modelFileUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity..modelfileuuid");
        projName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.projname");
        deptName = requireActivity().getIntent().getStringExtra("proj_deptname");
        sectionId = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionId");
        sectionName = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.sectionName");
        projModel = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.projModle", -1);
        originalImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.originalImage");
        thumbImageUuid = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.thumbImage");
        updateTime = requireActivity().getIntent().getStringExtra("com.luban.ProjNavigationActivity.updateTime");
        isExtractLocationTree = requireActivity().getIntent().getIntExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", 0);
        // initArgs overrides every intent value read above and is the only source of
        // buweiFileUuid; the search groups and key from the arguments are applied only inside this
        // branch.
        if (hasInitArgs && initArgs != null) {
            deptId = initArgs.deptId;
            deptName = initArgs.deptName;
            projType = initArgs.projType;
            searchArg.ppid = initArgs.ppid;
            subType = initArgs.subType;
            modelFileUuid = initArgs.modelFileUuid;
            projName = initArgs.projName;
            buweiFileUuid = initArgs.buweiFileUuid;
            projModel = initArgs.projModel;
            originalImageUuid = initArgs.originalImageUUID;
            thumbImageUuid = initArgs.thumbImageUUID;
            updateTime = initArgs.updateTime;
            isExtractLocationTree = initArgs.isExtractLocationTree;
            sectionId = initArgs.sectionId;
            sectionName = initArgs.sectionName;
            if (groupWrapper != null) {
                if (groupWrapper.groups != null) {
                    searchArg.groups = groupWrapper.groups;
                }
                // The key is set whenever groupWrapper exists, even when its groups are null and
                // the previous groups stay.
                searchArg.searchKey = keyword;
            }
        }

        // projInfo is the copy sent to CompInformationActivity and read for ppid by
        // openCompHandleList; its buweiFileUuid is always null, while the location pages built in
        // the click listeners pass the field when isExtractLocationTree is 1.
        projInfo = new ProjInfo();
        projInfo.deptId = deptId;
        projInfo.ppid = searchArg.ppid;
        projInfo.projType = projType;
        projInfo.projName = projName;
        projInfo.deptName = deptName;
        projInfo.subType = subType;
        projInfo.modelFileUuid = modelFileUuid;
        projInfo.buweiFileUuid = null;
        projInfo.projModel = projModel;
        projInfo.originalImageUUID = originalImageUuid;
        projInfo.thumbImageUUID = thumbImageUuid;
        projInfo.updateTime = updateTime;
        projInfo.isExtractLocationTree = isExtractLocationTree;
        projInfo.sectionId = sectionId;
        projInfo.sectionName = sectionName;


        // Enters the refreshing state once the header is ready, so the first load shows the
        // refresh header; in that state requestFloorList and the floor result handler use the
        // header instead of the busy indicator.
        pullRefreshList.setHeaderInitCompleteListener(new PullToRefreshBase.OnHeaderInitCompleteListener() {
            @Override
            public void onFinish() {
                pullRefreshList.setRefreshing();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initData must precede bindViews because the adapter is built on the groupItems list it
        // creates; bindViews must precede setupListeners because the listeners attach to the views
        // it looks up.
        View view = inflater.inflate(R.layout.fragment_comp_search, container, false);
        initData();
        bindViews(view);
        setupListeners(view);
        return view;
    }

    /**
     * Creates fresh containers each time the view is created, so a new view starts with no groups,
     * pending tags or cached handles, and searchArg has no ppid or filters until onActivityCreated
     * or applySearch fills it.
     */
    private void initData() {
        searchArg = new CompSearchEvent.SearchFloorArg();
        groupItems = new ArrayList<>();
        pendingJobTags = new HashSet<>();
        handleCache = new HashMap<>();
    }

    private void bindViews(final View containerView) {
        pullRefreshList = (PullToRefreshExpandableListView) containerView.findViewById(R.id.pulltorefresh_list);

        listAdapter = new CompSearchAdapter(LayoutInflater.from(requireActivity()), groupItems, this);
        expandableListView = pullRefreshList.getRefreshableView();
        // The footer's touch listener returns true, so touches on it are consumed by the footer
        // itself and do not act on the list.
        View footView = LayoutInflater.from(requireActivity()).inflate(R.layout.listview_footer_item, null);
        footView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        expandableListView.addFooterView(footView);
        expandableListView.setAdapter(listAdapter);
        selectedCountText = (TextView) containerView.findViewById(R.id.comp_selected_count_text);
        // coverView is shown while the action buttons move and swallows touches; see
        // animateButton.
        coverView = containerView.findViewById(R.id.search_cover);
    }

    private void setupListeners(final View containerView) {


        // Only pull-down refresh is enabled; onPullUpToRefresh stays empty because further rows
        // load per floor through load-more rows.
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        expandableListView.setGroupIndicator(null);
        expandableListView.setDivider(null);
        expandableListView.setChildDivider(null);

        // The expand and collapse listeners mirror the list's state into GroupItem.expanded, both
        // for user taps and for the expandGroup and collapseGroup calls made in this class.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                groupItems.get(groupPosition).expanded = true;
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                groupItems.get(groupPosition).expanded = false;
            }
        });


        // When a group's first child is a load-more row, the floor has no loaded names yet, so its
        // first page is requested as it opens. Returning false lets the list go on with its normal
        // expand or collapse.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
                CompSearchAdapter.CompItem subItem = groupItem.children.isEmpty() ? null : groupItem.children.get(0);
                if (subItem != null && (subItem.itemType == 1) && !subItem.loading) {
                    onLoadMore(groupPosition);
                }
                return false;
            }
        });


        pullRefreshList.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
                    // A pull-down reruns the floor search with the current searchArg, discarding
                    // every loaded page.
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                        //刷新
                        requestFloorList();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                    }
                });


        // A tap on a child does one of three things: requests the next page for a load-more row,
        // toggles the check in multi-select mode, or opens CompLocationActivity for that single
        // component name on its floor.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
                CompSearchAdapter.CompItem subItem = groupItem.children.get(childPosition);
                if (subItem.itemType == 1) {
                    onLoadMore(groupPosition);
                    return false;
                }

                if (listAdapter.isMultiSelectMode()) {
                    // The row's holder is taken from the view tag so onChildCheck can change its
                    // check icon directly.
                    CompSearchAdapter.CompHolder holder = (CompSearchAdapter.CompHolder) v.getTag();
                    onChildCheck(groupPosition, childPosition, holder.ivCheck);
                    return false;
                }

                CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
                arg.projInfo = new ProjInfo();
                arg.projInfo.ppid = searchArg.ppid;
                arg.projInfo.projType = projType;
                arg.projInfo.projName = projName;
                arg.projInfo.deptId = deptId;
                arg.projInfo.deptName = deptName;
                arg.projInfo.subType = subType;
                arg.projInfo.modelFileUuid = modelFileUuid;
                arg.projInfo.isExtractLocationTree = isExtractLocationTree;
                // The location-tree file id is passed only for projects with isExtractLocationTree
                // 1; otherwise buweiFileUuid stays unset in this ProjInfo.
                if (arg.projInfo.isExtractLocationTree == 1) {
                    arg.projInfo.buweiFileUuid = buweiFileUuid;
                }
                arg.projInfo.projModel = projModel;
                arg.projInfo.originalImageUUID = originalImageUuid;
                arg.projInfo.thumbImageUUID = thumbImageUuid;
                arg.projInfo.updateTime = updateTime;
                arg.projInfo.sectionId = sectionId;
                arg.projInfo.sectionName = sectionName;

                // aliasName gets the floor's display name and floorName its code. The subclass is
                // sent only when buweiFileUuid is empty; with a location-tree file the filter is
                // by component name alone.
                arg.aliasName = groupItem.groupName;
                arg.floorName = groupItem.groupCode;
                arg.compFilters = new ArrayList<>();
                arg.compFilters.add(new Common.CompnameSubcompclass(subItem.compName,
                        TextUtils.isEmpty(buweiFileUuid) ? subItem.subClassName : null, null));
                arg.isFullModel = false;
                // compParam repeats the current search conditions and extraType takes the row's
                // compSize. proj_ducid is copied from the host intent, 12 when it has none.
                arg.compParam = searchArg.convert();
                arg.subType = subType;
                arg.extraType = subItem.compSize;
                arg.modelFileUuid = modelFileUuid;
                arg.ducId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);
                Intent intent = new Intent(requireActivity(), CompLocationActivity.class);
                intent.putExtra("startup_param", arg);
                intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                CompLocationActivity.startCompLocation((MyLubanBaseActivity) requireActivity(), searchArg.ppid, intent);

                return false;
            }
        });


        // Entering multi-select shows the count label and close button, hides this button, and
        // fans the five action buttons upward with a 340 dip radius.
        containerView.findViewById(R.id.ib_mulSel).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedCountVisible(true);
                listAdapter.setMultiSelectMode(true);
                listAdapter.notifyDataSetChanged();
                containerView.findViewById(R.id.ib_close).setVisibility(View.VISIBLE);
                containerView.findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
                animateButtons(containerView, true, 340);
            }
        });

        containerView.findViewById(R.id.ib_close).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitMultiSelect();
            }
        });

        // Each action button validates the selection first. When selectedCount is 1 the first
        // checked row goes through the single-row flow, which fetches its handle; otherwise the
        // page opens for the whole selection.
        containerView.findViewById(R.id.ib_compStatus).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateSelection()) {
                    return;
                }
                // actionType is set before the flow starts because handle results arriving later
                // read it to choose the page.
                actionType = 1;
                Common.CompnameResultParam arg = buildSelectedParam();
                List<CompSearchAdapter.CompItem> lstSubitems = getCheckedSubItems();
                if (selectedCount == 1) {
                    handleStatusAction(arg, lstSubitems.get(0));
                } else {
                    // For several components no handle is fetched; the page gets the selection
                    // param and a null compInfo.
                    openCompStatusPage(arg, null);
                }

            }
        });

        containerView.findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateSelection()) {
                    return;
                }
                actionType = 0;
                Common.CompnameResultParam arg = buildSelectedParam();
                List<CompSearchAdapter.CompItem> lstSubitems = getCheckedSubItems();
                if (selectedCount == 1) {
                    handleAttrAction(arg, lstSubitems.get(0));
                } else {
                    openCompAttrPage(arg, null);
                }
            }
        });

        containerView.findViewById(R.id.ib_compConsumption).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateSelection()) {
                    return;
                }
                // Consumption works on one floor only: buildConsumptionArg keeps just the first
                // floor with checked rows, so a selection spanning floors is refused here.
                if (isMultiFloorSelected()) {
                    ((LubanActivity) requireActivity()).showToast("不支持跨楼层查看消耗量");
                    return;
                }
                actionType = 2;
                Common.CompnameResultParam arg = buildSelectedParam();
                List<CompSearchAdapter.CompItem> lstSubitems = getCheckedSubItems();
                if (selectedCount == 1) {
                    handleConsumptionAction(arg, lstSubitems.get(0));
                } else {
                    openCompConsumptionPage(arg, null);
                }

            }
        });

        // Toggles between checking everything and nothing, swapping the icon to show the next
        // action; setCheckAll updates the rows, the count and the list.
        containerView.findViewById(R.id.ib_checkALL).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllChecked) {
                    ((CircleBtn) containerView.findViewById(R.id.ib_checkALL)).
                            setButtonStyle(R.drawable.cbtn_comp_check_all, requireActivity().getResources().getColor(R.color.cir_btn_color1));
                    setCheckAll(false);
                } else {
                    ((CircleBtn) containerView.findViewById(R.id.ib_checkALL)).
                            setButtonStyle(R.drawable.cbtn_comp_uncheck_all, requireActivity().getResources().getColor(R.color.cir_btn_color1));
                    setCheckAll(true);
                }

            }
        });

        // Opens the model view for the checked components, which must all lie on one floor.
        containerView.findViewById(R.id.ib_compModel).findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompLocationActivity.StartupParam arg = new CompLocationActivity.StartupParam();
                arg.projInfo = new ProjInfo();
                arg.projInfo.ppid = searchArg.ppid;
                arg.projInfo.projType = projType;
                arg.projInfo.projName = projName;
                arg.projInfo.deptId = deptId;
                arg.projInfo.deptName = deptName;
                arg.projInfo.subType = subType;
                arg.projInfo.modelFileUuid = modelFileUuid;
                arg.projInfo.isExtractLocationTree = isExtractLocationTree;
                if (arg.projInfo.isExtractLocationTree == 1) {
                    arg.projInfo.buweiFileUuid = buweiFileUuid;
                }
                arg.projInfo.projModel = projModel;
                arg.projInfo.originalImageUUID = originalImageUuid;
                arg.projInfo.thumbImageUUID = thumbImageUuid;
                arg.projInfo.updateTime = updateTime;
                arg.projInfo.sectionId = sectionId;
                arg.projInfo.sectionName = sectionName;
                arg.compFilters = new ArrayList<>();
                arg.compParam = searchArg.convert();
                arg.subType = subType;
                arg.modelFileUuid = modelFileUuid;
                arg.ducId = requireActivity().getIntent().getIntExtra("proj_ducid", 12);
                Intent intent = new Intent(requireActivity(), CompLocationActivity.class);
                // buildSelectedParam must run before aliasName is assigned, because it is what
                // records selectedFloorName.
                Common.CompnameResultParam resultParam = buildSelectedParam();
                arg.aliasName = selectedFloorName;
                List<Common.FloorCompname> floorCompnames = resultParam.floorCompnames;
                // An empty floorCompnames means nothing is checked; more than one entry means
                // several floors, which this view refuses with a toast.
                if (floorCompnames.isEmpty()) {
                    ((LubanActivity) requireActivity()).showToast("请选择构件！");
                } else if (floorCompnames.size() == 1) {
                    Common.FloorCompname compname = floorCompnames.get(0);
                    arg.floorName = compname.floor;
                    // A whole-floor entry sets isFullModel and sends no name filters; otherwise
                    // each checked name becomes a filter, again without its subclass when a
                    // location-tree file is set.
                    if (compname.allFloor) {
                        arg.isFullModel = true;
                    } else {
                        arg.isFullModel = false;
                        if (!compname.compNames.isEmpty()) {
                            for (Common.CompnameSubcompclass subcompclass : compname.compNames) {
                                arg.compFilters.add(new Common.CompnameSubcompclass(subcompclass.compname,
                                        TextUtils.isEmpty(buweiFileUuid) ? subcompclass.subcompclass : null, subcompclass.compClass));
                            }
                        }
                    }
                    // Only this single-floor branch launches the location activity.
                    intent.putExtra("startup_param", arg);
                    intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
                    CompLocationActivity.startCompLocation((MyLubanBaseActivity) requireActivity(), searchArg.ppid, intent);
                } else {
                    ((LubanActivity) requireActivity()).showToast("只能加载同一楼层下构件！");
                }
            }
        });

        // The multi-select button stays hidden until a successful floor search shows it.
        containerView.findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);

    }

    // 退出多选
    protected void exitMultiSelect() {
        // Reverses entering multi-select: clears every check through setCheckAll(false), leaves
        // the adapter's multi-select mode and retracts the action buttons. getView() must be
        // non-null, so this works only while the view exists.
        View containerView = getView();
        containerView.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        setSelectedCountVisible(false);
        setCheckAll(false);
        listAdapter.setMultiSelectMode(false);
        listAdapter.notifyDataSetChanged();
        containerView.findViewById(R.id.ib_close).setVisibility(View.INVISIBLE);
        containerView.findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
        animateButtons(containerView, false, 340);
    }

    /**
     * The k-th button (k = 1 to 5) ends k·dipR/5 above its rest position, passing through
     * keyframes at one and two thirds of that. With dipR 340 and Java's truncating division,
     * check-all moves through -22, -45, -68 dip and consumption through -113, -226, -340 dip.
     */
    protected void animateButtons(View containerView, boolean isExpand, int dipR) {
        animateButton(containerView.findViewById(R.id.ib_checkALL), isExpand,
                -dipR / 15, -dipR * 2 / 15, -dipR * 3 / 15);
        animateButton(containerView.findViewById(R.id.ib_compModel), isExpand,
                -dipR * 2 / 15, -dipR * 4 / 15, -dipR * 6 / 15);
        animateButton(containerView.findViewById(R.id.ib_compAttr), isExpand,
                -dipR * 3 / 15, -dipR * 6 / 15, -dipR * 9 / 15);
        animateButton(containerView.findViewById(R.id.ib_compStatus), isExpand,
                -dipR * 4 / 15, -dipR * 8 / 15, -dipR * 12 / 15);
        animateButton(containerView.findViewById(R.id.ib_compConsumption), isExpand,
                -dipR * 5 / 15, -dipR * 10 / 15, -dipR * 15 / 15);
    }

    /**
     * Converts the three dip offsets to pixels and animates translationY through 0, Y1, Y2, Y3
     * when expanding, or the reverse when collapsing, over 200 ms; translationX stays 0.
     */
    protected void animateButton(final View btn, final boolean isExpand, float fristY,
                                 float secondY, float threeY) {
        float Y1 = DensityUtils.dipToPx(requireActivity(), fristY);
        float Y2 = DensityUtils.dipToPx(requireActivity(), secondY);
        float Y3 = DensityUtils.dipToPx(requireActivity(), threeY);
        PropertyValuesHolder x;
        PropertyValuesHolder y;
        if (isExpand) {
            x = PropertyValuesHolder.ofFloat("translationX", 0f, 0f, 0f, 0f);
            y = PropertyValuesHolder.ofFloat("translationY", 0f, Y1, Y2, Y3);

        } else {
            x = PropertyValuesHolder.ofFloat("translationX", 0f, 0f, 0f, 0f);
            y = PropertyValuesHolder.ofFloat("translationY", Y3, Y2, Y1, 0f);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(btn, x, y);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The button is made visible at the start so collapsing buttons are seen moving
                // back; the cover appears and swallows all touches while the buttons move.
                btn.setVisibility(View.VISIBLE);
                coverView.setVisibility(View.VISIBLE);
                coverView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Collapsed buttons end hidden, and the cover is removed when each button's
                // animation ends.
                if (!isExpand) {
                    btn.setVisibility(View.INVISIBLE);
                }
                coverView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        objectAnimator.start();

    }

    /**
     * Adapter callback for a group's expand control. Expanding a group with no loaded names
     * requests its first page before expanding; collapsing only collapses.
     */
    @Override
    public void onExpandToggle(int groupPosition, boolean expand) {
        if (expand) {
            final CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
            CompSearchAdapter.CompItem subItem = groupItem.children.isEmpty() ? null : groupItem.children.get(0);
            if (subItem != null && (subItem.itemType == 1) && !subItem.loading) {
                onLoadMore(groupPosition);
            }
            expandableListView.expandGroup(groupPosition);
        } else {
            expandableListView.collapseGroup(groupPosition);
        }

    }

    /**
     * The floor search conditions (ppid, search key, filter groups) behind every request; page
     * requests start from it through fill, and buildSelectedParam and requestCompHandle read it.
     */
    private CompSearchEvent.SearchFloorArg searchArg;
    /**
     * One entry per floor in result order, shared with the adapter; indexes in it are the list's
     * group positions.
     */
    private List<CompSearchAdapter.GroupItem> groupItems;
    private CompSearchAdapter listAdapter;

    private ExpandableListView expandableListView;
    private PullToRefreshExpandableListView pullRefreshList;
    /**
     * Only results whose tag is still in this set are applied; cancelPendingJobs empties it so
     * results of a superseded search are ignored.
     */
    private Set<String> pendingJobTags;//执行中的任务tag列表
    /**
     * Handles fetched for single rows, keyed by BVPhoneTool.formatComponentKey of floor code,
     * subclass and name; kept for the life of the view, so repeating an action on the same row
     * skips the handle request.
     */
    private Map<String, String> handleCache;
    /**
     * 选中构件列表
     */
    private Common.CompnameResultParam lastResultParam;
    private Integer projType;
    private String subType;
    private String modelFileUuid;
    private String projName;
    private String deptId;
    private String deptName;
    /**
     * From the intent (0 when absent) or initArgs; the value 1 adds the location-tree file to
     * location pages and hides the multi-select button after each search.
     */
    public Integer isExtractLocationTree;

    private String buweiFileUuid;
    private String sectionId;
    private String sectionName;

    public Integer projModel;
    public String originalImageUuid;
    public String thumbImageUuid;
    public String updateTime;  // 更新时间

    /**
     * Name of the last floor, in group order, that has a checked row; written as a side effect of
     * buildSelectedParam.
     */
    private String selectedFloorName;


    /**
     * Starts a new floor search: hides the keyboard, cancels page jobs still running, then shows
     * the busy indicator unless the pull-to-refresh header already shows progress. The result
     * handler below closes whichever of the two was used.
     */
    private void requestFloorList() {
        DensityUtils.hideKeyboard(requireActivity());
        cancelPendingJobs();
        if (! pullRefreshList.isRefreshing()) {
            startJobWithBusyIndicator(new SearchCompFloorListJob(searchArg), R.string.searching);
        } else {
            startJob(new SearchCompFloorListJob(searchArg));
        }
    }

    public void onEventMainThread(CompSearchEvent.SearchFloorRes res) {
        // A pull-triggered search ends the refresh animation; otherwise the busy indicator from
        // requestFloorList is closed.
        if (pullRefreshList.isRefreshing()) {
            pullRefreshList.onRefreshComplete();
        } else {
            ((LubanActivity) requireActivity()).dismissBusyIndicator();
        }
        // On success old error hints are cleared and the groups rebuilt; the multi-select button
        // reappears unless multi-select is already on.
        if (res.isSucc) {
            pullRefreshList.clearErrorMsg();
            populateGroups(res);
            if (! listAdapter.isMultiSelectMode()) {
                requireActivity().findViewById(R.id.ib_mulSel).setVisibility(View.VISIBLE);
            }
        } else if (! res.isExceptionHandled) {
            // errCode 1005 is shown as an empty result: groups are cleared and the hint gets no
            // retry listener. Other errors show a retry hint only when nothing is listed yet;
            // otherwise a toast leaves the current list in place.
            if (res.errCode == 1005) {
                populateGroups(null);
                pullRefreshList.setErrorMsg(R.drawable.hint_content_empty, res.getErrMsg(), null);
                requireActivity().findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
            } else if (groupItems.isEmpty()) {
                pullRefreshList.setErrorMsg(R.drawable.hint_net_error, res.getErrMsg(), this);
                requireActivity().findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
            } else {
                ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
            }
        }
        if (onFilterFinishListener != null) {
            onFilterFinishListener.onFinish();
        }
        // With isExtractLocationTree 1 the multi-select button is hidden after every result,
        // overriding the branches above.
        if (isExtractLocationTree != null && isExtractLocationTree == 1 ) {
            requireActivity().findViewById(R.id.ib_mulSel).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rebuilds groupItems from a floor search result, or clears it when res is null.
     * setCheckAll(false) runs first so the count and check flags reset before the rows change.
     */
    protected void populateGroups(CompSearchEvent.SearchFloorRes res) {
        setCheckAll(false);
        // Clearing discards every loaded page, check and load-more state of the previous result.
        groupItems.clear();
        CompSearchAdapter.GroupItem groupItem;
        if (null != res) {
            for (CompSearchEvent.CompnameFloorResult floor : res.floors) {
                groupItem = new CompSearchAdapter.GroupItem();
                groupItem.groupName = floor.name;
                // groupType holds the floor's compSize, which countTotalComps and the check
                // handlers use as the floor's component count; groupPos holds compnameSize, the
                // row count that loaded children are compared against to decide whether a
                // load-more row is needed.
                groupItem.groupCode = floor.floor;
                groupItem.groupType = floor.compSize;
                groupItem.groupPos = floor.compnameSize;
                // The first page of names arrives with the floor list, keyed by floor code; a
                // floor missing from that map starts with only a load-more row when its
                // compnameSize is positive.
                CompSearchEvent.CompnameInfoResult childItems = res.firstPageSubitems.get(floor.floor);
                if (childItems != null) {
                    for (CompSearchEvent.CompnameInfo item : childItems.compnames) {
                        CompSearchAdapter.CompItem subItem = new CompSearchAdapter.CompItem();
                        // compCode stores the floor code and compId the floor's name; later they
                        // become CompInfo.floor and floorAlias.
                        subItem.compCode = floor.floor;
                        subItem.compName = item.compname;
                        subItem.compId = floor.name;
                        subItem.subClassName = item.subcompclass;
                        subItem.compSize = item.size;
                        subItem.checked = isAllChecked;
                        if (groupItem.groupChecked) {
                            subItem.checked = true;
                        }
                        groupItem.children.add(subItem);
                    }
                }
                // Example: compnameSize 45 with 20 names in the first page gives 20 rows plus a
                // load-more row; with all 45 loaded no extra row is added.
                if (groupItem.children.size() < groupItem.groupPos) {
                    groupItem.children.add(CompSearchAdapter.CompItem.createLoadMoreItem());
                }
                groupItems.add(groupItem);

            }
        }


        // Expands only the first group whose first child is a real row and collapses the rest; a
        // group holding only a load-more row stays closed. For groups [load-more only, loaded,
        // loaded] position 1 opens.
        int groupPostain = 0;
        boolean expandPending = true;
        for (final CompSearchAdapter.GroupItem groupItem1 : groupItems) {
            if (expandPending && !groupItem1.children.isEmpty() && (groupItem1.children.get(0).itemType != 1)) {
                expandPending = false;
                expandableListView.expandGroup(groupPostain);
                final int pos = groupPostain;
                // Selection and scrolling are posted so they run after the list has laid out the
                // expanded group.
                expandableListView.post(new Runnable() {
                    @Override
                    public void run() {
                        expandableListView.setSelection(pos);
                        View child = expandableListView.getChildAt(pos);
                        // the view may not be laid out among the visible children
                        if (child == null) {
                            return;
                        }
                        expandableListView.requestChildRectangleOnScreen(child, new Rect(0, 0, child.getWidth(), child.getHeight()), false);
                    }
                });

            } else {
                expandableListView.collapseGroup(groupPostain);
            }
            groupPostain++;
        }

        // The keyword reaches the adapter on every rebuild, then the list redraws.
        listAdapter.setKeyword(keyword);
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the next page of names for a floor, only when its last child is a load-more row not
     * already loading. The page number counts children, load-more row included, in pages of 20: 21
     * children give 21/20+1 = 2, 41 give page 3.
     */
    @Override
    public void onLoadMore(int groupPosition) {
        final CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
        // The load-more row is always appended last, so only the last child needs checking.
        final CompSearchAdapter.CompItem subItem = groupItem.children.get(groupItem.children.size() - 1);
        if (subItem.itemType != 1 || subItem.loading) {
            return;
        }
        int pageCode = groupItem.children.size() / 20 + 1;
        final CompSearchEvent.SearchFloorCompNameArg arg = new CompSearchEvent.SearchFloorCompNameArg();
        // The request reuses the current search conditions, narrowed to this one floor.
        arg.fill(searchArg);
        arg.floorList = new ArrayList<>();
        arg.floorList.add(groupItem.groupCode);
        arg.page = new Common.BasicPage(pageCode, 20);
        // A tap marks the row loading so it cannot be requested twice, then redraws; an
        // action-driven load uses the Ex job and leaves the row as it is.
        if (!isExLoading) {
            SearchCompNameListJob job = new SearchCompNameListJob(arg);
            startJob(job);
            subItem.loading = true;
            pendingJobTags.add(job.getTag());
            listAdapter.notifyDataSetChanged();
        } else {
            SearchCompNameListExJob job = new SearchCompNameListExJob(arg);
            startJob(job);
            pendingJobTags.add(job.getTag());
        }

    }

    /**
     * Results whose tag is no longer pending belong to a cancelled search and are dropped. On
     * failure the floors' load-more rows are re-enabled so they can be tapped again.
     */
    public void onEventMainThread(CompSearchEvent.SearchFloorCompNameRes res) {
        if (!pendingJobTags.contains(res.jobTag)) {
            return;
        }
        // The tag is removed before handling, so a second delivery of the same result is ignored.
        pendingJobTags.remove(res.jobTag);
        if (res.isSucc) {
            appendCompnameResults(res);
        } else {
            resetLoadingFlags(res.floorList);
            if (! res.isExceptionHandled) {
                ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
            }
        }
    }

    /**
     * Same handling for action-driven pages; a failure also clears isExLoading so later taps load
     * normally.
     */
    public void onEventMainThread(CompSearchEvent.SearchFloorCompNameResEx res) {
        if (!pendingJobTags.contains(res.result.jobTag)) {
            return;
        }
        pendingJobTags.remove(res.result.jobTag);
        if (res.result.isSucc) {
            appendCompnameResults(res.result);
        } else {
            isExLoading = false;
            resetLoadingFlags(res.result.floorList);
            if (!res.isExceptionHandled) {
                ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
            }
        }

    }

    /**
     * Asks the job manager to cancel each tracked tag in the background and forgets all tags at
     * once, so even a job that still finishes has its result ignored.
     */
    public void cancelPendingJobs() {
        for (String jobTag : pendingJobTags) {
            AppContext.getJobManager().cancelJobsInBackground(null, TagConstraint.ALL, jobTag);
        }
        pendingJobTags.clear();
    }

    /**
     * One page result may cover several floors; each is merged into its own group.
     */
    public void appendCompnameResults(CompSearchEvent.SearchFloorCompNameRes res) {
        for (CompSearchEvent.CompnameInfoResult item : res.list) {
            appendFloorCompnames(item);
        }
    }

    /**
     * Merges one floor's page into its group: drops the trailing load-more row, appends the names,
     * and adds a new load-more row while fewer than groupPos rows exist. A floor no longer listed,
     * or a group already full, is skipped and leaves isExLoading unchanged.
     */
    public void appendFloorCompnames(CompSearchEvent.CompnameInfoResult floor) {
        int groupPosition = findGroupPosition(floor.floor);
        if (groupPosition == -1) {
            return;
        }
        CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
        int lastIndex = groupItem.children.size() - 1;
        if (lastIndex >= 0 && groupItem.children.get(lastIndex).itemType == 1) {
            // Removing the old load-more row first keeps new names after the existing ones with a
            // fresh load-more row at the end.
            groupItem.children.remove(lastIndex);
        }
        // A group that already holds all its rows takes no more, so a page arriving twice is not
        // appended again.
        if (groupItem.children.size() >= groupItem.groupPos) {
            return;
        }
        for (CompSearchEvent.CompnameInfo item : floor.compnames) {
            CompSearchAdapter.CompItem subItem = new CompSearchAdapter.CompItem();
            subItem.compCode = floor.floor;
            subItem.compId = floor.name;
            subItem.compName = item.compname;
            subItem.subClassName = item.subcompclass;
            subItem.compSize = item.size;
            // New rows take the current check-all or whole-group state, so a checked floor stays
            // fully checked as pages arrive.
            subItem.checked = isAllChecked;
            if (groupItem.groupChecked) {
                subItem.checked = true;
            }
            groupItem.children.add(subItem);
        }
        if (groupItem.children.size() < groupItem.groupPos) {
            groupItem.children.add(CompSearchAdapter.CompItem.createLoadMoreItem());
        }
        // For an action-driven page the list is not redrawn here; instead the handle request for
        // the first row of the first selected floor starts, and its result resumes the action.
        if (!isExLoading) {
            listAdapter.notifyDataSetChanged();
        } else {
            requestCompHandle(buildSelectedParam(), null);
        }

        isExLoading = false;
    }

    /**
     * Clears the loading mark on the trailing load-more row of each listed floor; a null or empty
     * list changes nothing and skips the redraw.
     */
    protected void resetLoadingFlags(List<String> floorList) {
        if (null == floorList || floorList.isEmpty()) {
            return;
        }
        for (String floor : floorList) {
            int groupPosition = findGroupPosition(floor);
            if (groupPosition == -1) {
                continue;
            }
            CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
            int lastIndex = groupItem.children.size() - 1;
            if (lastIndex >= 0 && groupItem.children.get(lastIndex).itemType == 1) {
                groupItem.children.get(lastIndex).loading = false;
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by floor code; returns -1 when no group has that code.
     */
    public int findGroupPosition(String floor) {
        for (int i = 0; i < groupItems.size(); i++) {
            if (groupItems.get(i).groupCode.compareTo(floor) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sets every group and every real row to the given state; load-more rows keep their flags. The
     * count becomes the sum of all floors' component totals, loaded or not, or 0. Going over 10000
     * only shows a warning; the checks stay set and validateSelection later refuses the action.
     */
    protected void setCheckAll(boolean isCheckAll) {
        isAllChecked = isCheckAll;
        for (CompSearchAdapter.GroupItem groupItem : groupItems) {
            groupItem.groupChecked = isCheckAll;
            for (CompSearchAdapter.CompItem subitem : groupItem.children) {
                if (subitem.itemType == 0) {
                    subitem.checked = isCheckAll;
                }
            }
        }
        updateSelectedCount(isCheckAll ? countTotalComps() : 0);
        if (selectedCount > 10000) {
            ((BaseActivity) requireActivity()).showCenterToast(String.format("选择的构件数过多，不能超过%d！",
                    10000));
        } else {
            requireActivity().findViewById(R.id.ib_compAttr).findViewById(R.id.ibtn_self).isEnabled();
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Turns the check state into one FloorCompname per floor that has checked rows or counts as
     * whole, and records selectedFloorName on the way.
     */
    protected Common.CompnameResultParam buildSelectedParam() {
        Common.CompnameResultParam arg = new Common.CompnameResultParam();
        arg.ppid = searchArg.ppid;
        arg.searchKey = searchArg.searchKey;
        arg.groups = searchArg.groups;
        arg.projType = projType;
        arg.floorCompnames = new ArrayList<>(groupItems.size());
        List<Common.CompnameSubcompclass> lstSubItems;
        Common.FloorCompname item;
        int subSize;
        for (CompSearchAdapter.GroupItem groupItem : groupItems) {
            item = new Common.FloorCompname();
            item.floor = groupItem.groupCode;
            subSize = groupItem.children.size();
            lstSubItems = new ArrayList<>();
            for (CompSearchAdapter.CompItem subitem : groupItem.children) {
                // subSize ends as the number of real rows; load-more rows are not counted.
                if (subitem.itemType == 1) {
                    subSize--;
                }
                if (subitem.checked) {
                    // Each checked row overwrites selectedFloorName, so the last checked floor
                    // wins.
                    selectedFloorName = groupItem.groupName;
                    lstSubItems.add(new Common.CompnameSubcompclass(subitem.compName, subitem.subClassName, null));
                }
            }

            // A floor counts as whole with no name list only under check-all when every loaded
            // real row is checked and that count is not 1. Example: 20 real rows plus load-more,
            // all checked, gives subSize 20 and allFloor true with null names; a one-row floor
            // falls through and, if its group is checked, is whole with a one-name list.
            if (isAllChecked && lstSubItems.size() == subSize && lstSubItems.size() != 1) {
                item.allFloor = true;
                item.compNames = null;
            } else {
                if (groupItem.groupChecked) {
                    item.allFloor = true;
                    item.compNames = lstSubItems;
                } else {
                    item.allFloor = false;
                    item.compNames = lstSubItems;
                }
            }


            // Null or empty names are removed; this edits lstSubItems itself, so the emptiness
            // check below sees the filtered list.
            if (item.compNames != null && item.compNames.size() > 0) {
                Iterator<Common.CompnameSubcompclass> it = item.compNames.iterator();
                while (it.hasNext()) {
                    Common.CompnameSubcompclass subCompName = it.next();
                    if (subCompName.compname == null || subCompName.compname.equals("")) {
                        it.remove();
                    }
                }
            }


            // Floors with nothing checked and no whole mark are left out, so an empty list means
            // no selection.
            if (item.allFloor || !lstSubItems.isEmpty()) {
                arg.floorCompnames.add(item);
            }
        }
        return arg;
    }


    // 获取消耗量参数
    protected GetMultiCompConsumptionEvent.SearchCompRequestArg buildConsumptionArg() {
        // Builds the consumption request from the first floor, in group order, with checked named
        // rows, then stops; later floors are never read. The whole-floor rule matches
        // buildSelectedParam.
        GetMultiCompConsumptionEvent.SearchCompRequestArg arg = new GetMultiCompConsumptionEvent.SearchCompRequestArg();
        arg.ppid = searchArg.ppid;
        List<GetMultiCompConsumptionEvent.SearchCompParam> list;
        int subSize;
        for (CompSearchAdapter.GroupItem groupItem : groupItems) {
            subSize = groupItem.children.size();
            list = new ArrayList<>();
            for (CompSearchAdapter.CompItem subitem : groupItem.children) {
                if (subitem.itemType == 1) {
                    subSize--;
                }
                if (subitem.checked) {
                    GetMultiCompConsumptionEvent.SearchCompParam searchCompParam = new GetMultiCompConsumptionEvent.SearchCompParam(subitem.compName, subitem.subClassName, null);
                    list.add(searchCompParam);
                }
            }

            // Under check-all a fully checked floor ends the loop at once as whole with no name
            // list.
            if (isAllChecked && list.size() == subSize && list.size() != 1) {
                arg.allFloor = true;
                arg.compParam = null;
                arg.floor = groupItem.groupCode;
                break;
            } else {
                if (groupItem.groupChecked) {
                    arg.allFloor = true;
                    arg.compParam = list;
                } else {
                    arg.allFloor = false;
                    arg.compParam = list;
                }
            }


            // Filtering edits the same list already stored as compParam.
            if (list.size() > 0) {
                Iterator<GetMultiCompConsumptionEvent.SearchCompParam> it = list.iterator();
                while (it.hasNext()) {
                    GetMultiCompConsumptionEvent.SearchCompParam subCompName = it.next();
                    if (subCompName.compName == null || subCompName.compName.equals("")) {
                        it.remove();
                    }
                }
            }


            // If no floor has checked names the loop runs out, leaving floor unset and allFloor
            // and compParam from the last group.
            if (!list.isEmpty()) {
                arg.floor = groupItem.groupCode;
                break;
            }
        }
        return arg;
    }

    private View coverView;
    private TextView selectedCountText;
    private boolean isAllChecked;
    private int selectedCount;

    protected void setSelectedCountVisible(boolean isShow) {
        selectedCountText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sums groupType over all floors, so rows on unloaded pages count too.
     */
    protected int countTotalComps() {
        int count = 0;
        for (CompSearchAdapter.GroupItem groupItem : groupItems) {
            count += groupItem.groupType;
        }
        return count;
    }

    /**
     * Keeps selectedCount and the label in step; every count change in this class goes through
     * here.
     */
    protected void updateSelectedCount(int count) {
        selectedCount = count;
        selectedCountText.setText(String.format("共选中%d个构件", count));
    }

    /**
     * Toggles one row and moves selectedCount by its compSize, allowing results up to 10000.
     * Unchecking any row also ends check-all.
     */
    @Override
    public void onChildCheck(int groupPosition, int childPosition, View v) {
        int newCount = selectedCount;
        boolean isAllCheck = true;
        CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
        CompSearchAdapter.CompItem subItem = groupItems.get(groupPosition).children.get(childPosition);
        if (!subItem.checked) {
            newCount += subItem.compSize;
        } else {
            isAllChecked = false;
            // Unchecking inside a whole group first swaps the group total for the sum of its
            // loaded rows, since unloaded rows stop being selected. Example: selectedCount 50 for
            // a group of 50 whose loaded rows total 30, unchecking a row of size 3 gives 50 - 50 +
            // 30 - 3 = 27.
            if (groupItem.groupChecked) {
                newCount -= groupItem.groupType;
                for (CompSearchAdapter.CompItem subItem1 : groupItem.children) {
                    newCount += subItem1.compSize;
                }
                newCount -= subItem.compSize;
            } else {
                newCount -= subItem.compSize;
            }
        }
        if (newCount <= 10000) {
            // Within the cap the row flips and its icon is set on the passed view before the full
            // redraw.
            subItem.checked = !subItem.checked;
            ((ImageView) v).setImageResource(subItem.checked ? R.drawable.comp_list_check
                    : R.drawable.comp_list_uncheck);
            updateSelectedCount(newCount);
            // The group counts as checked only when all its rows are loaded (children equal
            // groupPos) and every one is checked.
            if (groupItem.children.size() == groupItem.groupPos) {
                for (CompSearchAdapter.CompItem item : groupItem.children) {
                    isAllCheck = isAllCheck && item.checked;
                }
                groupItem.groupChecked = isAllCheck;
            } else {
                groupItem.groupChecked = false;
            }
        } else {
            // Over the cap a checked row can still be unchecked, lowering the count; checking a
            // new row is refused with a warning.
            if (subItem.checked) {
                subItem.checked = !subItem.checked;
                groupItem.groupChecked = false;
                ((ImageView) v).setImageResource(R.drawable.comp_list_uncheck);
                updateSelectedCount(newCount);
            } else {
                ((BaseActivity) requireActivity()).showCenterToast(String.format("选择的构件数过多，不能超过%d！",
                        10000));
            }
        }
        listAdapter.notifyDataSetChanged();
    }


    /**
     * Checking a group replaces the sizes of its already checked rows with its full total;
     * unchecking removes the total. Example: selectedCount 10 with 4 of it in this group of 40
     * gives 10 - 4 + 40 = 46. Every child, load-more row included, takes the new state.
     */
    @Override
    public void onGroupCheck(int groupPosition, View v) {
        int newCount = selectedCount;
        CompSearchAdapter.GroupItem groupItem = groupItems.get(groupPosition);
        if (!groupItem.groupChecked) {
            for (CompSearchAdapter.CompItem item : groupItem.children) {
                if (item.checked) {
                    newCount -= item.compSize;
                }
            }
            newCount += groupItem.groupType;
        } else {
            newCount -= groupItem.groupType;
        }
        if (newCount <= 10000) {
            groupItem.groupChecked = !groupItem.groupChecked;
            if (!groupItem.groupChecked) {
                for (CompSearchAdapter.CompItem item : groupItem.children) {
                    item.checked = false;
                }
            } else {
                for (CompSearchAdapter.CompItem item : groupItem.children) {
                    item.checked = true;
                }
            }
            updateSelectedCount(newCount);
        } else {
            // Past 10000 an already checked group can still be cleared; checking is refused.
            if (groupItem.groupChecked) {
                groupItem.groupChecked = !groupItem.groupChecked;
                for (CompSearchAdapter.CompItem item : groupItem.children) {
                    item.checked = false;
                }
                ((ImageView) v).setImageResource(R.drawable.comp_list_uncheck);
                updateSelectedCount(newCount);
            } else {
                ((BaseActivity) requireActivity()).showCenterToast(String.format("选择的构件数过多，不能超过%d！",
                        10000));
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Lets validateSelection skip its empty warning when some floor is marked whole.
     */
    private boolean hasCheckedGroup() {
        for (CompSearchAdapter.GroupItem item : groupItems) {
            if (item.groupChecked) {
                return true;
            }
        }
        return false;
    }

    // 判断是否为跨楼层查看消耗量
    private boolean isMultiFloorSelected() {
        // Collects the distinct non-empty floor codes of checked real rows and stops as soon as
        // two are found.
        List<CompSearchAdapter.CompItem> checkedSubItems = getCheckedSubItems();
        Set<String> floorSet = new HashSet<>();
        for (CompSearchAdapter.CompItem item : checkedSubItems) {
            if (item.itemType != 1) {
                String floorCode = item.compCode;
                if (floorCode != null && !floorCode.isEmpty()) {
                    floorSet.add(item.compCode);
                }
            }
            if(floorSet.size() >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Warns when nothing is counted and no group is checked, or when the count exceeds 10000, and
     * returns true only for a count from 1 to 10000. A checked group with a count of 0 gets no
     * warning yet still returns false.
     */
    protected boolean validateSelection() {
        boolean result = false;
        if (selectedCount <= 0 && !hasCheckedGroup()) {
            ((BaseActivity) requireActivity()).showCenterToast("构件不能为空，请选择构件");
        } else if (selectedCount > 10000) {
            ((BaseActivity) requireActivity()).showCenterToast(String.format("选择的构件数过多，不能超过%d！",
                    10000));
        }
        result = selectedCount > 0 && selectedCount <= 10000;
        return result;
    }

    /**
     * Called from the network error hint set in the floor result handler; reruns the floor search.
     */
    @Override
    public void onNetRetry() {
        requestFloorList();
    }

    /**
     * Requests the handle of one component name on one floor. With a null subItem it takes the
     * first row of the group named by arg's first floor, so arg must then hold at least one floor
     * that is still listed. The param and row travel in the handle arg as arg2 and arg3 and are
     * read back from the result.
     */
    private void requestCompHandle(Common.CompnameResultParam arg, CompSearchAdapter.CompItem subItem) {
        CompSearchAdapter.GroupItem groupItem;
        if (subItem == null) {
            int floor = findGroupPosition(arg.floorCompnames.get(0).floor);
            groupItem = groupItems.get(floor);
            subItem = groupItem.children.get(0);
        }
        ComLocationEvent.CompHandleArg handleArg = new ComLocationEvent.CompHandleArg();
        ComLocationEvent.CompnameHandleParam compnameHandleParam = new ComLocationEvent.CompnameHandleParam();
        compnameHandleParam.ppid = searchArg.ppid;
        compnameHandleParam.searchKey = searchArg.searchKey;
        compnameHandleParam.groups = searchArg.groups;
        Common.FloorCompname floorCompname = new Common.FloorCompname();
        List<Common.CompnameSubcompclass> lstSubClass = new ArrayList<>();
        lstSubClass.add(new Common.CompnameSubcompclass(subItem.compName, subItem.subClassName, null));
        floorCompname.compNames = lstSubClass;
        floorCompname.floor = subItem.compCode;
        floorCompname.allFloor = false;
        // The request is whole-floor only when the selection is exactly one floor marked whole.
        if (arg.floorCompnames != null
                && arg.floorCompnames.size() == 1
                && arg.floorCompnames.get(0).allFloor) {
            floorCompname.allFloor = true;
        }
        compnameHandleParam.floorCompname = floorCompname;
        handleArg.getComHandleArg = compnameHandleParam;
        handleArg.arg2 = arg;
        handleArg.arg3 = subItem;
        startJobWithBusyIndicator(new GetCompHandleJob(handleArg), R.string.searching);
    }

    /**
     * Accepts a result only when it carries exactly one handle; any other outcome shows the error
     * text unless it was already handled.
     */
    public void onEventMainThread(ComLocationEvent.CompHandleRes res) {
        ((LubanActivity) requireActivity()).dismissBusyIndicator();
        if (res.isSucc && res.comBasicInfo != null && res.comBasicInfo.handleList != null
                && res.comBasicInfo.handleList.size() == 1) {
            Common.CompnameResultParam arg = (Common.CompnameResultParam) res.arg2;
            CompSearchAdapter.CompItem subItem = (CompSearchAdapter.CompItem) res.arg3;
            ComLocationEvent.CompBasicInfo comp = res.comBasicInfo.handleList.get(0);
            // The key is built from floor code, subclass and name, the same way the handle*
            // methods look it up.
            String key = BVPhoneTool.formatComponentKey(subItem.compCode,
                    subItem.subClassName, subItem.compName);
            handleCache.put(key, comp.handle);
            // Running the stored action again now finds the cached handle and goes on to the
            // handle list.
            int currentAction = actionType;
            if (currentAction == 0) {
                handleAttrAction(arg, subItem);
                return;
            } else if (currentAction == 1) {
                handleStatusAction(arg, subItem);
                return;
            } else if (currentAction == 2) {
                handleConsumptionAction(arg, subItem);
                return;
            }
            return;
        }
        if (!res.isExceptionHandled) {
            ((BaseActivity) requireActivity()).showCenterToast(res.getErrMsg());
        }
    }

    /**
     * Single-row flow for attributes. A cached handle goes straight to the handle list job, with
     * the param kept for its result. Otherwise a load-more row that is not loading, on a single
     * selected floor, loads that floor's page as an action load, which later requests a handle;
     * any other row requests its handle directly.
     */
    private void handleAttrAction(Common.CompnameResultParam arg, CompSearchAdapter.CompItem subItem) {
        String key = BVPhoneTool.formatComponentKey(subItem.compCode,
                subItem.subClassName, subItem.compName);
        String guid = handleCache.get(key);
        if (guid != null) {
            openCompHandleList(guid, subItem);
            lastResultParam = arg;
        } else {
            actionType = 0;
            if (subItem.itemType == 1 &&  !subItem.loading) {
                if (arg.floorCompnames.size() == 1) {
                    isExLoading = true;
                    onLoadMore(findGroupPosition(arg.floorCompnames.get(0).floor));
                }
            } else {
                requestCompHandle(arg, subItem);
            }
        }
    }

    /**
     * Same flow as handleAttrAction with actionType 1.
     */
    private void handleStatusAction(Common.CompnameResultParam arg, CompSearchAdapter.CompItem subItem) {
        String key = BVPhoneTool.formatComponentKey(subItem.compCode,
                subItem.subClassName, subItem.compName);
        String guid = handleCache.get(key);
        if (guid != null) {
            openCompHandleList(guid, subItem);
            lastResultParam = arg;
        } else {
            actionType = 1;
            if (subItem.itemType == 1 &&  !subItem.loading) {
                if (arg.floorCompnames.size() == 1) {
                    isExLoading = true;
                    onLoadMore(findGroupPosition(arg.floorCompnames.get(0).floor));
                }
            } else {
                requestCompHandle(arg, subItem);
            }
        }
    }

    /**
     * Same flow as handleAttrAction with actionType 2.
     */
    private void handleConsumptionAction(Common.CompnameResultParam arg, CompSearchAdapter.CompItem subItem) {
        String key = BVPhoneTool.formatComponentKey(subItem.compCode,
                subItem.subClassName, subItem.compName);
        String guid = handleCache.get(key);
        if (guid != null) {
            openCompHandleList(guid, subItem);
            lastResultParam = arg;
        } else {
            actionType = 2;
            if (subItem.itemType == 1 && !subItem.loading) {
                if (arg.floorCompnames.size() == 1) {
                    isExLoading = true;
                    onLoadMore(findGroupPosition(arg.floorCompnames.get(0).floor));
                }
            } else {
                requestCompHandle(arg, subItem);
            }
        }
    }

    /**
     * Opens CompInformationActivity on page index 0 with the project, the selection param and the
     * consumption request. A non-null compInfo marks a single component and adds it with its floor
     * alias; null opens the page for the whole selection.
     */
    private void openCompAttrPage(final Common.CompnameResultParam arg, final GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionArg();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        int pos = 0;
        intent.putExtra("com.luban.select.fragment", pos);
        intent.putExtra("com.luban.singlecomp", compInfo != null);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if (compInfo != null) {
            intent.putExtra("compinfo", compInfo);
            intent.putExtra("floorAlias", compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        // Every page is told whether the checked rows span floors.
        intent.putExtra("CompInformationActivity.isMultiFloor", isMultiFloorSelected());
        requireActivity().startActivity(intent);
    }

    /**
     * Same intent as openCompAttrPage with page index 1.
     */
    private void openCompStatusPage(final Common.CompnameResultParam arg, final GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionArg();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        int pos = 1;
        intent.putExtra("com.luban.select.fragment", pos);
        intent.putExtra("com.luban.singlecomp", compInfo != null);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if (compInfo != null) {
            intent.putExtra("compinfo", compInfo);
            intent.putExtra("floorAlias", compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        intent.putExtra("CompInformationActivity.isMultiFloor", isMultiFloorSelected());
        requireActivity().startActivity(intent);
    }

    /**
     * Same intent as openCompAttrPage with page index 5.
     */
    private void openCompConsumptionPage(final Common.CompnameResultParam arg, final GraphDefine.CompInfo compInfo) {
        GetMultiCompConsumptionEvent.SearchCompRequestArg compConsumptionJobArg = buildConsumptionArg();
        if (compConsumptionJobArg == null) {
            Toast.makeText(requireActivity(), "请至少选择一个构件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(requireActivity(), CompInformationActivity.class);
        int pos = 5;
        intent.putExtra("com.luban.select.fragment", pos);
        intent.putExtra("com.luban.singlecomp", compInfo != null);
        intent.putExtra("projinfo", projInfo);
        intent.putExtra("com.luban.subtype", subType);
        intent.putExtra("com.luban.state.param", arg);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", modelFileUuid);
        intent.putExtra("proj_ducid", requireActivity().getIntent().getIntExtra("proj_ducid", 12));
        intent.putExtra("com.luban.entertype", 0);
        if (compInfo != null) {
            intent.putExtra("compinfo", compInfo);
            intent.putExtra("floorAlias", compInfo.floorAlias);
        }
        intent.putExtra("com.luban.consumption.param", compConsumptionJobArg);
        intent.putExtra("CompInformationActivity.isMultiFloor", isMultiFloorSelected());
        requireActivity().startActivity(intent);
    }

    /**
     * Every checked child across all floors in list order, load-more rows included when checked;
     * the single-row flows use its first entry.
     */
    private List<CompSearchAdapter.CompItem> getCheckedSubItems() {
        List<CompSearchAdapter.CompItem> list = new ArrayList<>();
        for (CompSearchAdapter.GroupItem groupItem : groupItems) {
            for (CompSearchAdapter.CompItem subItem : groupItem.children) {
                if (subItem.checked) {
                    ((List) list).add(subItem);
                }
            }
        }
        return (List<CompSearchAdapter.CompItem>) (List) list;
    }

    /**
     * Builds a CompInfo from the row and its handle, lets ProjectHelper.setCompMajor fill it from
     * projType, and starts the handle list job; the result handler opens the page.
     */
    private void openCompHandleList(String handle, CompSearchAdapter.CompItem subItem) {
        GraphDefine.CompInfo compInfo = new GraphDefine.CompInfo();
        compInfo.guid = handle;
        // floorAlias is the floor name kept in compId, and floor the code kept in compCode.
        compInfo.floorAlias = subItem.compId;
        compInfo.floor = subItem.compCode;
        compInfo.smallCatalog = subItem.subClassName;
        compInfo.compName = subItem.compName;
        ProjectHelper.setCompMajor(projType, compInfo);
        CompHandleEntity.GetCompHandleParam param = new CompHandleEntity.GetCompHandleParam();
        param.compInfo = compInfo;
        param.ppid = projInfo.ppid;
        startJobWithBusyIndicator(new GetCompHandleListJob(param), "请稍候...");
    }

    /**
     * Opens the page chosen by actionType for lastResultParam and the returned CompInfo; -1 or any
     * other value opens nothing.
     */
    public void onEventMainThread(CompHandleEntity.GetCompHandleResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            switch (actionType) {
                case 0:
                    openCompAttrPage(lastResultParam, result.compInfo);
                    break;
                case 1:
                    openCompStatusPage(lastResultParam, result.compInfo);
                    break;
                case 2:
                    openCompConsumptionPage(lastResultParam, result.compInfo);
                    break;
                default:
                    break;
            }
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }
}
