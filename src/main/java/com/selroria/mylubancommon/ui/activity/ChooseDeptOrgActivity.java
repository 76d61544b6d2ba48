/*
 * Lets the user pick one node from an organisation tree rooted at the passed node id, either by
 * browsing down level by level or by keyword search, then leaves the screen with that node.
 * initData takes the child lookup and root node from OrgTreeCache and starts a refresh.
 * refreshData sends one of two background jobs depending on the root's type, and the matching
 * onEventMainThread handler redraws the list through updateDisplay. The lower list shows the root,
 * the children of the level drilled into, or search hits, while the horizontal path list holds the
 * nodes drilled into so that a tap on one jumps back to that level. Tapping a row hands the node
 * to finishWithSelection, which routes it on or just finishes depending on the select type.
 */
package com.selroria.mylubancommon.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.DeptOrgCache;
import app.cache.OrgTreeCache;
import util.CollectionUtils;
import app.util.ObjectCloner;
import app.util.ProjectHelper;
import app.util2.DensityUtils;

import com.chad.library2.adapter.base.BaseViewHolder;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lib_common.business.project.ProjectPageParam;
import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.DeptOrgEntity;
import com.selroria.mylubancommon.jobs.GetDeptOrgTreeJob;
import com.selroria.mylubancommon.jobs.GetJiJianDeptOrgListJob;
import com.selroria.mylubancommon.ui.view.CommonSearchLayout;

import router.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 选择项目关联的部门或标段
 */
public class ChooseDeptOrgActivity extends MyLubanBaseActivity {

    /**
     * Opens the picker. selectType decides where a chosen node goes: 2 sends it to the BIM upload
     * page, and any other value just closes the screen. nodeId is looked up in OrgTreeCache as the
     * tree's root.
     */
    public static void start(Activity activity, int selectType, String nodeId, int nodeType) {
        Intent intent = new Intent(activity, ChooseDeptOrgActivity.class);
        intent.putExtra(KEY_SELECT_TYPE, selectType);
        intent.putExtra(KEY_NODE_ID, nodeId);
        intent.putExtra(KEY_NODE_TYPE, nodeType);
        activity.startActivity(intent);
    }

    /**
     * Intent extra keys, shared by start and bindView so the values written there are the ones
     * read back.
     */
    private static final String KEY_SELECT_TYPE = "ChooseDeptOrgActivity.selectType";

    private static final String KEY_NODE_ID = "ChooseDeptOrgActivity.nodeId";
    private static final String KEY_NODE_TYPE = "ChooseDeptOrgActivity.nodeType";

    private String nodeId;
    private int nodeType;
    private int selectType;

    /**
     * Current search text: empty or null means browse mode, while any other text makes
     * updateDisplay show search hits and DeptOrgAdapter highlight it in names.
     */
    private String keyword;

    private CommonSearchLayout searchLayout;

    private LinearLayout navigationLayout;
    private TextView rootTv;
    private RecyclerView pathRecyclerView;
    private PathAdapter pathAdapter;

    private MaterialRefreshLayout refreshLayout;
    private RecyclerView deptOrgRecyclerView;
    private DeptOrgAdapter deptOrgAdapter;

    /**
     * Parent-id to children lookup handed to both loading jobs; initData replaces this empty map
     * with the one built from OrgTreeCache.
     */
    private HashMap<String, List<OrgInfo>> childrenMap = new HashMap<>();

    /**
     * Top node of the tree being shown; refreshData and updateDisplay do nothing while it is null.
     */
    private OrgInfo rootOrg;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_choose_dept_org);
        searchLayout = (CommonSearchLayout) findViewById(R.id.csl_choose_dept_org);

        navigationLayout = (LinearLayout) findViewById(R.id.llyt_navigation);
        rootTv = (TextView) findViewById(R.id.tv_root);
        pathRecyclerView = (RecyclerView) findViewById(R.id.rv_path);

        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.mrl_choose_dept_org);
        deptOrgRecyclerView = (RecyclerView) findViewById(R.id.rv_choose_dept_org);

        // Missing int extras default to 0, so a launch without a select type falls to the plain
        // finish branch in finishWithSelection.
        Intent intent = getIntent();
        nodeId = intent.getStringExtra(KEY_NODE_ID);
        nodeType = intent.getIntExtra(KEY_NODE_TYPE, 0);
        selectType = getIntent().getIntExtra(KEY_SELECT_TYPE, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        DeptOrgCache.INSTANCE.buildOrgTrees();
        initTopBar();
        initSearch();

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                refreshData();
            }
        });

        pathRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        pathAdapter = new PathAdapter(R.layout.item_horizontal_list, new ArrayList<OrgInfo>());
        pathRecyclerView.setAdapter(pathAdapter);

        // Trims the path back to the tapped entry and lists that entry's children. For example,
        // with path [A, B, C] a tap on A (position 0) clears positions 1 to 2 and leaves [A],
        // while a tap on the last entry removes nothing.
        pathAdapter.setOnItemClickListener((adapter, view, position) -> {
            int sum = pathAdapter.getItemCount();
            if (sum > position + 1) {
                pathAdapter.getData().subList(position + 1, sum).clear();
            }
            pathAdapter.notifyDataSetChanged();
            deptOrgAdapter.setNewData(((OrgInfo) adapter.getItem(position)).getChildren());
            // The arrow after the root label stays while at least one path entry remains.
            rootTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
        });

        // At the root level no arrow is shown; tapping the root label resets the whole view
        // through updateDisplay, which empties the path.
        rootTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rootTv.setOnClickListener(v -> updateDisplay());

        deptOrgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        deptOrgAdapter = new DeptOrgAdapter(R.layout.dept_org_recycle_item, new ArrayList<OrgInfo>());
        deptOrgRecyclerView.setAdapter(deptOrgAdapter);

        // A row tap selects that node outright; descending into its children goes through the
        // row's next button instead.
        deptOrgAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrgInfo tree = (OrgInfo) adapter.getItem(position);
            finishWithSelection(tree);
        });

        // Runs last, after the refresh listener and both adapters exist, because it starts a load
        // whose results are drawn into them.
        initData();
    }

    /**
     * Type 2 roots load through GetDeptOrgTreeJob and every other type through
     * GetJiJianDeptOrgListJob; both jobs are handed rootOrg and childrenMap, and each has its own
     * result handler below.
     */
    private void refreshData() {
        if (rootOrg != null) {
            if (rootOrg.getType() == 2) {
                requestDeptOrgList(rootOrg);
            } else {
                requestJiJianDeptOrgList(rootOrg);
            }
        }
    }

    /**
     * Both lookups are kept as what ObjectCloner.clone returns rather than as the objects held by
     * OrgTreeCache, and these are what the jobs later receive.
     */
    private void initData() {
        childrenMap = OrgTreeCache.INSTANCE.getChildrenByParentIdHash();
        childrenMap = ObjectCloner.clone(childrenMap);

        OrgInfo orgInfo = OrgTreeCache.INSTANCE.getOrgByIdHash().get(nodeId);
        rootOrg = ObjectCloner.clone(orgInfo);

        // autoRefresh shows the spinner and relies on the listener set in initView to call
        // refreshData, which starts the first load.
        refreshLayout.autoRefresh();
    }


    private void initTopBar() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar_choose_dept_org);
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择当前项目关联节点", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(this::finish);
    }

    private void initSearch() {
        searchLayout.setHint("输入关键字");
        searchLayout.setTextWatcher(new CommonSearchLayout.EmptyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                updateDisplay();
            }
        });
    }

    /**
     * Maps a node type code to the bracketed label shown before its name; unknown codes give an
     * empty string, which DeptOrgAdapter treats as no label.
     */
    private String getTypeName(int type) {
        switch (type) {
            case 2:
                return "【房建项目部】";
            case 3:
                return "【基建项目部】";
            case 4:
                return "【基建标段】";
            case 6:
                return "【房建标段】";
            case 7:
                return "【房建单项工程】";
            case 8:
                return "【房建单位工程】";
            case 9:
                return "【工程】";
            default:
                return "";
        }
    }

    /**
     * Only type 9 nodes get a left icon, chosen by project type with null treated as 0; every
     * other type returns 0, meaning no drawable.
     */
    private int getTypeIcon(int type, Integer projType) {
        if (type == 9) {
            return ProjectHelper.projectTypeIcon(projType != null ? projType : 0);
        }
        return 0;
    }


    private void requestDeptOrgList(OrgInfo item) {
        GetDeptOrgTreeJob deptOrgListJob = new GetDeptOrgTreeJob(new DeptOrgEntity.GetDeptOrgList2Param(item, childrenMap));
        startJob(deptOrgListJob);
    }

    /**
     * The result supplies no tree data here; on success the list is rebuilt from rootOrg, which
     * went to the job together with childrenMap.
     */
    public void onEventMainThread(DeptOrgEntity.GetDeptOrgListResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (result.isSucc) {
            searchLayout.setVisibility(View.VISIBLE);
            navigationLayout.setVisibility(View.VISIBLE);

            updateDisplay();
        } else {
            // A failure already handled elsewhere shows nothing more. Otherwise an empty list gets
            // a full error view whose retry refreshes again, and a list that already has rows
            // keeps them and only shows a toast.
            if (!result.isExceptionHandled) {
                if (CollectionUtils.isEmpty(deptOrgAdapter.getData())) {
                    deptOrgAdapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(),
                            this::retryDeptOrgLoad);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    /**
     * Retries through autoRefresh rather than calling the request directly, so the spinner shows
     * and refreshData picks the job again from rootOrg's type.
     */
    private void retryDeptOrgLoad() {
        refreshLayout.autoRefresh();
    }


    /**
     * Fetches everything in a single page of Integer.MAX_VALUE items, so no paging is needed. For
     * a project node the query runs on its parent with the node's own id as a filter, for any
     * other node it runs on the node itself, and the node type sent is always 2.
     */
    private void requestJiJianDeptOrgList(OrgInfo item) {
        ProjectPageParam param = new ProjectPageParam();
        param.setPageNum(1);
        param.setPageSize(Integer.MAX_VALUE);
        if (item.isProject()) {
            param.setNodeId(item.getParentId());
            List<String> filterNodeIds = new ArrayList<>();
            filterNodeIds.add(item.getId());
            param.setFilterNodeIds(filterNodeIds);
        } else {
            param.setNodeId(item.getId());
        }
        param.setNodeType(2);

        GetJiJianDeptOrgListJob deptOrgListJob = new GetJiJianDeptOrgListJob(new DeptOrgEntity.GetJiJianDeptOrgParam(param, item, childrenMap));
        startJob(deptOrgListJob);
    }

    /**
     * Same success and failure handling as the GetDeptOrgListResult handler, but its retry goes
     * through retryJiJianLoad.
     */
    public void onEventMainThread(DeptOrgEntity.GetJiJianDeptOrgListResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }

        if (result.isSucc) {
            searchLayout.setVisibility(View.VISIBLE);
            navigationLayout.setVisibility(View.VISIBLE);

            updateDisplay();
        } else {
            if (!result.isExceptionHandled) {
                if (CollectionUtils.isEmpty(deptOrgAdapter.getData())) {
                    deptOrgAdapter.setErrorMsg(this, R.drawable.hint_net_error, result.getErrMsg(),
                            this::retryJiJianLoad);
                } else {
                    showToast(result.getErrMsg());
                }
            }
        }
    }

    private void retryJiJianLoad() {
        refreshLayout.autoRefresh();
    }


    /**
     * Shows current's children, appends current to the end of the path and scrolls the path to
     * that last entry, so the newest level stays in view.
     */
    private void drillDown(OrgInfo current) {
        deptOrgAdapter.setNewData(current.getChildren());

        pathAdapter.addData(current);
        pathAdapter.notifyDataSetChanged();
        pathRecyclerView.scrollToPosition(pathAdapter.getData().size() - 1);

        rootTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
    }

    /**
     * Returns the list to the root level: empties the path, removes the root arrow and turns
     * pull-to-refresh back on after drilling down turned it off. With a keyword it searches the
     * whole tree; otherwise it shows just the root as a single row.
     */
    private void updateDisplay() {
        if (rootOrg == null) {
            return;
        }
        navigationLayout.setVisibility(View.VISIBLE);
        pathAdapter.setNewData(null);
        rootTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        refreshLayout.setEnabled(true);

        // Hits are the root itself if its name matches, then matches from every level below in
        // depth-first order, sorted by OrgInfo's natural order. For example, keyword "B" over root
        // "A" with children "AB" and "C", where "C" has child "BC", collects AB and then BC.
        if (!TextUtils.isEmpty(keyword)) {
            searchResults.clear();
            if (rootOrg.getName().contains(keyword)) {
                searchResults.add(rootOrg);
            }
            collectMatches(rootOrg.getChildren(), keyword);
            Collections.sort(searchResults);
            deptOrgAdapter.setNewData(searchResults);

            // When nothing matches, the path bar is hidden and an empty-result message is shown
            // with no retry action.
            if (searchResults.isEmpty()) {
                navigationLayout.setVisibility(View.GONE);
                deptOrgAdapter.setErrorMsg(this, R.drawable.hint_content_empty, "没有搜索到关联节点", null);
            }
        } else {
            deptOrgAdapter.setNewData(Collections.singletonList(rootOrg));
        }
    }

    /**
     * Reused across searches: updateDisplay clears it before each search and hands this same list
     * to the adapter.
     */
    private List<OrgInfo> searchResults = new ArrayList<>();

    /**
     * Recurses through the list, adding each node whose name contains keyword before visiting that
     * node's children; a null or empty list ends that branch.
     */
    private void collectMatches(List<OrgInfo> list, String keyword) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        for (OrgInfo item : list) {
            if (item.getName().contains(keyword)) {
                searchResults.add(item);
            }
            collectMatches(item.getChildren(), keyword);
        }
    }

    /**
     * A null node just closes the screen. For selectType 2 the node travels as a Serializable
     * extra, with a type marker of 7, to the BIM upload route, and FLAG_ACTIVITY_CLEAR_TOP returns
     * to an existing instance of that page if one is in the task. Any other selectType finishes
     * without passing anything back.
     */
    private void finishWithSelection(OrgInfo tree) {
        if (tree == null) {
            finish();
            return;
        }

        switch (selectType) {
            case 2: {
                // 带着所选节点回到BIM文档上传页
                String desPath = "/BIM/UploadDoc";
                Router.getInstance()
                        .build(desPath)
                        .withSerializable("key_on_new_intent_dept_org", tree)
                        .withInt("type_key_on_new_intent", 7)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(this);
                break;
            }
            default:
                finish();
                break;
        }
    }

    /**
     * 路径显示
     */
    public static class PathAdapter extends BaseQuickAdapter<OrgInfo, BaseViewHolder> {

        PathAdapter(int layoutResId, List<OrgInfo> data) {
            super(layoutResId, data);
        }

        /**
         * The last path entry is the current level, so it gets the selected colour and no arrow,
         * while earlier entries use the selector colour list and a trailing arrow.
         */
        @SuppressLint("ResourceType")
        @Override
        protected void convert(BaseViewHolder helper, OrgInfo item) {
            TextView branchCompNameTv = (TextView) helper.getView(R.id.tv_branch_comp_name);
            branchCompNameTv.setText(item.getName());
            if (helper.getLayoutPosition() == getData().size() - 1) {
                branchCompNameTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_main_txt_select_color));
                branchCompNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                branchCompNameTv.setTextColor(ContextCompat.getColorStateList(mContext, R.drawable.home_horizontal_list_item_selector));
                branchCompNameTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_nor_output, 0);
            }
        }
    }

    /**
     * 对应列表的数据展示
     */
    public class DeptOrgAdapter extends BaseQuickAdapter<OrgInfo, BaseViewHolder> {
        /**
         * Declared as an inner class because its rows read the activity's keyword and call its
         * getTypeName, getTypeIcon and drillDown.
         */
        DeptOrgAdapter(int layoutResId, List<OrgInfo> data) {
            super(layoutResId, data);
        }

        /**
         * Rows without a type label hide the label view and indent the name by 16dp instead. The
         * name is drawn with the current keyword highlighted, and the next button shows only for
         * nodes that have children.
         */
        @Override
        protected void convert(BaseViewHolder helper, final OrgInfo item) {
            String typeName = getTypeName(item.getType());
            helper.setText(R.id.tv_dept_org_recycle_item_type_name, typeName)
                    .setVisibility(R.id.tv_dept_org_recycle_item_type_name, TextUtils.isEmpty(typeName) ? View.GONE : View.VISIBLE);
            TextView nameTv = (TextView) helper.getView(R.id.tv_dept_org_recycle_item_name);
            // 高亮显示搜索关键字
            helper.setKeywordText(R.id.tv_dept_org_recycle_item_name, item.getName(), keyword);
            nameTv.setCompoundDrawablesWithIntrinsicBounds(getTypeIcon(item.getType(), item.getProjType()), 0, 0, 0);
            nameTv.setPadding(TextUtils.isEmpty(typeName) ? DensityUtils.dp2px(mContext, 16.0F) : 0, 0, 0, 0);
            helper.setOnClickListener(R.id.rlyt_dept_org_recycle_item_next, v -> onNextClick(item, v));

            boolean isGone = CollectionUtils.isEmpty(item.getChildren());
            helper.setVisibility(R.id.rlyt_dept_org_recycle_item_next, !isGone ? View.VISIBLE : View.GONE);
        }

        /**
         * Drilling down disables pull-to-refresh; updateDisplay turns it back on when the view
         * returns to the root.
         */
        private void onNextClick(OrgInfo item, View v) {
            drillDown(item);
            refreshLayout.setEnabled(false);
        }
    }
}
