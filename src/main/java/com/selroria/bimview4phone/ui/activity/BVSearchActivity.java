/*
 * Runs one search screen whose behaviour depends on a SearchType read from the launching intent.
 * bindView sets the hint, the filter button and a filter delegate for that type, and initView
 * wires the listeners. The first keyword search or filter confirmation calls showSearchFragment,
 * which adds the results fragment for the type and sets isFragmentAttached. Each later search goes
 * to refreshSearchResults, which sends the new keyword and filter groups to that same fragment or
 * to the drawing service. Filter state from the delegate callback is kept in fields, and fragment
 * finish listeners and a broadcast receiver read it to switch the filter icon. Back handling
 * closes detail views and folder or label navigation before it finishes the screen.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.filter.DynamicGroupSearch;
import app.filter.NodeDetailView;
import app.permission.ChatConstants;
import app.permission.SearchHistory;
import app.permission.SearchType;
import app.userlog.DocLogGroup;
import drawing.logging.DrawingUserOperLogger;
import app.userlog.NodeGroup;
import app.userlog.SearchCompGroup;
import app.util2.DensityUtils;
import org.ServiceLocator;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.include.IBimServiceImpl;
import com.selroria.bimview4phone.ui.fragment.CameraMonitorFragment;
import com.selroria.bimview4phone.ui.fragment.ChooseContactsFragment;
import com.selroria.bimview4phone.ui.fragment.ChooseUpDocFolderFragment;
import com.selroria.bimview4phone.ui.fragment.CompSearchFragment;
import com.selroria.bimview4phone.ui.fragment.DownloadManageFragment;
import com.selroria.bimview4phone.ui.fragment.ProjDocFragment;
import com.selroria.bimview4phone.ui.fragment.ProjLabelFragment;
import com.selroria.bimview4phone.ui.fragment.ProjNodeFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.DocPathEntity;
import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.mobileui.widget.LubanSmartEditText;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.DynamicGroupEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.fragment.MyLubanSearchFragment;
import com.selroria.mylubancommon.ui.view.BVSmartEditText;
import com.selroria.mylubancommon.ui.view.DynamicFilterView;
import com.selroria.mylubancommon.ui.view.DocDetailView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * initView uses views and searchDelegate that bindView assigns, so bindView has to run before
 * initView.
 */
public class BVSearchActivity extends MyLubanBaseActivity {
    private TopBar topBar;
    private LinearLayout searchTopBarLayout;
    private View searchTopView;
    private ImageButton filterButton;
    private BVSmartEditText searchEditText;
    private TextView cancelText;
    private ImageView clearButton;

    private View leftFillView;

    private FragmentManager fragmentManager;
    private CompSearchFragment compSearchFragment;
    private ProjDocFragment projDocFragment;
    private ProjNodeFragment projNodeFragment;
    private ChooseContactsFragment chooseContactsFragment;
    private ProjLabelFragment projLabelFragment;
    private DownloadManageFragment downloadManageFragment;
    private ChooseUpDocFolderFragment chooseFolderFragment;
    private CameraMonitorFragment cameraMonitorFragment;
    private MyLubanSearchFragment mineSearchFragment;

    /**
     * Read only for SEARCH_PROJ_MONITOR. The department monitor search passes null to
     * CameraMonitorFragment instead.
     */
    private ProjInfo projInfo;//项目监控的searchfragment 需要projinfo

    /**
     * Left null for SEARCH_CONTACTS, SEARCH_FOLDER, both monitor types and SEARCH_MINEFOLLOW_DEPT.
     * Each of those types hides the filter button, whose click handler calls this delegate
     * directly, so that handler cannot be reached without a delegate.
     */
    private DynamicGroupSearch searchDelegate;

    /**
     * Holds the groups from the last filter confirmation. It stays null until the first
     * confirmation, so a keyword-only search hands fragments a GroupWrapper whose groups are null.
     */
    private List<Common.DynamicGroupParam> filterArgs;
    /**
     * Trimmed when a filter confirmation sets it, but stored exactly as typed when the search
     * listener sets it.
     */
    private String keyword = "";
    /**
     * Set true by the first filter confirmation and never reset. Until then the finish listeners
     * and the receiver leave the filter icon unchanged.
     */
    private boolean isFilterApplied;
    /**
     * Reported by the filter callback. It picks the filtered icon when true and the unfiltered
     * icon when false.
     */
    private boolean isFiltered;
    /**
     * Document search only. It is copied into projDocConditionParam before the delegate is built,
     * and it selects the single-component ProjDocFragment ahead of every other document variant.
     */
    private boolean isSingleComp;
    private boolean isLabelSearch;
    /**
     * Set true at the end of every showSearchFragment call, including a document search where no
     * branch matched and no fragment was added. The document branch of refreshSearchResults
     * therefore null-checks each fragment.
     */
    private boolean isFragmentAttached;
    private SearchType searchType;
    private DocPathEntity.DocCompBindParam docCompBindParam;
    private DynamicGroupEvent.ProNodeConditionParam proNodeConditionParam;
    private DynamicGroupEvent.DwgArg dwgArg;
    /**
     * Kept in a field after it is handed to projLabelFragment. Only fragment type 1 has an effect:
     * it swaps the search bar for a titled top bar.
     */
    private ProjLabelFragment.TypeConversionListener labelClickListener;
    private ContactEntity.ChooseContactsArg chooseContactsArg;
    /**
     * Cleared before it is filled, so it holds only the list from the current intent, or nothing
     * when the extra is absent.
     */
    private List<String> editUuids = new ArrayList<>();

    /**
     * Both cleanups are null-checked. Only some search types build a delegate, and only a drawing
     * search that reached showSearchFragment registers the local receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchDelegate != null) {
            searchDelegate.unregister();
        }
        if (localBroadcastManager != null) {
            if (searchFinishReceiver != null) {
                localBroadcastManager.unregisterReceiver(searchFinishReceiver);
            }
        }
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_bvsearch);

        // The intent must carry a SearchType under this key. The switch below dereferences it, so
        // a missing extra throws NullPointerException.
        searchType = (SearchType) getIntent().getSerializableExtra("TopBar.searchType");

        topBar = (TopBar) getViewById(R.id.topbar_search);
        searchTopBarLayout = (LinearLayout) getViewById(R.id.include_topbar_search);
        searchTopView = getViewById(R.id.topbar_search_top);
        filterButton = (ImageButton) getViewById(R.id.ibtn_filter_topbar);
        searchEditText = (BVSmartEditText) getViewById(R.id.edt_search_topbar);
        searchEditText.setIsNeedShowPopWin(false);
        cancelText = (TextView) getViewById(R.id.tv_cancel_topbar);
        clearButton = (ImageView) getViewById(R.id.iv_search_clear);

        leftFillView = getViewById(R.id.v_left_fill);
        // 5.0以下隐藏状态栏占位视图，5.0及以上将其高度设为状态栏高度
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            searchTopView.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(this));
            searchTopView.setLayoutParams(lp);
        }

        fragmentManager = getSupportFragmentManager();
        // Every branch sets the same bar background and a type-specific hint. Each branch that
        // hides the filter button shows leftFillView in its place. Branches that support filtering
        // build searchDelegate from the condition argument the caller put in the intent.
        switch (searchType) {
            case SEARCH_COMP:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                searchEditText.setHint("搜索构件名称");
                compConditionParam = (DynamicGroupEvent.CompConditionParam) getIntent().getSerializableExtra("CompSearchActivity.search_comp_arg");
                // compInitProjInfo is dereferenced for its ppid when the results fragment is shown
                // and on every refresh, so component searches need this extra.
                compInitProjInfo = (ProjInfo) getIntent().getSerializableExtra("CompSearchActivity.compInitArgs");
                searchDelegate = new DynamicGroupSearch(searchType, compConditionParam);
                break;
            case SEARCH_DOC:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                projDocConditionParam = (DynamicGroupEvent.ProjDocConditionParam) getIntent().getSerializableExtra("ProjDocActivity.search_doc_arg");
                isLabelSearch = getIntent().getBooleanExtra("is_label_search", false);
                isSingleComp = getIntent().getBooleanExtra("com.luban.singlecomp", false);
                docCompBindParam = (DocPathEntity.DocCompBindParam) getIntent().getSerializableExtra("CompInformationActivity.handleInfo");
                String searchSrc = "搜索资料名称";
                // The longer hint appears only for a label search outside the downloaded list and
                // not scoped to one component. For example, is_label_search true,
                // is_alreadydown_fragment false and singlecomp false give the
                // documents-and-folders hint, and any other combination gives the documents-only
                // hint.
                if (isLabelSearch && !getIntent().getBooleanExtra("is_alreadydown_fragment", false) && !isSingleComp) {
                    searchSrc = "搜索资料、文件夹名称";
                } else {
                    searchSrc = "搜索资料名称";
                }
                searchEditText.setHint(searchSrc);
                // The downloaded list and the download manager have no filter groups, so the
                // button is swapped for the fill view.
                if (getIntent().getBooleanExtra("is_alreadydown_fragment", false) || getIntent().getBooleanExtra("is_down_manage", false)) {
                    filterButton.setVisibility(View.GONE);
                    leftFillView.setVisibility(View.VISIBLE);
                }
                // Done before the delegate is constructed, so the delegate receives the condition
                // with the single-component flag already set.
                if (null != projDocConditionParam) {
                    projDocConditionParam.isSingleComp = isSingleComp;
                }
                searchDelegate = new DynamicGroupSearch(searchType, projDocConditionParam);
                editUuids.clear();
                if (getIntent().getSerializableExtra("key_edit_uuid") != null) {
                    editUuids.addAll((List<String>) getIntent().getSerializableExtra("key_edit_uuid"));
                }
                break;
            case SEARCH_NODE:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                searchEditText.setHint("搜索节点名称");
                proNodeConditionParam = (DynamicGroupEvent.ProNodeConditionParam) getIntent().getSerializableExtra("ProjNodeActivity.search_node_arg");
                searchDelegate = new DynamicGroupSearch(searchType, proNodeConditionParam);
                break;
            case SEARCH_CONTACTS:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                filterButton.setVisibility(View.GONE);
                leftFillView.setVisibility(View.VISIBLE);
                searchEditText.setHint("搜索联系人");
                chooseContactsArg = (ContactEntity.ChooseContactsArg) getIntent().getSerializableExtra("ChooseContactsActivity.chooseContactsArg");
                break;
            case SEARCH_LABEL:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                searchEditText.setHint("搜索标签");
                // Label search filters without any caller-supplied condition.
                searchDelegate = new DynamicGroupSearch(searchType, null);
                break;
            case SEARCH_FOLDER:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                filterButton.setVisibility(View.GONE);
                searchEditText.setHint("搜索文件夹名称");
                leftFillView.setVisibility(View.VISIBLE);
                break;
            case SEARCH_DWG:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                searchEditText.setHint("搜索DWG图纸文件");
                dwgArg = (DynamicGroupEvent.DwgArg) getIntent().getSerializableExtra("key_dwg_search_arg");
                // The drawing searches are the only ones that also pass the fragment manager to
                // the delegate.
                searchDelegate = new DynamicGroupSearch(searchType, dwgArg, fragmentManager);
                break;
            case SEARCH_PDF_DRAWING:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                searchEditText.setHint("搜索PDF图纸文件");
                dwgArg = (DynamicGroupEvent.DwgArg) getIntent().getSerializableExtra("key_dwg_search_arg");
                searchDelegate = new DynamicGroupSearch(searchType, dwgArg, fragmentManager);
                break;
            case SEARCH_PROJ_MONITOR:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                filterButton.setVisibility(View.GONE);
                searchEditText.setHint("搜索监控点名称");
                leftFillView.setVisibility(View.VISIBLE);
                projInfo = (ProjInfo) getIntent().getSerializableExtra("BVSearchActivity.CameraMonitorFragment.projInfo");
            case SEARCH_DEPT_MONITOR:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                filterButton.setVisibility(View.GONE);
                searchEditText.setHint("搜索监控点名称");
                leftFillView.setVisibility(View.VISIBLE);
                break;
            case SEARCH_MINEFOLLOW_DEPT:
                searchTopBarLayout.setBackgroundResource(R.drawable.topbar_bg2);
                filterButton.setVisibility(View.GONE);
                searchEditText.setHint("搜索我关注的项目部名称");
                leftFillView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void initView() {
        // Configures the bar used when a folder or label title replaces the search field. Its
        // first button runs the same back logic as the hardware back key.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter groups. Confirming them comes back through the FilterCallback
                // set below.
                searchDelegate.loadGroups();
            }
        });
        // The callback is installed only when bindView created a delegate.
        if (searchDelegate != null) {
            searchDelegate.setCallback(new DynamicGroupSearch.FilterCallback() {
                @Override
                public void onConfirm(List<Common.DynamicGroupParam> filterArg, boolean isFiltered) {
                    // The fields are written before the fragment is shown or refreshed, because
                    // the finish listeners read isFilterApplied and isFiltered when the fragment
                    // reports that filtering is done.
                    BVSearchActivity.this.isFilterApplied = true;
                    BVSearchActivity.this.filterArgs = filterArg;
                    BVSearchActivity.this.keyword = BVSearchActivity.this.searchEditText.getText().toString().trim();
                    BVSearchActivity.this.isFiltered = isFiltered;
                    // Confirming a filter before any keyword search still creates the results
                    // fragment, using the trimmed text currently in the field.
                    if (!BVSearchActivity.this.isFragmentAttached) {
                        BVSearchActivity.this.showSearchFragment(new GroupWrapper(filterArgs), keyword);
                    } else {
                        BVSearchActivity.this.refreshSearchResults(filterArgs, keyword);
                    }
                    // Only the DWG type logs a drawing-filter action here. PDF drawing
                    // confirmations are not logged.
                    if (searchType == SearchType.SEARCH_DWG) {
                        collectDrawingLog(ChatConstants.ApproveAction.FILTER_DRAWING.getValue());
                    }
                }
            });
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.requestFocus();
                // Refocusing and raising the keyboard lets the user type a new query right after
                // clearing.
                DensityUtils.showSoftInput(BVSearchActivity.this, searchEditText);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change flag is returned only when the screen was opened as the download
                // manager and its fragment exists. Every other path finishes without setting a
                // result.
                if (downloadManageFragment != null) {
                    if (getIntent().getBooleanExtra("is_down_manage", false)) {
                        Intent intent = new Intent();
                        intent.putExtra("isChange", downloadManageFragment.isCheckable());
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
                finish();
            }
        });
        searchEditText.setAfterTextChangedListener(new BVSmartEditText.AfterTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the button's space, so the field width does not
                // jump as text appears.
                clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        searchEditText.setOnSearchListener(new LubanSmartEditText.OnSearchListener() {
            @Override
            public void onSearch(String source) {
                // Taken as typed, without trimming. Only the component log trims it before
                // recording.
                keyword = source;
                if (!isFragmentAttached) {
                    showSearchFragment(new GroupWrapper(filterArgs), keyword);
                } else {
                    refreshSearchResults(filterArgs, keyword);
                }

                // Each search type maps to its own history category code, and both monitor types
                // share one. These codes must match the ones in onShowHistory, or recorded queries
                // will not appear in the history list.
                switch (searchType) {
                    case SEARCH_COMP:
                        //搜索构件
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 2);
                        break;
                    case SEARCH_DOC:
                        //搜索项目资料
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 4);
                        break;

                    case SEARCH_NODE:
                        //搜索节点
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 5);
                        break;

                    case SEARCH_CONTACTS:
                        //搜索联系人
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 7);
                        break;

                    case SEARCH_LABEL:
                        //搜索标签
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 8);
                        break;

                    case SEARCH_FOLDER:
                        //自建资料中，选择文件夹，type = 9
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 9);
                        break;
                    case SEARCH_DWG:
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 14);
                        // DWG logs a drawing action both on keyword search and on filter
                        // confirmation.
                        collectDrawingLog(ChatConstants.ApproveAction.FILTER_DRAWING.getValue());
                        break;
                    case SEARCH_PDF_DRAWING:
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 18);
                        break;
                    case SEARCH_PROJ_MONITOR:
                    case SEARCH_DEPT_MONITOR:
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 16);
                        break;
                    case SEARCH_MINEFOLLOW_DEPT:
                        SearchHistory.recordSearch(searchEditText.getLowerCaseKeyword(), 17);
                        break;
                }
            }

            @Override
            public void onShowHistory() {
                // Passes the current lower-cased text with the same category code used by
                // recordSearch, and feeds the returned entries to the field's history list.
                switch (searchType) {
                    case SEARCH_COMP://搜索构件
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 2));
                        break;

                    case SEARCH_DOC://搜索项目资料
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 4));
                        break;

                    case SEARCH_NODE://搜索节点
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 5));
                        break;

                    case SEARCH_CONTACTS://搜索联系人
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 7));
                        break;

                    case SEARCH_LABEL://搜索标签
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 8));
                        break;

                    case SEARCH_FOLDER://自建资料中，选择文件夹，type = 9
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 9));
                        break;
                    case SEARCH_DWG:
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 14));
                        break;
                    case SEARCH_PDF_DRAWING:
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 18));
                        break;
                    case SEARCH_PROJ_MONITOR:
                    case SEARCH_DEPT_MONITOR:
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 16));
                        break;
                    case SEARCH_MINEFOLLOW_DEPT:
                        searchEditText.setData(SearchHistory.getSearchHistory(searchEditText.getLowerCaseKeyword(), 17));
                        break;
                }
            }
        });
    }

    /**
     * Builds the results fragment for the current type and adds it to the search container. Each
     * branch commits its own add, so a type with no matching branch commits nothing. The caller
     * must have set filterArgs and keyword first.
     */
    private void showSearchFragment(GroupWrapper groupWrapper, String keyword) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (searchType) {
            case SEARCH_COMP:
                compSearchFragment = CompSearchFragment.newInstance(groupWrapper, keyword, compInitProjInfo);
                //回调过滤结果
                compSearchFragment.setOnFilterFinishListener(new FinishListener() {
                    @Override
                    public void onFinish() {
                        if (BVSearchActivity.this.isFilterApplied) {
                            BVSearchActivity.this.filterButton.setImageResource(BVSearchActivity.this.isFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
                        }
                    }
                });
                ft.add(R.id.flyt_search_container, compSearchFragment).commit();
                // Trims the keyword for the log. compInitProjInfo must be non-null here.
                collectCompLog(groupWrapper.groups, keyword.trim(), compInitProjInfo.ppid);
                break;
            case SEARCH_DOC:
                // The checks run in a fixed order: single component, already-downloaded list,
                // label search, then download manager. At most one document fragment is created,
                // and none if every flag is false.
                if (isSingleComp) {
                    projDocFragment = ProjDocFragment.newSingleCompInstance(groupWrapper, keyword, docCompBindParam, projDocConditionParam);
                } else if (getIntent().getBooleanExtra("is_alreadydown_fragment", false)) {
                    projDocFragment = ProjDocFragment.newDownloadInstance(keyword, projDocConditionParam);
                } else if (isLabelSearch) {
                    // Uses the ppid from projDocConditionParam, so a label search needs that
                    // condition in the intent.
                    projLabelFragment = ProjLabelFragment.newSearchInstance(false, projDocConditionParam.ppid, true, keyword, null, groupWrapper, true, "", null);
                    projLabelFragment.setFilterFinishListener(new FinishListener() {
                        @Override
                        public void onFinish() {
                            if (BVSearchActivity.this.isFilterApplied) {
                                BVSearchActivity.this.filterButton.setImageResource(BVSearchActivity.this.isFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
                            }
                        }
                    });
                    labelClickListener = new ProjLabelFragment.TypeConversionListener() {
                        @Override
                        public void onTypeConverted(int fragmentType, boolean isRootFolder, String desp) {
                            // Type 1 shows the description as a title in place of the search
                            // field. Other types are ignored.
                            switch (fragmentType) {
                                case 1:
                                    setTopBarTitle(desp, false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    projLabelFragment.setTypeConversionListener(labelClickListener);
                    ft.add(R.id.flyt_search_container, projLabelFragment).commit();
                } else if (getIntent().getBooleanExtra("is_down_manage", false)) {
                    downloadManageFragment = DownloadManageFragment.newInstance(keyword, getIntent().getBooleanExtra("is_check_mode", false), null);
                    ft.add(R.id.flyt_search_container, downloadManageFragment).commit();
                }
                // A single projDocFragment path covers both the single-component and the
                // downloaded variants, adding the finish listener and committing for whichever one
                // was built.
                if (projDocFragment != null) {
                    projDocFragment.setFilterFinishListener(new FinishListener() {
                        @Override
                        public void onFinish() {
                            if (BVSearchActivity.this.isFilterApplied) {
                                BVSearchActivity.this.filterButton.setImageResource(BVSearchActivity.this.isFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
                            }
                        }
                    });
                    ft.add(R.id.flyt_search_container, projDocFragment).commit();
                }
                // Logged only when the project id and the delegate's filter view both exist.
                // Without them the search proceeds unlogged.
                if (projDocConditionParam != null && projDocConditionParam.ppid != null && searchDelegate != null && searchDelegate.getFilterView() != null) {
                    collectDocLog(1, groupWrapper.groups, keyword, projDocConditionParam.ppid, searchDelegate.getFilterView());
                }
                break;
            case SEARCH_NODE:
                // proNodeConditionParam and its ppid must be present, because they are unboxed
                // here and again for the log.
                projNodeFragment = ProjNodeFragment.newInstance(groupWrapper, keyword, proNodeConditionParam.ppid);
                projNodeFragment.setOnFilterFinishListener(new FinishListener() {
                    @Override
                    public void onFinish() {
                        if (BVSearchActivity.this.isFilterApplied) {
                            BVSearchActivity.this.filterButton.setImageResource(BVSearchActivity.this.isFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
                        }
                    }
                });
                ft.add(R.id.flyt_search_container, projNodeFragment).commit();
                collectNodeLog(proNodeConditionParam.ppid.intValue(), groupWrapper.groups, keyword);
                break;
            case SEARCH_CONTACTS:
                // The contacts fragment receives the class to return to from the intent, and a
                // true flag plus the keyword for search mode.
                chooseContactsFragment = ChooseContactsFragment.newInstance(chooseContactsArg, (Class) getIntent().getSerializableExtra("ChooseContactsActivity.returnCls"), true, keyword);
                ft.add(R.id.flyt_search_container, chooseContactsFragment).commit();
                break;
            case SEARCH_FOLDER:
                chooseFolderFragment = ChooseUpDocFolderFragment.newInstanceWithKeyword(keyword);
                // Choosing a folder shows its name as the bar title.
                chooseFolderFragment.setListener(this::onFolderSelected);
                ft.add(R.id.flyt_search_container, chooseFolderFragment).commit();
                break;
            case SEARCH_DWG: {
                ProjInfo projInfo = (ProjInfo) getIntent().getSerializableExtra("key_proj_info");
                // The receiver is registered before the fragment is added, so a dwg_search_finish
                // broadcast from the drawing results can update the filter icon. onDestroy
                // unregisters it.
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                searchFinishReceiver = new SearchFinishReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("dwg_search_finish");
                localBroadcastManager.registerReceiver(searchFinishReceiver, filter);
                // Drawing results come from the BIM service rather than a local fragment class,
                // and later refreshes also go through that service.
                Fragment dwgFragment = IBimServiceImpl.getBimService().createBvFragment(projInfo, keyword, groupWrapper.groups);
                ft.add(R.id.flyt_search_container, dwgFragment).commit();
                break;
            }
            case SEARCH_PDF_DRAWING:
                ProjInfo projInfoPDF = (ProjInfo) getIntent().getSerializableExtra("key_proj_info");
                // PDF drawing search packs the keyword and groups into one FilterParam, both here
                // and on refresh.
                Common.FilterParam filterParam = new Common.FilterParam();
                filterParam.searchKey = keyword;
                filterParam.groupParamList = groupWrapper.groups;
                Fragment pdfFragment = IBimServiceImpl.getBimService().createFilteredFragment(projInfoPDF, filterParam);
                ft.add(R.id.flyt_search_container, pdfFragment).commit();
                break;
            case SEARCH_PROJ_MONITOR:
                // The project monitor passes the project read in bindView. The department monitor
                // passes null.
                cameraMonitorFragment = CameraMonitorFragment.newInstance(projInfo, keyword);
                ft.add(R.id.flyt_search_container, cameraMonitorFragment).commit();
                break;
            case SEARCH_DEPT_MONITOR:
                cameraMonitorFragment = CameraMonitorFragment.newInstance(null, keyword);
                ft.add(R.id.flyt_search_container, cameraMonitorFragment).commit();
                break;
            case SEARCH_MINEFOLLOW_DEPT:
                IMineService mineService = ServiceLocator.getMineService();
                // When no mine service is available, a plain MyLubanSearchFragment is added so
                // refreshSearchResults still has a fragment to call setKeyword on.
                if (null == mineService) {
                    mineSearchFragment = new MyLubanSearchFragment();
                } else {
                    mineSearchFragment = mineService.createSearchFragment(keyword);
                }
                ft.add(R.id.flyt_search_container, mineSearchFragment).commit();
                break;
        }
        // From now on, searches refresh the existing fragment instead of adding another.
        isFragmentAttached = true;
    }

    private void onFolderSelected(String folderName) {
        setTopBarTitle(folderName, false);
    }

    /**
     * Sends a new keyword and filter groups to the fragment built by showSearchFragment. Most
     * branches dereference their fragment without a check, so this must only run after
     * isFragmentAttached is set.
     */
    private void refreshSearchResults(List<Common.DynamicGroupParam> filterArg, String keyword) {
        switch (searchType) {
            case SEARCH_COMP:
                compSearchFragment.applySearch(filterArg, keyword);
                collectCompLog(filterArg, keyword.trim(), compInitProjInfo.ppid);
                break;
            case SEARCH_DOC:
                // Only one of these three fragments can exist for a document search, so each is
                // checked and updated independently.
                if (projDocFragment != null) {
                    projDocFragment.applyFilter(filterArg, keyword);
                }
                if (projLabelFragment != null) {
                    projLabelFragment.applyGroupFilter(filterArg, keyword);
                }
                if (downloadManageFragment != null) {
                    downloadManageFragment.filterByKeyword(keyword);
                }
                if (projDocConditionParam != null && projDocConditionParam.ppid != null && searchDelegate != null && searchDelegate.getFilterView() != null) {
                    collectDocLog(1, filterArg, keyword, projDocConditionParam.ppid, searchDelegate.getFilterView());
                }
                break;
            case SEARCH_NODE:
                projNodeFragment.refreshWithFilter(filterArg, keyword);
                collectNodeLog(proNodeConditionParam.ppid.intValue(), filterArg, keyword);
                break;
            case SEARCH_CONTACTS:
                chooseContactsFragment.search(keyword);
                break;
            case SEARCH_FOLDER:
                chooseFolderFragment.setKeyword(keyword);
                break;
            case SEARCH_DWG:
                // The drawing filter is applied through the BIM service rather than a fragment
                // reference.
                IBimServiceImpl.getBimService().filterByGroups(filterArg, keyword);
                break;
            case SEARCH_PDF_DRAWING:
                Common.FilterParam filterParam = new Common.FilterParam();
                filterParam.searchKey = keyword;
                filterParam.groupParamList = filterArg;
                IBimServiceImpl.getBimService().applyFilter(filterParam);
                break;
            case SEARCH_PROJ_MONITOR:
            case SEARCH_DEPT_MONITOR:
                // Both monitor types share one CameraMonitorFragment field, so a single call
                // covers either.
                cameraMonitorFragment.refreshWithKeyword(keyword);
                break;
            case SEARCH_MINEFOLLOW_DEPT:
                mineSearchFragment.setKeyword(keyword);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back peels off the innermost open layer before it finishes. The order is: folder navigation,
     * then the label fragment's nested and own detail views and its folder history, then the
     * fragment back stack, then document or node detail views, then the filter panel.
     */
    private void back() {
        if (chooseFolderFragment != null) {
            // A false result means the folder fragment consumed the back press, for example by
            // moving to a parent folder.
            if (!chooseFolderFragment.handleBackPressed()) {
                return;
            }
        }

        if (projLabelFragment != null) {
            // A detail view in the label fragment's inner instance is closed first. Only after
            // that is the label fragment's own detail view checked.
            if (projLabelFragment.getInstance() != null) {
                DocDetailView proDocDetailView = projLabelFragment.getInstance().getDocDetailView();
                if (proDocDetailView != null && proDocDetailView.isShown()) {
                    proDocDetailView.hide();
                    return;
                }
            }
            DocDetailView proDocDetailView = projLabelFragment.getDocDetailView();
            if (proDocDetailView != null && proDocDetailView.isShown()) {
                proDocDetailView.hide();
                return;
            }
            // With folder history left, back moves up one level and restores the previous title.
            // With none, the screen finishes. Either way the label path returns and never reaches
            // the back-stack checks below.
            if (projLabelFragment.isVisible() && !projLabelFragment.getItemStackHistory().isEmpty()) {
                projLabelFragment.navigateUp();
                projLabelFragment.popTitle();
            } else {
                finish();
            }
            return;
        }
        // Pops a pushed fragment before any detail view is checked, and also removes the matching
        // label title when a label fragment exists.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            if (projLabelFragment != null) {
                projLabelFragment.popTitle();
            }
        } else {
            if (projDocFragment != null) {
                DocDetailView proDocDetailView = projDocFragment.getDocDetailView();
                if (proDocDetailView != null && proDocDetailView.isShown()) {
                    proDocDetailView.hide();
                    return;
                }
                finish();
            } else if (projNodeFragment != null) {
                NodeDetailView proNodeDetail = projNodeFragment.getNodeData();
                // A loaded node detail panel animates out and the screen stays. Otherwise back
                // finishes.
                if (proNodeDetail != null && proNodeDetail.isLoaded()) {
                    proNodeDetail.animateOut();
                } else {
                    finish();
                }
            } else if (searchDelegate != null) {
                // An open filter panel is dismissed first, and only a second back finishes the
                // screen.
                DynamicFilterView commonFilterLayout = searchDelegate.getFilterView();
                if (commonFilterLayout != null && commonFilterLayout.isShowing()) {
                    commonFilterLayout.dismiss();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Serializable so fragments can hold the listener with their other serializable arguments.
     * Every implementation in this class recolours the filter icon after a filter has been
     * applied.
     */
    public interface FinishListener extends Serializable {
        public void onFinish();
    }

    /**
     * Handles the dwg_search_finish broadcast. It applies the same icon rule as the fragment
     * finish listeners, since the drawing fragment comes from the BIM service and has no listener
     * set here.
     */
    class SearchFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFilterApplied) {
                filterButton.setImageResource(isFiltered ? R.drawable.topbar_filtered_selector1 : R.drawable.topbar_unfilter_selector1);
            }
        }
    }

    /**
     * Carries the filter group list to fragment factories as one Serializable object. The list is
     * the shared filterArgs reference and can be null before any filter is confirmed.
     */
    public static class GroupWrapper implements Serializable {
        public List<Common.DynamicGroupParam> groups;

        public GroupWrapper(List<Common.DynamicGroupParam> args) {
            this.groups = args;
        }
    }

    /**
     * With isShowSearch false, the search layout is hidden and the plain top bar shows the title.
     * With true, the search layout returns and the title bar is hidden, leaving the previous title
     * text as it was.
     */
    public void setTopBarTitle(String title, boolean isShowSearch) {
        if (!isShowSearch) {
            //不显示搜索框
            searchTopBarLayout.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
            topBar.setTitle(title);
        } else {
            //显示搜索框
            searchTopBarLayout.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * Created only for a drawing search in showSearchFragment, and released in onDestroy.
     */
    private LocalBroadcastManager localBroadcastManager;
    private SearchFinishReceiver searchFinishReceiver;
    private DynamicGroupEvent.CompConditionParam compConditionParam;
    private ProjInfo compInitProjInfo;
    private DynamicGroupEvent.ProjDocConditionParam projDocConditionParam;


    /**
     * Static descriptors for each logged method, built once in the static block. collectCoLog and
     * collectConsumptionLog have descriptors here but no matching method in this class.
     */
    private static final JoinPoint.StaticPart collectCompLogJoinPoint;
    private static final JoinPoint.StaticPart collectDocLogJoinPoint;
    private static final JoinPoint.StaticPart collectNodeLogJoinPoint;
    private static final JoinPoint.StaticPart collectCoLogJoinPoint;
    private static final JoinPoint.StaticPart collectDrawingLogJoinPoint;
    private static final JoinPoint.StaticPart collectConsumptionLogJoinPoint;


    static {
        // Builds method-execution signatures naming each log method, its parameter types and
        // parameter names. Every JoinPoint created later shares the descriptor built here.
        Factory jpFactory = new Factory("BVSearchActivity.java", BVSearchActivity.class);
        collectCompLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectCompLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "java.util.List:java.lang.String:java.lang.Integer", "dynamicGroupParams:searchKey:ppid", "", "void"), 741);
        collectDocLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectDocLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "int:java.util.List:java.lang.String:int:com.selroria.mylubancommon.ui.view.CommonFilterLayout", "type:dynamicGroupParams:searchKey:ppid:commonFilterLayout", "", "void"), 747);
        collectNodeLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectNodeLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "long:java.util.List:java.lang.String", "ppid:dynamicGroupParams:searchKey", "", "void"), 753);
        collectCoLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectCoLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "long:java.util.List:java.lang.String:com.selroria.mylubancommon.ui.view.CommonFilterLayout", "ppid:dynamicGroupParams:searchKey:commonFilterLayout", "", "void"), 759);
        collectDrawingLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectDrawingLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "java.lang.String", "function", "", "void"), 765);
        collectConsumptionLogJoinPoint = jpFactory.makeSJP("method-execution", jpFactory.makeMethodSig("2", "collectConsumptionLog", "com.selroria.bimview4phone.ui.activity.BVSearchActivity", "java.lang.String", "function", "", "void"), 771);
    }

    private void collectCompLog(List<Common.DynamicGroupParam> dynamicGroupParams, String searchKey, Integer ppid) {
        // Wraps the call's receiver and arguments in a JoinPoint and hands it, with the raw
        // values, to the component search logger singleton.
        JoinPoint joinPoint = Factory.makeJP(collectCompLogJoinPoint, this, this, new Object[]{dynamicGroupParams, searchKey, ppid});
        SearchCompGroup.getInstance().logSearchCompLog(joinPoint, dynamicGroupParams, searchKey, ppid);
    }


    private void collectDocLog(int type, List<Common.DynamicGroupParam> dynamicGroupParams, String searchKey, int ppid, DynamicFilterView commonFilterLayout) {
        // The int arguments are boxed for the JoinPoint argument array. At the call sites, ppid is
        // unboxed from projDocConditionParam's ppid after a null check, and type is always 1.
        JoinPoint joinPoint = Factory.makeJP(collectDocLogJoinPoint, this, this, new Object[]{Conversions.intObject(type), dynamicGroupParams, searchKey, Conversions.intObject(ppid), commonFilterLayout});
        DocLogGroup.getInstance().logSearchDoc(joinPoint, type, dynamicGroupParams, searchKey, ppid, commonFilterLayout);
    }

    private void collectNodeLog(long ppid, List<Common.DynamicGroupParam> dynamicGroupParams, String searchKey) {
        // The node id arrives as an int from intValue() and is widened to long. It is boxed with
        // longObject for the JoinPoint.
        JoinPoint joinPoint = Factory.makeJP(collectNodeLogJoinPoint, this, this, new Object[]{Conversions.longObject(ppid), dynamicGroupParams, searchKey});
        NodeGroup.getInstance().searchNodeLog(joinPoint, ppid, dynamicGroupParams, searchKey);
    }

    private void collectDrawingLog(String function) {
        // The function name is the only argument, so it is passed directly as the JoinPoint
        // argument rather than in an array.
        JoinPoint joinPoint = Factory.makeJP(collectDrawingLogJoinPoint, this, this, function);
        DrawingUserOperLogger.getInstance().logFunctionAlt(joinPoint, function);
    }
}
