/*
 * Runs a screen where the user fills in a rectification form, sees which approval nodes that form
 * yields, and submits the process. enter() packs three Serializable extras, and initView() reads
 * them back. initAddData() then builds the fixed items and may run a first GetNodeFromFormJob.
 * Completing or clearing a required item either re-runs that lookup or resets the node list. Both
 * jobs report back through event-bus onEventMainThread handlers. The node result decides whether
 * the submit button is enabled, and the submit result closes the page on success.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.AppContext;
import app.permission.AppConfig;
import app.permission.ChatConstants;
import util.CollectionUtils;
import app.util.SoftKeyboardHelper;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.job.GetNodeFromFormJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.libmodulebridge.view.rich.CheckboxItem;
import com.selroria.libmodulebridge.view.rich.DateItem;
import com.selroria.libmodulebridge.view.rich.GroupItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.AddReformProcessJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.ui.adapter.ReformProcessNodeAdapter;
import com.selroria.libsecurity.ui.view.ReformProcessRecyclerView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发起整改流程页
 *
 */
public class AddReformProcessActivity extends MyLubanBaseActivity {

    /**
     * The key strings carry the class name as a prefix, so these extras cannot collide with other
     * extras on the same Intent. initView() must read them back with the same three keys.
     */
    private static final String KEY_PROCESS_TYPE = "AddReformProcessActivity.processType";

    private static final String KEY_PROCESS_FORM_DETAIL = "AddReformProcessActivity.processFormDetail";

    private static final String KEY_ADDREFORMPROCESSPARAM = "AddReformProcessActivity.AddReformProcessParam";

    /**
     * The three arguments travel as Serializable extras. Only params is checked on arrival: if it
     * is null, initView() shows a toast and stops setting up the screen.
     */
    public static void enter(Activity activity, ProcessEntity.ProcessType processType, ProcessEntity.ProcessFormDetail formDetail, AddReformProcessParam params) {
        Intent intent = new Intent(activity, AddReformProcessActivity.class);
        intent.putExtra(KEY_PROCESS_TYPE, processType);
        intent.putExtra(KEY_PROCESS_FORM_DETAIL, formDetail);
        intent.putExtra(KEY_ADDREFORMPROCESSPARAM, params);
        activity.startActivity(intent);
    }

    /**
     * Holds context supplied by the caller. It implements Serializable so it can be put on the
     * Intent. startAddReformProcessJob() copies every field onto the submit request, and deptId
     * also goes to the node adapter.
     */
    public static class AddReformProcessParam implements Serializable {

        public String deptId;

        public Integer checkType;

        public String checkFormId;

        public Integer ppid;

        /**
         * 流程名称
         */
        public String processName;

        /**
         * Passed both to AddReformProcessJob and to collectOperateLog().
         */
        public String moduleType;
    }


    /**
     * 流程类型
     */
    private ProcessEntity.ProcessType mProcessType;

    /**
     * When this is null, startGetNodeFromFormJob() returns at once and the "其它" group is not
     * added. Its template ids go into both the node lookup and the submit request.
     */
    private ProcessEntity.ProcessFormDetail mFormDetail;

    private AddReformProcessParam mAddParam;

    /**
     * 标题栏
     */
    private TopBar mTopbar;

    /**
     * 根节点
     */
    private LinearLayout mParentLlyt;

    /**
     * 整改流程自定义使用
     */
    private ReformProcessRecyclerView mAddReformRv;

    /**
     * 流程结点
     */
    private RecyclerView mProcessNodeRv;

    /**
     * Starts empty and receives the lookup's node list through setNewData(). At submit time it
     * supplies the users chosen for optional nodes, and it also receives activity results.
     */
    private ReformProcessNodeAdapter mNodeListAdapter;

    /**
     * 流程节点提示或节点为空信息
     */
    private TextView mProcessNodeHintTv;

    /**
     * Disabled until a node lookup returns a non-empty list. It is disabled again when a required
     * item is cleared or a lookup fails, and it is hidden while the soft keyboard is open.
     */
    private TextView mCommitTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop. The translucent-status flag is cleared and
        // the bar-background flag is set so the colour actually shows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check covers calls that arrive before bindView() has assigned the view.
        if (mAddReformRv != null) {
            mAddReformRv.onNewIntent(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key and returning true stops the system from finishing directly, so
        // pressBack() can decide whether to confirm first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pressBack() {
        // When back() returns false, the user must confirm "放弃" before the screen closes; "取消" or
        // a touch outside keeps it open. When back() returns true, the screen finishes
        // immediately.
        if (!mAddReformRv.back()) {
            new AlertDialog.Builder(AddReformProcessActivity.this)
                    .setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AddReformProcessActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the form view and the node adapter, and the null checks cover
        // either one not existing yet.
        if (mAddReformRv != null) {
            mAddReformRv.onActivityResult(requestCode, resultCode, data);
        }
        if (mNodeListAdapter != null) {
            mNodeListAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true registers this screen with the event bus, which is how the two
        // onEventMainThread result handlers get called.
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_reform);
    }

    @Override
    protected void bindView() {
        super.bindView();
        // initView() and the listeners use these fields directly, so each id must exist in
        // activity_add_reform.
        mTopbar = findViewById(R.id.topbar);
        mParentLlyt = findViewById(R.id.llyt_parent);
        mAddReformRv = findViewById(R.id.rv_add_reform);
        mProcessNodeRv = findViewById(R.id.rv_process_node);
        mProcessNodeHintTv = findViewById(R.id.tv_process_node_hint);
        mCommitTv = findViewById(R.id.tv_commit_process);
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        if (intent != null) {
            mProcessType = (ProcessEntity.ProcessType) intent.getSerializableExtra(KEY_PROCESS_TYPE);
            mFormDetail = (ProcessEntity.ProcessFormDetail) intent.getSerializableExtra(KEY_PROCESS_FORM_DETAIL);
            mAddParam = (AddReformProcessParam)intent.getSerializableExtra(KEY_ADDREFORMPROCESSPARAM);
        }
        // Without the caller's params, setup ends after the toast. No adapter, listeners or form
        // items are created in that case.
        if (mAddParam == null) {
            showToast("参数异常");
            return;
        }

        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                "发起整改流程", R.drawable.topbar_bg2);
        mTopbar.hideTopView();
        // Submitting stays impossible until the first node lookup reports a non-empty node list.
        updateCommitTvEnable(false);

        // The adapter begins with an empty list; nodes arrive later only through
        // setNodeListHintTv().
        mNodeListAdapter = new ReformProcessNodeAdapter(R.layout.rv_reform_process_nodelist, new ArrayList<>(), mAddParam == null?"":mAddParam.deptId);
        mProcessNodeRv.setLayoutManager(new LinearLayoutManager(this));
        mProcessNodeRv.setAdapter(mNodeListAdapter);
        mAddReformRv.setBimSelectType(11);
        initListener();
        // initListener() runs first, and initAddData() may start the first node lookup
        // immediately.
        initAddData();
    }

    private void initListener() {
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });

        mCommitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCommitReform();
            }
        });

        // Only items marked required re-run the node lookup. The date item keyed "整改期限" is also
        // skipped while its tag is null.
        mAddReformRv.setOnDateSelectCompleteListener(new ProcessRecyclerView.DateSelectCompleteListener() {
            @Override
            public void onDateSelectComplete(DateItem dateEntity) {
                if (!dateEntity.required) {
                    return;
                }

                if ("整改期限".equals(dateEntity.key) && (dateEntity.tag == null)) {
                    return;
                }
                // Passing false makes the lookup read values with getJsonValueList(true), and it
                // abandons the request when that returns null.
                startGetNodeFromFormJob(false);
            }
        });

        mAddReformRv.setOnSelectListChooseCompleteListener(new ProcessRecyclerView.SelectListChooseCompleteListener() {
            @Override
            public void onSelectListChooseComplete(SelectListItem selectList) {
                if (!selectList.required) {
                    return;
                }

                startGetNodeFromFormJob(false);
            }
        });

        mAddReformRv.setOnPersonChooseCompleteListener(new ProcessRecyclerView.PersonChooseCompleteListener() {
            @Override
            public void onPersonChooseComplete(PersonItem person) {
                if (!person.required) {
                    return;
                }

                startGetNodeFromFormJob(false);
            }
        });

        // Clearing a required item does not query the server. It restores the default hint,
        // empties the node list by passing null, and disables submit.
        mAddReformRv.setOnItemClearContentListener(new ProcessRecyclerView.ItemClearContentListener() {
            @Override
            public void onItemClearContent(BaseRichItem richItem) {
                if (!richItem.required) {
                    return;
                }

                setNodeListHintTv(true, getResources().getString(R.string.reform_add_node_hint), null);
                updateCommitTvEnable(false);
            }
        });

        mAddReformRv.setOnEditTextInputCompleteListener(new ProcessRecyclerView.EditTextInputCompleteListener() {
            @Override
            public void onEditTextInputComplete(BaseRichItem richItem) {
                if (!richItem.required) {
                    return;
                }

                // Same rule as the date item: the "备注" entry does not trigger a lookup while its
                // tag is null.
                if ("备注".equals(richItem.key) && (richItem.tag == null)) {
                    return;
                }

                startGetNodeFromFormJob(false);
            }
        });

        // Hides the submit button while the keyboard is up and records the keyboard state for the
        // delayed runnables below.
        SoftKeyboardHelper.getInstance().registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int keyboardH) {
                mCommitTv.setVisibility(View.GONE);
                mKeyboardShow = true;
            }

            @Override
            public void onKeyboardHide(int keyboardH) {
                mKeyboardShow = false;
                // The button reappears after 100 ms.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCommitTv.setVisibility(View.VISIBLE);
                    }
                }, 100);

                // After 500 ms the root layout takes focus away from the edited field. This
                // happens only if the keyboard has not been reopened in the meantime, which is why
                // mKeyboardShow is checked again.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mKeyboardShow) {
                            View view = getCurrentFocus();
                            if (!mParentLlyt.equals(view)) {
                                mParentLlyt.requestFocus();
                                mParentLlyt.setFocusable(true);
                                mParentLlyt.setFocusableInTouchMode(true);
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Written by both keyboard callbacks and read by the 500 ms runnable on the main handler.
     */
    private boolean mKeyboardShow;

    private void clickCommitReform() {
        // Submission is refused while any node meant to be chosen by the initiator still has no
        // user selected.
        if (mNodeListAdapter.judgeHaveOptionNodeEmpty()) {
            showToast("有发起人自选的节点未选择人员，无法发起整改流程");
            return;
        }

        startAddReformProcessJob();
        collectOperateLog(ChatConstants.ApproveAction.REFORM_LAUNCHED.getValue(), mAddParam.moduleType);
    }

    /**
     * 初始化数据
     */
    private void initAddData() {
        // The fixed items, in display order, are: the read-only template name, the "整改" group
        // header, the deadline (default text "不限"), a remark of up to 300 characters, and a
        // checkbox that starts checked. The form's componentsForApp are passed separately to
        // initDataForAdd().
        List<MultiItemEntity> itemList = new ArrayList<>();

        SingleTextItem templateItem = new SingleTextItem();
        templateItem.key = "整改模板";
        templateItem.text = (mProcessType == null) ? "" : mProcessType.typeName;
        itemList.add(templateItem);

        GroupItem reformGroup = new GroupItem("整改");
        itemList.add(reformGroup);

        DateItem date = new DateItem();
        date.key = "整改期限";
        date.editable = true;
        date.text = "不限";
        itemList.add(date);

        MultipleTextItem remarkItem = new MultipleTextItem();
        remarkItem.key = "备注";
        remarkItem.maxLength = 300;
        remarkItem.editable = true;
        itemList.add(remarkItem);

        CheckboxItem generateform = new CheckboxItem();
        generateform.key = "整改单";
        generateform.checked = true;
        generateform.editable = true;
        generateform.text = "生成整改单";
        itemList.add(generateform);

        // The "其它" group header is added only when the form carries at least one component.
        if (mFormDetail != null && !CollectionUtils.isEmpty(mFormDetail.componentsForApp)) {
            GroupItem otherGroup = new GroupItem("其它");
            itemList.add(otherGroup);
        }

        mAddReformRv.initDataForAdd(itemList, mFormDetail == null ? null : mFormDetail.componentsForApp, null);
        // The first lookup passes true, so values are read with getJsonValueList(false) and the
        // request is not abandoned on a null result.
        if (isInitNodeList()) {
            startGetNodeFromFormJob(true);
        }
    }

    /**
     * Returns false only when the form has components, at least one is required, and some required
     * one is still empty. In that case the lookup waits for the completion listeners. For example,
     * a form with one required person item left unset returns false, while the same form with that
     * person filled returns true.
     */
    private boolean isInitNodeList() {
        if (mFormDetail == null) {
            return true;
        }
        if (CollectionUtils.isEmpty(mFormDetail.componentsForApp)) {
            return true;
        }
        if (!mAddReformRv.judgeIsHaveRequiredItem()) {
            // 拿到表单详情需要初始化节点列表但表单里没有添加必须渲染的控件
            return true;
        }
        if (!mAddReformRv.judgeIsHaveEmptyRequiredItem()) {
            return true;
        }
        return false;
    }

    /**
     * The isEmptyTemp flag picks how values are gathered. With true, getJsonValueList(false) is
     * used and the request always goes out. With false, getJsonValueList(true) is used and a null
     * list cancels the request. setShouldHint(false) is set before reading, whereas submission
     * sets it to true.
     */
    private void startGetNodeFromFormJob(boolean isEmptyTemp) {
        if (mFormDetail == null) {
            return;
        }
        mAddReformRv.setShouldHint(false);

        List<ProcessEntity.JsonValue> jsonValues;
        if (isEmptyTemp) {
            jsonValues = mAddReformRv.getJsonValueList(false);
        } else {
            jsonValues = mAddReformRv.getJsonValueList(true);

            if (jsonValues == null) {
                return;
            }
        }

        ProcessEvent.GetNodeFromFormParam param = new ProcessEvent.GetNodeFromFormParam();
        param.formTmplId = mFormDetail.formTmplId;
        param.procTmplId = mFormDetail.procTmplId;
        param.jsonValues = jsonValues;

        GetNodeFromFormJob job = new GetNodeFromFormJob(param);
        startJob(job);
    }

    public void onEventMainThread(ProcessEvent.GetNodeFromFormResult result) {
        // On success, an empty node list shows the default hint and disables submit, while a
        // non-empty list hides the hint, shows the nodes and enables submit. A failure not already
        // handled elsewhere shows its error text in the hint area and disables submit. A handled
        // failure leaves the screen unchanged.
        if (result.isSucc) {
            if (CollectionUtils.isEmpty(result.nodeList)) {
                setNodeListHintTv(true, getResources().getString(R.string.reform_add_node_hint), null);
                updateCommitTvEnable(false);
            } else {
                setNodeListHintTv(false, "", result.nodeList);
                updateCommitTvEnable(true);
            }
        } else if (!result.isExceptionHandled) {
            setNodeListHintTv(true, result.getErrMsg(), null);
            updateCommitTvEnable(false);
        }
    }

    /**
     * 设置结点信息
     */
    private void setNodeListHintTv(boolean isTxtVisible, String hintContent, List<ProcessEntity.NodeFromForm> nodeFromFormList) {
        // The list is always handed to the adapter, so passing null or an empty list clears the
        // shown nodes.
        if (isTxtVisible) {
            mProcessNodeHintTv.setVisibility(View.VISIBLE);
            mProcessNodeHintTv.setText(hintContent);
        } else {
            mProcessNodeHintTv.setVisibility(View.GONE);
        }
        if (mNodeListAdapter != null) {
            mNodeListAdapter.setNewData(nodeFromFormList);
        }
    }

    public void updateCommitTvEnable(boolean enable) {
        mCommitTv.setEnabled(enable);
        if (enable) {
            // Alpha 255 is fully opaque and 122 is about half. mutate() keeps this alpha change
            // from reaching other views that share the same background drawable state.
            mCommitTv.getBackground().mutate().setAlpha(255);
        } else {
            mCommitTv.getBackground().mutate().setAlpha(122);
        }
    }

    private void startAddReformProcessJob() {
        // setShouldHint(true) is set before reading the form. A null param means the form could
        // not be collected, and in that case nothing is submitted.
        mAddReformRv.setShouldHint(true);
        SecurityEntity.AddReformParam param = mAddReformRv.getAddReformParam();
        if (param == null) {
            return;
        }

        // The caller's values and the form template ids overwrite whatever those fields held in
        // the collected param. The node users are always taken from the adapter.
        if (mAddParam != null) {
            param.checkFormId = mAddParam.checkFormId;
            param.checkType = mAddParam.checkType;
            param.deptId = mAddParam.deptId;
            param.ppid = mAddParam.ppid;
            param.name = mAddParam.processName;
        }

        if (mFormDetail != null) {
            param.authEntityId = mFormDetail.authEntityId;
            param.procTmplId = mFormDetail.procTmplId;
            param.formTmplId = mFormDetail.formTmplId;
        }

        param.nodeUsers = mNodeListAdapter.getOptionNodeUsers();

        AddReformProcessJob job = new AddReformProcessJob(param, mAddParam.moduleType);
        // The busy indicator stays up until the result handler dismisses it.
        startJobWithBusyIndicator(job, "正在提交...");
    }

    public void onEventMainThread(SecurityInspectEvent.AddReformProcessResult result) {
        // The indicator is dismissed before the result is checked, so it is closed on success, on
        // handled failure and on unhandled failure alike.
        dismissBusyIndicator();
        if (result.isSucc) {
            showToast("发起成功");
            // Three refresh types are queued in the shared AppConfig before the screen closes on
            // success.
            AppConfig.getInstance().pendingRefreshTypes.add(0);
            AppConfig.getInstance().pendingRefreshTypes.add(1);
            AppConfig.getInstance().pendingRefreshTypes.add(2);
            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    /**
     * 操作记录收集，日志由 SecurityGroup 切面在方法执行时织入
     */
    private void collectOperateLog(String function,String type) {

    }
}
