/*
 * Builds and submits a new collaboration record. The record holds a title, description,
 * responsible person, related people, type, priority, marker, deadline, optional hazard details, a
 * project/component/drawing binding and attachments, all gathered into one
 * CreateCollaborationEvent.Arg. Static entry helpers put an entry type and context extras on the
 * Intent; initView reads them, initCurrentUser fills defaults and loads the type, priority and
 * marker lists, and bindFromIntent seeds the binding. Picker screens answer through
 * onActivityResult or onNewIntent, and each handler writes into collaborationArg and the contact
 * collections. submit validates the form, fills contracts and files, and starts
 * CreateCollaborationJob; the result event logs, toasts and finishes.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.CollaborationEvent;
import com.selroria.bimview4phone.events.GetCooperationTypeEvent;
import com.selroria.bimview4phone.events.GetPriorityListEvent;
import com.selroria.bimview4phone.jobs.CreateCollaborationJob;
import com.selroria.bimview4phone.jobs.GetCoTroubleElementListJob;
import com.selroria.bimview4phone.jobs.CollaborationInfoJob;
import com.selroria.bimview4phone.ui.fragment.ChooseContactsFragment;
import com.selroria.datepicker.DateSelectDialog;
import com.selroria.datepicker.WheelMainFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.events.CreateCollaborationEvent;
import com.selroria.libmodulebridge.events.SavePatrolCoEvent;
import com.selroria.mylubancommon.business.org.ChooseOrgInfo;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.commondata.ContactEntity;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.ContactResponseResult;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.ui.activity.ChooseContactActivity;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter;
import com.selroria.mylubancommon.ui.view.RecordView;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.selroria.mylubancommon.ui.view.attachment.LBAttachmentView;
import com.selroria.mylubancommon.ui.view.attachment.LBPhotoView;

import org.AuthChecker;
import app.cache.SessionCache;
import app.compinfo.DocOpener;
import app.datacache.TroubleLibrary;
import app.enums.DocAuthType;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import recorder.RecordResult;
import app.session.UserSession;
import app.util2.DensityUtils;
import app.util2.Utils;
import app.userlog.CollaborationLogger;
import app.util.DateUtils;
import app.util.ProjectHelper;
import app.util.TextValidator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CreateCooperationActivity extends MyLubanBaseActivity implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private NestedScrollView scrollContent;
    private TopBar topBar;
    private TextView confirmButton;
    private EditText themeEdit;
    private TextView headerText;
    private TextView relatedPersonText;
    private TextView typeText;
    private TextView levelText;
    private TextView identifyText;
    private View identifyView;
    private RelativeLayout identifyLayout;
    private RelativeLayout connModelLayout;
    private TextView connModelText;
    private ImageView connModelIcon;
    private ImageView unconnModelIcon;
    private TextView deadlineText;
    private ToggleButton deadlineToggle;
    private EditText descEdit;
    private RecordView recordView;
    private TextView locationText;
    private LBAttachmentView attachmentView;
    private RelativeLayout troubleElementLayout;//隐患元素
    private TextView troubleElementText;//隐患元素文本
    private LinearLayout troubleTypeContentLayout;//隐患类别内容描述，有类型在显示
    private TextView troubleTypeText;//隐患类别文本
    private TextView troubleContentText;//隐患类别正文
    private EditText troubleContentEdit;//隐患内容正文
    private EditText troubleDescEdit;
    private TextView troubleContentLimit;//隐患内容字数
    private TextView troubleDescLimit;
    /**
     * The single argument object that every handler writes into and that submit hands to
     * CreateCollaborationJob. Its contracts list is only created in initCurrentUser, so the
     * clear() calls in the contact handlers, submit and resetToDefault depend on initView having
     * run first.
     */
    private CreateCollaborationEvent.Arg collaborationArg = new CreateCollaborationEvent.Arg();
    private ProjInfo proj;//工程信息
    /**
     * People fixed by creation: the current user plus the chosen responsible person. ContactBean
     * compares by user name only, so adding the same user twice keeps one entry. These contacts
     * are listed ahead of selectedContacts in the related-person label and are kept out of
     * selectedContacts.
     */
    private Set<ContactBean> createContacts = new HashSet<>();//创建时联系人
    /**
     * Related people chosen in the multi-select contact picker, excluding anyone already in
     * createContacts; submit turns both collections into contract entries.
     */
    private List<ContactBean> selectedContacts = new ArrayList<>();//相关人
    private SavePatrolCoEvent.RsLogCoParam patrolCo;//巡查参数
    // 责任人姓名
    private ContactBean ownerContact;
    /**
     * Entry modes stored in enterType and compared throughout the class. They are static but not
     * final; the static initializer below assigns the same values again.
     */
    public static int enterTypeNew = 1; //从首页菜单直接新建协作
    public static int enterTypeProject = 2; //从项目导航界面进入新建协作(默认关联本项目)
    public static int enterTypeComponent = 3; //从构件界面进入新建协作(默认关联该构件)
    public static int enterTypePatrol = 4; //从巡查界面进入新建协作(默认关联该构件)
    public static int enterTypeDwg = 5; //从cad视图界面进入新建协作(默认关联该图纸)
    public static int enterTypePdf = 6; //从pdf视图界面进入新建协作(默认关联该图纸)
    /**
     * Read from the "enter_type_key" extra and -1 when that extra is missing. Only enterTypeNew
     * lets the user change the location and shows the icons that remove or change a binding.
     */
    private int enterType;
    /**
     * User names that the contact picker flagged as needing to sign. submit sets needSign on the
     * matching contracts, and the list is passed back to the picker so the flags reappear.
     */
    private ArrayList<String> signContacts = new ArrayList<>();
    /**
     * 选择和上传记录器上传的文件Entity
     */
    private RecordResult recordEntity;

    /**
     * Documents picked through ChooseDocActivity, kept in step with the type 2 attachment items so
     * that the chooser receives the current picks when it is opened again.
     */
    private List<AddAttachBaseAdapter.BvDocInfo> bvDocs = new ArrayList<>();
    /**
     * Form templates picked through ChooseFormActivity, matching the type 3 attachment items;
     * removeAttachment and handleFormResult prune it by uuid.
     */
    private List<AddAttachBaseAdapter.CoTemplateNode> formNodes = new ArrayList<>();
    /**
     * key:uuid value:CoCreateDocInfo
     * 临时的，用户存储新加的文档的签名信息
     */
    private HashMap<String, CreateCollaborationEvent.CoCreateDocInfo> docInfoMap = new HashMap<>();
    private String dangerFactorId;//隐患元素ID
    private String dangerFactorName;//隐患元素名称
    private String dangerTypeId;
    private String dangerTypeName;
    /**
     * coType, hasSign and hasDeadLine are captured at the end of submit, so the create log written
     * in the result event reports the values that were actually sent.
     */
    private String coType;
    private boolean hasSign;
    private boolean hasDeadLine;
    private String deadline;
    /**
     * Scroll offset remembered when the soft keyboard opens; it is restored when the keyboard
     * closes (see setupKeyboardScroll).
     */
    private int savedScrollY;

    /**
     * Organisation picker launched from the location label in new-entry mode; its result goes to
     * onOrgChosen.
     */
    private final ActivityResultLauncher<Void> orgPicker = registerForActivityResult(
        new ChooseOrgInfo(),
        (com.selroria.mylubancommon.cache.OrgInfo orgInfo) -> CreateCooperationActivity.this.onOrgChosen(orgInfo));

    /**
     * A null result (picker dismissed) changes nothing. The label is always refreshed, but the
     * department, node, contacts and binding are reset only when the chosen org's level differs
     * from nodeType or its target id differs from deptId. Re-picking the same org therefore keeps
     * the people and binding already chosen.
     */
    private void onOrgChosen(com.selroria.mylubancommon.cache.OrgInfo orgInfo) {
        if (orgInfo == null) return;
        locationText.setText(orgInfo.getName());
        if (orgInfo.getLevel() != collaborationArg.nodeType || !collaborationArg.deptId.equals(orgInfo.getTargetId())) {
            applyOrgInfo(orgInfo);
            resetToDefault();
        }
    }

    /**
     * Starts the screen with a project and an optional single component under the "proj" and
     * "comp" extras. bindFromIntent reads these on first bind, and a component entry with no
     * component leaves the binding empty.
     */
    public static void enterFromProject(Context context, int enterType, ProjInfo proj, GraphDefine.CompInfo compInfo) {
        Intent intent = new Intent(context, CreateCooperationActivity.class);
        intent.putExtra("enter_type_key", enterType);
        intent.putExtra("proj", proj);
        intent.putExtra("comp", compInfo);
        context.startActivity(intent);
    }

    /**
     * Patrol entry. Besides the project and component, it passes the patrol parameters, the photo
     * list and the remark, which bindFromIntent copies into the description and attachments.
     */
    public static void enterFromPatrol(Context context, int enterType, AddPatrolEvent.Arg arg,SavePatrolCoEvent.RsLogCoParam patrolCoParam) {
        Intent intent = new Intent(context, CreateCooperationActivity.class);
        intent.putExtra("enter_type_key", enterType);
        intent.putExtra("proj", arg.projInfo);
        intent.putExtra("comp", arg.compInfo);
        intent.putExtra("patrol_co", patrolCoParam);
        intent.putExtra("photos",(Serializable) arg.photoInfos);
        intent.putExtra("des",arg.remark);
        context.startActivity(intent);
    }

    /**
     * Drawing entry starts the screen for a result with request code 1, so the caller receives
     * result code 101 with the new id after a successful create.
     */
    public static void enterFromDwg(Activity activity, AddDwgCoEvent.DrawingToOtherParam mAddFromDwgArg) {
        Intent intent = new Intent(activity, CreateCooperationActivity.class);
        intent.putExtra("enter_type_key", enterTypeDwg);
        intent.putExtra("dwg_add_co", mAddFromDwgArg);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Same as the drawing entry, but it marks the PDF entry type so that bindFromIntent fills the
     * page number and PDF key and binds with type 5.
     */
    public static void enterFromPdf(Activity activity, AddDwgCoEvent.DrawingToOtherParam mAddFromDwgArg) {
        Intent intent = new Intent(activity, CreateCooperationActivity.class);
        intent.putExtra("enter_type_key", enterTypePdf);
        intent.putExtra("dwg_add_co", mAddFromDwgArg);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the utility library's keyboard workaround so the content area resizes while the
        // soft keyboard is shown; setupKeyboardScroll relies on those root layout height changes.
        KeyboardUtils.fixAndroidBug5497(this);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // Looks up every view once. The theme, responsible person, related people, type, priority,
        // marker, deadline and binding views all route their clicks to onClick; the location,
        // hazard and attachment views get their own listeners in initView.
        setContentView(R.layout.activity_create_cooperation);
        rootLayout = (RelativeLayout) getViewById(R.id.root);
        scrollContent = (NestedScrollView) getViewById(R.id.sv_content);
        topBar = (TopBar) getViewById(R.id.topbar_create_co);
        confirmButton = (TextView) getViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        themeEdit = (EditText) getViewById(R.id.et_theme);
        headerText = (TextView) getViewById(R.id.header_tv);
        headerText.setOnClickListener(this);
        relatedPersonText = (TextView) getViewById(R.id.tv_related_person);
        relatedPersonText.setOnClickListener(this);
        typeText = (TextView) getViewById(R.id.tv_type);
        levelText = (TextView) getViewById(R.id.tv_level);
        identifyText = (TextView) getViewById(R.id.tv_identify);
        identifyView = getViewById(R.id.v_identify);
        identifyLayout = (RelativeLayout) getViewById(R.id.rlly_identify);
        connModelLayout = (RelativeLayout) getViewById(R.id.rlly_conn_modle);
        connModelText = (TextView) getViewById(R.id.tv_conn_modle);
        connModelIcon = (ImageView) getViewById(R.id.iv_conn_modle);
        unconnModelIcon = (ImageView) getViewById(R.id.iv_unconn_modle);
        deadlineText = (TextView) getViewById(R.id.tv_deadline);
        deadlineToggle = (ToggleButton) getViewById(R.id.deadline_toggle_btn);
        descEdit = (EditText) getViewById(R.id.et_desc);
        typeText.setOnClickListener(this);
        levelText.setOnClickListener(this);
        identifyLayout.setOnClickListener(this);
        deadlineText.setOnClickListener(this);
        connModelLayout.setOnClickListener(this);
        unconnModelIcon.setOnClickListener(this);
        recordView = (RecordView) getViewById(R.id.rv_create_collaboration);
        locationText = (TextView) getViewById(R.id.tv_location);
        attachmentView = (LBAttachmentView) getViewById(R.id.lbav_create_co);
        //隐患新增
        troubleElementLayout = (RelativeLayout) getViewById(R.id.rlyt_trouble_element);
        troubleElementText = (TextView) getViewById(R.id.tv_trouble_element);
        troubleTypeContentLayout = (LinearLayout) getViewById(R.id.rlyt_trouble_type_content_desc);
        troubleTypeText = (TextView) getViewById(R.id.tv_trouble_type);
        troubleContentText = (TextView) getViewById(R.id.tv_trouble_content);
        troubleContentEdit = (EditText) getViewById(R.id.edt_trouble_content);
        troubleDescEdit = (EditText) getViewById(R.id.edt_trouble_desc);
        troubleContentLimit = (TextView) getViewById(R.id.tv_trouble_content_limit);
        troubleDescLimit = (TextView) getViewById(R.id.tv_trouble_desc_limit);

    }

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // initCurrentUser runs before bindFromIntent. It reads "proj" into the field, so
        // bindFromIntent's own proj == null check does not read it again on first bind.
        enterType = intent.getIntExtra("enter_type_key", -1);
        initTopBar();
        initAttachmentView();
        setupKeyboardScroll();
        initCurrentUser();
        // Turning the toggle off clears the deadline, shows the open-ended label and makes the
        // toggle unclickable. The next touch then reaches the touch listener below, which opens
        // the date picker instead of flipping the toggle.
        deadlineToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    deadlineText.setEnabled(false);
                    deadlineText.setText("不限期");
                    deadlineToggle.setClickable(false);
                    deadline = null;
                } else {
                    deadlineToggle.setClickable(true);
                }
            }
        });
        deadlineToggle.setClickable(false);
        // On ACTION_DOWN with the toggle off, the event is consumed and the picker opens. The
        // toggle only becomes checked once a valid date is chosen in showDeadlinePicker. With the
        // toggle on, returning false lets the normal click turn it off.
        deadlineToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (deadlineToggle.isChecked()) {
                        return false;
                    } else {
                        showDeadlinePicker();
                        return true;
                    }
                }
                return false;
            }
        });
        recordView.setOnRecordEntityChangedListener(new RecordView.OnRecordEntityChangedListener() {
            @Override
            public void onEntityChanged(RecordResult entity) {
                CreateCooperationActivity.this.recordEntity = entity;
            }
        });
        // The location can only be changed in new-entry mode; any other entry fixes it to the
        // project or drawing passed in.
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterType == enterTypeNew) {
                    orgPicker.launch(null);
                }
            }
        });
        // New entries start unbound. Every other entry type binds right away from its launch
        // extras.
        if (enterType != enterTypeNew) {
            bindFromIntent(intent, enterType, true);
        }
        //获取隐患库
        troubleElementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(TroubleLibrary.getInstance().troubleElementList.isEmpty()){
                    startJobWithBusyIndicator(new GetCoTroubleElementListJob(null),"正在获取隐患要素...");
                }else {
                    showTroubleElementDialog();
                }
            }
        });
        // A hazard category can only be picked after an element, because the category chooser is
        // scoped by dangerFactorId.
        troubleContentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(dangerFactorId)){
                    ChooseCoTroubleTypeActivity.enter(CreateCooperationActivity.this, dangerFactorId);
                }
            }
        });
        troubleContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Displays the running character count against 100, e.g. "12/100". Nothing here
                // stops longer input; only the empty check in validateInputs applies to this
                // field.
                troubleContentLimit.setText(s.toString().length() + "/100");
            }
        });
        troubleDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                troubleDescLimit.setText(s.toString().length() + "/300");
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type_key_on_new_intent", -1);
        if (type == 1) {
            int chooseChart = intent.getIntExtra("type_key", -1);
            switch (chooseChart) {
                case 1:
                    bindFromIntent(intent, enterTypeProject, false);
                    break;
                case 2:
                    bindFromIntent(intent, enterTypeComponent, false);
                    break;
                case 3:
                    List<CollaborationEntity.BimBind> binds = (List<CollaborationEntity.BimBind>) intent.getSerializableExtra("comptype");
                    if (proj == null)
                        proj = (ProjInfo) intent.getSerializableExtra("proj");
                    if (binds != null && !binds.isEmpty()) {
                        collaborationArg.bindType = 3;
                        collaborationArg.binds = binds;
                        collaborationArg.ppid = proj.ppid;
                    }
                    updateConnModelView(3);
                    break;
            }
        } else if (type == 2) {
            int resultCode = intent.getIntExtra("key_result_code", -1);
            handleContactResult(resultCode, intent);
        } else if (type == 3) {
            handleDocResult(intent);
        }
    }

    private void initTopBar() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "新建协作", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
    }

    /**
     * Leaves without asking only when the title and description are blank, there are no
     * attachments, and no hazard element is set while the type is the hazard type. Anything else
     * asks the user to confirm discarding the input.
     */
    private void back() {
        if (TextUtils.isEmpty(themeEdit.getText().toString().trim())
                && TextUtils.isEmpty(descEdit.getText().toString().trim())
                && (attachmentView.getAttachment() == null || attachmentView.getAttachment().isEmpty())
                && (!isTroubleType() ||  TextUtils.isEmpty(dangerFactorId))
        ) {//如果主题为空并且描述为空并且没有图片视频
            finish();
        } else {
            new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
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

    @Override
    protected void onPause() {
        super.onPause();
        if (recordView != null) {
            recordView.pausePlayback();
        }
    }

    /**
     * Builds the bind list for collaborationArg. On first bind it reads one CompInfo from "comp";
     * on later binds from pickers, "comp" holds a list of selected components. E.g. a component
     * entry with a CompInfo sets bindType 2, creates one BimBind carrying the floor, guid and
     * catalogs, and shows the component label. A component request with no component returns early
     * and leaves the previous binding untouched.
     */
    private void bindFromIntent(Intent intent, int type, boolean isFirst) {
        List<CollaborationEntity.BimBind> tmpCoBindList = new ArrayList<>();
        if (proj == null)
            proj = (ProjInfo) intent.getSerializableExtra("proj");
        // -1 stands in for the project id when no project is known; the drawing and PDF branches
        // overwrite it with the drawing's own id.
        Integer ppid = proj != null ? proj.ppid : -1;
        if (isFirst) {
            GraphDefine.CompInfo compInfo = (GraphDefine.CompInfo) intent.getSerializableExtra("comp");
            if (type == enterTypeComponent && compInfo == null) return;
            CollaborationEntity.BimBind coBind = new CollaborationEntity.BimBind();

            //有的从工程菜单直接进来，有的工程入口进入，ppid不为空
            coBind.ppid = ppid;
            coBind.projType = proj != null ? proj.projType : null;
            if (type == enterTypeProject) {
                collaborationArg.bindType = 1;
            } else if (type == enterTypeDwg) {
                AddDwgCoEvent.DrawingToOtherParam mAddFromDwgArg = (AddDwgCoEvent.DrawingToOtherParam) intent.getSerializableExtra("dwg_add_co");
                collaborationArg.bindType = 4;
                collaborationArg.xaxis = mAddFromDwgArg.x;
                collaborationArg.yaxis = mAddFromDwgArg.y;
                collaborationArg.zaxis = mAddFromDwgArg.z;
                collaborationArg.docId = mAddFromDwgArg.docId;//图纸
                collaborationArg.ppid = mAddFromDwgArg.ppid;
                collaborationArg.nodeId = mAddFromDwgArg.nodeId;
                collaborationArg.nodeType = mAddFromDwgArg.nodeType;
                locationText.setText(mAddFromDwgArg.deptName);
                ppid = mAddFromDwgArg.ppid;
                attachmentView.addAttachments(mAddFromDwgArg.photoInfos);
                coBind.ppid = mAddFromDwgArg.ppid;
                if (!TextUtils.isEmpty(mAddFromDwgArg.projType)) {
                    try {
                        coBind.projType = Integer.parseInt(mAddFromDwgArg.projType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == enterTypePdf) {
                AddDwgCoEvent.DrawingToOtherParam mAddFromPdfArg = (AddDwgCoEvent.DrawingToOtherParam) intent.getSerializableExtra("dwg_add_co");
                collaborationArg.bindType = 5;
                collaborationArg.xaxis = mAddFromPdfArg.x;
                collaborationArg.yaxis = mAddFromPdfArg.y;
                collaborationArg.zaxis = mAddFromPdfArg.z;
                collaborationArg.pageNum = mAddFromPdfArg.pageNum;
                collaborationArg.pdfKey = mAddFromPdfArg.pdfKey;
                collaborationArg.docId = mAddFromPdfArg.pdfId != null ? (mAddFromPdfArg.pdfId + "") : "";
                collaborationArg.nodeId = mAddFromPdfArg.nodeId;
                collaborationArg.nodeType = mAddFromPdfArg.nodeType;
                locationText.setText(mAddFromPdfArg.deptName);
                ppid = mAddFromPdfArg.ppid;
                attachmentView.addAttachments(mAddFromPdfArg.photoInfos);
                coBind.ppid = mAddFromPdfArg.ppid;
                if (!TextUtils.isEmpty(mAddFromPdfArg.projType)) {
                    try {
                        coBind.projType = Integer.parseInt(mAddFromPdfArg.projType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (type == enterTypeComponent || type == enterTypePatrol) {
                collaborationArg.bindType = 2;
                coBind.floor = compInfo.floor;
                coBind.handle = compInfo.guid;
                coBind.compClass = compInfo.bigCatalog;
                coBind.spec = compInfo.major;
                coBind.subClass = compInfo.smallCatalog;
                coBind.treePaths = ProjectHelper.splitCompPaths(compInfo);
                // For project type 5 the sub class is left off the bind.
                if (coBind.projType != null && coBind.projType.intValue() == 5) {
                    coBind.subClass = null;
                }
                if(type == enterTypePatrol){
                    patrolCo = (SavePatrolCoEvent.RsLogCoParam) intent.getSerializableExtra("patrol_co");
                    String des = intent.getStringExtra("des");
                    descEdit.setText(des);
                    List<AttachmentItem> photoInfos = (List<AttachmentItem>) intent.getSerializableExtra("photos");
                    attachmentView.addAttachments((List) photoInfos);
                }
            }
            tmpCoBindList.add(coBind);
        } else {
            List<GraphDefine.CompInfo> selectComps = (List<GraphDefine.CompInfo>) intent.getSerializableExtra("comp");
            if (type == enterTypeComponent && (selectComps == null || selectComps.isEmpty())) return;
            if (type == enterTypeProject) {
                CollaborationEntity.BimBind coBind = new CollaborationEntity.BimBind();
                coBind.ppid = ppid;
                coBind.projType = proj.projType;
                collaborationArg.bindType = 1;
                tmpCoBindList.add(coBind);
            } else if (type == enterTypeComponent) {
                collaborationArg.bindType = 2;
                for (int i = 0; i < selectComps.size(); i++) {
                    GraphDefine.CompInfo compInfo = selectComps.get(i);
                    CollaborationEntity.BimBind coBind = new CollaborationEntity.BimBind();
                    coBind.ppid = proj.ppid;
                    coBind.projType = proj.projType;
                    coBind.floor = compInfo.floor;
                    coBind.handle = compInfo.guid;
                    coBind.compClass = compInfo.bigCatalog;
                    coBind.spec = compInfo.major;
                    coBind.subClass = compInfo.smallCatalog;
                    coBind.treePaths = ProjectHelper.splitCompPaths(compInfo);
                    if (coBind.projType.equals(5))
                        coBind.subClass = null;
                    tmpCoBindList.add(coBind);
                }
            }
        }
        // The bind list and project id are replaced as a whole, so any earlier binding is
        // discarded.
        collaborationArg.binds = tmpCoBindList;
        collaborationArg.ppid = ppid;
        //刷新关联模块
        if (type == enterTypeProject || type == enterTypeDwg || type == enterTypePdf)
            updateConnModelView(1);
        else if (type == enterTypeComponent || type == enterTypePatrol)
            updateConnModelView(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        attachmentView.onActivityResult(requestCode, resultCode, data);
        if (data == null && requestCode != 1 && requestCode != 20) return;
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    handleSingleContact(data);
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    handleContactsResult(data);
                }
                break;
            // After a type is chosen, the hazard section appears only for the hazard type. The
            // category block opens only if a category was picked earlier; for any other type both
            // sections are hidden.
            case 5://协作类型
                GetCooperationTypeEvent.CoTypeVo type = (GetCooperationTypeEvent.CoTypeVo) data.getSerializableExtra("choose_result");
                typeText.setText(type.name);
                collaborationArg.typeId = type.typeId;
                if(isTroubleType()){
                    troubleElementLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(troubleTypeText.getText())){
                        troubleTypeContentLayout.setVisibility(View.GONE);
                    }else {
                        troubleTypeContentLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    troubleElementLayout.setVisibility(View.GONE);
                    troubleTypeContentLayout.setVisibility(View.GONE);
                }
                break;
            case 6://协作优先级
                GetPriorityListEvent.CoPriorityInfo level = (GetPriorityListEvent.CoPriorityInfo) data.getSerializableExtra("choose_result");
                levelText.setText(level.name);
                collaborationArg.priority = level.code;
                break;
            case 7://协作标识
                GetCooperationIdentifyEvent.PicMarker identify = (GetCooperationIdentifyEvent.PicMarker) data.getSerializableExtra("choose_result");
                identifyText.setText(identify.name);
                // The marker colour string from the server is parsed with Color.parseColor and
                // painted behind the marker name.
                identifyView.setBackgroundColor(Color.parseColor(identify.color));
                collaborationArg.markerid = identify.id + "";
                break;
            case 8://选择电子表单
                handleFormResult(data);
                break;
            case 9://添加新PDF，修改PDF后保存
                CreateCollaborationEvent.CoCreateDocInfo newPdf = (CreateCollaborationEvent.CoCreateDocInfo)data.getSerializableExtra("PreviewPDFActivity.docInfoShort");
                if(newPdf != null) docInfoMap.put(newPdf.uuid, newPdf);
                break;
            // After attachments are edited elsewhere, bvDocs drops every document whose uuid is no
            // longer among the attachment view's documents.
            case 20:
            {
                // 更新被编辑的文档文件信息列表
                List<String> uuids = new ArrayList<>();
                for (AddAttachBaseAdapter.BvDocInfo bvDocInfo : attachmentView.getDocList()) {
                    uuids.add(bvDocInfo.fileuuid);
                }
                if (!bvDocs.isEmpty()) {
                    Iterator<AddAttachBaseAdapter.BvDocInfo> iterator = bvDocs.iterator();
                    while (iterator.hasNext()) {
                        AddAttachBaseAdapter.BvDocInfo doc = iterator.next();
                        if (!uuids.contains(doc.fileuuid)) {
                            iterator.remove();
                        }
                    }
                }
            }
            break;
            case 3://添加文档完成
                handleDocResult(data);
                break;
            // Result of the hazard category chooser. It stores the category id and name, fills
            // both text fields and sets the counters directly, so they match even before the text
            // watchers run.
            case 30:
                if(resultCode == RESULT_OK){
                    String typeId = data.getStringExtra("ChooseCoTroubleTypeActivity.typeId");
                    String typeName = data.getStringExtra("ChooseCoTroubleTypeActivity.typeName");
                    String content = data.getStringExtra("ChooseCoTroubleTypeActivity.content");
                    String desc = data.getStringExtra("ChooseCoTroubleTypeActivity.desc");
                    dangerTypeId = typeId;
                    dangerTypeName = typeName;
                    troubleTypeContentLayout.setVisibility(View.VISIBLE);
                    troubleTypeText.setText(typeName);
                    troubleContentEdit.setText(content);
                    troubleContentLimit.setText(content.length()+"/100");
                    troubleDescEdit.setText(desc);
                    troubleDescLimit.setText(desc.length()+"/300");
                }
                break;
        }
        // After these requests new items may have been appended, so the view scrolls to the
        // bottom. It is posted to run after the layout has been updated.
        if (requestCode == 1 || requestCode == 2 || requestCode == 3 || requestCode == 8 || requestCode == 11) {
            scrollContent.post(new Runnable() {
                @Override
                public void run() {
                    scrollContent.fullScroll(View.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Takes the item out of the view and drops its edit record. The uuid is then removed from
     * formNodes, stopping at the first match, or else from bvDocs, so a uuid never stays behind in
     * the pick lists that feed the choosers.
     */
    private void removeAttachment(AttachmentItem item, String uuid) {
        List<AttachmentItem> items = (List<AttachmentItem>) (List) attachmentView.getAttachment();
        if (item != null) {
            if (items.contains(item)) {
                attachmentView.removeAttachment(items.indexOf(item));
                if (docInfoMap.containsKey(uuid))
                    docInfoMap.remove(uuid);
            }
        }
        if (!formNodes.isEmpty()) {
            Iterator<AddAttachBaseAdapter.CoTemplateNode> iterator = formNodes.iterator();
            while (iterator.hasNext()) {
                AddAttachBaseAdapter.CoTemplateNode form = iterator.next();
                if (form.uuid.equals(uuid)) {
                    iterator.remove();
                    return;
                }
            }
        }
        if (!bvDocs.isEmpty()) {
            Iterator<AddAttachBaseAdapter.BvDocInfo> iterator = bvDocs.iterator();
            while (iterator.hasNext()) {
                AddAttachBaseAdapter.BvDocInfo doc = iterator.next();
                if (doc.fileuuid.equals(uuid)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // isFastClick filters repeated taps so that a double tap cannot submit twice.
            if (!ProjectHelper.isFastClick())
                submit();
        } else if (id == R.id.header_tv) {
            chooseHeader();
        } else if (id == R.id.tv_related_person) {
            chooseRelatePeople();
        } else if (id == R.id.tv_type) {
            ElementListActivity.startElementList(this, 1);
        } else if (id == R.id.tv_level) {
            ElementListActivity.startElementList(this, 2);
        } else if (id == R.id.rlly_identify) {
            ElementListActivity.startElementList(this, 3);
        } else if (id == R.id.rlly_conn_modle) {
            // In new-entry mode an existing binding must be removed with the unbind icon before
            // another can be chosen, so the tap is ignored.
            if (enterType == enterTypeNew && collaborationArg.binds != null && !collaborationArg.binds.isEmpty()) return;
            // The names and the dialog items come from the same array resource, so the clicked
            // index maps straight to the text matched in the switch below.
            final String[] connTypes = getConnTypeNames();
            new AlertDialog.Builder(CreateCooperationActivity.this)
                .setItems(getConnTypesResId(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String type = connTypes[which];
                        switch (type) {
                            case "与工程相关": {
                                if (enterType == enterTypeNew) {
                                    // The node id is passed only when the org is a section node
                                    // (nodeType 3); otherwise the project picker is scoped by the
                                    // department alone.
                                    SelectProjectActivity.start(CreateCooperationActivity.this, 1, 1, collaborationArg.deptId, collaborationArg.nodeType == 3 ? collaborationArg.nodeId : null);
                                } else {
                                    startConnectSelect(1, proj);
                                }
                            }
                            break;
                            case "与构件相关": {
                                if (enterType == enterTypeNew) {
                                    SelectProjectActivity.start(CreateCooperationActivity.this, 2, 1, collaborationArg.deptId, collaborationArg.nodeType == 3 ? collaborationArg.nodeId : null);
                                } else {
                                    startConnectSelect(2, proj);
                                }
                            }
                            break;
                            case "与构件类型相关": {
                                if (enterType == enterTypeNew) {
                                    SelectProjectActivity.start(CreateCooperationActivity.this, 3, 1, collaborationArg.deptId, collaborationArg.nodeType == 3 ? collaborationArg.nodeId : null);
                                } else {
                                    startConnectSelect(3, proj);
                                }
                            }
                            break;
                        }
                    }
                }).show().setCanceledOnTouchOutside(true);
        } else if (id == R.id.iv_unconn_modle) {
            new AlertDialog.Builder(this)
                .setMessage("是否删除关联?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removing the binding also clears proj, so later document choosing and
                        // project-id lookups fall back to the org.
                        collaborationArg.binds = null;
                        collaborationArg.bindType = null;
                        proj = null;
                        updateConnModelView(-1);
                    }
                })
                .show();
        } else if (id == R.id.tv_deadline) {
            showDeadlinePicker();
        }
    }

    /**
     * The wheel starts at the current deadline if one is set, otherwise at the current time.
     */
    private void showDeadlinePicker() {
        new DateSelectDialog.Builder(getSupportFragmentManager())
                .setShowType(DateSelectDialog.ShowType.DAY)
                .setInit(true)
                .setStartStamp(TextUtils.isEmpty(deadline) ? System.currentTimeMillis() : DateUtils.parseDate(deadline, "yyyy-MM-dd"))
                .setListener(new DateSelectDialog.SelectListener() {
                    @Override
                    public void onDateSelectComplete(WheelMainFragment.DateType type, String selectedText, long startDateMillis, long endDateMillis) {
                        String selectDay = DateUtils.formatDateOrTime(startDateMillis, false);
                        // Compares the day count of the picked date with that of the reference
                        // value. A smaller count shows the toast and leaves the deadline and the
                        // toggle as they were.
                        if (Utils.daysSince(Utils.parseDateTime(selectDay)) < Utils.daysSince(-1L)) {
                            Toast.makeText(CreateCooperationActivity.this, "期限不能早于今天！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        deadline = selectDay;
                        deadlineText.setEnabled(true);
                        deadlineText.setText(deadline);
                        deadlineToggle.setClickable(true);
                        deadlineToggle.setChecked(true);
                    }

                    @Override
                    public void onDismiss() {

                    }
                }).build();
    }

    /**
     * Request 2, single selection, scoped to the current department and node; the result is
     * handled in handleSingleContact.
     */
    private void chooseHeader() {
        ChooseContactActivity.start(this, 2, "选择负责人", null, null, null,
            null, true, false, collaborationArg.deptId, collaborationArg.nodeId, collaborationArg.nodeType);
    }

    /**
     * Request 4, multiple selection. It passes the current related people, the fixed creation
     * contacts and the signing list, so the picker opens in the present state; the result goes to
     * handleContactsResult.
     */
    private void chooseRelatePeople() {
        ArrayList<ContactResponseResult.Contact> selectedList = new ArrayList<>();
        for (ContactBean contactBean : selectedContacts) {
            ContactResponseResult.Contact contact = new ContactResponseResult.Contact("", contactBean.userName, contactBean.realName);
            selectedList.add(contact);
        }
        ArrayList<ContactResponseResult.Contact> createList = new ArrayList<>();
        for (ContactBean contactBean : createContacts) {
            ContactResponseResult.Contact contact = new ContactResponseResult.Contact("", contactBean.userName, contactBean.realName);
            createList.add(contact);
        }
        ChooseContactActivity.start(this, 4, "选择相关人", selectedList, null, createList,
            signContacts, false, true, collaborationArg.deptId, collaborationArg.nodeId, collaborationArg.nodeType);
    }

    /**
     * Expects exactly one contact. The responsible person replaces the previous one in
     * createContacts, and the owner is kept alongside. E.g. owner userA and pick userB:
     * createContacts becomes {userA, userB}, and userB is removed from selectedContacts if it was
     * there. The label then lists createContacts in set order, followed by the related people.
     */
    private void handleSingleContact(Intent data) {
        ArrayList<ContactResponseResult.Contact> contactList = data.getParcelableArrayListExtra("selectContactListKey");
        if (contactList != null && contactList.size() == 1) {
            String username = contactList.get(0).userName;
            String realName = contactList.get(0).realName;
            headerText.setText(ChooseContactsFragment.displayName(username, realName));
            collaborationArg.collaborator = username;
            createContacts.clear();
            createContacts.add(ownerContact);
            createContacts.add(new ContactBean(username, realName));

            for (Iterator<ContactBean> iterator = selectedContacts.iterator(); iterator.hasNext(); ) {
                ContactBean contactBean = iterator.next();
                for (ContactBean c : createContacts) {
                    if (c.equals(contactBean)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            StringBuilder relaNames = new StringBuilder();
            for (ContactBean contactBean: createContacts) {
                relaNames.append(contactBean + ",");
            }
            for (ContactBean contactBean: selectedContacts) {
                relaNames.append(contactBean + ",");
            }

            String names = relaNames.toString();
            // Each name was written with a trailing comma, so the last character is cut off.
            relatedPersonText.setText(names.substring(0, names.length() - 1));
        }
    }

    /**
     * Rebuilds the related people from the picker result. An empty real name falls back to the
     * name held before the pick. Contacts already in createContacts are written to the label but
     * are not added to selectedContacts.
     */
    private void handleContactsResult(Intent data) {
        Map<String, String> nameMap = new HashMap<>();
        for (ContactBean contactBean: selectedContacts) {
            nameMap.put(contactBean.userName, contactBean.realName);
        }

        selectedContacts.clear();
        collaborationArg.contracts.clear();
        ArrayList<ContactResponseResult.Contact> selectList = data.getParcelableArrayListExtra("selectContactListKey");
        signContacts.clear();
        if (data.getStringArrayListExtra("key_sign_contacts") != null)
            signContacts.addAll(data.getStringArrayListExtra("key_sign_contacts"));

        StringBuilder rcpName = new StringBuilder();

        for (int i = 0; i < selectList.size(); i++) {
            ContactResponseResult.Contact cu = selectList.get(i);
            ContactBean contact = new ContactBean(cu.userName,
                    TextUtils.isEmpty(cu.realName) ? nameMap.get(cu.userName) : cu.realName);
            if (!TextUtils.isEmpty(cu.userName)) {
                rcpName.append(contact + ",");
                if (!createContacts.contains(contact)) {
                    selectedContacts.add(contact);
                }
            }
        }

        String names = rcpName.toString();
        relatedPersonText.setText(names.substring(0, names.length() - 1));
    }

    /**
     * Contact result delivered through onNewIntent. Result code 1 replaces the responsible person
     * the same way as handleSingleContact. Result code 2 replaces the related people, lists the
     * creation contacts first in the label, and adds every returned user with a non-empty name.
     */
    private void handleContactResult(int resultCode, Intent data) {
        if (resultCode == 1) {
            ContactEntity.CoUserInfoItem cu = (ContactEntity.CoUserInfoItem) data.getSerializableExtra("response");
            String username = cu.username;
            String realName = cu.realname;
            headerText.setText(ChooseContactsFragment.displayName(username, realName));
            collaborationArg.collaborator = username;
            createContacts.clear();
            createContacts.add(ownerContact);
            createContacts.add(new ContactBean(username, realName));

            for (Iterator<ContactBean> iterator = selectedContacts.iterator(); iterator.hasNext(); ) {
                ContactBean contactBean = iterator.next();
                for (ContactBean c : createContacts) {
                    if (c.equals(contactBean)) {
                        iterator.remove();
                        break;
                    }
                }
            }

            StringBuilder relaNames = new StringBuilder();
            for (ContactBean contactBean: createContacts) {
                relaNames.append(contactBean + ",");
            }
            for (ContactBean contactBean: selectedContacts) {
                relaNames.append(contactBean + ",");
            }

            String names = relaNames.toString();
            relatedPersonText.setText(names.substring(0, names.length() - 1));
        } else if (resultCode == 2) {
            Map<String, String> nameMap = new HashMap<>();
            for (ContactBean contactBean: selectedContacts) {
                nameMap.put(contactBean.userName, contactBean.realName);
            }
            
            selectedContacts.clear();
            collaborationArg.contracts.clear();
            List<ContactEntity.CoUserInfoItem> selectList = (List<ContactEntity.CoUserInfoItem>) data.getSerializableExtra("response");
            signContacts.clear();
            if (data.getStringArrayListExtra("key_sign_contacts") != null)
                signContacts.addAll(data.getStringArrayListExtra("key_sign_contacts"));

            StringBuilder rcpName = new StringBuilder();
            for (ContactBean bean: createContacts) {
                rcpName.append(bean.toString() + ",");
            }

            for (int i = 0; i < selectList.size(); i++) {
                ContactEntity.CoUserInfoItem cu = selectList.get(i);
                ContactBean contact = new ContactBean(cu.username,
                        TextUtils.isEmpty(cu.realname) ? nameMap.get(cu.username) : cu.realname);
                if (!TextUtils.isEmpty(cu.username)) {
                    rcpName.append(contact + ",");
                    selectedContacts.add(contact);
                }
            }

            String names = rcpName.toString();
            relatedPersonText.setText(names.substring(0, names.length() - 1));
        }
    }

    /**
     * Collects every problem into one numbered message instead of stopping at the first. E.g. an
     * empty title and a missing type give "1. …" and "2. …". Length limits apply to trimmed text:
     * 50 characters for the title and 500 for the description. The hazard checks apply only for
     * the hazard type.
     */
    private boolean validateInputs(String theme, String description, String type, String level, String identify) {
        int id = 0;
        StringBuilder dialogMessage = new StringBuilder();
        if (theme.isEmpty()) {
            dialogMessage.append(++id + ".协作主题不应为空\n");
        }
        if (theme.trim().length() > 50) {
            dialogMessage.append(++id + ".协作主题不能超过50个字\n");
        }
        if (isTroubleType()){
            if(TextUtils.isEmpty(dangerFactorId) || TextUtils.isEmpty(dangerTypeId)){
                dialogMessage.append(++id + ".隐患要素、隐患类别不能为空\n");
            }
        }
        if (isTroubleType()) {
            if (TextUtils.isEmpty(troubleContentEdit.getText().toString().trim())
                || TextUtils.isEmpty(troubleDescEdit.getText().toString().trim())) {
                dialogMessage.append(++id + ".隐患内容、隐患说明不能为空\n");
            }
        }
        if (description.trim().length() > 500) {
            dialogMessage.append(++id + ".协作描述不能超过500个字\n");
        }
        if (!TextValidator.hasNoEmoji(theme)) {
            dialogMessage.append(++id + ".协作主题含有特殊字符或表情\n");
        }
        if (!TextValidator.hasNoEmoji(description)) {
            dialogMessage.append(++id + ".描述内容含有特殊字符或表情\n");
        }
        if (type == null) {
            dialogMessage.append(++id + ".协作类型不应为空\n");
        }
        if (level == null) {
            dialogMessage.append(++id + ".优先级不应为空\n");
        }
        if (identify == null) {
            dialogMessage.append(++id + ".标识不应为空\n");
        }
        if (id == 0) return true;
        else {
            new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt_title))
                .setMessage(dialogMessage)
                .show()
                .setCanceledOnTouchOutside(true);
            return false;
        }
    }

    /**
     * A form with no binding is sent with bindType 0 and no project id. This happens before
     * validation, so it also applies when validation fails.
     */
    private void submit() {
        collaborationArg.name = themeEdit.getText().toString().trim();
        collaborationArg.desc = descEdit.getText().toString().trim();
        if (collaborationArg.bindType == null) {
            collaborationArg.bindType = 0;
            collaborationArg.ppid = null;
        }
        if (!validateInputs(collaborationArg.name, collaborationArg.desc, collaborationArg.typeId, collaborationArg.priority, collaborationArg.markerid)) return;
        // The picked date is sent only while the toggle is on; a date chosen and then switched off
        // is sent as no deadline.
        if (deadlineToggle.isChecked()) {
            collaborationArg.deadline = deadline;
        } else {
            collaborationArg.deadline = null;
        }

        // Creation contacts come first, then the related people. Users already in the list under
        // CoContract equality are skipped, and anyone in signContacts is marked as needing to
        // sign.
        List<CreateCollaborationEvent.CoContract> createrCo = new ArrayList<>();
        for (ContactBean createContact : createContacts) {
            CreateCollaborationEvent.CoContract user = new CreateCollaborationEvent.CoContract();
            user.username = createContact.userName;
            if (signContacts.contains(user.username)) {
                user.needSign = true;
            }
            if (!createrCo.contains(user))
                createrCo.add(user);
        }
        for (ContactBean recipient : selectedContacts) {
            CreateCollaborationEvent.CoContract user = new CreateCollaborationEvent.CoContract();
            user.username = recipient.userName;
            if (signContacts.contains(user.username)) {
                user.needSign = true;
            }
            if (!createrCo.contains(user))
                createrCo.add(user);
        }
        collaborationArg.contracts.clear();
        collaborationArg.contracts.addAll(createrCo);
        collaborationArg.docs = new ArrayList<>();
        CreateCollaborationEvent.AttachmenFile files = new CreateCollaborationEvent.AttachmenFile();
        List<CreateCollaborationEvent.Photo> photos = new ArrayList<>();
        List<CreateCollaborationEvent.Video> videos = new ArrayList<>();
        // Attachment type 1 becomes a photo and 4 a video. Type 2 (document) and 3 (form) become
        // doc entries: when docInfoMap has an edit record for the uuid, its sign flag, source type
        // and changes are used. Otherwise documents default to no signature with source 1, and
        // forms default to signature required with source 2, their size parsed from text.
        for (AttachmentItem item : attachmentView.getAttachment()) {
            if (item.type == 1) {
                CreateCollaborationEvent.Photo photo = new CreateCollaborationEvent.Photo();
                photo.localPath = item.path;
                photo.fileName = item.name;
                photos.add(photo);
            } else if (item.type == 2) {
                CreateCollaborationEvent.CoCreateDocInfo docInfo = new CreateCollaborationEvent.CoCreateDocInfo();
                if (docInfoMap != null && docInfoMap.containsKey(((AddAttachBaseAdapter.BvDocInfo) item.source).fileuuid)) {
                    CreateCollaborationEvent.CoCreateDocInfo m = docInfoMap.get(((AddAttachBaseAdapter.BvDocInfo) item.source).fileuuid);
                    docInfo.name = item.name;
                    docInfo.needSign = m.needSign;
                    docInfo.uuid = m.uuid;
                    docInfo.size = m.size;
                    docInfo.md5 = m.md5;
                    docInfo.sourceType = m.sourceType;
                    docInfo.modifys = m.modifys;
                    collaborationArg.docs.add(docInfo);
                } else {
                    docInfo.name = item.name;
                    docInfo.needSign = false;//新添加的文档默认不需要签名
                    docInfo.uuid = ((AddAttachBaseAdapter.BvDocInfo)item.source).fileuuid;
                    docInfo.size = ((AddAttachBaseAdapter.BvDocInfo) item.source).filesize;
                    docInfo.md5 = ((AddAttachBaseAdapter.BvDocInfo) item.source).fileMd5;
                    docInfo.sourceType = 1;
                    collaborationArg.docs.add(docInfo);
                }
            } else if (item.type == 3) {
                CreateCollaborationEvent.CoCreateDocInfo docInfo = new CreateCollaborationEvent.CoCreateDocInfo();
                if (docInfoMap != null && docInfoMap.containsKey(((AddAttachBaseAdapter.CoTemplateNode) item.source).uuid)) {
                    CreateCollaborationEvent.CoCreateDocInfo m = docInfoMap.get(((AddAttachBaseAdapter.CoTemplateNode) item.source).uuid);
                    docInfo.name = item.name;
                    docInfo.needSign = m.needSign;
                    docInfo.uuid = m.uuid;
                    docInfo.sourceType = m.sourceType;
                    docInfo.md5 = m.md5;
                    docInfo.size = m.size;
                    docInfo.modifys = m.modifys;
                    collaborationArg.docs.add(docInfo);
                } else {
                    docInfo.name = item.name;
                    docInfo.needSign = true;
                    docInfo.uuid = ((AddAttachBaseAdapter.CoTemplateNode) item.source).uuid;
                    docInfo.sourceType = 2;
                    docInfo.md5 = ((AddAttachBaseAdapter.CoTemplateNode) item.source).md5;
                    docInfo.size = Long.parseLong(((AddAttachBaseAdapter.CoTemplateNode) item.source).size);

                    collaborationArg.docs.add(docInfo);
                }
            } else if (item.type == 4) {
                CreateCollaborationEvent.Video video = new CreateCollaborationEvent.Video();
                video.localPath = item.path;
                video.fileName = item.name;
                video.thumbPath = item.thumbPath;
                videos.add(video);
            }
        }

        files.photos = photos;
        files.videos = videos;

        // The voice recording's duration is unboxed from Integer to int.
        if (recordEntity != null) {
            CreateCollaborationEvent.Speech speech = new CreateCollaborationEvent.Speech();
            speech.localPath = recordEntity.path;
            speech.duration = ((Integer) recordEntity.duration).intValue();
            files.speech = speech;
        }
        collaborationArg.files = files;
        if (enterType == enterTypePatrol) {
            if(patrolCo != null){
                collaborationArg.patrolCo = patrolCo;
            }
        }
        if (isTroubleType()) {//添加隐患类型
            collaborationArg.dangerLib = new CreateCollaborationEvent.CoTroubleParam();
            collaborationArg.dangerLib.dangerFactorId = dangerFactorId;
            collaborationArg.dangerLib.dangerFactorName = dangerFactorName;
            collaborationArg.dangerLib.dangerTypeId = dangerTypeId;
            collaborationArg.dangerLib.dangerTypeName = dangerTypeName;
            collaborationArg.dangerLib.content = troubleContentEdit.getText().toString().trim();
            collaborationArg.dangerLib.description = troubleDescEdit.getText().toString().trim();
        }
        // The job runs in the background and reports through the CreateCollaborationEvent handler
        // below; cancelling the busy dialog does nothing to the job.
        startJobWithBusyIndicator(new CreateCollaborationJob(collaborationArg), "正在新建协作...", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        coType = collaborationArg.typeId;
        hasSign = !signContacts.isEmpty();
        hasDeadLine = collaborationArg.deadline != null;
    }

    /**
     * Writes the create log first, whatever the outcome. On success it also logs hazard
     * collaborations, flags a refresh in AppConfig, and returns the new id and marker id with
     * result code 101. On failure it shows the server message and leaves the form as it is so the
     * user can try again.
     */
    public void onEventMainThread(CreateCollaborationEvent event) {
        logCreateCollaboration(coType, hasSign, hasDeadLine, buildAttachTypeCode());
        dismissBusyIndicator();
        if (event.isSucc) {
            if (isTroubleType()) {
                collectLog();//指标采集
            }
            Toast toast = Toast.makeText(this, "新建成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 260);
            toast.show();
            AppConfig.getInstance().needRefresh = true;
            Intent intent = new Intent();
            intent.putExtra("coId",event.coId);
            intent.putExtra("coMarkerId",event.param.markerid);
            setResult(101,intent);
            finish();
        } else {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hazard mode is decided by the type label matching the fixed hazard type name, so the hazard
     * fields depend on the name returned by the type list.
     */
    private boolean isTroubleType(){
       return typeText != null && "隐患问题".equals(typeText.getText().toString());
    }

    @Override
    protected boolean shouldHideKeyboard() {
        return true;
    }

    /**
     * Makes the current user both the responsible person and the only creation contact, and
     * creates the contracts list. Without a project the location comes from the session's current
     * org; with a project it comes from the project's section if one is set, otherwise its
     * department.
     */
    private void initCurrentUser() {
        ownerContact = new ContactBean(UserSession.getInstance().getUserName().toLowerCase(),
                UserSession.getInstance().getRealName());
        collaborationArg.collaborator = UserSession.getInstance().getUserName().toLowerCase();
        headerText.setText(ownerContact.toString());
        collaborationArg.contracts = new ArrayList<>();
        createContacts.add(ownerContact);
        relatedPersonText.setText(ownerContact.toString());

        proj = (ProjInfo) getIntent().getSerializableExtra("proj");
        if (proj == null) {
            locationText.setText(SessionCache.getInstance2().getCurrentOrg().getName());
            applyOrgInfo(SessionCache.getInstance2().getCurrentOrg());
        } else {
            // Clearing the compound drawable removes the picker hint, since a project entry fixes
            // the location.
            locationText.setCompoundDrawables(null, null, null, null);
            collaborationArg.deptId = proj.deptId;
            if (!TextUtils.isEmpty(proj.sectionId)) {
                locationText.setText(proj.sectionName);
                collaborationArg.nodeId = proj.sectionId;
                collaborationArg.nodeType = 3;
            } else {
                locationText.setText(proj.deptName);
            }
        }
        //初始化协作类型、优先级和标识
        CollaborationInfoJob job = new CollaborationInfoJob("");
        startJobWithBusyIndicator(job, "正在初始化");
    }

    /**
     * Maps 1, 2 and 3 to the project, component and component-type labels; any other value gives
     * the prompt. An empty bind list always shows the prompt whatever type was passed. Drawing and
     * PDF entries lock the row and the location. Other bindings can be changed only when proj has
     * a model file and the entry is not a patrol.
     */
    private void updateConnModelView(int type) {
        String text;
        switch (type) {
            case 1:
                text = "工程";
                break;
            case 2:
                text = "构件";
                break;
            case 3:
                text = "构件类型";
                break;
            default:
                text = "请选择";
                break;
        }
        if (collaborationArg.binds == null || collaborationArg.binds.isEmpty()) {
            connModelText.setText("请选择");
            connModelText.setTextColor(getResources().getColor(R.color.common_main_txt_normal_color));
            unconnModelIcon.setVisibility(View.GONE);
        } else {
            if (enterType == enterTypeDwg) {
                connModelText.setText("Dwg图纸");
                unconnModelIcon.setVisibility(View.GONE);
                connModelLayout.setEnabled(false);
                connModelText.setEnabled(false);
                connModelIcon.setVisibility(View.GONE);
                locationText.setEnabled(false);
                locationText.setCompoundDrawables(null, null, null, null);
            } else if (enterType == enterTypePdf) {
                connModelText.setText("PDF图纸");
                unconnModelIcon.setVisibility(View.GONE);
                connModelLayout.setEnabled(false);
                connModelText.setEnabled(false);
                connModelIcon.setVisibility(View.GONE);
                locationText.setEnabled(false);
                locationText.setCompoundDrawables(null, null, null, null);
            } else {
                connModelText.setText(text);
                unconnModelIcon.setVisibility(enterType == enterTypeNew ? View.VISIBLE : View.GONE);
                connModelIcon.setVisibility(enterType == enterTypeNew ? View.VISIBLE : View.GONE);
                if ((proj != null && proj.modelFileUuid == null)
                        || enterType == enterTypePatrol) {
                    connModelLayout.setEnabled(false);
                    connModelText.setEnabled(false);
                } else {
                    connModelText.setTextColor(getResources().getColor(R.color.common_main_txt_select_color));
                }
            }
        }
    }

    /**
     * Markers of type 1 are left out of the choices. The first type, priority and remaining marker
     * become the defaults, and choosing the hazard type as default also reveals the hazard element
     * row.
     */
    public void onEventMainThread(CollaborationInfoJob.CollaborationInfoResult event) {
        dismissBusyIndicator();
        GetCooperationTypeEvent type = event.cooperationType;
        GetPriorityListEvent level = event.priorityList;
        GetCooperationIdentifyEvent identify = event.cooperationIdentify;
        List<GetCooperationIdentifyEvent.PicMarker> identifies = new ArrayList<>();
        for (GetCooperationIdentifyEvent.PicMarker marker : identify.result) {
            if (marker.type != 1) {
                identifies.add(marker);
            }
        }
        if (type.isSucc && !type.result.isEmpty()) {
            collaborationArg.typeId = type.result.get(0).typeId;
            typeText.setText(type.result.get(0).name);
            if(isTroubleType()) troubleElementLayout.setVisibility(View.VISIBLE);
        }
        if (level.isSucc && !level.result.isEmpty()) {
            collaborationArg.priority = level.result.get(0).code;
            levelText.setText(level.result.get(0).name);
        }
        if (identify.isSucc && !identifies.isEmpty()) {
            collaborationArg.markerid = "" + identifies.get(0).id;
            identifyText.setText(identifies.get(0).name);
            identifyView.setBackgroundColor(Color.parseColor(identifies.get(0).color));
        }
    }

    /**
     * Result of the hazard element fetch started from the element label. On success the dialog
     * opens with the freshly cached list; errors the base class has not already handled are shown
     * as a toast.
     */
    public void onEventMainThread(CollaborationEvent.GetCoTroubleElementListResult result){
        dismissBusyIndicator();
        if (result.isSucc) {
            showTroubleElementDialog();
        } else if (!result.isExceptionHandled){
            showToast(result.getErrMsg()) ;
        }
    }

    /**
     * With an empty library it only shows a toast. Otherwise the names and ids are built in the
     * same order so the clicked index selects both, and picking an element opens the category
     * chooser at once.
     */
    private void showTroubleElementDialog(){
        int length = TroubleLibrary.getInstance().troubleElementList.size();
        if (length == 0){
            showToast("请在Center后台配置隐患库内容");
            return;
        }
        final String[] elementNames = new String[length];
        final ArrayList<String> elementIds = new ArrayList<String>();
        for (int i=0; i<length; i++) {
            elementNames[i] = TroubleLibrary.getInstance().troubleElementList.get(i).name;
            elementIds.add(TroubleLibrary.getInstance().troubleElementList.get(i).id);
        }
        new AlertDialog.Builder(CreateCooperationActivity.this)
            .setItems(elementNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dangerFactorName = elementNames[which];
                    dangerFactorId = elementIds.get(which);
                    ChooseCoTroubleTypeActivity.enter(CreateCooperationActivity.this, dangerFactorId);
                    troubleElementText.setText(dangerFactorName);
                    troubleElementText.setTextColor(getResources().getColor(R.color.common_text_black_color));
                }
            }).show().setCanceledOnTouchOutside(true);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Documents are previewed as source 1 with no signature and forms as source 2 with signature
     * required. The existing docInfoMap entry is passed in so that earlier edits reopen, and the
     * result returns under request 9, which stores the updated entry.
     */
    private void previewAttachment(AddAttachBaseAdapter.BvDocInfo docInfo, AddAttachBaseAdapter.CoTemplateNode formInfo){
        PreviewPDFActivity.DocInfoShort docInfoShort = new PreviewPDFActivity.DocInfoShort();
        if(docInfo == null && formInfo == null) return;
        if(docInfo != null){
            docInfoShort.name = docInfo.filename;
            docInfoShort.uuid = docInfo.fileuuid;
            docInfoShort.md5 = docInfo.fileMd5;
            docInfoShort.size = docInfo.filesize;
            docInfoShort.docId = docInfo.docId;
            docInfoShort.projectId = docInfo.ppid;
            docInfoShort.sourceType = 1;
            docInfoShort.needSign = false;
        }else {
            docInfoShort.name = formInfo.name + "." +formInfo.suffix;
            docInfoShort.uuid = formInfo.uuid;
            docInfoShort.md5 = formInfo.md5;
            docInfoShort.size = Long.parseLong(formInfo.size);
            docInfoShort.sourceType = 2;//电子表单
            docInfoShort.needSign = true;
        }
        //预览完成，将修改信息、needsign存到docInfoMap里
        PreviewPDFActivity.launchForResult(9, this, PreviewPDFActivity.ENTER_TYPE_LOCAL, docInfoShort, null, docInfoMap.get(docInfoShort.uuid));
    }

    /**
     * Edited files are the docInfoMap keys that have change records. With no binding, proj is
     * cleared so the project id and scope passed to the chooser fall back to the org node.
     */
    public void openDocChooser(){
        List<String> editFiles = new ArrayList<>();
        for (Map.Entry<String,CreateCollaborationEvent.CoCreateDocInfo> entry: docInfoMap.entrySet()) {
            if(entry.getValue().modifys != null){
                editFiles.add(entry.getKey());
            }
        }
        if (collaborationArg.bindType == null || collaborationArg.bindType.intValue() == 0) {
            proj = null;
        }
        ChooseDocActivity.launchWithNode(this, 3, getRemainingAttachCount(), bvDocs, editFiles, collaborationArg.deptId, getChooseProjectId(), getChooseScope());
    }

    public void openFormChooser(){
        List<String> editFiles = new ArrayList<>();
        for (Map.Entry<String,CreateCollaborationEvent.CoCreateDocInfo> entry: docInfoMap.entrySet()) {
            if(entry.getValue().modifys != null){
                editFiles.add(entry.getKey());
            }
        }
        ChooseFormActivity.start(this, 8, getRemainingAttachCount(), formNodes, collaborationArg.typeId, editFiles);
    }

    /**
     * Attachments are capped at 30 in total, e.g. 12 already added leaves 18 for the chooser.
     */
    private int getRemainingAttachCount() {
        return 30 - attachmentView.getAttachment().size();
    }

    /**
     * Treats the returned list as the full new selection. E.g. held {A,B} and returned {B,C}: B is
     * a repeat, A goes into the rebuilt delete list (replacing the chooser's own), C is added to
     * bvDocs and the view, and A is removed from bvDocs, the view and docInfoMap. When both
     * returned lists are empty, nothing changes.
     */
    private void handleDocResult(Intent data){
        List<AddAttachBaseAdapter.BvDocInfo> bvDocInfos = (List<AddAttachBaseAdapter.BvDocInfo>) data.getSerializableExtra(ChooseDocActivity.keyAddDoc);
        List<String> deleteUuids = data.getStringArrayListExtra(ChooseDocActivity.keyDeleteDoc);
        List<String> editFiles = data.getStringArrayListExtra("key_edit_uuid");
        clearModifyFlags(editFiles);
        if (!bvDocInfos.isEmpty() || !deleteUuids.isEmpty()) {
            List<AddAttachBaseAdapter.BvDocInfo> repeatDocs = new ArrayList<>();
            for (AddAttachBaseAdapter.BvDocInfo doc : bvDocInfos) {
                if (bvDocs.contains(doc)) {
                    repeatDocs.add(doc);
                }
            }
            List<String> realtmp = new ArrayList<>();
            for (AddAttachBaseAdapter.BvDocInfo doc : bvDocs) {
                if (!bvDocInfos.contains(doc)) {
                    realtmp.add(doc.fileuuid);
                }
            }

            bvDocInfos.removeAll(repeatDocs);
            deleteUuids.clear();
            deleteUuids.addAll(realtmp);
            bvDocs.addAll(bvDocInfos);

            List<AttachmentItem> attachmentInfo = new ArrayList<>();
            for (AddAttachBaseAdapter.BvDocInfo docInfo : bvDocInfos) {
                AttachmentItem info = new AttachmentItem();
                info.name = docInfo.filename;
                info.size = docInfo.filesize;
                info.type = 2;
                info.source = docInfo;
                ((List) attachmentInfo).add(info);
            }
            attachmentView.addAttachments((List) attachmentInfo);

            Iterator<AddAttachBaseAdapter.BvDocInfo> iterator = bvDocs.iterator();
            while (iterator.hasNext()){
                AddAttachBaseAdapter.BvDocInfo doc = iterator.next();
                if (deleteUuids.contains(doc.fileuuid)) {
                    iterator.remove();
                }
            }

            List<Integer> ds = new ArrayList<>();
            for (AttachmentItem docInfo : attachmentView.getAttachment()) {
                if (docInfo.source != null) {
                    if (docInfo.source instanceof AddAttachBaseAdapter.BvDocInfo) {
                        if (deleteUuids.contains(((AddAttachBaseAdapter.BvDocInfo)docInfo.source).fileuuid)) {
                            ds.add(attachmentView.getAttachment().indexOf(docInfo));
                        }
                    }
                }
            }
            // Indices are removed from last to first so that each removal does not shift the
            // positions still waiting to be removed.
            if (!ds.isEmpty()) {
                for (int i = ds.size() - 1; i >= 0; i--) {
                    attachmentView.removeAttachment(ds.get(i));
                }
            }
            for (String delete: deleteUuids)
                docInfoMap.remove(delete);
        }
    }

    /**
     * Every returned form is appended to formNodes. Any form whose suffix is not pdf empties
     * formNodes and returns before the view is updated. Deleted uuids then leave formNodes, the
     * attachment view and docInfoMap.
     */
    private void handleFormResult(Intent data){
        List<AddAttachBaseAdapter.CoTemplateNode> formInfos = (List<AddAttachBaseAdapter.CoTemplateNode>) data.getSerializableExtra(ChooseFormActivity.formKey);
        List<String> deleteUuids = data.getStringArrayListExtra(ChooseFormActivity.deleteKey);
        List<String> editFiles = data.getStringArrayListExtra(ChooseFormActivity.editUuidKey);
        clearModifyFlags(editFiles);
        formNodes.addAll(formInfos);
        Iterator<AddAttachBaseAdapter.CoTemplateNode>  iterator = formNodes.iterator();
        while (iterator.hasNext()){
            AddAttachBaseAdapter.CoTemplateNode item = iterator.next();
            if (!item.suffix.toLowerCase().equals("pdf")) {
                Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
                formNodes.clear();
                return;
            }
            if (deleteUuids.contains(item.uuid)) {
                iterator.remove();
            }
        }
        List<AttachmentItem> attachmentInfo = new ArrayList<>();
        for(AddAttachBaseAdapter.CoTemplateNode formInfo: formInfos){
            AttachmentItem info = new AttachmentItem();
            info.name = formInfo.name + "." + formInfo.suffix;
            info.size = Long.parseLong(formInfo.size);
            info.type = 3;
            info.source = formInfo;

            ((List) attachmentInfo).add(info);
        }
        attachmentView.addAttachments((List) attachmentInfo);

        List<Integer> ds = new ArrayList<>();
        for (AttachmentItem formInfo : attachmentView.getAttachment()) {
            if (formInfo.source != null) {
                if (formInfo.source instanceof AddAttachBaseAdapter.CoTemplateNode) {
                    if (deleteUuids.contains(((AddAttachBaseAdapter.CoTemplateNode)formInfo.source).uuid)) {
                        ds.add(attachmentView.getAttachment().indexOf(formInfo));
                    }
                }
            }
        }
        if (!ds.isEmpty()) {
            for (int i = ds.size() - 1; i >= 0; i--) {
                attachmentView.removeAttachment(ds.get(i));
            }
        }
        for (String delete: deleteUuids)
            docInfoMap.remove(delete);
    }

    /**
     * Encodes the attachment kinds for the create log: photos with a local path give 1, photos
     * without a path give 2, documents give 3 and forms give 4; videos add nothing. A non-empty
     * docInfoMap adds 4 if none is present yet. E.g. a local photo, a document and one edit record
     * give "1,3,4".
     */
    private String buildAttachTypeCode(){
        StringBuilder stringBuilder = new StringBuilder();
        for (AttachmentItem info: attachmentView.getAttachment()) {
            if(info.type == 1){
                if(!TextUtils.isEmpty(info.path)){
                    stringBuilder.append("1,");
                }else {
                    stringBuilder.append("2,");
                }
            }else if (info.type == 2){
                stringBuilder.append("3,");
            }else if (info.type == 3){
                stringBuilder.append("4,");
            }
        }
        if(!docInfoMap.isEmpty() && !stringBuilder.toString().contains("4")){
            stringBuilder.append("4,");
        }
        String res = stringBuilder.toString();
        if (TextUtils.isEmpty(res)) return "";
        else
            return res.substring(0, res.length() - 1);
    }

    /**
     * A height change of more than a quarter of the screen is taken as the keyboard. E.g. on a
     * 2000 px screen, a shrink of more than 500 px saves the scroll offset and a matching growth
     * restores it. Zero bottoms from the first layout pass are ignored.
     */
    private void setupKeyboardScroll() {
        final int screenHeight = (Integer) DensityUtils.getScreenSize(this).second;
        final int keyboardHeight = screenHeight / 4;
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyboardHeight) {
                    savedScrollY = scrollContent.getScrollY();
                } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyboardHeight) {
                    scrollContent.scrollTo(0, savedScrollY);
                }
            }
        });
    }

    /**
     * Entries the chooser no longer reports as edited lose their change list, so they count as
     * unedited from then on.
     */
    private void clearModifyFlags(List<String> editFiles){
        for (Map.Entry<String,CreateCollaborationEvent.CoCreateDocInfo> entry: docInfoMap.entrySet()) {
            if(!editFiles.contains(entry.getKey())){
                entry.getValue().modifys = null;
            }
        }
    }

    /**
     * Uses the second array when the current binding is a project binding, and the default array
     * otherwise.
     */
    private int getConnTypesResId() {
        if (collaborationArg.bindType != null && collaborationArg.bindType == 1) {
            return R.array.connect_model_types2;
        } else {
            return R.array.connect_model_types;
        }
    }
    private String[] getConnTypeNames() {
        return getResources().getStringArray(getConnTypesResId());
    }

    /**
     * Option 1 rebinds to proj straight away with an empty Intent, which works because
     * bindFromIntent only reads "proj" when the field is null. Option 2 opens the model view in
     * component selection mode with the project's extras. Option 3 picks the component-type
     * chooser that fits whether the project's location tree was extracted.
     */
    private void startConnectSelect(int which, ProjInfo proj) {
        switch (which) {
            case 1: {//工程
                Intent intent = new Intent();
                bindFromIntent(intent, enterTypeProject, false);
            }
            break;
            case 2: {//构件
                Intent intent1 = new Intent(this, SGDGraphActivity.class);
                intent1.putExtra("select_comp", true);
                intent1.putExtra("com.luban.ProjNavigationActivity.projname", proj.projName);
                intent1.putExtra("com.luban.ProjNavigationActivity.id", proj.ppid);
                intent1.putExtra("com.luban.ProjNavigationActivity.type", proj.projType);
                intent1.putExtra("com.luban.ProjNavigationActivity.subtype", proj.subType);
                intent1.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", proj.modelFileUuid);
                intent1.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", proj.buweiFileUuid);
                intent1.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", proj.isExtractLocationTree);
                intent1.putExtra("hey_deptid", proj.deptId);
                intent1.putExtra("proj_deptname", proj.deptName);
                intent1.putExtra("proj_ducid", proj.productId);
                intent1.putExtra("select_type", 1);
                SGDGraphActivity.launchGraphActivity(CreateCooperationActivity.this, proj.ppid, intent1);
            }
            break;
            case 3: {//构件类型
                if (ProjectHelper.isProjInfoLocationTreeExtracted(proj)) {
                    ChooseBuweiCompTypeActivity.startWithProject(CreateCooperationActivity.this, proj, 1);
                } else {
                    ChooseCompTypeActivity.start(CreateCooperationActivity.this, proj, 1);
                }
            }
            break;
        }
    }

    /**
     * Called after the org changes. It drops every person except the current user, clears the
     * signing list and removes the binding, since those choices were scoped to the previous org.
     */
    private void resetToDefault() {
        ownerContact = new ContactBean(UserSession.getInstance().getUserName().toLowerCase(),
                UserSession.getInstance().getRealName());
        collaborationArg.collaborator = UserSession.getInstance().getUserName().toLowerCase();
        headerText.setText(ownerContact.toString());
        collaborationArg.contracts.clear();
        selectedContacts.clear();
        createContacts.clear();
        signContacts.clear();
        createContacts.add(ownerContact);
        relatedPersonText.setText(ownerContact.toString());
        collaborationArg.binds = null;
        collaborationArg.bindType = null;
        proj = null;
        updateConnModelView(-1);
    }

    /**
     * The add dialog's indices map to: documents, forms, camera, album and media chooser, in that
     * order.
     */
    private void initAttachmentView() {
        attachmentView.setOnOperateListener(new LBAttachmentView.OnOperateListener() {
            @Override
            public void onAdd() {
                attachmentView.showDefaultItemDialog(new LBPhotoView.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openDocChooser();
                                break;
                            case 1:
                                openFormChooser();
                                break;
                            case 2:
                                attachmentView.requestCameraAndTakePhoto();
                                break;
                            case 3:
                                attachmentView.openAlbum();
                                break;
                            case 4:
                                attachmentView.openMediaChooser();
                                break;
                        }
                    }
                });
            }

            // Photos and type 8 documents open the photo editor at their position among photos.
            // Documents the user may download open in the PDF preview when their extension is pdf,
            // or in the general opener otherwise. Forms must be PDFs before they can be previewed.
            @Override
            public void onOpen(AttachmentItem item, int position) {
                switch (item.type) {
                    case 1: {
                        attachmentView.previewEditPhoto(getPhotoPosition(position));
                    }
                    break;
                    case 2: {
                        Object source = item.source;
                        if (source instanceof AddAttachBaseAdapter.BvDocInfo) {
                            AddAttachBaseAdapter.BvDocInfo info = (AddAttachBaseAdapter.BvDocInfo) source;
                            if (AuthChecker.checkAuth(CreateCooperationActivity.this,
                                    info.allPathAuth, info.authStatuses, DocAuthType.DOC_AUTHTYPE_DOWNLOAD, false)) {
                                if (info.extension.toLowerCase().equals("pdf")) {//预览处理pdf
                                    previewAttachment(info, null);
                                } else if (info.docType == 8) {//预览编辑图片
                                    attachmentView.previewEditPhoto(getPhotoPosition(position));
                                } else {
                                    DocOpener.openDoc(CreateCooperationActivity.this, info);
                                }
                            } else {
                                DocOpener.openDoc(CreateCooperationActivity.this, info);
                            }
                        }
                    }
                    break;
                    case 3: {
                        Object source = item.source;
                        if (source instanceof AddAttachBaseAdapter.CoTemplateNode) {
                            AddAttachBaseAdapter.CoTemplateNode file = (AddAttachBaseAdapter.CoTemplateNode) source;
                            if (!file.suffix.toLowerCase().equals("pdf")) {
                                Toast.makeText(CreateCooperationActivity.this, "表单格式错误", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            previewAttachment(null, file);
                        }
                    }
                    break;
                    case 4:
                        attachmentView.previewVideo(item);
                        break;
                }
            }

            // Photos and videos are removed at once. A document or form with recorded edits asks
            // for confirmation, because removing it also drops those edits from docInfoMap.
            @Override
            public void onRemove(AttachmentItem item, int position) {
                logCollectSelectPhoto(ChatConstants.ApproveAction.PHOTO_DELETE_CO.getValue());
                String uuid;
                if (item.type == 2) {
                    uuid = ((AddAttachBaseAdapter.BvDocInfo) item.source).fileuuid;
                } else if (item.type == 3) {
                    uuid = ((AddAttachBaseAdapter.CoTemplateNode) item.source).uuid;
                } else {
                    attachmentView.removeAttachment(position);
                    return;
                }
                if (docInfoMap.containsKey(uuid)) {
                    List<CreateCollaborationEvent.CoDocModifyInfo> modifyInfos = docInfoMap.get(uuid).modifys;
                    if (modifyInfos != null && !modifyInfos.isEmpty()) {
                        final String finalUuid = uuid;
                        AlertDialog.Builder builder = new AlertDialog.Builder(CreateCooperationActivity.this)
                            .setTitle(getResources().getString(R.string.prompt_title))
                            .setMessage("当前文档内容已编辑，删除后不可还原，确定删除?");
                        builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeAttachment(item, finalUuid);
                            }
                        }).show().setCanceledOnTouchOutside(true);
                    } else {
                        removeAttachment(item, uuid);
                    }

                } else {
                    removeAttachment(item, uuid);
                }
            }

            @Override
            public void onRename(AttachmentItem item, int position) {
                logCollectSelectPhoto(ChatConstants.ApproveAction.PHOTO_RENAME_CO.getValue());
            }
        });
    }

    /**
     * Counts photos and type 8 documents up to and including the position, giving an index into
     * the photo-only sequence. E.g. [photo, pdf document, photo] at position 2 gives 1. An
     * out-of-range position skips the loop and returns 0.
     */
    private int getPhotoPosition(int position) {
        int pos = -1;
        List<AttachmentItem> attachments = (List<AttachmentItem>) (List) attachmentView.getAttachment();
        for (int i = 0; i <= position && position < attachments.size(); i++) {
            if (((AttachmentItem) attachments.get(i)).type == 1) {
                pos++;
            } else if (((AttachmentItem) attachments.get(i)).type == 2) {
                if (((AddAttachBaseAdapter.BvDocInfo) ((AttachmentItem) attachments.get(i)).source).docType == 8) {
                    pos++;
                }
            }
        }
        return Math.max(0, pos);
    }

    /**
     * Org type 4 is a section, as the comment below says: the department is the parent, the node
     * is the section itself, and nodeType is 3. Any other org is both the department and the node,
     * with nodeType 2.
     */
    private void applyOrgInfo(OrgInfo orgInfo) {
        if (collaborationArg == null) return;
        // 标段节点：部门取上级，节点取自身
        if (orgInfo.getType() == 4) {
            collaborationArg.deptId = orgInfo.getParentId();
            collaborationArg.nodeId = orgInfo.getId();
            collaborationArg.nodeType = 3;
        } else {
            collaborationArg.deptId = orgInfo.getId();
            collaborationArg.nodeId = orgInfo.getId();
            collaborationArg.nodeType = 2;
        }
    }

    /**
     * Prefers the bound project's id, then the section node's id, then the department id.
     */
    private String getChooseProjectId() {
        if (proj != null) {
            return "" + proj.ppid;
        }
        if (collaborationArg.nodeType.intValue() == 3) {
            return collaborationArg.nodeId;
        }
        return collaborationArg.deptId;
    }

    /**
     * Follows the same three cases and order as getChooseProjectId, so the scope value always
     * matches the id that is passed with it.
     */
    private int getChooseScope() {
        if (proj != null) {
            return 6;
        }
        if (collaborationArg.nodeType.intValue() == 3) {
            return 3;
        }
        return 2;
    }

    /**
     * A person held in the contact collections. Equality and hash use only userName, so two beans
     * with the same user name but different real names count as one in sets and contains checks.
     */
    public static class ContactBean {
        public String userName;
        public String realName;

        public ContactBean(String userName, String realName) {
            this.userName = userName;
            this.realName = realName;
        }

        @Override
        public boolean equals(Object obj) {
            ContactBean other = (ContactBean) obj;
            return userName.equals(other.userName);
        }

        @Override
        public int hashCode() {
            return userName.hashCode();

        }

        @Override
        public String toString() {
            // Displays the person through the same name formatter as the contact picker, which is
            // what the header and related-person labels show.
            return ChooseContactsFragment.displayName(userName, realName);
        }
    }

    /**
     * Builds an AspectJ join point carrying the creation log values and passes it to
     * CollaborationLogger's aspect instance, which records the create event.
     */
    private void logCreateCollaboration(String cotype, boolean hasSign, boolean hasDeadLine, String attachType) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_0, this, this, new Object[]{cotype, org.aspectj.runtime.internal.Conversions.booleanObject(hasSign), org.aspectj.runtime.internal.Conversions.booleanObject(hasDeadLine), attachType});
        CollaborationLogger.aspectOf().collectCreateLog(joinPoint, cotype, hasSign, hasDeadLine, attachType);
    }

    /**
     * Same pattern for attachment actions: the action value from ChatConstants is passed in and
     * recorded by the logger.
     */
    private void logCollectSelectPhoto(String function) {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_1, this, this, function);
        CollaborationLogger.aspectOf().collectPhotoLog(joinPoint, function);
    }

    /**
     * Records the indicator log that the success handler writes only for hazard collaborations.
     */
    private void collectLog() {
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(ajc$tjp_2, this, this);
        CollaborationLogger.aspectOf().collectTroubleLog(joinPoint);
    }

    static {
        // The join-point static parts must exist before any logging method runs, so they are
        // created first; the entry type values are then assigned again with the same numbers as
        // their declarations.
        ajc$preClinit();
        {
            enterTypeNew = 1;
            enterTypeProject = 2;
            enterTypeComponent = 3;
            enterTypePatrol = 4;
            enterTypeDwg = 5;
            enterTypePdf = 6;
        }
    }

    /**
     * Static join-point descriptors used by the three logging methods above, one per method, and
     * filled once by ajc$preClinit.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_0;
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_1;
    private static org.aspectj.lang.JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Creates one method-execution descriptor per logging method through the AspectJ reflection
     * factory, recording the method name, the parameter types and names, and the return type.
     */
    private static void ajc$preClinit() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("CreateCooperationActivity.java", CreateCooperationActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.CreateCooperationActivity", "java.lang.String:boolean:boolean:java.lang.String", "cotype:hasSign:hasDeadLine:attachType", "", "void"), 1932);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectSelePhotoLog", "com.selroria.bimview4phone.ui.activity.CreateCooperationActivity", "java.lang.String", "function", "", "void"), 1935);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.CreateCooperationActivity", "", "", "", "void"), 1938);
    }
}
