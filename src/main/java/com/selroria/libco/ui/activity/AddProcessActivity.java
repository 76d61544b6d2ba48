/*
 * Creates a new approval of one process type. It reads the type, the form template and an optional
 * drawing context from the launching intent, then fills a ProcessRecyclerView with a project
 * selector, a prefilled subject and the form's components. On submit it runs an AddProcessJob
 * behind a busy indicator, and the outcome comes back through EventBus on the main thread. The
 * hardware key and the top-bar button share one back path, which can ask before discarding input.
 * A soft-keyboard listener hides the submit button while typing and afterwards moves focus back to
 * the root layout.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import core.AppContext;

import org.aspectj.lang.JoinPoint;

import app.cache.SessionCache;

import app.useraudit.CoLogAspect;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.job.AddProcessJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.libmodulebridge.events.DrawingEvent;
import com.selroria.libmodulebridge.module.service.IDrawingService;
import com.selroria.libmodulebridge.view.rich.GroupItem;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.mylubancommon.cache.OrgInfo;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.permission.AppConfig;
import app.permission.ChatConstants;

import org.aspectj.runtime.reflect.Factory;

import org.ServiceLocator;

import app.session.UserSession;

import app.util.SoftKeyboardHelper;

/**
 * 新增审批
 */
public class AddProcessActivity extends MyLubanBaseActivity {

    private LinearLayout parentLayout;
    private TopBar topBar;
    private ProcessRecyclerView recyclerView;
    private ProcessEntity.ProcessFormDetail formDetail;
    private ProcessEntity.ProcessType processType;
    private TextView commitTextView;
    private AddDwgCoEvent.DrawingToOtherParam drawingParam;

    private boolean keyboardShown;

    /**
     * The three extra keys must match the ones read in bindView and initAddData. processType and
     * processFormDetail must be non-null, because initView, initAddData and the submit handler
     * dereference them. drawingParam may be null for a plain approval.
     */
    public static void start(Activity activity, ProcessEntity.ProcessType processType
            , ProcessEntity.ProcessFormDetail processFormDetail, AddDwgCoEvent.DrawingToOtherParam drawingParam) {
        Intent intent = new Intent(activity, AddProcessActivity.class);
        intent.putExtra("AddProcessActivity.processType", processType);
        intent.putExtra("AddProcessActivity.processFormDetail", processFormDetail);
        intent.putExtra("AddProcessActivity.dwgToCoParam", drawingParam);
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // This must stay true, or onEventMainThread never receives the AddProcessResult that ends
        // a submit.
        return true;
    }

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and sent through back(), so the discard confirmation also
        // covers it, not only the top-bar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_add_edit_process);

        // The extras are read only here, so bindView must run before initView, which uses
        // processType and formDetail straight away.
        formDetail = (ProcessEntity.ProcessFormDetail) getIntent().getSerializableExtra("AddProcessActivity.processFormDetail");
        processType = (ProcessEntity.ProcessType) getIntent().getSerializableExtra("AddProcessActivity.processType");

        topBar = (TopBar) getViewById(R.id.topbar_add_edit_process);
        parentLayout = (LinearLayout) getViewById(R.id.llyt_parent);
        recyclerView = (ProcessRecyclerView) getViewById(R.id.rrv_add_edit_process);
        commitTextView = (TextView) getViewById(R.id.tv_commit_process);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, processType.typeName, R.drawable.topbar_bg2);
        topBar.hideTopView();
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setTextBtnContent("查看流程图");
        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                // The flow chart opens for the selected type id. The second argument is the
                // literal text "null", not a null reference.
                ProcessEvent.GetFlowCharForwardUrlParam param = new ProcessEvent.GetFlowCharForwardUrlParam(processType.typeId, "null");
                FlowCharWebActivity.start(AddProcessActivity.this, param);
            }
        });

        recyclerView.setBimSelectType(6);

        // This needs processType and formDetail, which bindView has already set.
        initAddData();

        SoftKeyboardHelper.getInstance().registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // The flag lets the delayed tasks scheduled on hide tell whether the keyboard
                // reopened in the meantime.
                commitTextView.setVisibility(View.GONE);
                keyboardShown = true;
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                keyboardShown = false;
                // The button comes back 100 ms later, so it does not flash up while the keyboard
                // is still closing.
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commitTextView.setVisibility(View.VISIBLE);
                    }
                }, 100);
                // Focus moves to the parent layout after 500 ms, and only if the keyboard is still
                // closed by then. Example: hidden at 0 ms and shown again at 300 ms leaves
                // keyboardShown true at 500 ms, so focus stays in the input.
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!keyboardShown) {
                            View oldFocus = AddProcessActivity.this.getCurrentFocus();
                            if (!parentLayout.equals(oldFocus)) {
                                parentLayout.requestFocus();
                                parentLayout.setFocusable(true);
                                parentLayout.setFocusableInTouchMode(true);
                            }
                        }
                    }
                }, 500);
            }
        });

        commitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null result means nothing is submitted and no log entry is written.
                ProcessEntity.AddProcessLocalParam localParam = recyclerView.getAddLocalParam();

                if (localParam != null) {
                    collectAddLog(ChatConstants.ApproveAction.APPROVE_SUBMIT.getValue());
                    // These three ids come from the form detail passed in at launch, not from the
                    // list's items.
                    localParam.formTmplId = formDetail.formTmplId;
                    localParam.procTmplId = formDetail.procTmplId;
                    localParam.authEntityId = formDetail.authEntityId;

                    // The indicator stays up until onEventMainThread dismisses it.
                    startJobWithBusyIndicator(new AddProcessJob(localParam), "正在提交...");
                }
            }
        });
    }

    private void collectAddLog(String logTxt) {
        // Builds a join point from the prepared static part, with this activity as both this and
        // target and logTxt as the argument. It then passes the join point and the text to
        // CoLogAspect.
        CoLogAspect.getInstance().logApprovalSecond(Factory.makeJP(collectAddLogJoinPoint, this, this, logTxt), logTxt);
    }

    private static JoinPoint.StaticPart collectAddLogJoinPoint;

    static {
        // Runs once at class load, so collectAddLogJoinPoint is set before any instance can call
        // collectAddLog.
        initJoinPoints();
    }

    // Woven aspect metadata for collectAddLog
    private static void initJoinPoints() {
        Factory factory = new Factory("AddProcessActivity.java", AddProcessActivity.class);
        collectAddLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.libco.ui.activity.AddProcessActivity", "java.lang.String", "function", "", "void"), 293);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView on the same shared helper instance.
        SoftKeyboardHelper.getInstance().unregisterListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent and activity results are handed to the list unchanged; this activity does
        // not inspect them itself.
        recyclerView.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        recyclerView.onActivityResult(requestCode, resultCode, data);
    }

    private void back() {
        // When the list's back() returns false, the user must confirm discarding. Cancel or a tap
        // outside the dialog keeps the screen open, and a true return finishes it immediately.
        if (!recyclerView.back()) {
            new AlertDialog.Builder(this).setTitle("提示").setMessage("本次内容未保存，放弃并退出？").setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AddProcessActivity.this.finish();
                }
            }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
        } else {
            finish();
        }
    }

    private void initAddData() {
        // When this is null, the approval was not started from a drawing, and the project stays
        // selectable.
        drawingParam = (AddDwgCoEvent.DrawingToOtherParam) getIntent().getSerializableExtra("AddProcessActivity.dwgToCoParam");

        List<MultiItemEntity> initDataList = new ArrayList<>();
        initDataList.add(new GroupItem("项目"));

        SelectListItem selectListItem = new SelectListItem();
        selectListItem.key = "项目名称";
        // With drawing context, the project is fixed to the drawing's department and node and is
        // not editable; a null deptName becomes an empty string. Without it, the session's current
        // org is the preset, and the user must keep a selection.
        if (drawingParam != null) {
            selectListItem.value = new OrgInfo(drawingParam.deptName == null ? "" : drawingParam.deptName, drawingParam.nodeId, ""
                    , drawingParam.nodeType, 0, null, null);
            selectListItem.editable = false;
        } else {
            selectListItem.value = SessionCache.getInstance().getCurrentOrg();
            selectListItem.editable = true;
            selectListItem.required = true;
        }
        initDataList.add(selectListItem);

        String username;
        // The real name is preferred, and the user name is the fallback when the real name is null
        // or empty. Example: type name "Leave" and user name "u01" with no real name give the
        // subject "Leave-u01", within the 35-character limit.
        if (TextUtils.isEmpty(UserSession.getInstance().getRealName()))
            username = UserSession.getInstance().getUserName();
        else
            username = UserSession.getInstance().getRealName();

        SingleTextItem subjectEntity = new SingleTextItem();
        subjectEntity.key = "审批主题";
        subjectEntity.text = processType.typeName + "-" + username;
        subjectEntity.title = "请输入（必填）";
        subjectEntity.maxLength = 35;
        subjectEntity.editable = true;
        subjectEntity.required = true;
        initDataList.add(subjectEntity);

        initDataList.add(new GroupItem("详情"));

        // The fixed items (project group, selector, subject, details group) come first, and the
        // form's app components follow.
        recyclerView.initDataForAdd(initDataList, formDetail.componentsForApp, drawingParam);
    }

    public void onEventMainThread(ProcessEntity.AddProcessResult result) {
        // The indicator is dismissed for success and failure alike.
        dismissBusyIndicator();
        if (result.isSucc) {
            Toast toast = Toast.makeText(this, "新建成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 260);
            toast.show();
            // The values 0, 1 and 2 are added to the shared processRefreshTypes collection for the
            // code that reads it later.
            AppConfig.getInstance().processRefreshTypes.add(0);
            AppConfig.getInstance().processRefreshTypes.add(1);
            AppConfig.getInstance().processRefreshTypes.add(2);

            if (drawingParam != null) {
                // Source type 1 posts the new process name and serial number with the drawing's
                // doc id, then closes. Source type 2 hands the serial number and name to the
                // drawing service if one is available, and this branch does not finish the
                // activity. Any other type does nothing further.
                if (drawingParam.sourceType == 1) {
                    DrawingEvent.DwgAddProcessResult event = new DrawingEvent.DwgAddProcessResult();
                    event.processName = result.processName;
                    event.serialNum = result.serialNum;
                    event.docId = drawingParam.docId;

                    EventBus.getDefault().post(event);
                    finish();
                } else if (drawingParam.sourceType == 2) {
                    IDrawingService drawingService = ServiceLocator.getDrawingService();
                    if (drawingService != null) {
                        drawingService.setDrawingArgs(result.serialNum, result.processName);
                    }
                }
            } else
                finish();
        } else {
            // No toast is shown when the result says its error has already been handled.
            if (!result.isExceptionHandled)
                showToast(result.getErrMsg());
        }
    }

}
