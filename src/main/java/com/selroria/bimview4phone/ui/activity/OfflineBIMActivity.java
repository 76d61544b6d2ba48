/*
 * Shows the offline BIM model projects stored on the device and lets the user open one, filter the
 * list by department and section, or long-press into an edit mode to select and delete several at
 * once. initView reads the department id from the launching intent, wires the top bar, list and
 * buttons, and fills the filter cache and panel from all local projects. It then lists the
 * department's projects and starts a job whose result arrives in onEventMainThread. The
 * selectedProjects list is shared by the row clicks, the select-all, cancel-all and delete
 * buttons, and updateSelectionState. The back key and the top-bar back button both go through
 * back(), which closes the filter panel first, then edit mode, and only then finishes.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.OfflineBimAdapter;
import app.cache.FilterGroupCache;
import app.util2.FileUtils;
import app.permission.FilterManager;
import listener.OnItemClickListener;
import listener.OnItemLongClickListener;
import app.module.ModuleType;
import app.compinfo.BVPhoneTool;
import util.CollectionUtils;
import app.util.ProjectHelper;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.ProjectEvent;
import com.selroria.bimview4phone.jobs.CheckProjectUpdateJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.FilterPanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineBIMActivity extends MyLubanBaseActivity {

    protected TopBar topBar;// 顶部bar
    private RecyclerView recyclerView;// 内容
    protected OfflineBimAdapter adapter;// 内容适配器
    private LinearLayout operateLayout; // 操作区域
    private TextView allCancelTv; // 全部取消
    private TextView allSelectTv; // 全部选择
    private RelativeLayout deleteSelect; // 删除选中的项目
    /**
     * Read from the intent in initView. It drives the first local query and is the preselected
     * department in buildFilterParams.
     */
    protected String deptId;// 部门id，传递
    /**
     * Set by a long press. It controls the bottom operate area and the adapter's edit display, and
     * is cleared by back() or when a deletion empties the list.
     */
    private boolean editMode; // 是否是编辑模式
    /**
     * Chooses the filtered or unfiltered top-bar icon in refreshTopBar, and whether
     * buildFilterParams passes a preselected department.
     */
    private boolean filtered;// 是否进行了筛选
    /**
     * Created lazily together with filterPanel in initFilterPanel, so a non-null helper means the
     * panel already exists.
     */
    private FilterManager filterHelper;// 筛选帮助类
    private FilterPanel filterPanel;// 筛选面板
    // 选中的项目
    private List<OfflineModelProject> selectedProjects = new ArrayList<>();

    /**
     * The extra key here must match the one initView reads, or deptId arrives as null.
     */
    public static void enter(Activity activity, String deptId) {
        Intent intent = new Intent(activity, OfflineBIMActivity.class);
        intent.putExtra("OfflineBIMActivity.deptId", deptId);
        activity.startActivity(intent);
    }

    public List<OfflineModelProject> getSelectedProjects() {
        return selectedProjects;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so back() can unwind the filter panel and edit mode before the
        // activity finishes.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_offline_bim);
        topBar = findViewById(R.id.topbar_offline_bim);
        recyclerView = findViewById(R.id.rv_offline_bim);
        operateLayout = findViewById(R.id.llyt_operate);
        allCancelTv = findViewById(R.id.all_cancle_tv);
        allSelectTv = findViewById(R.id.all_select_tv);
        deleteSelect = findViewById(R.id.delete_select);
    }

    @Override
    protected void initView() {
        // initRecyclerView must run before bindClickListeners, because bindClickListeners ends
        // with updateEditViews, which calls the adapter.
        deptId = getIntent().getStringExtra("OfflineBIMActivity.deptId");
        initTopbar();
        initRecyclerView();
        bindClickListeners();
        // 刷新是否显示筛选按钮
        refreshTopBar();
        // 查询本地数据
        List<OfflineModelProject> list = BVPhoneTool.queryOfflineModelProjects(deptId, null, null);
        if (CollectionUtils.isEmpty(list)) {
            adapter.setNewData(null);
            adapter.setErrorMsg(this, R.drawable.hint_content_empty, "离线模型为空", null);
        } else {
            adapter.setNewData(list);
        }
        // An empty or null list is passed as well; checkProjectUpdates returns early on it.
        checkProjectUpdates(list);
    }

    /**
     * 刷新topbar
     */
    protected void refreshTopBar() {
        // 加载筛选条件数据
        loadFilterData();
        // 查询本地数据
        List<OfflineModelProject> offlineModelProjectList = BVPhoneTool.queryOfflineModelProjects(null, null, null);
        // Queries every department (null dept), so the filter button appears whenever any offline
        // project exists, even if the current department has none. When there are none, it passes
        // -1, the value initTopbar gives unused buttons.
        boolean isEmpty = CollectionUtils.isEmpty(offlineModelProjectList);
        // 如果数据本地数据不为空，则显示筛选按钮
        topBar.setThirdBtnUI(isEmpty ? -1 : filtered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
    }

    /**
     * 点击事件监听
     */
    protected void bindClickListeners() {
        // 全部取消
        allCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every row's selected look depends on list membership, so the whole list is
                // redrawn rather than a single row.
                selectedProjects.clear();
                adapter.notifyDataSetChanged();
                updateSelectionState();
            }
        });
        // 全部选择
        allSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before addAll keeps each project in the selection once, so the size
                // check in updateSelectionState sees an exact match.
                selectedProjects.clear();
                selectedProjects.addAll(adapter.getData());
                adapter.notifyDataSetChanged();
                updateSelectionState();
            }
        });
        // 删除选中项目
        deleteSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Projects are deleted only after the positive button is pressed. "否" or an
                // outside touch just dismisses the dialog.
                new AlertDialog.Builder(OfflineBIMActivity.this)
                        .setTitle("提示")
                        .setMessage("确认删除离线模型数据吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteSelectedProjects();
                            }
                        })
                        .setNegativeButton("否", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            }
        });
        // Applies the initial editMode (false), so the operate area starts hidden.
        updateEditViews();
    }

    //region private
    private void initTopbar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "离线模型", R.drawable.topbar_bg2);
        // 返回
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        // 筛选
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // loadFilterData normally creates the helper already when projects exist. If it
                // has not, this tap only builds the panel through initFilterPanel.
                if (filterHelper != null) {
                    filterHelper.show();
                } else {
                    initFilterPanel();
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, notifyItemChanged on a selection toggle redraws the row without a
        // change animation.
        recyclerView.setItemAnimator(null);// 取消 item 动画
        adapter = new OfflineBimAdapter(R.layout.offline_bim_recycle_item, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                handleItemClick(position);
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The long-pressed position is passed on, but enterEditMode does not select that
                // row.
                enterEditMode(i);
            }
        });
    }

    /**
     * 进入编辑状态回调
     */
    protected void enterEditMode(int position) {
        // The selection state is refreshed right away. For example, with 3 projects and none
        // selected, select-all shows and delete is disabled at half opacity.
        editMode = true;
        updateEditViews();
        updateSelectionState();
    }

    protected void handleItemClick(int position) {
        if (adapter == null) {
            return;
        }
        // getItem is untyped on BaseQuickAdapter, so the row is cast to the project type.
        OfflineModelProject project = (OfflineModelProject) adapter.getItem(position);
        if (editMode) {
            // Toggles membership and redraws only the tapped row, then refreshes the bottom
            // buttons.
            if (selectedProjects.contains(project)) {
                selectedProjects.remove(project);
            } else {
                selectedProjects.add(project);
            }
            adapter.notifyItemChanged(position);
            updateSelectionState();
        } else {
            // Statuses 0 and 1 explain why the project can't open, 3 opens it, and any other
            // status does nothing on tap.
            switch (project.getStatus()) {
                case 0:
                case 1:
                    showOpenError(project);
                    break;
                case 3:
                    openProject(project);
                    break;
                default:
                    break;
            }
        }
    }

    public void showOpenError(OfflineModelProject info) {
        // Stays empty for any status other than 0 or 1; handleItemClick only calls this for those
        // two.
        String errMsg = "";
        switch (info.getStatus()) {
            case 0:
                // 工程已被删除
                errMsg = "该工程已被企业管理员删除";
                break;
            case 1:
                // 无工程权限
                errMsg = "无当前工程使用权限\n详情请咨询企业管理员";
                break;
            default:
                break;
        }
        new AlertDialog.Builder(this)
                .setTitle("打开失败")
                .setMessage(errMsg)
                .setPositiveButton("确定", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void openProject(OfflineModelProject info) {
        if (info == null) {
            return;
        }
        Intent intent = new Intent(this, ProjNavigationActivity.class);
        // The title is the project name with a model suffix from ProjectHelper; the offline record
        // is converted into the navigation screen's project info.
        intent.putExtra("com.luban.ProjNavigationActivity.title", ProjectHelper.projectTitleWithSuffix(info.getProjName(), info.getProjModel()));
        intent.putExtra("ProjNavigationActivity.projInfo", ProjectHelper.toProjInfoFromOffline(info));
        startActivity(intent);
    }

    private void back() {
        // 如果筛选面板显示，则隐藏
        if (filterPanel != null && filterPanel.isShowing()) {
            filterPanel.hide();
            return;
        }
        // 关闭删除模式
        if (editMode) {
            editMode = false;
            // 更新底部显示
            updateEditViews();
            // The selection is dropped, so re-entering edit mode starts with nothing selected.
            selectedProjects.clear();
        } else {
            finish();
        }
    }

    private void updateEditViews() {
        operateLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editMode);
    }

    /**
     * 刷新选择状态
     */
    private void updateSelectionState() {
        // Equal sizes show cancel-all instead of select-all. For example, 2 of 2 selected shows
        // cancel-all, and an empty list with 0 selected also does, since 0 equals 0.
        if (selectedProjects.size() == adapter.getData().size()) {
            allSelectTv.setVisibility(View.GONE);
            allCancelTv.setVisibility(View.VISIBLE);
        } else {
            allSelectTv.setVisibility(View.VISIBLE);
            allCancelTv.setVisibility(View.GONE);
        }
        // With nothing selected, delete is disabled and drawn at 0.5 alpha so it looks inactive.
        if (selectedProjects.isEmpty()) {
            deleteSelect.setEnabled(false);
            // 变透明
            deleteSelect.setAlpha(0.5f);
        } else {
            deleteSelect.setEnabled(true);
            // 不透明
            deleteSelect.setAlpha(1f);
        }
    }

    /**
     * 删除选中的项目
     */
    private void deleteSelectedProjects() {
        // 删除数据库数据
        BVPhoneTool.deleteOfflineModelProjects(selectedProjects);
        // 删除模型文件
        for (OfflineModelProject info : selectedProjects) {
            FileUtils.deleteFile(GraphFileHelper.getLbgFilePath(info.getModelFileUUID()));
        }
        // Removes the rows from the adapter's own data list by equality, then redraws everything.
        adapter.getData().removeAll(selectedProjects);
        selectedProjects.clear();
        adapter.notifyDataSetChanged();
        updateSelectionState();
        // Once the last project is gone, the empty hint shows and edit mode is left, hiding the
        // operate area.
        if (adapter.getData().isEmpty()) {
            adapter.setErrorMsg(this, R.drawable.hint_content_empty, "离线模型为空", null);
            editMode = false;
            updateEditViews();
        }
    }

    private void checkProjectUpdates(List<OfflineModelProject> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        List<Integer> ppids = new ArrayList<>();
        for (OfflineModelProject item : list) {
            // Each project id is narrowed to int to build the ppids list the update-check job
            // takes.
            int ppid = item.getProjId().intValue();
            ppids.add(ppid);
        }

        if (!ppids.isEmpty()) {
            ProjectEvent.CheckProjectUpdateArg arg = new ProjectEvent.CheckProjectUpdateArg();
            arg.ppids = ppids;
            // The job runs in the background; its result comes back as a CheckProjectUpdateRes
            // event.
            startJob(new CheckProjectUpdateJob(arg));
        }
    }

    /**
     * On success, each returned update is written to local storage, then every row is redrawn
     * without re-querying. On failure, nothing changes.
     */
    public void onEventMainThread(ProjectEvent.CheckProjectUpdateRes result) {
        if (result.isSucc) {
            List<ProjectEvent.ProjectUpdateInfo> updateInfos = result.projectInfos;
            for (ProjectEvent.ProjectUpdateInfo projectUpdateInfo : updateInfos) {
                BVPhoneTool.updateProjectInfo(projectUpdateInfo);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化筛选页面
     */
    private void initFilterPanel() {
        // The cast requires the activity layout's root view, the first child of the content frame,
        // to be a RelativeLayout. Otherwise it throws ClassCastException.
        ViewGroup llContent = (ViewGroup) findViewById(android.R.id.content);
        RelativeLayout llytRoot = (RelativeLayout) llContent.getChildAt(0);
        // Builds the helper and panel once; later calls, including the one from refreshTopBar, do
        // nothing.
        if (filterHelper == null) {
            filterHelper = new FilterManager(ModuleType.OFFLINE_BIM);
            filterPanel = new FilterPanel(this, llytRoot, ModuleType.OFFLINE_BIM);
            // Reads the groups that loadFilterData cached just before, so putFilterResult must run
            // first. The "deptId" literal is the same one buildFilterResult writes into depId.
            filterPanel.setDynamicGroups(FilterGroupCache.getInstance().getFilterGroups(ModuleType.OFFLINE_BIM, "deptId"));
            filterHelper.setFilterLayout(filterPanel);
            FilterConditionEvent.BaseFilterRequestParam param = new FilterConditionEvent.BaseFilterRequestParam();
            param.deptId = "deptId";
            filterHelper.setBaseParam(param);
            // 如果筛选中，则构造传递过来的条件
            filterHelper.setInitParams(buildFilterParams());
            filterHelper.setCompleteListener(new FilterManager.FilterCompleteListener() {
                @Override
                public void onComplete(Common.FilterParam filterParam, boolean isFiltered) {
                    applyFilter(filterParam, isFiltered);
                }
            });
        }
    }

    /**
     * 筛选回调
     *
     * @param filterParam 筛选条件
     * @param isFiltered  是否是经过筛选后的数据
     */
    protected void applyFilter(Common.FilterParam filterParam, boolean isFiltered) {
        // The icon is updated before the early returns, so clearing the filter still switches it
        // to unfiltered.
        topBar.setThirdBtnUI(isFiltered ? R.drawable.topbar_filtered_selector2 : R.drawable.topbar_unfilter_selector2);
        if (filterParam == null || CollectionUtils.isEmpty(filterParam.groupParamList)) {
            return;
        }
        // Only the first group is read; buildFilterResult produces one department group, with
        // sections as child items.
        Common.DynamicGroupParam deptItem = filterParam.groupParamList.get(0);
        if (deptItem == null) {
            return;
        }
        Common.DynamicItemParam value = deptItem.value;
        // The department key is "" when "全部" is picked. For example, choosing department "12" and
        // section "S1" queries ("12", keyword, "S1"); a department without a section leaves
        // sectionId null.
        String deptId = value.key;
        String sectionId = null;
        Common.DynamicItemParam child = value.child;
        if (child != null) {
            sectionId = child.key;
        }
        // The list is replaced below, so selections made against the old list are dropped.
        selectedProjects.clear();
        List<OfflineModelProject> list = BVPhoneTool.queryOfflineModelProjects(deptId, filterParam.searchKey, sectionId);
        if (CollectionUtils.isEmpty(list)) {
            adapter.setNewData(null);
            adapter.setErrorMsg(this, R.drawable.hint_content_empty, "离线模型为空", null);
        } else {
            // The keyword is handed to the adapter only when there are results to show.
            adapter.setKeyword(filterParam.searchKey);
            adapter.setNewData(list);
        }
        updateSelectionState();
    }

    private void loadFilterData() {
        // Reads all departments so the filter offers every department that has offline projects.
        // With none, the cache and panel are left untouched.
        List<OfflineModelProject> projects = BVPhoneTool.queryOfflineModelProjects(null, null, null);
        if (!CollectionUtils.isEmpty(projects)) {
            FilterGroupCache.getInstance().putFilterResult(buildFilterResult(projects), ModuleType.OFFLINE_BIM);
            initFilterPanel();
        }
    }

    /**
     * 构造筛选页面需要的数据
     */
    protected FilterConditionEvent.FilterResult buildFilterResult(List<OfflineModelProject> projects) {
        // Builds one group of type 1, with a "全部" item whose key is "" followed by one item per
        // distinct department, each carrying its distinct sections as children.
        List<Common.DynamicGroup> paramList = new ArrayList<>();
        Common.DynamicGroup deptGroup = new Common.DynamicGroup();
        deptGroup.type = 1;
        deptGroup.name = "项目部";
        deptGroup.list = new ArrayList<>();

        Common.DynamicItem allDeptItem = new Common.DynamicItem();
        allDeptItem.key = "";
        allDeptItem.name = "全部";
        deptGroup.list.add(allDeptItem);
        // 过滤掉相同的deptId和deptName
        Map<String, String> deptIdNameMap = new HashMap<>();
        Map<String, List<OfflineModelProject>> deptIdSectionMap = new HashMap<>();
        for (OfflineModelProject project : projects) {
            // For a department id seen more than once, the first project's department name is the
            // one kept.
            if (!deptIdNameMap.containsKey(project.getDeptId())) {
                deptIdNameMap.put(project.getDeptId(), project.getDeptName());
            }
            // Only projects with a section id feed the section map, so a department with no
            // sectioned projects gets no childList at all.
            if (!TextUtils.isEmpty(project.getSectionId())) {
                if (!deptIdSectionMap.containsKey(project.getDeptId())) {
                    List<OfflineModelProject> sectionList = new ArrayList<>();
                    sectionList.add(project);
                    deptIdSectionMap.put(project.getDeptId(), sectionList);
                } else {
                    List<OfflineModelProject> sectionList = deptIdSectionMap.get(project.getDeptId());
                    if (sectionList == null) {
                        sectionList = new ArrayList<>();
                    }
                    sectionList.add(project);
                }
            }
        }

        // The departments come from a HashMap, so their order after "全部" follows hash order, not
        // the order of the projects.
        for (String deptId : deptIdNameMap.keySet()) {
            Common.DynamicItem item = new Common.DynamicItem();
            item.key = deptId;
            item.name = deptIdNameMap.get(deptId);
            if (deptIdSectionMap.containsKey(deptId)) {
                List<OfflineModelProject> sectionProjects = deptIdSectionMap.get(deptId);
                if (sectionProjects == null) {
                    sectionProjects = new ArrayList<>();
                }
                List<String> sectionIds = new ArrayList<>();
                item.childList = new ArrayList<>();
                for (OfflineModelProject project : sectionProjects) {
                    // Sections are deduplicated per department, keeping the first name seen. For
                    // example, projects (D1,S1), (D1,S1), (D1,S2) and (D2, no section) give D1
                    // children S1 and S2, and D2 none.
                    if (!sectionIds.contains(project.getSectionId())) {
                        sectionIds.add(project.getSectionId());
                        Common.DynamicItem sectionItem = new Common.DynamicItem();
                        sectionItem.key = project.getSectionId();
                        sectionItem.name = project.getSectionName();
                        item.childList.add(sectionItem);
                    }
                }
            }
            deptGroup.list.add(item);
        }
        paramList.add(deptGroup);
        FilterConditionEvent.FilterResult filterResult = new FilterConditionEvent.FilterResult();
        filterResult.depId = "deptId";
        filterResult.dynamicGroups = paramList;
        return filterResult;
    }

    /**
     * 如果筛选中，则构造传递过来的条件
     */
    private List<Common.DynamicGroupParam> buildFilterParams() {
        // Returns an empty list unless filtered. Otherwise it returns one type-1 group whose key
        // is this activity's deptId, matching the department group built in buildFilterResult.
        List<Common.DynamicGroupParam> paramList = new ArrayList<>();
        if (filtered) {
            Common.DynamicGroupParam deptGroupParam = new Common.DynamicGroupParam();
            deptGroupParam.type = 1;
            deptGroupParam.value = new Common.DynamicItemParam();
            deptGroupParam.value.key = deptId;
            paramList.add(deptGroupParam);
        }
        return paramList;
    }
    //endregion
}
