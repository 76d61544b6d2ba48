/*
 * Base screen for creating or editing an inspection record, shared by the security module and
 * every other module type (those use the QI managers). initView reads the edit mode and module
 * type from the intent, then builds the list adapter with a header view. Background jobs fill the
 * header's check type and project category, delivered back through EventBus handlers. The chosen
 * category id is kept in mCategoryId, which subitem clicks require and which is copied into the SI
 * or QI resource manager before any React Native route is used. Changing the category resets the
 * list to one default item. Subclasses supply the commit button text and the commit action, and
 * refresh that text when pass state changes.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.enums.EditMode;
import app.permission.ChatConstants;
import app.util.AppPrefs;
import util.CollectionUtils;
import app.util.DateUtils;
import app.util2.DensityUtils;
import org.ServiceLocator;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.RNSendMsgEvent;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.job.GetInspectTypeListJob;
import com.selroria.libsecurity.job.GetProjectCategoryJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.adapter.SecurityInspectListAdapter;
import com.selroria.libsecurity.ui.view.SecurityInspectHeaderView;
import com.selroria.mylubancommon.database.OfflineBusinessData;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.router.service.IRNService;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增检查记录
 */
public abstract class BaseAddSecurityInspectActivity extends MyLubanBaseActivity {

    /**
     * Intent extra holding the EditMode, read with getSerializableExtra, so callers must put a
     * Serializable EditMode under this key.
     */
    protected static final String INTENT_KEY_ADDMODE = "BaseAddSecurityInspectActivity.addMode";

    /**
     * Intent extra with the module type; the exact name of ModuleCategory.security selects the SI
     * managers and preference keys, and any other value, null included, selects the QI ones.
     */
    protected static final String INTENT_KEY_MODULETYPE = "moduleType";

    /**
     * Key under which the offline record parameter is passed in; it is not read in this class,
     * which only uses mOfflineParam once it is set.
     */
    protected static final String INTENT_KEY_OFFLINEPARAM = "OfflineSecurityInspectParam";

    private TopBar mTopbar;

    private RecyclerView mSecurityInspectRv;

    private LinearLayout mOperateLlyt;

    protected LinearLayout mAddLlyt;
    protected TextView mCommitTv;

    protected SecurityInspectHeaderView mHeaderView;
    protected SecurityInspectListAdapter mInspectListAdapter;

    private LinearLayoutManager mLayoutManager;

    /**
     * Stays null if the activity was started without an intent or without the extra.
     */
    protected EditMode mAddMode;

    /**
     * Empty until a project category is chosen from a job result, the offline record or the
     * chooser's result; while empty, clickInspectSubentry refuses to go on.
     */
    protected String mCategoryId;

    // 模块类型
    protected String mModuleType;

    /**
     * Existing offline record being edited; when it has check items, a category result keeps them
     * instead of resetting to the default item.
     */
    protected OfflineSecurityInspectParam mOfflineParam;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_security_inspect);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that unsaved changes can be confirmed in pressBack rather than
        // closing the screen directly.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void bindView() {
        super.bindView();
        mTopbar = findViewById(R.id.topbar);
        mSecurityInspectRv = findViewById(R.id.rv_security_inspect);
        mOperateLlyt = findViewById(R.id.llyt_operate);
        mAddLlyt = findViewById(R.id.llyt_add);
        mCommitTv = findViewById(R.id.tv_commit);

    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        if(intent != null) {
            // The header view and adapter both receive this mode, so it must be read before they
            // are built below.
            mAddMode = (EditMode) intent.getSerializableExtra(INTENT_KEY_ADDMODE);
            mModuleType = intent.getStringExtra(INTENT_KEY_MODULETYPE);
        }
        initTopbar();

        mLayoutManager = new LinearLayoutManager(this);
        mSecurityInspectRv.setLayoutManager(mLayoutManager);

        InspectShowMode inspectShowMode = InspectShowMode.Add;
        // The adapter starts with an empty list; rows appear only after setProjectCategory,
        // initData or a category change calls setNewData.
        mInspectListAdapter = new SecurityInspectListAdapter(R.layout.rvitem_security_inspect_list, new ArrayList<>(), inspectShowMode, mModuleType);
        mInspectListAdapter.setAddMode(mAddMode);

        mHeaderView = new SecurityInspectHeaderView(this);
        mHeaderView.setModuleType(mModuleType);
        mHeaderView.setAddMode(mAddMode);
        mHeaderView.setShowMode(inspectShowMode);
        mInspectListAdapter.setHeaderView(mHeaderView);
        mInspectListAdapter.setOnEventListener(new SecurityInspectListAdapter.OnEventListener() {
            @Override
            public void onPassTypeSelect() {
                // Any pass or fail choice or any row deletion recomputes judgeIsPass so the
                // subclass can relabel the commit button.
                updateCommitTvText(mInspectListAdapter.judgeIsPass());
            }

            @Override
            public void onClickInspectSubentry() {
                // The layout id, turned into a string, is the debounce key, so quick repeated taps
                // on a subitem open only once.
                if(isFastClick(""+R.id.llyt_inspect_subitem)) {
                    return;
                }
                clickInspectSubentry();
            }

            @Override
            public void onClickLawsMore(String checkDescId) {
                clickLawsMore(checkDescId);
            }

            @Override
            public void onClickDelete() {
                updateCommitTvText(mInspectListAdapter.judgeIsPass());
            }
        });
        mSecurityInspectRv.setAdapter(mInspectListAdapter);

        // 提交view初始化
        initCommitView();

        mAddLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is capped at 20 rows: with 20 rows present the tap only shows a toast,
                // and with 19 one more row is added.
                if(mInspectListAdapter.getData().size() >= 20){
                    showToast("检查项数量已达上限");
                    return;
                }
                mInspectListAdapter.addSecurityInspectItem(mSecurityInspectRv, mLayoutManager);
                updateCommitTvText(mInspectListAdapter.judgeIsPass());
            }
        });

        keyboardListener();
    }

    private void clickLawsMore(String checkDescId) {
        // The manager's category id is set before the route starts, likely for the opened screen
        // to read the current category.
        if(ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setProjectCategoryId(mCategoryId);
        }else {
            QIOfflineResDataMgr.Instance().setProjectCategoryId(mCategoryId);
        }
        IRNService iRnService = ServiceLocator.getRNService();
        if(iRnService != null) {
            Pair<String,Bundle> routeNameWithParam = DiffConfig.getLookMoreRNRouteParam(mModuleType, checkDescId);
            iRnService.startRnActivity(routeNameWithParam.first, routeNameWithParam.second);
        }
    }

    // 点击检查项子项
    private void clickInspectSubentry() {
        if(TextUtils.isEmpty(mCategoryId)){
            showToast("请先选择工程类别");
            return;
        }
        // Only the offline modes need the local resource package; when the manager reports it
        // incomplete, a dialog tells the user to download it and nothing is opened.
        if(mAddMode == EditMode.MODE_OFFLINE_ADD || mAddMode == EditMode.MODE_OFFLINE_EDIT) {
            boolean bOnlineDownloaded;
            if(ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
                bOnlineDownloaded = SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            }else {
                bOnlineDownloaded = QIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            }
            if(!bOnlineDownloaded) {
                new AlertDialog.Builder(this).setTitle("提示")
                        .setPositiveButton("确定", null)
                        .setMessage("您的离线数据包未下载，请在有网环境下\n在【我的】-【离线管理】中下载使用")
                        .show().setCanceledOnTouchOutside(true);
                return;
            }
        }
        enterRNWithRouteName();
    }

    /**
     * Stores the category id in the matching manager and then removes the bundle kept for the
     * module's check-item route; if no RN service is registered, only the id is stored.
     */
    private void enterRNWithRouteName() {
        if(ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setProjectCategoryId(mCategoryId);
        }else {
            QIOfflineResDataMgr.Instance().setProjectCategoryId(mCategoryId);
        }
        IRNService iRnService = ServiceLocator.getRNService();
        if(iRnService != null) {
            iRnService.removeBundle(DiffConfig.getCheckItemListRNRoute(mModuleType));
        }
    }

    private void initCommitView() {
        mCommitTv.setText(setCommitBtnText());
        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCommitTv();
            }
        });
    }

    private void initTopbar() {
        // The title comes from DiffConfig using both the module type and the add mode, so one
        // layout serves adding and editing for each module.
        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, DiffConfig.getAddCheckTitle(mModuleType, mAddMode), R.drawable.topbar_bg2);
        mTopbar.hideTopView();
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });
    }

    protected void pressBack() {
        // Either the header or the list being changed leads to the discard dialog; only when both
        // report no change does back finish at once.
        if(mHeaderView.checkModified() || mInspectListAdapter.checkModified()) {
            showSaveDialog();
        }else {
            finish();
        }
    }

    protected void showSaveDialog() {
        // Choosing discard finishes the activity; cancel or a touch outside keeps the user on the
        // screen.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true);
    }

    /**
     * Copies the header's submit fields into the request parameter; it does nothing if either
     * argument is null.
     */
    protected void convertHeadData(SecurityInspectEvent.AddSecurityInspectParam param, SecurityEntity.SecurityInspectHeaderEntity headerEntity) {
        if(param == null)
            return;
        if(headerEntity == null)
            return;
        param.deptId = headerEntity.deptId;
        // 检查日期为今天时，提交时传当前时间
        if(DateUtils.isToday(headerEntity.checkDate)){
            param.checkDate = System.currentTimeMillis();
        }else {
            param.checkDate = headerEntity.checkDate;
        }
        param.checkDepartment = headerEntity.checkDepartment;
        // A missing check type is sent as null instead of failing on .value.
        param.checkType = headerEntity.checkType==null?null:headerEntity.checkType.value;
        param.bindType = headerEntity.bindType;
        param.binds = headerEntity.binds;
        param.ppid = headerEntity.ppid;
    }

    protected void startGetInspectTypeJob() {
        GetInspectTypeListJob job = new GetInspectTypeListJob(mModuleType);
        startJob(job);
    }

    /**
     * Called by EventBus on the main thread when GetInspectTypeListJob posts its result; failures
     * are ignored and the header keeps its current type.
     */
    public void onEventMainThread(SecurityInspectEvent.GetInspectTypeListResult result) {
        if (result.isSucc) {
            setCheckType(result.typeList);
        }
    }

    protected void setCheckType(List<SecurityInspectEvent.InspectTypeEntity> result) {
        if(!CollectionUtils.isEmpty(result)) {
            if(mHeaderView != null) {
                // The first type returned becomes the default; an empty or null list leaves the
                // header as it is.
                SecurityInspectEvent.InspectTypeEntity checkType = result.get(0);
                mHeaderView.setCheckType(checkType);
            }
        }
    }

    protected void startGetProjectCategoryJob() {
        GetProjectCategoryJob job = new GetProjectCategoryJob(mModuleType);
        this.startJob(job);
    }

    /**
     * EventBus main-thread handler for the category job; only a successful result reaches
     * setProjectCategory.
     */
    public void onEventMainThread(SecurityInspectEvent.GetProjectCategoryResult result) {
        if(result.isSucc) {
            setProjectCategory(result.categoryList);
        }
    }

    protected void setProjectCategory(List<SecurityInspectEvent.ProjCategory> result) {
        if(!CollectionUtils.isEmpty(result)) {
            if(mHeaderView != null) {
                // 上次选择
                String lastId;
                if(ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
                    // The last choice is kept per account and per module, so security and other
                    // modules remember their categories separately.
                    lastId = AppPrefs.getStringValue(AppPrefs.getAccountScopedKey("security_check_last_project_category"), "");
                }else {
                    lastId = AppPrefs.getStringValue(AppPrefs.getAccountScopedKey("quality_check_last_project_category"), "");
                }
                SecurityInspectEvent.ProjCategory selectCategory = null;
                if(!TextUtils.isEmpty(lastId)) {
                    for(SecurityInspectEvent.ProjCategory item:result){
                        if(item != null) {
                            if(lastId.equals(item.id)) {
                                selectCategory = item;
                                break;
                            }
                        }
                    }
                }

                // 无上次选择时取第一个
                SecurityInspectEvent.ProjCategory projCategory = selectCategory!=null?selectCategory:result.get(0);
                // Category ids are compared with equals and null items are skipped; for example,
                // with lastId "b" and items a, b, c, item b is chosen, and if no id matches, the
                // first item is used.
                mCategoryId = projCategory.id;
                mHeaderView.setProjectCategory(projCategory);
                // Items loaded from an offline record are kept; only a new record, or one without
                // items, gets the single default check item.
                if(mOfflineParam == null || CollectionUtils.isEmpty(mOfflineParam.checkItems)){
                    // 没有已有检查项时，重置为默认检查项
                    initInspectListAdapter();
                }
                // The add button appears only once a category is known, since new rows depend on
                // it.
                mAddLlyt.setVisibility(View.VISIBLE);
            }
        }
    }

    //跳转选择整改类型
    protected void enterChooseReformTypeActivity(SecurityInspectEvent.AddSecurityInspectResult result) {
        AddReformProcessActivity.AddReformProcessParam param = new AddReformProcessActivity.AddReformProcessParam();
        // Header fields and the new record's form id are combined so the next screen can start a
        // reform process for this record.
        SecurityEntity.SecurityInspectHeaderEntity headData = mHeaderView.getEditData();
        param.deptId   = headData.deptId;
        param.ppid = headData.ppid;
        if(headData.checkType != null) {
            param.checkType = headData.checkType.value;
        }
        param.checkFormId   = result.checkFormId;
        // 获取第一个分部分项内容
        param.processName   = mInspectListAdapter.getFirstSubentryContent();
        param.moduleType = mModuleType;
        ChooseReformProcessTypeActivity.enter(this,param);
    }

    private void keyboardListener() {

        // A layout change counts as the keyboard only when the content's bottom moves by more than
        // a quarter of the screen height; on a 2400 px screen that is 600, so a bottom dropping
        // from 2400 to 1500 (900) means shown.
        int heightPixels = (int) DensityUtils.getScreenSize(this).second;
        int keyHeight = heightPixels / 4;

        ViewGroup contentView = findViewById(android.R.id.content);
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms, such as the first layout pass, are skipped so a view appearing
                // from nothing is not taken as the keyboard.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // 键盘显示
                    onShowKeyboard(true);
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    // 键盘收起
                    onShowKeyboard(false);
                }
            }
        });
    }
    private void onShowKeyboard(boolean show) {
        // The bottom operate bar is hidden while the keyboard is up and shown again when it
        // closes; requestLayout lets the list take the freed space.
        mOperateLlyt.setVisibility(show?View.GONE : View.VISIBLE);
        mSecurityInspectRv.requestLayout();
    }

    /**
     * Fills the header and the list from an offline record; a null record leaves both unchanged.
     */
    protected void initData(OfflineSecurityInspectParam offlineParam) {
        if(offlineParam == null)
            return;

        mHeaderView.initData(convertParam2HeaderEntity(offlineParam));
        mInspectListAdapter.setNewData(offlineParam.checkItems);
    }


    protected void initEditData() {
        if(mOfflineParam == null)
            return;

        // For records with items, the add button is shown only when the stored record's RVer is at
        // least the manager's current RVER; older records get no new rows.
        if(!CollectionUtils.isEmpty(mOfflineParam.checkItems)){
            boolean bUpdateVersion = true;// 离线数据版本是否已更新
            if(ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
                OfflineBusinessData inObj = (OfflineBusinessData)SIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
                if(inObj.getRVer() < SIOfflineBusiDataMgr.RVER) {
                    bUpdateVersion = false;
                }
            }else{
                OfflineBusinessData inObj = (OfflineBusinessData)QIOfflineBusiDataMgr.Instance().load(mOfflineParam.dbId);
                if(inObj.getRVer() < QIOfflineBusiDataMgr.RVER) {
                    bUpdateVersion = false;
                }
            }
            mAddLlyt.setVisibility(bUpdateVersion?View.VISIBLE:View.GONE);
        }

        initData(mOfflineParam);
        if(mOfflineParam != null) {
            if(mOfflineParam.projCategory != null) {
                mCategoryId = mOfflineParam.projCategory.id;
            }
        }
        if(!CollectionUtils.isEmpty(mOfflineParam.checkItems)){
            // A separate ArrayList is handed to saveOriginalData, so the adapter's own list and
            // the saved one are different list objects.
            ArrayList<SecurityEntity.SecurityInspectItemEntity> itemList = new ArrayList(mOfflineParam.checkItems);
            mInspectListAdapter.saveOriginalData(itemList);
        }
    }

    /**
     * Builds a header entity from the offline record; with a null record an empty entity is
     * returned rather than null.
     */
    private SecurityEntity.SecurityInspectHeaderEntity convertParam2HeaderEntity(OfflineSecurityInspectParam param) {
        SecurityEntity.SecurityInspectHeaderEntity entity = new SecurityEntity.SecurityInspectHeaderEntity();
        if(param == null)
            return entity;
        entity.inspcetPerson = param.inspcetPerson;
        entity.deptId = param.deptId;
        entity.deptName = param.deptName;
        entity.checkDate = param.checkDate;
        entity.checkDepartment = param.checkDepartment;
        // The check type is rebuilt from its stored value and name, because the record holds the
        // two separately.
        entity.checkType = new SecurityInspectEvent.InspectTypeEntity(param.checkType, param.checkTypeName);
        entity.ppid = param.ppid;
        entity.binds = param.binds;
        entity.bindType = param.bindType;
        entity.projCategory = param.projCategory;
        return entity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 501 carries a chosen project category; any non-null choice updates mCategoryId
        // even if it matches the old one.
        if(requestCode == 501 && data != null) {
            SecurityInspectEvent.ProjCategory oldProjCategory  = mHeaderView.getProjectCategory();
            SecurityInspectEvent.ProjCategory newProjCategory = (SecurityInspectEvent.ProjCategory)data.getSerializableExtra("ChooseInspectTypeActivity.projectCategory");
            if(newProjCategory != null) {
                mCategoryId = newProjCategory.id;
            }
            // 对比工程类别是否发生变化
            if((oldProjCategory == null && newProjCategory != null) || ((oldProjCategory != null && newProjCategory != null) && !TextUtils.equals(oldProjCategory.id, newProjCategory.id))){
                // 如果工程类别有变化，需要重置第一个检查项目
                initInspectListAdapter();
                mAddLlyt.setVisibility(View.VISIBLE);
            }
        }

        // Every result, 501 included, is also passed to the header and the adapter so they can
        // handle their own request codes.
        if(mHeaderView != null) {
            mHeaderView.onActivityResult(requestCode, resultCode, data);
        }

        if(mInspectListAdapter != null) {
            mInspectListAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces all rows with one module-specific default item, dropping any items already entered.
     */
    private void initInspectListAdapter() {
        ArrayList<SecurityEntity.SecurityInspectItemEntity> itemList = new ArrayList<>();
        itemList.add(DiffConfig.newDefaultCheckItem(mModuleType));
        mInspectListAdapter.setNewData(itemList);
    }

    /**
     * Subclasses return the commit button's first label, set once in initCommitView.
     */
    protected abstract String setCommitBtnText();

    protected abstract void clickCommitTv();

    /**
     * 更新提交按钮文字
     * @param bPass 检查项是否合格
     */
    protected abstract void updateCommitTvText(boolean bPass);

    /**
     * EventBus main-thread handler for an option picked in the React Native screen; the adapter
     * applies it to its rows.
     */
    public void onEventMainThread(RNSendMsgEvent.InspectOptionSelectResult result){
        if(mInspectListAdapter != null) {
            mInspectListAdapter.setInspectOptionSelectResult(result.param);
        }
    }

    /**
     * Same as the option handler above, but for a quality-check selection sent back from React
     * Native.
     */
    public void onEventMainThread(RNSendMsgEvent.QualityCheckSelectResult result){
        if(mInspectListAdapter != null) {
            mInspectListAdapter.setQualityCheckSelectResult(result.param);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this running activity is passed only to the header view.
        if(mHeaderView != null) {
            mHeaderView.onNewIntent(intent);
        }
    }

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }



    protected void collectAddLog() {
        // The log action depends on the list: a passing list logs a qualified pass, and otherwise
        // a launched reform, tagged with the module type.
        if(mInspectListAdapter.judgeIsPass()){
            //上报日志：添加检查表
            collectOperateLog(ChatConstants.ApproveAction.QUALIFIED_PASS.getValue(), mModuleType);
        } else {
            //上报日志：添加检查表并发起整改
            collectOperateLog(ChatConstants.ApproveAction.LAUNCH_REFORM.getValue(), mModuleType);
        }
    }

    // 操作日志由 SecurityGroup 切面在此方法执行时上报
    private void collectOperateLog(String function, String type) {
    }
}
