/*
 * Runs the online add/edit screen for a security or quality inspection. Security or quality
 * handling is chosen by comparing mModuleType with ModuleCategory.security's name, and that choice
 * picks the offline data managers and preference keys. The static launchers put the edit mode and,
 * for edits, an offline record into the Intent. initView reads these back, turns the resource
 * manager's offline mode off, and in add mode fetches inspect types and project categories. Commit
 * validates the header and items and runs AddSecurityInspectJob. Its result arrives in
 * onEventMainThread, which saves the chosen project category, may open the reform-type chooser,
 * removes a submitted offline record, flags the matching list as changed and closes.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.content.Intent;

import app.enums.EditMode;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.util.AppPrefs;

import com.selroria.libsecurity.job.AddSecurityInspectJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.tools.SecurityTool;
import com.selroria.mylubancommon.database.OfflineBusinessData;
import com.selroria.mylubancommon.module.ModuleManager.ModuleCategory;

import java.util.List;

/**
 *    desc   : 默认（在线）添加安质/质量检查
 *
 */

public class OnlineAddSecurityInspectActivity extends BaseAddSecurityInspectActivity {


  /**
   * Launches in add mode with no offline record; moduleType alone decides the security or quality
   * path.
   */
  public static void onlineAdd(Activity activity , String moduleType) {
    Intent intent = new Intent(activity, OnlineAddSecurityInspectActivity.class);
    intent.putExtra("BaseAddSecurityInspectActivity.addMode", EditMode.MODE_ONLINE_ADD);
    intent.putExtra("moduleType",moduleType);
    activity.startActivity(intent);
  }


  /**
   * Edit mode also carries the offline record as a Serializable extra; initList reads it back, and
   * a successful submit deletes that record by its dbId.
   */
  public static void onlineEdit(Activity activity , OfflineSecurityInspectParam param ,String moduleType) {
    Intent intent = new Intent(activity, OnlineAddSecurityInspectActivity.class);
    intent.putExtra("BaseAddSecurityInspectActivity.addMode", EditMode.MODE_ONLINE_EDIT);
    intent.putExtra("OfflineSecurityInspectParam", param);
    intent.putExtra("moduleType",moduleType);
    activity.startActivity(intent);
  }

  @Override
  protected void pressBack() {
    // In edit mode, back prompts to save only when the header or the item list reports a change;
    // otherwise it closes at once without the base back handling.
    if(mAddMode == EditMode.MODE_ONLINE_EDIT){ //编辑模式下，如果数据有修改，则提示。
      if(mHeaderView.editCheckModified() || mInspectListAdapter.editCheckModified()){
        showSaveDialog();
      }else{
        finish();
      }
    }else{
      super.pressBack();
    }
  }

  @Override
  protected void initView() {
    super.initView();
    initList();

    // Any moduleType other than security's name, null included, falls to the quality manager.
    if(ModuleCategory.security.name().equals(mModuleType)){
      SIOfflineResDataMgr.Instance().setOfflineMode(false);
    }else{
      QIOfflineResDataMgr.Instance().setOfflineMode(false);
    }

    if(mAddMode == EditMode.MODE_ONLINE_ADD){ //默认添加模式下才获取检查类型
      startGetInspectTypeJob();
    }
    if(mAddMode == EditMode.MODE_ONLINE_ADD) {
      startGetProjectCategoryJob();
    }

    //下载资源数据
    SecurityTool.startDownloadResData(mModuleType);
  }

  /**
   * Edit data is loaded only when the mode is edit and a record was passed, so an edit launch
   * without a record starts with an empty form.
   */
  private void initList(){
    Intent intent = getIntent();
    if (intent == null) return;
    mOfflineParam = (OfflineSecurityInspectParam) intent.getSerializableExtra("OfflineSecurityInspectParam");
    if(mAddMode == EditMode.MODE_ONLINE_EDIT && mOfflineParam != null){
      initEditData();
    }

  }

  @Override
  protected String setCommitBtnText() {
    return "发起整改";
  }

  @Override
  protected void clickCommitTv() {
    // Logging below runs after this call whether or not validation inside it stopped the submit.
    startAddSecurityInspectJob();
    if (mAddMode == EditMode.MODE_ONLINE_ADD) {
      collectAddLog();
    }else if (mAddMode == EditMode.MODE_ONLINE_EDIT) {
      collectEditLog(ChatConstants.ApproveAction.LAUNCH_OFFLINERECORD.getValue(),mModuleType);
    }
  }

  /**
   * 开始提交（添加检查）
   */
  protected void startAddSecurityInspectJob() {

    SecurityInspectEvent.AddSecurityInspectParam param = new SecurityInspectEvent.AddSecurityInspectParam();

    SecurityEntity.SecurityInspectHeaderEntity headData = mHeaderView.getEditData();

    // The project category is checked by default and skipped only when editing an offline record
    // whose stored RVer is below the manager's RVER. For example, a record with RVer 1 against an
    // RVER of 2 gives false.
    boolean isCheckProjCategory = true;
    //如果是从离线记录点击进入该页面到修改离线记录的--并且离线记录是低版本时--不校验“工程类别”参数
    if(mAddMode == EditMode.MODE_ONLINE_EDIT && mOfflineParam != null){
      if(ModuleCategory.security.name().equals(mModuleType)){
        OfflineBusinessData busiData = SIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
        isCheckProjCategory = busiData.getRVer() >= SIOfflineBusiDataMgr.RVER ? true : false;
      }else {
        OfflineBusinessData busiData = QIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
        isCheckProjCategory = busiData.getRVer() >= QIOfflineBusiDataMgr.RVER ? true : false;
      }
    }
    boolean isCanSave = mInspectListAdapter.checkParam(headData,isCheckProjCategory);
    // On failed validation nothing is submitted and no busy indicator is shown.
    if (!isCanSave) return;

    List<SecurityEntity.SecurityInspectItemEntity> checkItems = mInspectListAdapter.getData();
    //获取数据类、转换类
    convertHeadData(param, headData);
    param.checkItems = checkItems;

    AddSecurityInspectJob job = new AddSecurityInspectJob(param,mModuleType);
    startJobWithBusyIndicator(job, "正在提交...");
  }

  public void onEventMainThread(SecurityInspectEvent.AddSecurityInspectResult result) {
    dismissBusyIndicator();
    if (result.isSucc) {

      //保存最近选择的工程类别
      if(mHeaderView != null && mHeaderView.getProjectCategory() != null){
        if(ModuleCategory.security.name().equals(mModuleType)){
          AppPrefs.putStringValue(AppPrefs.getAccountScopedKey("security_check_last_project_category"), mHeaderView.getProjectCategory().id);
        }else{
          AppPrefs.putStringValue(AppPrefs.getAccountScopedKey("quality_check_last_project_category"), mHeaderView.getProjectCategory().id);
        }
      }

      // Opens the reform-type chooser when the items do not all pass; the activity still finishes
      // below.
      if(!mInspectListAdapter.judgeIsPass()){
        enterChooseReformTypeActivity(result);
      }

      // Edit mode removes the offline record that was just submitted and flags the offline list;
      // add mode flags the online inspect list instead.
      if (mAddMode == EditMode.MODE_ONLINE_EDIT) {
        if(mOfflineParam != null) {
          if (ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineBusiDataMgr.Instance().deleteRecrod(mOfflineParam.dbId);
          } else {
            QIOfflineBusiDataMgr.Instance().deleteRecrod(mOfflineParam.dbId);
          }
        }
        if (ModuleCategory.security.name().equals(mModuleType)) {
          AppConfig.getInstance().securityOfflineListChanged = true;
        } else {
          AppConfig.getInstance().qualityOfflineListChanged = true;
        }
      } else {
        AppConfig.getInstance().inspectListChanged = true;
      }

      finish();

    } else {
      if (!result.isExceptionHandled) {
        showToast(result.getErrMsg());
        // A 403 result also re-downloads the resource data for this module.
        if(result.errCode == 403){
          SecurityTool.startDownloadResData(mModuleType);
        }
      }
    }
  }

  @Override
  protected void updateCommitTvText(final boolean isQualified) {
    // Keeps the commit label in step with the items: "通过" when all qualify, otherwise the reform
    // text also used by setCommitBtnText.
    if(isQualified){
      mCommitTv.setText("通过");
    }else{
      mCommitTv.setText("发起整改");
    }
  }

  //日志记录由 SecurityGroup 切面织入此方法
  private void collectEditLog(String function,String type){}

}
