/*
 * Runs the header section of an inspection form. It inflates its rows, then shows or hides the
 * pick arrows and click handlers according to the show mode, and keeps a working copy of the
 * header entity in step with what the user picks. Callers set the add mode and module type first,
 * then call setShowMode and, for existing records, initData. The host activity must forward
 * onActivityResult and onNewIntent here, because the picker screens are started from the top
 * activity and answer through those calls. Two entity references are held: the baseline given to
 * initData and a cloned working copy that edits write to. checkModified compares the working copy
 * against that baseline, or against add-mode defaults.
 */
package com.selroria.libsecurity.ui.view;

import app.cache.SessionCache;
import core.AppContext;
import app.enums.EditMode;
import app.permission.DeptTreeData;
import app.session.UserSession;
import app.util.DateUtils;
import app.util.ObjectCloner;
import app.util.TextCompareUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.libmodulebridge.view.OfflineRelationBimView;
import com.selroria.libmodulebridge.view.rich.RelationItem;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.ui.activity.ChooseInspectTypeActivity;
import com.selroria.libsecurity.ui.activity.ChooseProjectCategoryActivity;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.activity.ChooseDeptActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import java.util.ArrayList;

/**
 * All three constructors end in the same init, so every row view is looked up before any setter
 * can be called.
 */
public class SecurityInspectHeaderView extends LinearLayout {
    //choose_dept
    public static final int REQUEST_CODE_CHOOSE_DEPT = 301;
    private LinearLayout mSelectDeptLlyt;
    private TextView mSelectDeptValueTv;

    //choose_inspect_type
    public static final int REQUEST_CODE_CHOOSE_INSPECTTYPE = 401;


    //工程类别
    public static final int REQUEST_CODE_CHOOSE_PROJECT_CATEGORY = 501;
    private LinearLayout mProjCategoryLlyt;
    private TextView mProjCategoryValueTv;
    /**
     * Writes into the working entity without a show-mode check, unlike the inspect-type result
     * path. A null category clears the label to an empty string.
     */
    public void setProjectCategory(SecurityInspectEvent.ProjCategory entity) {
        mEditData.projCategory = entity;
        mProjCategoryValueTv.setText(entity ==null ? "" : entity.name);
    }
    /**
     * Returns null rather than throwing when no working entity exists.
     */
    public SecurityInspectEvent.ProjCategory getProjectCategory() {
        return mEditData == null ? null : mEditData.projCategory;
    }

    //data
    private SecurityEntity.SecurityInspectHeaderEntity mEditData;
    /**
     * Null until initData runs. setEditDataSucc replaces it, editCheckModified compares against it
     * and recoverOriginalData reloads from it.
     */
    private SecurityEntity.SecurityInspectHeaderEntity mOriginalData;
    /**
     * Copies the relation view's current type, binds and level into the working entity before
     * returning it, so callers get the relation as it stands now. Level 0 is stored as a null
     * ppid, the inverse of initRelationBimView: level 3 gives ppid 3, level 0 gives null. With no
     * relation, the entity comes back unchanged.
     */
    public SecurityEntity.SecurityInspectHeaderEntity getEditData() {
        RelationItem relationItem = mRbimView.getRelation();
        if (relationItem == null || mEditData == null) {
            return mEditData;
        }

        mEditData.bindType = relationItem.type;
        mEditData.binds = relationItem.bimBinds;
        mEditData.ppid = relationItem.level == 0 ? null : relationItem.level;
        return mEditData;
    }

    /**
     * Like setProjectCategory, this writes straight to the working entity, and a null type blanks
     * the label.
     */
    public void setCheckType(SecurityInspectEvent.InspectTypeEntity inspectTypeEntity) {
        mEditData.checkType = inspectTypeEntity;
        mInspcetTypeValueTv.setText(inspectTypeEntity ==null ? "" : inspectTypeEntity.name);
    }

    //inspcet type
    private LinearLayout mInspectTypeLlyt;
    private TextView mInspcetTypeValueTv;

    //inspect_person
    private TextView mInspcetPersonValueTv;

    //inspect_department
    private ClearEditText mInspcetDepartmentValueEt;

    //inspect_date
    private LinearLayout mInspectDateLlyt;
    private TextView mInspcetDateValueTv;

    //bimview
    private OfflineRelationBimView mRbimView;

    /**
     * These defaults hold until the setters run. The constructor only inflates, so rows have no
     * arrows state or listeners until setShowMode is called.
     */
    private InspectShowMode mShowMode = InspectShowMode.Add;
    private EditMode mAddMode = EditMode.MODE_ONLINE_ADD;
    private String moduleType;
    /**
     * Rebuilds view state and listeners for the new mode. Click listeners are replaced on each
     * call.
     */
    public void setShowMode(InspectShowMode mode) {
        mShowMode = mode;
        initView();
        initListener();
    }
    /**
     * initRelationBimView reads this value only in Add mode, and only when it runs. Set it before
     * setShowMode or initData, or the relation item keeps the count chosen for the previous add
     * mode.
     */
    public void setAddMode(EditMode editMode) {
        mAddMode = editMode;
        mRbimView.setMode(editMode);
    }
    public void setModuleType(String ct) {
        moduleType = ct;
    }
    //处理选择页面返回的结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_DEPT:
                // The picked node is wrapped in an OrgInfo so updateDeptItem can show its name,
                // and a null node clears the label. In Detail mode only the label changes; the
                // entity and relation view keep the old department.
                DeptTreeData.DeptNode dept = (DeptTreeData.DeptNode) data.getSerializableExtra("ChooseDeptActivity.deptInfo");
                OrgInfo orgInfo = dept == null ? null : new OrgInfo(dept.deptName, dept.deptId, "", 4, 0, null, null);
                updateDeptItem(orgInfo);
                if (orgInfo != null && mShowMode != InspectShowMode.Detail) {
                    mEditData.deptId = orgInfo.getId();
                    mEditData.deptName = orgInfo.getName();

                    // The relation item's name is the department id, so the relation view is kept
                    // on the same department as the entity.
                    mRbimView.setDeptId(orgInfo.getId());
                }
                break;
            case REQUEST_CODE_CHOOSE_INSPECTTYPE:
                SecurityInspectEvent.InspectTypeEntity inspectTypeEntity = (SecurityInspectEvent.InspectTypeEntity) data
                        .getSerializableExtra("inspecttype");
                // A null type leaves both the label and the entity as they were. The
                // project-category path differs: it clears on null.
                if (inspectTypeEntity != null) {
                    mInspcetTypeValueTv.setText(inspectTypeEntity.name);
                    if (mShowMode != InspectShowMode.Detail) {
                        mEditData.checkType = inspectTypeEntity;
                    }
                }
                break;
            case REQUEST_CODE_CHOOSE_PROJECT_CATEGORY:
                // Goes through setProjectCategory, so a missing extra clears both the label and
                // the stored category.
                SecurityInspectEvent.ProjCategory entity = (SecurityInspectEvent.ProjCategory) data.getSerializableExtra("ChooseInspectTypeActivity.projectCategory");
                setProjectCategory(entity);
                break;
        }
    }

    /**
     * The host's new intents go to the relation view, which reads its own selection data from
     * them.
     */
    public void onNewIntent(Intent intent) {
        mRbimView.loadFromIntent(intent);
    }
    /**
     * Stores data as the baseline and the ObjectCloner.clone result as the working entity, then
     * fills each label from the working entity. A null checkDate leaves the date label untouched.
     * Run this after setShowMode, because the relation rebuild at the end reads the show mode.
     */
    public void initData(SecurityEntity.SecurityInspectHeaderEntity data) {
        mOriginalData = data;
        mEditData = ObjectCloner.clone(data);
        mSelectDeptValueTv.setText(mEditData.deptName);
        mInspcetPersonValueTv.setText(mEditData.inspcetPerson);
        mInspcetTypeValueTv.setText(mEditData.checkType ==null ? "" : mEditData.checkType.name);
        mProjCategoryValueTv.setText(mEditData.projCategory ==null ? "" : mEditData.projCategory.name);
        mInspcetDepartmentValueEt.setText(mEditData.checkDepartment);
        if (mEditData.checkDate != null) {
            updateDateItem(mEditData.checkDate);
        }

        initRelationBimView();
    }

    public SecurityInspectHeaderView(Context context) {
        this(context, null);
    }

    public SecurityInspectHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityInspectHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // An empty entity exists from construction onward, so the setters, text watcher and
        // Add-mode defaults always have an object to write to before initData.
        mEditData = new SecurityEntity.SecurityInspectHeaderEntity();
        init(context);
    }

    /**
     * Inflates with this view as root, so the layout's rows become children of this LinearLayout.
     * Each row container and value view is then cached for the rest of the class.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            return;
        }

        inflater.inflate(com.selroria.libsecurity.R.layout.header_security_inspect, this);

        mSelectDeptLlyt = (LinearLayout) findViewById(com.selroria.libsecurity.R.id.llyt_select_dept);
        mSelectDeptValueTv = (TextView) findViewById(com.selroria.libsecurity.R.id.tv_select_dept_value);

        mInspectTypeLlyt = (LinearLayout) findViewById(com.selroria.libsecurity.R.id.llyt_inspect_type);
        mInspcetTypeValueTv = (TextView) findViewById(com.selroria.libsecurity.R.id.tv_inspcet_type_value);

        mProjCategoryLlyt = (LinearLayout) findViewById(com.selroria.libsecurity.R.id.llyt_proj_category);
        mProjCategoryValueTv = (TextView) findViewById(com.selroria.libsecurity.R.id.tv_proj_category_value);

        mInspcetPersonValueTv = (TextView) findViewById(com.selroria.libsecurity.R.id.tv_inspcet_person_value);
        mInspcetDepartmentValueEt = (ClearEditText) findViewById(com.selroria.libsecurity.R.id.et_inspcet_department_value);

        mInspectDateLlyt = (LinearLayout) findViewById(com.selroria.libsecurity.R.id.llyt_inspect_date);
        mInspcetDateValueTv = (TextView) findViewById(com.selroria.libsecurity.R.id.tv_inspcet_date_value);

        mRbimView = (OfflineRelationBimView) findViewById(com.selroria.libsecurity.R.id.rbim_view);
    }


    /**
     * Add seeds defaults and makes the department field editable. Detail hides every arrow and
     * turns the department field into read-only multi-line text. Edit shows arrows only on the
     * type and date rows, matching initListener, where only those two rows stay clickable. Every
     * branch ends by rebuilding the relation item.
     */
    private void initView() {
        if (mShowMode == InspectShowMode.Add) {
            initAddModeView();
            //Edit 检查部门编辑设置为true
            setClearEditTextEnable(true);
            //单行编辑
            LayoutParams params = (LayoutParams) mInspcetDepartmentValueEt.getLayoutParams();
            // Single-line layout for typing: full height and at most one line.
            params.height = LayoutParams.MATCH_PARENT;
            mInspcetDepartmentValueEt.setLayoutParams(params);
            mInspcetDepartmentValueEt.setMaxLines(1);
        } else if (mShowMode == InspectShowMode.Detail) {

            setTvRightArrowShow(mSelectDeptValueTv, false);
            setTvRightArrowShow(mInspcetTypeValueTv, false);
            setTvRightArrowShow(mInspcetDateValueTv, false);
            setTvRightArrowShow(mProjCategoryValueTv, false);

            //取消编辑状态
            mInspcetDepartmentValueEt.setEnabled(false);
            setClearEditTextEnable(false);
            //多行显示
            LayoutParams params = (LayoutParams) mInspcetDepartmentValueEt.getLayoutParams();
            // Wrap-content height with unbounded lines, so a long read-only department text is
            // shown in full.
            params.height = LayoutParams.WRAP_CONTENT;
            mInspcetDepartmentValueEt.setLayoutParams(params);
            mInspcetDepartmentValueEt.setMaxLines(Integer.MAX_VALUE);

        } else if (mShowMode == InspectShowMode.Edit) {

            setTvRightArrowShow(mSelectDeptValueTv, false);
            setTvRightArrowShow(mInspcetTypeValueTv, true);
            setTvRightArrowShow(mInspcetDateValueTv, true);
            setTvRightArrowShow(mProjCategoryValueTv, false);


            //Edit 检查部门编辑设置为true
            setClearEditTextEnable(true);
            //单行编辑
            LayoutParams params = (LayoutParams) mInspcetDepartmentValueEt.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            mInspcetDepartmentValueEt.setLayoutParams(params);
            mInspcetDepartmentValueEt.setMaxLines(1);
        }

        initRelationBimView();
    }

    /**
     * Builds a fresh relation item from the working entity each time, mapping a null ppid to level
     * 0. The binds go into a new ArrayList, so the item's list is not the entity's list. The count
     * depends only on the modes: Add with an online add mode gives 9, Add with an offline mode
     * gives 14, and any other show mode gives 10. In Add mode with some other add mode, count is
     * left unset here.
     */
    private void initRelationBimView() {
        RelationItem item = new RelationItem();
        item.required = false;
        item.key = "关联BIM";
        item.editable = mShowMode != InspectShowMode.Detail;
        item.level = mEditData.ppid == null ? 0 : mEditData.ppid;
        item.type = mEditData.bindType;
        item.name = mEditData.deptId;
        if (mEditData.binds != null) {
            item.bimBinds = new ArrayList<>(mEditData.binds);
        }
        if (mShowMode == InspectShowMode.Add) {
            if (mAddMode == EditMode.MODE_ONLINE_ADD || mAddMode == EditMode.MODE_ONLINE_EDIT) {
                item.count = 9;
            } else if (mAddMode == EditMode.MODE_OFFLINE_ADD || mAddMode == EditMode.MODE_OFFLINE_EDIT) {
                item.count = 14;
            }
        } else {
            item.count = 10;
        }

        mRbimView.setRelation(item);
    }

    /**
     * Enabled, focusable and focusable-in-touch-mode are switched together, so a disabled field
     * can neither be typed into nor take focus. The hint shows only while the field is editable.
     */
    private void setClearEditTextEnable(boolean enabled){
        mInspcetDepartmentValueEt.setEnabled(enabled);
        mInspcetDepartmentValueEt.setFocusable(enabled);
        mInspcetDepartmentValueEt.setFocusableInTouchMode(enabled);
        if (enabled) {
            mInspcetDepartmentValueEt.setHint("请填写");
        } else {
            mInspcetDepartmentValueEt.setHint("");
        }
    }

    /**
     * Seeds a new record: the department is the session's current org, the inspector is the real
     * name (or the user name when the real name is empty), and the date is now. The today date is
     * what addCheckModified treats as unchanged.
     */
    private void initAddModeView() {
        OrgInfo orgInfo = SessionCache.getInstance2().getCurrentOrg();
        updateDeptItem(orgInfo);
        if (orgInfo != null) {
            mEditData.deptId = orgInfo.getId();
            mEditData.deptName = orgInfo.getName();
        }
        setTvRightArrowShow(mSelectDeptValueTv, true);

        setTvRightArrowShow(mInspcetTypeValueTv, true);
        setTvRightArrowShow(mProjCategoryValueTv, true);

        String inspectPerson = !TextUtils.isEmpty(UserSession.getInstance().getRealName()) ? UserSession.getInstance()
                .getRealName() : UserSession.getInstance().getUserName();
        mInspcetPersonValueTv.setText(inspectPerson);
        mEditData.inspcetPerson = inspectPerson;

        setTvRightArrowShow(mInspcetDateValueTv, true);
        // The same instant is shown and stored, so a fresh form passes the not-today check in
        // addCheckModified.
        long dateMillis = System.currentTimeMillis();
        updateDateItem(dateMillis);
        mEditData.checkDate = dateMillis;
    }

    /**
     * 设置tv的右侧选择箭头的显示及隐藏
     *
     * @param isShow  是否显示右侧选择箭头
     */
    private void setTvRightArrowShow(TextView tv, boolean isShow) {
        Drawable drawable = null;
        if (isShow) {
            drawable = getResources().getDrawable(com.selroria.libsecurity.R.drawable.arrow_right_iv_selector);
            // 必须设置图片大小，否则不显示
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // Index 2 of getCompoundDrawables is the right drawable. The other three are passed back
        // unchanged, so only the arrow is swapped, and null removes it.
        tv.setCompoundDrawables(tv.getCompoundDrawables()[0], tv.getCompoundDrawables()[1], drawable,
                tv.getCompoundDrawables()[3]);
    }

    /**
     * Detail clears all four row listeners. Edit keeps only the type and date rows clickable. Add
     * makes all four rows clickable. The department text watcher is added in both Add and Edit.
     */
    private void initListener() {

        if (mShowMode == InspectShowMode.Detail) {
            mSelectDeptLlyt.setOnClickListener(null);
            mInspectTypeLlyt.setOnClickListener(null);
            mInspectDateLlyt.setOnClickListener(null);
            mProjCategoryLlyt.setOnClickListener(null);
        } else {
            if (mShowMode == InspectShowMode.Edit) {
                mSelectDeptLlyt.setOnClickListener(null);
                mProjCategoryLlyt.setOnClickListener(null);
            } else {
                //选择部门
                mSelectDeptLlyt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickSelectDeptLlyt();
                    }
                });
                //添加工程类别
                mProjCategoryLlyt.setOnClickListener( v -> clickChooseProjCategoryLlyt());
            }
            //选择检查类型
            mInspectTypeLlyt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelectInspectTypeLlyt();
                }
            });
            //选择检查日期
            mInspectDateLlyt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickDateLlyt();
                }
            });


            mInspcetDepartmentValueEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Mirrors every change into checkDepartment, including programmatic setText
                    // calls such as the one in initData, so the entity always holds the field's
                    // current text.
                    mEditData.checkDepartment = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }

    }

    /**
     * A top activity that is not a BaseActivity gets no dialog, because the dialog needs its
     * fragment manager. The picker starts at the stored date when it is positive, otherwise at
     * now. For example, a null checkDate gives 0, so the picker starts at the current time.
     */
    private void clickDateLlyt() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        long currentDateMillis = 0;
        if (mEditData != null && mEditData.checkDate != null) {
            currentDateMillis = mEditData.checkDate;
        }

        new DateSelectDialog.Builder(((BaseActivity) activity).getSupportFragmentManager()).setShowType(DateSelectDialog.ShowType.DAY).setInit(true)
                .setStartStamp(currentDateMillis > 0 ? currentDateMillis : System.currentTimeMillis()).setListener(new DateSelectDialog.SelectListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onDateSelectComplete(WheelMainFragment.DateType dateType, String dateStr, long
                    startDateStamp, long endDateStamp) {
                // Only the start stamp is used; the end stamp is dropped.
                dateSelectComplete(startDateStamp);
            }
        }).build();
    }

    /**
     * A date that DateUtils.isBeforeTomorrow rejects produces a toast and keeps the old date.
     * Otherwise the label updates, and the entity updates outside Detail.
     */
    private void dateSelectComplete(long millis) {
        if (!DateUtils.isBeforeTomorrow(millis, true)) {
            Toast.makeText(getContext(), "检查日期不能大于今天", Toast.LENGTH_SHORT).show();
            return;
        }
        updateDateItem(millis);
        if (mShowMode != InspectShowMode.Detail) {
            mEditData.checkDate = millis;
        }
    }

    /**
     * Offline add modes need the offline resource package to be complete. The security manager is
     * checked when moduleType equals the security category name; the other manager is checked
     * otherwise, including when moduleType is null. Online modes go straight to the picker.
     */
    private void clickSelectInspectTypeLlyt() {
        if (mAddMode == EditMode.MODE_OFFLINE_ADD || mAddMode == EditMode.MODE_OFFLINE_EDIT) {
            boolean isOffResFull;
            if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
                isOffResFull = SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            } else {
                isOffResFull = QIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            }
            if (isOffResFull) {
                enterChooseInspectTypeActivity();
            } else {
                showNoOfflineResDialog();
            }
        } else {
            enterChooseInspectTypeActivity();
        }
    }

    /**
     * Acknowledgement only: the positive button has no listener, so it just closes the dialog.
     */
    private void showNoOfflineResDialog() {
        new AlertDialog.Builder(getContext()).setTitle("提示").setPositiveButton("确定", null).setMessage(
                "您的离线数据包未下载，请在有网环境下\n在【我的】-【离线管理】中下载使用").show().setCanceledOnTouchOutside(true);
    }

    /**
     * Uses the same offline gate as the inspect-type row, but a confirmation dialog comes before
     * the picker.
     */
    private void clickChooseProjCategoryLlyt() {
        if (mAddMode == EditMode.MODE_OFFLINE_ADD || mAddMode == EditMode.MODE_OFFLINE_EDIT) {
            boolean isOffResFull;
            if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
                isOffResFull = SIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            } else {
                isOffResFull = QIOfflineResDataMgr.Instance().isLocalAllOfflinResItemFull();
            }
            if (isOffResFull) {
                enterChooseProjCategoryActivity();
            } else {
                showNoOfflineResDialog();
            }
        } else {
            enterChooseProjCategoryActivity();
        }
    }

    /**
     * 进入选择检查类型界面
     */
    private void enterChooseInspectTypeActivity() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null) {
            // True only for the two online modes; the offline modes and any other value pass
            // false.
            boolean isOnlineType = mAddMode == EditMode.MODE_ONLINE_ADD || mAddMode == EditMode.MODE_ONLINE_EDIT;
            ChooseInspectTypeActivity.enter(activity, REQUEST_CODE_CHOOSE_INSPECTTYPE, moduleType, isOnlineType);
        }
    }

    private void enterChooseProjCategoryActivity() {
        // Only the positive button leads on to the picker. Cancelling or tapping outside leaves
        // the category as it was.
        new AlertDialog.Builder(getContext()).setTitle("提示").setPositiveButton("确定", new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openChooseProjCategoryActivity();
            }
        }).setMessage("切换工程类别将清空检查项").show().setCanceledOnTouchOutside(true);
    }

    private void openChooseProjCategoryActivity() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null) {
            boolean isOnlineType = mAddMode == EditMode.MODE_ONLINE_ADD || mAddMode == EditMode.MODE_ONLINE_EDIT;
            ChooseProjectCategoryActivity.enter(activity, REQUEST_CODE_CHOOSE_PROJECT_CATEGORY, moduleType, isOnlineType);
        }
    }

    /**
     * 进入选择部门界面
     */
    private void clickSelectDeptLlyt() {
        Activity activity = AppContext.getInstance().getTopActivity();
        // Any other activity type, or no top activity, opens no picker.
        if (activity instanceof MyLubanBaseActivity) {
            ChooseDeptActivity.start((MyLubanBaseActivity) activity, REQUEST_CODE_CHOOSE_DEPT);
        }
    }

    /**
     * 刷新选择部门item
     */
    private void updateDeptItem(OrgInfo orgInfo) {
        // A null org clears the label rather than leaving the previous name.
        if (orgInfo != null) {
            mSelectDeptValueTv.setText(orgInfo.getName());
        } else {
            mSelectDeptValueTv.setText("");
        }
    }

    /**
     * 刷新选择检查日期item
     */
    private void updateDateItem(long millis) {
        // Only the label changes; each caller writes checkDate itself when it needs to.
        String dateStr = DateUtils.formatDateOrTime(millis, false);
        mInspcetDateValueTv.setText(dateStr);
    }

    public void setDeptLlytVisible(boolean isShow){
        // Hides the row only; the department stored in the working entity stays as it was.
        mSelectDeptLlyt.setVisibility(isShow? VISIBLE : GONE);
    }

    ////////////////check modify接口////////////////
    public boolean checkModified() {
        // Detail mode always reports no change, as does any mode other than Add and Edit.
        if (mShowMode == InspectShowMode.Add) {
            return addCheckModified();
        } else if (mShowMode == InspectShowMode.Edit) {
            return editCheckModified();
        }
        return false;
    }

    /**
     * 获取新增界面的数据是否有修改
     */
    public boolean addCheckModified() {
        // Reports a change when any one of these holds: the department differs from the session's
        // default department (when one exists); a check type is set whose value is not 1; the
        // department text is non-empty; the date is not today; or the relation changed. For
        // example, a form opened today and left alone returns false, provided the current org
        // matches the default department.
        if (mEditData == null) {
            return false;
        }
        DeptTreeData.DeptNode defaultDeptNode = SessionCache.getInstance2().getDefaultDept();
        if (defaultDeptNode != null && !TextCompareUtils.equalsOrBothEmpty(mEditData.deptId, defaultDeptNode
                .deptId)) {
            return true;
        }

        if (mEditData.checkType != null && mEditData.checkType.value != 1) {
            return true;
        }

        if (!TextUtils.isEmpty(mEditData.checkDepartment)) {
            return true;
        }

        if (mEditData.checkDate != null && !DateUtils.isToday(mEditData.checkDate)) {
            return true;
        }

        if (mRbimView.hasRelationChanged()) {
            return true;
        }
        return false;
    }

    /**
     * 离线新增界面是否已填写数据
     */
    public boolean offlineAddCheckFillIn() {
        // Looks only at the department text and the relation, so the seeded department, type and
        // date never count as filled in.
        if (mEditData == null) {
            return false;
        }

        if (!TextUtils.isEmpty(mEditData.checkDepartment)) {
            return true;
        }
        if (mRbimView.hasRelationChanged()) {
            return true;
        }
        return false;
    }

    /**
     * A type change counts only when both sides and both values are non-null, so setting or
     * clearing a type is not reported. The department text is compared with null and empty treated
     * alike. Dates are compared by calendar day, so two times on the same day count as equal. The
     * department and project category are not compared.
     */
    public boolean editCheckModified() {
        if (mOriginalData == null) {
            return false;
        }
        if (mEditData == null) {
            return false;
        }

        if (mOriginalData.checkType != null && mEditData.checkType != null && mOriginalData.checkType.value != null
                && mEditData.checkType.value != null) {
            if (!mOriginalData.checkType.value.equals(mEditData.checkType.value)) {
                return true;
            }
        }

        if (!TextCompareUtils.equalsOrBothEmpty(mOriginalData.checkDepartment, mEditData.checkDepartment)) {
            return true;
        }

        if (mOriginalData.checkDate != null && mEditData.checkDate != null && !DateUtils.isSameDay(mOriginalData
                .checkDate, mEditData.checkDate)) {
            return true;
        }

        if (mRbimView.hasRelationChanged()) {
            return true;
        }

        return false;
    }

    /**
     * 恢复到最初的数据
     */
    public void recoverOriginalData() {
        // Re-runs initData on the baseline, so the working entity is re-cloned, the labels
        // refilled and the relation item rebuilt. It requires initData to have run once.
        initData(mOriginalData);
    }

    public void setEditDataSucc() {
        // A clone of the working entity becomes the new baseline, so editCheckModified sees no
        // entity-field changes until further edits. The relation view's own change flag is
        // untouched here.
        mOriginalData = ObjectCloner.clone(mEditData);
    }

}
