/*
 * Reuses the parent offline BIM list to pick an offline model project, set up by a relate type and
 * a business type read from the intent. The parent supplies the adapter, top bar and department
 * id, and this subclass fills in its hooks. It leaves the click-listener and edit-mode hooks
 * empty, builds a department-only filter, queries the local project store when a filter is
 * applied, and routes item taps by status. A tap on a status-3 project either replaces the shared
 * BimCache binding, and may route onward, or opens the graph screen in component-selection mode.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selroria.bimview4phone.R;
import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.FilterConditionEvent;

import app.cache.BimCache;
import app.compinfo.BVPhoneTool;
import util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectOfflineProjectActivity extends OfflineBIMActivity {
    private int relateType;
    private int businessType;

    public static void start(Activity context, String deptId, int relateType, int businessType) {
        Intent intent = new Intent(context, SelectOfflineProjectActivity.class);
        intent.putExtra("OfflineBIMActivity.deptId", deptId);
        intent.putExtra("SelectOfflineProjectActivity.relateType", relateType);
        intent.putExtra("SelectOfflineProjectActivity.businessType", businessType);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras set both values to 0, which matches no branch in handleProjectClick,
            // so taps on status-3 projects then do nothing.
            this.relateType = intent.getIntExtra("SelectOfflineProjectActivity.relateType", 0);
            this.businessType = intent.getIntExtra("SelectOfflineProjectActivity.businessType", 0);
        }
    }

    @Override
    protected void bindClickListeners() {
    }

    @Override
    protected void enterEditMode(int position) {
    }

    @Override
    protected FilterConditionEvent.FilterResult buildFilterResult(List<OfflineModelProject> models) {
        List<Common.DynamicGroup> groupList = new ArrayList<>();
        Common.DynamicGroup group = new Common.DynamicGroup();
        group.type = 1;
        group.name = "项目部";
        group.list = new ArrayList<>();
        Common.DynamicItem item = new Common.DynamicItem();
        item.key = "";
        item.name = "全部";
        group.list.add(item);
        if (!CollectionUtils.isEmpty(models)) {
            for (OfflineModelProject model : models) {
                if (TextUtils.equals(this.deptId, model.getDeptId())) {
                    item = new Common.DynamicItem();
                    item.key = this.deptId;
                    item.name = model.getDeptName();
                    group.list.add(item);
                    break;
                }
            }
        }
        groupList.add(group);
        FilterConditionEvent.FilterResult result = new FilterConditionEvent.FilterResult();
        result.depId = "deptId";
        result.dynamicGroups = groupList;
        return result;
    }

    @Override
    protected void applyFilter(Common.FilterParam filterParam, boolean apply) {
        if (filterParam == null) {
            // A null parameter only resets the filter icon, and the adapter keeps whatever data it
            // had.
            this.topBar.setThirdBtnUI(R.drawable.topbar_unfilter_selector2);
            return;
        }
        // The icon shows as filtered only when a search key is present, and no other filter field
        // is read here.
        this.topBar.setThirdBtnUI(TextUtils.isEmpty(filterParam.searchKey) ? R.drawable.topbar_unfilter_selector2 : R.drawable.topbar_filtered_selector2);
        // Results come from the local store, filtered by this department and the search key, with
        // the third criterion left null.
        List<OfflineModelProject> cacheList = BVPhoneTool.queryOfflineModelProjects(this.deptId, filterParam.searchKey, null);
        if (CollectionUtils.isEmpty(cacheList)) {
            // An empty result clears the old rows instead of keeping the previous list under the
            // empty hint.
            this.adapter.setNewData(null);
            this.adapter.setErrorMsg(this, R.drawable.hint_content_empty, "离线模型为空", null);
            return;
        }
        this.adapter.setKeyword(filterParam.searchKey);
        this.adapter.setNewData(cacheList);
    }

    @Override
    protected void handleItemClick(int position) {
        if (this.adapter == null) return;
        final OfflineModelProject modelProject = (OfflineModelProject) this.adapter.getItem(position);
        // Status 0 and 1 show an open error, 2 is ignored and 3 proceeds. Any other status falls
        // through the switch with no effect.
        switch (modelProject.getStatus()) {
            case 0:
            case 1:
                showOpenError(modelProject);
                break;
            case 2:
                break;
            case 3:
                handleProjectClick(modelProject);
                break;
        }
    }

    private void handleProjectClick(OfflineModelProject model) {
        // Relate type 1 replaces the cached binding, and only for business type 14 also routes to
        // "/Security/OfflineAddSecurityInspectActivity"; other business types stay on this screen
        // after binding. Relate type 2 opens the graph, and any other value does nothing.
        if (relateType == 1) {
            bindBimProject(model);
            if (businessType == 14) {
                navigateTo("/Security/OfflineAddSecurityInspectActivity");
            }
        } else if (relateType == 2) {
            openGraph(model);
        }
    }

    private void openGraph(OfflineModelProject model) {
        Intent intent = new Intent(this, SGDGraphActivity.class);
        intent.putExtra("select_comp", true);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", model.getProjName());
        // A null project id becomes -1, and that same value is put in the intent and passed to
        // launchGraphActivity.
        int ppid = model.getProjId() == null ? -1 : model.getProjId().intValue();
        intent.putExtra("com.luban.ProjNavigationActivity.id", ppid);
        // Type, location-tree flag and product id are only put when non-null, so these extras are
        // absent when the model lacks them.
        if (model.getProjType() != null) {
            intent.putExtra("com.luban.ProjNavigationActivity.type", model.getProjType().intValue());
        }
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", model.getSubType());
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", model.getModelFileUUID());
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", model.getBuweiFileUUID());
        if (model.getIsExtractLocationTree() != null)
            intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", model.getIsExtractLocationTree().intValue());
        intent.putExtra("hey_deptid", model.getDeptId());
        intent.putExtra("proj_deptname", model.getDeptName());
        intent.putExtra("select_type", businessType);
        if (model.getProductId() != null) {
            intent.putExtra("proj_ducid", model.getProductId().intValue());
        }
        SGDGraphActivity.launchGraphActivity(this, ppid, intent);
    }

    private void bindBimProject(OfflineModelProject model) {
        ArrayList<CollaborationEntity.BimBind> bindList = new ArrayList<>();
        CollaborationEntity.BimBind bind = new CollaborationEntity.BimBind();
        if (model.getProjId() != null)
            bind.ppid = model.getProjId().intValue();
        if (model.getProjType() != null)
            bind.projType = model.getProjType();
        bind.projName = model.getProjName();
        bindList.add(bind);
        BimCache bimCache = BimCache.INSTANCE;
        // Clearing first makes the shared cache hold exactly this one binding, and earlier
        // bindings are dropped.
        bimCache.bimBinds.clear();
        bimCache.bimBinds.addAll(bindList);
    }

    private void navigateTo(String url) {
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above the target if it is already in the
        // task; relateType 1 is always passed along.
        router.Router.getInstance().build(url).withInt("relateType", 1).withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
    }
}
