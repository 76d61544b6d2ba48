/*
 * Creates and edits inspection records offline, for either the security module or the quality
 * module. Every branch compares the module type with ModuleCategory.security's name; any other
 * value, including null, takes the quality managers (QI*) rather than the security ones (SI*).
 * offlineAdd warns when offline resources are incomplete but still lets the user continue.
 * initView shows a no-network banner, restores the record being edited, switches the resource
 * manager to offline mode and, when adding, fills the check type and project category choices.
 * clickCommitTv turns the header and item list into an OfflineSecurityInspectParam and either
 * updates the stored record or adds a new one.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.enums.EditMode;
import app.permission.AppConfig;
import app.util.AppPrefs;

import com.selroria.libsecurity.R;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.mylubancommon.database.OfflineBusinessData;
import com.selroria.mylubancommon.module.ModuleManager.ModuleCategory;

import java.util.List;

/**
 * 离线新建安全检查
 */
public class OfflineAddSecurityInspectActivity extends BaseAddSecurityInspectActivity {

    public static void offlineAdd(final Activity activity, final String moduleType) {
        // Resource completeness is checked against the manager for the given module.
        boolean isFull = false;
        // 离线数据资源是否已下载
        if (ModuleCategory.security.name().equals(moduleType))
            isFull = SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
        else
            isFull = QIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();

        // The dialog's confirm button still opens the add screen; closing it by touching outside
        // opens nothing.
        if (isFull) enterOfflineAdd(activity, moduleType);
        else new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enterOfflineAdd(activity, moduleType);
                    }
                })
                .setMessage("您的离线数据包未下载，请在有网环境下\n在【我的】-【离线管理】中下载使用")
                .show()
                .setCanceledOnTouchOutside(true);
    }
    /**
     * The extra keys are literal strings here, so they must stay equal to the keys the screen
     * reads back.
     */
    public static void enterOfflineAdd(Activity activity, String moduleType) {
        Intent intent = new Intent(activity, OfflineAddSecurityInspectActivity.class);
        intent.putExtra("BaseAddSecurityInspectActivity.addMode", EditMode.MODE_OFFLINE_ADD);
        intent.putExtra("moduleType", moduleType);
        activity.startActivity(intent);
    }

    public static void offlineEdit(Activity activity, OfflineSecurityInspectParam param, String moduleType) {
        Intent intent = new Intent(activity, OfflineAddSecurityInspectActivity.class);
        intent.putExtra("BaseAddSecurityInspectActivity.addMode", EditMode.MODE_OFFLINE_EDIT);
        intent.putExtra("OfflineSecurityInspectParam", param);
        intent.putExtra("moduleType", moduleType);
        activity.startActivity(intent);
    }

    @Override
    protected void pressBack() {
        // 离线保存修改
        if (EditMode.MODE_OFFLINE_EDIT == mAddMode) {
            // In edit mode the screen closes silently only when neither the header nor the item
            // list reports a change; otherwise the user is asked about saving. Other modes keep
            // the base behaviour.
            if (!mHeaderView.editCheckModified() && !mInspectListAdapter.editCheckModified()) {
                finish();
            } else {
                showSaveDialog();
            }
        } else {
            super.pressBack();
        }
    }

    @Override
    protected void initView() {
        initNoNetworkTopView();
        super.initView();
        // 获取离线编辑参数
        Intent intent = getIntent();
        if (null != intent) {
            // Read in every mode, but edit data is only filled in for edit mode with a non-null
            // parameter.
            mOfflineParam = (OfflineSecurityInspectParam) intent.getSerializableExtra("OfflineSecurityInspectParam");
            if (EditMode.MODE_OFFLINE_EDIT == mAddMode) {
                if (null != mOfflineParam)
                    initEditData();
            }
        }
        // 设置离线模式
        if (ModuleCategory.security.name().equals(mModuleType))
            SIOfflineResDataMgr.Instance().setOfflineMode(true);
        else
            QIOfflineResDataMgr.Instance().setOfflineMode(true);

        // 绑定检查类型数据（离线）
        initCheckType();

        // 初始化项目分类数据 (离线)
        initProjectCategory();

    }

    @Override
    protected String setCommitBtnText() {
        return "保存离线检查";
    }

    @Override
    protected void clickCommitTv() {
        // The chosen category id is stored under an account-scoped key, one per module, and only
        // when a category is set.
        if (null != mHeaderView && mHeaderView.getProjectCategory() != null) {
            // 记住最近一次选择的项目分类
            if (ModuleCategory.security.name().equals(mModuleType))
                AppPrefs.putStringValue(AppPrefs.getAccountScopedKey("security_check_last_project_category"), mHeaderView.getProjectCategory().id);
            else AppPrefs.putStringValue(AppPrefs.getAccountScopedKey("quality_check_last_project_category"), mHeaderView.getProjectCategory().id);
        }

        // 提交表单 (离线)
        // 将表单转换为参数
        OfflineSecurityInspectParam param = new OfflineSecurityInspectParam();
        SecurityEntity.SecurityInspectHeaderEntity headData = mHeaderView.getEditData();
        convertHeadData(param, headData);
        param.checkItems = mInspectListAdapter.getData();
        param.deptName = headData.deptName;
        param.inspcetPerson = headData.inspcetPerson;
        // A missing check type leaves the name null rather than failing.
        param.checkTypeName = headData.checkType == null ? null : headData.checkType.name;
        param.projCategory = headData.projCategory;

        // 更新离线数据
        if (EditMode.MODE_OFFLINE_EDIT == mAddMode) {
            if (null != mOfflineParam)
                param.dbId = mOfflineParam.dbId;

            // 已有项目分类的旧版本记录升级到当前版本，其余保持原版本
            int newVersion;
            if (ModuleCategory.security.name().equals(mModuleType)) {
                // 安全
                OfflineBusinessData businessData = SIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
                if (businessData.getRVer() <= SIOfflineBusiDataMgr.RVER) {
                    if (null != mOfflineParam.projCategory) {
                        newVersion = SIOfflineBusiDataMgr.RVER;
                    } else {
                        newVersion = businessData.getRVer();
                    }
                } else {
                    newVersion = businessData.getRVer();
                }
                SIOfflineBusiDataMgr.Instance().updateRecord(param, newVersion);
                // Only the edit branch raises the module's changed flag; adding a record does not
                // set it.
                AppConfig.getInstance().securityOfflineDataChanged = true;
            } else {
                // 质量
                OfflineBusinessData businessData = QIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
                if (businessData.getRVer() <= QIOfflineBusiDataMgr.RVER) {
                    if (null != mOfflineParam.projCategory) {
                        newVersion = QIOfflineBusiDataMgr.RVER;
                    } else {
                        newVersion = businessData.getRVer();
                    }
                } else {
                    newVersion = businessData.getRVer();
                }

                QIOfflineBusiDataMgr.Instance().updateRecord(param, newVersion);
                AppConfig.getInstance().qualityOfflineDataChanged = true;
            }

        }
        // 添加离线数据
        else if (EditMode.MODE_OFFLINE_ADD == mAddMode) {
            if (ModuleCategory.security.name().equals(mModuleType))
                SIOfflineBusiDataMgr.Instance().addRecord(param);
            else
                QIOfflineBusiDataMgr.Instance().addRecord(param);
        }
        // The screen closes after saving in every mode; a mode that is neither add nor edit saves
        // nothing and still closes.
        finish();
    }

    /**
     * Check types come from local resources and are only set when adding; edit mode leaves them as
     * initEditData set them.
     */
    private void initCheckType() {
        List<SecurityInspectEvent.InspectTypeEntity> checkTypes = null;
        if (EditMode.MODE_OFFLINE_ADD == mAddMode) {
            if (ModuleCategory.security.name().equals(mModuleType))
                checkTypes = SIOfflineResDataMgr.Instance().asyGetCheckTypeList();
            else
                checkTypes = QIOfflineResDataMgr.Instance().asyGetCheckTypeList();

            setCheckType(checkTypes);
        }
    }

    /**
     * Same add-only rule as initCheckType, reading project categories from the module's offline
     * resources.
     */
    private void initProjectCategory(){
        List<SecurityInspectEvent.ProjCategory> projCategories = null;
        if (EditMode.MODE_OFFLINE_ADD == mAddMode) {
            if (ModuleCategory.security.name().equals(mModuleType))
                projCategories = SIOfflineResDataMgr.Instance().asyGetProjCategoryList();
            else
                projCategories = QIOfflineResDataMgr.Instance().asyGetProjCategoryList();
            setProjectCategory(projCategories);
        }
    }

    /**
     * Makes the no-network banner visible with its message, marking the screen as offline.
     */
    private void initNoNetworkTopView() {
        RelativeLayout rlyt = (RelativeLayout) findViewById(R.id.rlyt_nonetwork);
        TextView tv = (TextView) findViewById(R.id.tv_nonetwork);
        rlyt.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.add_securityinspect_no_network_text));
    }

    /**
     * Empty, so calls to it never change the commit button text from "保存离线检查".
     */
    @Override
    protected void updateCommitTvText(boolean isEnable) {
    }
}
