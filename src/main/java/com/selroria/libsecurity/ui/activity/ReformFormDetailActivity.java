/*
 * Shows one rectification process in detail and lets the user act on it. The launch intent
 * supplies a serial number and module type. A pull-to-refresh starts GetReformFormDetailJob, and
 * its result, delivered to an onEventMainThread method, is stored in mReformDetail. That result
 * then fills the department row, the inspection list with its header, the editable deadline and
 * remark rows, an optional next-node picker, the history and the operation buttons. Edits to
 * required fields start GetNodeFromFormJob, whose result refills the node picker. Submitting
 * either goes straight to ReformProcessSubmitJob (resubmit) or through AddOpinionActivity
 * (submit). After that, the success callbacks mark shared list types for refresh and reload the
 * detail.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.permission.AppConfig;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.job.GetNodeFromFormJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.libco.ui.activity.AddOpinionActivity;
import com.selroria.libco.ui.activity.BaseProcessDetailActivity;
import com.selroria.libco.ui.activity.FlowCharWebActivity;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.libmodulebridge.view.rich.BaseRichItem;
import com.selroria.libmodulebridge.view.rich.CheckboxItem;
import com.selroria.libmodulebridge.view.rich.DateItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.enums.InspectShowMode;
import com.selroria.libsecurity.job.GetReformFormDetailJob;
import com.selroria.libsecurity.job.ReformProcessSubmitJob;
import com.selroria.libsecurity.jobparam.SecurityEntity;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.logaspectj.LoggerProxy;
import com.selroria.libsecurity.logaspectj.SecurityGroup;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.tools.DiffConfig;
import com.selroria.libsecurity.ui.adapter.ReformProcessNodeAdapter;
import com.selroria.libsecurity.ui.adapter.SecurityInspectListAdapter;
import com.selroria.libsecurity.ui.view.SecurityInspectHeaderView;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.router.service.IRNService;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;
import app.util.DateUtils;
import app.util.SoftKeyboardHelper;
import app.util.TextCompareUtils;
import core.AppContext;
import org.ServiceLocator;

import static config.LogConst.OperateFunction.REFORM_BACK;
import static config.LogConst.OperateFunction.REFORM_CANCEL;
import static config.LogConst.OperateFunction.REFORM_COMMENT;
import static config.LogConst.OperateFunction.REFORM_COPY;
import static config.LogConst.OperateFunction.REFORM_DELETE;
import static config.LogConst.OperateFunction.REFORM_LOOK_FORM;
import static config.LogConst.OperateFunction.REFORM_RESUBMIT;
import static config.LogConst.OperateFunction.REFORM_SUBMIT;

public class ReformFormDetailActivity extends BaseProcessDetailActivity {
    /**
     * Extra keys written by enter() and read back in initView(); both sides must use the same
     * constant or the screen starts with null arguments.
     */
    private static final String KEY_REFORMFORM_NAME = "ReformFormDetailActivity.name";
    private static final String KEY_REFORMFORM_SERIAL_NUM = "ReformFormDetailActivity.serialNum";
    private static final String KEY_REFORMFORM_MODULETYPE = "ReformFormDetailActivity.moduleType";

    private TopBar mTopbar;
    private TextView mDeptNameTv;
    private TextView mProcessTypeTv;
    private TextView mReformNumTv;
    private MaterialRefreshLayout mReformDetailMrl;
    private NestedScrollView mReformDetailNsv;
    private RecyclerView mSecurityInspectListRv;
    private LinearLayout mParentLlyt;
    private RecyclerView mProcessNodeRv;
    private LinearLayout mReformNodeLlyt;
    private LinearLayout mProcessNodeLlyt;
    private TextView mProcessNodeHintTv;
    private LinearLayout mErrorView;
    private SecurityInspectListAdapter mSecurityInspectAdapter;
    private SecurityInspectHeaderView mSecurityHeaderView;
    private ReformProcessNodeAdapter mNodeListAdapter;
    /**
     * Filled from the launch intent in initView. mSerialNum keys every detail request. mModuleType
     * picks the data manager in clickLawsMore: only the "security" category name uses
     * SIOfflineResDataMgr, and any other value, null included, uses QIOfflineResDataMgr.
     */
    private String mReformName;
    private String mSerialNum;
    private String mModuleType;
    /**
     * Set by the keyboard listener and read by the 500 ms delayed runnable, so focus is not moved
     * away if the keyboard was shown again inside that delay.
     */
    private boolean mKeyboardShow;

    /**
     * Latest detail from a successful load. It is null before the first success, or after a
     * success that carried no detail, and most actions return early while it is null.
     */
    private SecurityEntity.ReformFormDetail mReformDetail;

    /**
     * Rejects a null or empty serial number with a toast and starts nothing; name and moduleType
     * are passed through even when null.
     */
    public static void enter(Activity activity, String name, String serialNum, String moduleType){
        if (TextUtils.isEmpty(serialNum)){
            Toast.makeText(activity, "整改流程编号异常！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, ReformFormDetailActivity.class);
        intent.putExtra(KEY_REFORMFORM_NAME, name);
        intent.putExtra(KEY_REFORMFORM_SERIAL_NUM, serialNum);
        intent.putExtra(KEY_REFORMFORM_MODULETYPE, moduleType);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // The layout set here supplies every id looked up in bindView and bindBaseActivityView, so
        // a renamed id there fails only at runtime.
        setContentView(R.layout.activity_reformform_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // >= LOLLIPOP (5.0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(com.selroria.libco.R.color.common_top_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared AppConfig flag lets other screens ask for a reload; clearing it after one
        // refresh means each request reloads once. Scrolling up first makes the new content start
        // at the top.
        if (AppConfig.getInstance().needRefreshDetail && mReformDetailMrl != null) {
            mReformDetailNsv.fullScroll(View.FOCUS_UP);
            startRefresh();
            AppConfig.getInstance().needRefreshDetail = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the node adapter first, so choices made from its rows are applied
        // even for request codes that do not reload.
        if (mNodeListAdapter != null) {
            mNodeListAdapter.onActivityResult(requestCode, resultCode, data);
        }

        // These three request codes scroll up and reload the detail; 103 is the code clickSubmit
        // passes to AddOpinionActivity, so a finished submit page refreshes this screen.
        if (requestCode == 103 || requestCode == 102 || requestCode == 104) {
            mReformDetailNsv.fullScroll(View.FOCUS_UP);
            startRefresh();
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        mTopbar = (TopBar) findViewById(R.id.topbar);
        mDeptNameTv = (TextView) findViewById(R.id.tv_dept_name);
        mProcessTypeTv = (TextView) findViewById(R.id.tv_process_type);
        mReformNumTv = (TextView) findViewById(R.id.tv_reform_num);
        mReformDetailMrl = (MaterialRefreshLayout) findViewById(R.id.mrl_reform_detail);
        mReformDetailNsv = (NestedScrollView) findViewById(R.id.nsv_reform_detail);
        mSecurityInspectListRv = (RecyclerView) findViewById(R.id.rv_security_inspect_list);
        mParentLlyt = (LinearLayout) findViewById(R.id.llyt_parent);
        mProcessNodeRv = (RecyclerView) findViewById(R.id.rv_process_node);
        mReformNodeLlyt = (LinearLayout) findViewById(R.id.llyt_reform_node);
        mProcessNodeLlyt = (LinearLayout) findViewById(R.id.llyt_process_node);
        mProcessNodeHintTv = (TextView) findViewById(R.id.tv_process_node_hint);
        mErrorView = getViewById(R.id.error_view);

        // Assigns the inherited fields that initView and the base-class helpers use, so it must
        // run inside bindView before initView is called.
        bindBaseActivityView();
    }

    private void bindBaseActivityView() {
        // These three fields belong to BaseProcessDetailActivity; initHistoryRv and
        // setProcessOperate receive mHistoryRv and mOperateLlyt from this class.
        mProcessDetailRv = (ProcessRecyclerView) findViewById(R.id.rrv_reform_detail);
        mHistoryRv = (RecyclerView) findViewById(R.id.rv_process_history);
        mOperateLlyt = (LinearLayout) findViewById(R.id.llyt_reform_detail_operate);
    }

    @Override
    protected void initView() {
        super.initView();
        // Extras are read before the top bar is set up because the initial title is mReformName; a
        // loaded detail later replaces it with the detail's own name.
        Intent intent = getIntent();
        if (intent != null) {
            mReformName = intent.getStringExtra(KEY_REFORMFORM_NAME);
            mSerialNum = intent.getStringExtra(KEY_REFORMFORM_SERIAL_NUM);
            mModuleType = intent.getStringExtra(KEY_REFORMFORM_MODULETYPE);
        }
        mTopbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, mReformName, R.drawable.topbar_bg2);
        mTopbar.hideTopView();

        // The back button goes through pressBack so unsaved edits prompt a dialog instead of
        // closing at once.
        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });
        // The text button opens the flow chart; its label is only set after a detail loads, and
        // skipFlowChart does nothing before that.
        mTopbar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                skipFlowChart();
            }
        });

        // Every reload ends up here, including startRefresh's autoRefresh; the spinner is stopped
        // in the detail result handler, not in this listener.
        mReformDetailMrl.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                startGetReformDetailJob();
            }
        });

        mProcessDetailRv.setBimSelectType(12);

        // The inspection adapter is built before the first refresh so it exists when the result
        // arrives, and after the intent read because it takes mModuleType.
        initSecurityInspectList();
        initListener();

        startRefresh();
    }

    @Override
    protected void pressBack() {
        // Shows a confirmation only when checkModified reports edits: "放弃" finishes the activity,
        // while "取消" or a touch outside dismisses and keeps it open.
        if (checkModified()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                ReformFormDetailActivity.this.finish();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show()
                    .setCanceledOnTouchOutside(true);
        } else {
            finish();
        }
    }

    /**
     * The deadline and remark rows, which initProcessList creates without a tag, are checked
     * against the loaded detail. For example, a deadline loaded on one day and changed to the next
     * fails isSameDay and counts as modified. Every other row is left to the recycler view's
     * back(), and a false from it means modified.
     */
    private boolean checkModified() {
        if (mReformDetail == null) {
            return false;
        }
        // No detail, or no rows yet, counts as unmodified, so back before the first load closes
        // without a prompt.
        List data = mProcessDetailRv.getItemData();
        if (CollectionUtils.isEmpty(data)) {
            return false;
        }
        for (final Object entity : data) {
            if (entity instanceof DateItem) {
                DateItem date = (DateItem) entity;
                if ("整改期限".equals(date.key) && date.tag == null
                        && !DateUtils.isSameDay(date.time, mReformDetail.reformDeadline) ) {//整改期限
                    return true;
                }
            }
            if (entity instanceof MultipleTextItem) {
                MultipleTextItem multipleText = (MultipleTextItem) entity;
                if ("备注".equals(multipleText.key) && multipleText.tag == null   //备注
                        && !TextCompareUtils.equalsOrBothEmpty(multipleText.text, mReformDetail.reformComment)) {
                    return true;
                }
            }
        }

        return !mProcessDetailRv.back();
    }


    /**
     * Wires form events to the node query. Completing a required date (except the deadline), list
     * choice, person choice or text entry re-queries nodes with the required flag true. Clearing a
     * required field shows the add-node hint and empties the node list instead of querying.
     */
    private void initListener() {
        mProcessDetailRv.setOnDateSelectCompleteListener(new ProcessRecyclerView.DateSelectCompleteListener() {
            @Override
            public void onDateSelectComplete(final DateItem dateEntity) {
                // The deadline is skipped even when required, because it is sent separately as
                // submitparam.deadline and does not feed the node query.
                if (!dateEntity.required || "整改期限".equals(dateEntity.key)) {
                    return;
                }
                startGetNodeFromFormJob(true);
            }
        });
        mProcessDetailRv.setOnClickCheckBoxListener(new ProcessRecyclerView.ClickCheckBoxListener() {
            @Override
            public void onClickCheckBox() {
                lookReformForm();
                // The log call runs after the form opens; it is the one action here logged outside
                // clickOperateTv.
                collectOperateLog(REFORM_LOOK_FORM.getFunction(), mModuleType);
            }
        });
        mProcessDetailRv.setOnSelectListChooseCompleteListener(new ProcessRecyclerView.SelectListChooseCompleteListener() {
            @Override
            public void onSelectListChooseComplete(final SelectListItem selectList) {
                if (!selectList.required) {
                    return;
                }
                startGetNodeFromFormJob(true);
            }
        });
        mProcessDetailRv.setOnPersonChooseCompleteListener(new ProcessRecyclerView.PersonChooseCompleteListener() {
            @Override
            public void onPersonChooseComplete(final PersonItem person) {
                if (!person.required) {
                    return;
                }
                startGetNodeFromFormJob(true);

            }
        });
        mProcessDetailRv.setOnItemClearContentListener(new ProcessRecyclerView.ItemClearContentListener() {
            @Override
            public void onItemClearContent(BaseRichItem item) {
                if (!item.required) {
                    return;
                }
                setNodeListHintTv(true, getResources().getString(R.string.reform_add_node_hint), null);
            }
        });
        mProcessDetailRv.setOnEditTextInputCompleteListener(new ProcessRecyclerView.EditTextInputCompleteListener() {
            @Override
            public void onEditTextInputComplete(BaseRichItem item) {
                if (!item.required) {
                    return;
                }
                startGetNodeFromFormJob(true);
            }
        });

        // While the soft keyboard is up, the operation bar is hidden. On hide, the bar comes back
        // after 100 ms. After 500 ms, if the keyboard is still hidden and mParentLlyt does not
        // hold focus, focus moves to mParentLlyt so the edited field loses it.
        SoftKeyboardHelper.getInstance().registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                mOperateLlyt.setVisibility(View.GONE);
                mKeyboardShow = true;
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                mKeyboardShow = false;
                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOperateLlyt.setVisibility(View.VISIBLE);
                    }
                }, 100);

                AppContext.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mKeyboardShow) {
                            View currView = getCurrentFocus();
                            if (!mParentLlyt.equals(currView)) {// 不是 mParentLlyt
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
     * Opens the form through the RN service using the serial number, a title chosen by module type
     * and the flag "1"; it does nothing without a detail or a service.
     */
    private void lookReformForm() {
        if (mReformDetail == null) {
            return;
        }
        IRNService iService = ServiceLocator.getRNService();
        if (iService != null) {
            iService.openWithParams(mReformDetail.serialNum, DiffConfig.getReformFormTitle(mModuleType), "1");
        }
    }

    /**
     * The node picker is shown only when judgeIsBackStartNode holds. A new adapter bound to the
     * detail's deptId is made on each load, and the first query passes false for the required
     * flag, while the edit listeners pass true. Otherwise the adapter is set to null, which makes
     * setNodeListHintTv skip the list and getSubmitLocalParam omit nodeUsers.
     */
    private void initProcessNodeList(final SecurityEntity.ReformFormDetail reformDetail) {
        if (judgeIsBackStartNode(reformDetail)) {
            mProcessNodeLlyt.setVisibility(View.VISIBLE);

            mNodeListAdapter = new ReformProcessNodeAdapter(R.layout.rv_reform_process_nodelist, new ArrayList(), reformDetail.deptId);
            mProcessNodeRv.setLayoutManager(new LinearLayoutManager(this));
            mProcessNodeRv.setAdapter(mNodeListAdapter);

            startGetNodeFromFormJob(false);
        } else {
            mProcessNodeLlyt.setVisibility(View.GONE);
            mNodeListAdapter = null;
        }
    }

    private void initSecurityInspectList() {
        mSecurityInspectListRv.setLayoutManager(new LinearLayoutManager(this));
        // Detail mode with the module type; of the adapter's four callbacks only onClickLawsMore
        // does anything here, and the other three are empty.
        mSecurityInspectAdapter = new SecurityInspectListAdapter(R.layout.rvitem_security_inspect_list , new ArrayList(), InspectShowMode.Detail, mModuleType);
        // 添加 OnEventListener
        mSecurityInspectAdapter.setOnEventListener(new SecurityInspectListAdapter.OnEventListener() {
            @Override
            public void onClickDelete() {
            }

            @Override
            public void onPassTypeSelect() {
            }

            @Override
            public void onClickInspectSubentry() {
            }

            @Override
            public void onClickLawsMore(String checkDescId) {
                clickLawsMore(checkDescId);
            }
        });
        mSecurityInspectListRv.setAdapter(mSecurityInspectAdapter);
    }

    /**
     * Both branches test the same module type, so one data manager gets offline mode off and the
     * project category id. The id is null when the detail, its checkDetail or its projectCategory
     * is missing. Then the RN route and bundle built by DiffConfig for that module and checkDescId
     * are opened.
     */
    private void clickLawsMore(String checkDescId) {
        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setOfflineMode(false);
        } else {
            QIOfflineResDataMgr.Instance().setOfflineMode(false);
        }

        String ptcId = null;
        if (null != mReformDetail && null != mReformDetail.checkDetail
                && null != mReformDetail.checkDetail.projectCategory) {
            ptcId = mReformDetail.checkDetail.projectCategory.id;
        }

        if (ModuleManager.ModuleCategory.security.name().equals(mModuleType)) {
            SIOfflineResDataMgr.Instance().setProjectCategoryId(ptcId);
        } else {
            QIOfflineResDataMgr.Instance().setProjectCategoryId(ptcId);
        }

        IRNService iService = ServiceLocator.getRNService();
        if (iService != null) {
            Pair<String, Bundle> pair = DiffConfig.getLookMoreRNRouteParam(mModuleType, checkDescId);
            iService.startRnActivity(pair.first, pair.second);
        }
    }

    /**
     * Needs approvalTypeId and serialNum from the loaded detail, so it is a no-op until the first
     * successful load.
     */
    private void skipFlowChart() {
        if (mReformDetail == null) {
            return;
        }
        ProcessEvent.GetFlowCharForwardUrlParam param = new ProcessEvent.GetFlowCharForwardUrlParam(mReformDetail.approvalTypeId, mReformDetail.serialNum);
        FlowCharWebActivity.start(this, param);
    }

    /**
     * autoRefresh shows the spinner and, through the listener set in initView, leads to
     * startGetReformDetailJob, so every reload path shares the same spinner handling.
     */
    private void startRefresh() {
        if (mReformDetailMrl != null) {
            mReformDetailMrl.autoRefresh();
        }
    }

    private void startGetReformDetailJob() {
        GetReformFormDetailJob job = new GetReformFormDetailJob(mSerialNum, mModuleType);
        startJob(job);
    }

    /**
     * The spinner stops first on every outcome. A success with a detail rebuilds the whole screen.
     * A success without one hides the content and shows an empty-state error with no retry. An
     * unhandled failure shows a full error with retry only if nothing was shown before, and
     * otherwise only a toast over the old content.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(SecurityInspectEvent.GetReformFormDetailResult result) {
        if (mReformDetailMrl.isRefreshing()) {
            mReformDetailMrl.finishRefresh();
        }
        if (result.isSucc) {
            mReformDetail = result.detail;
            // detailData is updated before branching, so a later failure can tell whether any
            // detail has already been shown.
            detailData = mReformDetail == null ? null : convert2ProcessDetail(mReformDetail);
            if (mReformDetail == null) {
                mReformDetailNsv.setVisibility(View.GONE);
                mOperateLlyt.setVisibility(View.GONE);
                setErrorView(R.drawable.hint_content_empty, "整改流程异常", null);
            } else {
                mTopbar.setTitle(mReformDetail.name);
                mErrorView.setVisibility(View.GONE);
                mOperateLlyt.setVisibility(View.VISIBLE);
                mReformDetailNsv.setVisibility(View.VISIBLE);

                mTopbar.setTextBtnContent("查看流程图");

                initDeptPart(mReformDetail);
                setSecurityInspectList(mReformDetail);

                // initProcessList must run before initProcessNodeList, because the node query
                // reads its values from the rows that initProcessList has just loaded into
                // mProcessDetailRv.
                initProcessList(mReformDetail);
                initProcessNodeList(mReformDetail);
                mReformNodeLlyt.setVisibility(View.VISIBLE);

                // The history and operation buttons are built from detailData, the converted copy,
                // rather than from mReformDetail.
                initHistoryRv(detailData);
                setProcessOperate(detailData, mHistoryRv, mOperateLlyt);
            }
        } else if (!result.isExceptionHandled) {
            if (detailData == null) {
                mReformDetailNsv.setVisibility(View.GONE);
                mOperateLlyt.setVisibility(View.GONE);
                setErrorView(R.drawable.hint_net_error, result.getErrMsg(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startRefresh();
                    }
                });
            } else {
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * A null listener makes the retry button INVISIBLE, so it keeps its space; a non-null listener
     * shows it and replaces any earlier listener.
     */
    public void setErrorView(int picId, String errMsg, View.OnClickListener retryListener) {
        mErrorView.setVisibility(View.VISIBLE);
        ImageView errorIv = mErrorView.findViewById(R.id.error_view_image);
        errorIv.setImageResource(picId);
        TextView errorTv = mErrorView.findViewById(R.id.error_view_text);
        errorTv.setText(errMsg);
        Button retryBtn = mErrorView.findViewById(R.id.error_view_retry_btn);
        if (retryListener == null) {
            retryBtn.setVisibility(View.INVISIBLE);
        } else {
            retryBtn.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener(retryListener);
        }
    }

    /**
     * Returns early when checkDetail is null, leaving the three text views as they were, even
     * though the values come from reformDetail itself.
     */
    private void initDeptPart(SecurityEntity.ReformFormDetail reformDetail) {
        if (reformDetail.checkDetail == null) {
            return;
        }
        mDeptNameTv.setText(reformDetail.deptName);
        mProcessTypeTv.setText(reformDetail.approvalTypeName);
        mReformNumTv.setText(reformDetail.serialNum);
    }

    /**
     * Hints are switched off so an automatic query does not flag empty fields. A null value list
     * from the recycler view aborts the query. The template ids and serial number come from the
     * loaded detail, so nothing runs before the first load.
     */
    private void startGetNodeFromFormJob(boolean isShouldRequired) {
        if (mReformDetail == null) {
            return;
        }
        mProcessDetailRv.setShouldHint(false);
        List<ProcessEntity.JsonValue> jsonValues = mProcessDetailRv.getJsonValueList(isShouldRequired);
        if (jsonValues == null) {
            return;
        }

        ProcessEvent.GetNodeFromFormParam param = new ProcessEvent.GetNodeFromFormParam();
        param.formTmplId = mReformDetail.formTemplId;
        param.procTmplId = mReformDetail.approvalTypeId;
        param.serialNum = mReformDetail.serialNum;
        param.jsonValues = jsonValues;

        GetNodeFromFormJob job = new GetNodeFromFormJob(param);

        startJob(job);
    }

    /**
     * An empty node list shows the add-node hint, a non-empty one hides the hint and fills the
     * picker, and an unhandled failure shows its message as the hint with the list cleared. A
     * handled failure changes nothing.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(ProcessEvent.GetNodeFromFormResult result) {
        if (result.isSucc) {
            if (CollectionUtils.isEmpty(result.nodeList)) {
                setNodeListHintTv(true, getResources().getString(R.string.reform_add_node_hint), null);
            } else {
                setNodeListHintTv(false, "", result.nodeList);
            }
        } else {
            if (!result.isExceptionHandled) {
                setNodeListHintTv(true, result.getErrMsg(), null);
            }
        }
    }

    /**
     * The adapter check is needed because mNodeListAdapter exists only while the node picker is
     * shown; a null nodeList clears the rows.
     */
    private void setNodeListHintTv(boolean isShowHint, String hintContent, List<ProcessEntity.NodeFromForm> nodeList) {
        if (isShowHint) {
            mProcessNodeHintTv.setVisibility(View.VISIBLE);
            mProcessNodeHintTv.setText(hintContent);
        } else {
            mProcessNodeHintTv.setVisibility(View.GONE);
        }
        if (mNodeListAdapter != null) {
            mNodeListAdapter.setNewData(nodeList);
        }
    }

    /**
     * Builds the fixed rows ahead of the form's components: deadline and remark, editable only
     * when judgeIsBackStartNode holds, and a read-only checked "查看整改单" row only when reformItem is
     * 1. Clicking that row reaches lookReformForm through the checkbox listener. The keys "整改期限"
     * and "备注" must match checkModified and getSubmitParam.
     */
    private void initProcessList(SecurityEntity.ReformFormDetail reformDetail) {
        List<MultiItemEntity> formList = new ArrayList<>();
        DateItem date = new DateItem();//整改期限
        date.key = "整改期限";
        date.time = reformDetail.reformDeadline;
        date.editable = judgeIsBackStartNode(reformDetail);
        date.text = "不限";
        formList.add(date);

        MultipleTextItem remark = new MultipleTextItem();
        remark.key = "备注";
        remark.text = reformDetail.reformComment;
        remark.editable = judgeIsBackStartNode(reformDetail);
        formList.add(remark);

        if (reformDetail.reformItem == 1) {
            CheckboxItem checkBox = new CheckboxItem();
            checkBox.key = "整改单";
            checkBox.checked = true;
            checkBox.editable = false;
            checkBox.text = "查看整改单";
            formList.add(checkBox);
        }

        mProcessDetailRv.initDataForDetail(formList, reformDetail.componentJsonsForApp, convert2ProcessDetail(reformDetail));
    }

    /**
     * True only when the detail exists, startFlowNode is true and approvalRoles contains 1. For
     * example, startFlowNode true with roles [1, 3] gives true, while roles [3] or a null list
     * gives false.
     */
    private boolean judgeIsBackStartNode(SecurityEntity.ReformFormDetail reformDetail) {
        if (reformDetail == null ||
                !reformDetail.startFlowNode ||
                reformDetail.approvalRoles == null ||
                !reformDetail.approvalRoles.contains(1)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new ProcessDetail for the shared base-class code; fields are assigned, so lists and
     * objects are shared with reformDetail. checkDetail, reformDeadline, reformComment,
     * formTemplId and reformItem are not carried over, and this class reads them from
     * mReformDetail.
     */
    private ProcessEntity.ProcessDetail convert2ProcessDetail(SecurityEntity.ReformFormDetail reformDetail) {
        ProcessEntity.ProcessDetail detaily = new ProcessEntity.ProcessDetail();

        detaily.approvalRoles = reformDetail.approvalRoles;
        detaily.approvalTypeId = reformDetail.approvalTypeId;
        detaily.approvalTypeName = reformDetail.approvalTypeName;
        detaily.comments = reformDetail.comments;
        detaily.createTime = reformDetail.createTime;
        detaily.creatorInfo = reformDetail.creatorInfo;
        detaily.currentFlowNodeId = reformDetail.currentFlowNodeId;
        detaily.currentFlowNodeName = reformDetail.currentFlowNodeName;
        detaily.deptId = reformDetail.deptId;
        detaily.deptName = reformDetail.deptName;
        detaily.endTime = reformDetail.endTime;
        detaily.formId = reformDetail.formId;
        detaily.formTaskId = reformDetail.formTaskId;
        detaily.name = reformDetail.name;
        detaily.ppid = reformDetail.ppid;
        detaily.processStatus = reformDetail.processStatus;
        detaily.productId = reformDetail.productId;
        detaily.projName = reformDetail.projName;
        detaily.serialNum = reformDetail.serialNum;
        detaily.startFlowNode = reformDetail.startFlowNode;
        detaily.componentJsons = reformDetail.componentJsons;
        detaily.componentJsonsForApp = reformDetail.componentJsonsForApp;

        return detaily;
    }

    /**
     * The header view is created once and reused across reloads; a detail without checkDetail
     * clears the list but leaves the header as it was.
     */
    private void setSecurityInspectList(SecurityEntity.ReformFormDetail reformDetail) {
        if (reformDetail.checkDetail == null) {
            mSecurityInspectAdapter.setNewData(null);
        } else {
            if (mSecurityHeaderView == null) {
                initHeaderView();
            }
            mSecurityHeaderView.initData(convertDetail2HeaderEntity(reformDetail));
            mSecurityInspectAdapter.setNewData(convertDetail2ListData(reformDetail.checkDetail));
        }

    }

    private void initHeaderView() {
        mSecurityHeaderView = new SecurityInspectHeaderView(this);
        mSecurityHeaderView.setModuleType(mModuleType);
        mSecurityHeaderView.setShowMode(InspectShowMode.Detail);
        mSecurityHeaderView.setDeptLlytVisible(false);

        // The header is attached to the adapter once, when it is first created, so later reloads
        // only refresh its data through initData.
        mSecurityInspectAdapter.setHeaderView(mSecurityHeaderView);
    }

    @SuppressWarnings("SpellCheckingInspection")
    private List<SecurityEntity.SecurityInspectItemEntity> convertDetail2ListData(SecurityEntity.CheckDetailBean checkDetail) {
        List<SecurityEntity.SecurityInspectItemEntity> entityList = new ArrayList<>();
        // A null checkDetail or empty checkItems gives an empty list rather than null.
        if (checkDetail == null || CollectionUtils.isEmpty(checkDetail.checkItems)) {
            return entityList;
        }

        for (SecurityEntity.SecurityInspectDetailItem item : checkDetail.checkItems) {
            SecurityEntity.SecurityInspectItemEntity entity = new SecurityEntity.SecurityInspectItemEntity();

            entity.itemId = item.itemId;

            entity.checkOptionId = item.checkOptionId;
            entity.checkOptionContent = item.checkOptionContent;

            entity.checkSubentryId = item.checkSubentryId;
            entity.checkSubentryContent = item.checkSubentryContent;

            entity.checkDescId = item.checkDescId;
            entity.checkDesc = item.checkDesc;

            entity.lawBasisContent = item.lawBasisContent;

            entity.checkPosition = item.checkPosition;
            entity.checkResult = item.checkResult;

            // A missing security grade becomes 1; otherwise the enum's value field is used.
            entity.securityGrade = item.securityGrade == null ? 1 : item.securityGrade.value;// 默认为 1
            entity.reformRequest = item.reformRequest;

            entity.checkAttachments = item.checkAttachments;

            entityList.add(entity);
        }

        return entityList;
    }

    /**
     * Expects checkDetail to be non-null, which setSecurityInspectList checks before calling.
     * Department and ppid come from the outer detail, and the rest comes from checkDetail.
     */
    private SecurityEntity.SecurityInspectHeaderEntity convertDetail2HeaderEntity(SecurityEntity.ReformFormDetail checkDetail) {

        SecurityEntity.SecurityInspectHeaderEntity headerEntity = new SecurityEntity.SecurityInspectHeaderEntity();
        SecurityEntity.CheckDetailBean detail = checkDetail.checkDetail;

        headerEntity.deptName = checkDetail.deptName;
        headerEntity.deptId = checkDetail.deptId;

        // A null checkType leaves headerEntity.checkType unset instead of building an empty
        // entity.
        if (detail.checkType != null) {
            headerEntity.checkType = new SecurityInspectEvent.InspectTypeEntity(detail.checkType.value, detail.checkType.name);
        }
        String inspectPerson = "";
        if (detail.examiner != null) {
            // realName is preferred, userName is the fallback when realName is empty, and the name
            // stays "" when there is no examiner.
            inspectPerson = TextUtils.isEmpty(detail.examiner.realName) ? detail.examiner.userName : detail.examiner.realName;
        }

        headerEntity.inspcetPerson = inspectPerson;
        headerEntity.checkDepartment = detail.checkDepartment;
        headerEntity.checkDate = detail.checkDate;
        headerEntity.bindType = detail.bindType;
        headerEntity.binds = detail.binds;
        headerEntity.ppid = checkDetail.ppid;
        headerEntity.projCategory = detail.projectCategory;
        return headerEntity;
    }

    @Override
    protected void clickOperateTv(String operation) {
        // The switch matches the Chinese button labels exactly; an unknown label does nothing.
        // Every case except "转交" also records an operation log after the action starts.
        switch (operation) {
            case "再次提交":
                clickResubmit();
                collectOperateLog(REFORM_RESUBMIT.getFunction(), mModuleType);
                break;
            case "提交":
                clickSubmit();
                collectOperateLog(REFORM_SUBMIT.getFunction(), mModuleType);
                break;
            case "删除":
                clickDelete();
                collectOperateLog(REFORM_DELETE.getFunction(), mModuleType);
                break;
            case "撤销":
                clickCancel(AddOpinionActivity.PageType.REFORM_REVOCATION);
                collectOperateLog(REFORM_CANCEL.getFunction(), mModuleType);
                break;
            case "退回":
                clickBackProcess(AddOpinionActivity.PageType.SEND_REFORM_BACK);
                collectOperateLog(REFORM_BACK.getFunction(), mModuleType);
                break;
            case "抄送":
                clickCopy(AddOpinionActivity.PageType.REFORM_CC);
                collectOperateLog(REFORM_COPY.getFunction(), mModuleType);
                break;
            case "评论":
                clickComment(AddOpinionActivity.PageType.REFORM_COMMENT);
                collectOperateLog(REFORM_COMMENT.getFunction(), mModuleType);
                break;
            case "转交":
                clickTransfer(AddOpinionActivity.PageType.REFORM_TRANSFER);
                break;
        }
    }

    @Override
    protected void clickResubmit() {
        if (mReformDetail == null) {
            return;
        }

        // Hints are switched on before collecting values so missing required fields get flagged.
        // Unlike clickSubmit, the job starts here directly with a busy indicator and does not open
        // the opinion page.
        mProcessDetailRv.setShouldHint(true);

        SecurityInspectEvent.ReformProcessSubmitLocalParam param = getSubmitLocalParam();
        if (param == null) {
            return;
        }
        ReformProcessSubmitJob job = new ReformProcessSubmitJob(param);
        startJobWithBusyIndicator(job, "正在提交...");
    }

    /**
     * mReformDetail is dereferenced here, so the detail must be loaded first; checkFormId stays
     * unset without checkDetail. nodeUsers stays unset when there is no node list, which happens when the node picker
     * is hidden.
     */
    private SecurityInspectEvent.ReformProcessSubmitLocalParam getSubmitLocalParam() {

        SecurityInspectEvent.ReformProcessSubmitLocalParam param = new SecurityInspectEvent.ReformProcessSubmitLocalParam();

        ProcessRecyclerView.ModifiedParam modifiedParam = mProcessDetailRv.getModifiedParam();
        // A null modified param stops the whole submit, and callers treat the null return as "do
        // nothing".
        if (modifiedParam == null) return null;

        SecurityInspectEvent.ReformProcessSubmitParam submitparam = new SecurityInspectEvent.ReformProcessSubmitParam();

        submitparam.jsonValues = modifiedParam.jsonValues;

        submitparam.ppid = mReformDetail.ppid;
        submitparam.deptId = mReformDetail.deptId;
        submitparam.formTaskId = mReformDetail.formTaskId;
        submitparam.serialNum = mReformDetail.serialNum;
        if (mReformDetail.checkDetail != null) {
            submitparam.checkFormId = mReformDetail.checkDetail.id;
        }
        if (mNodeListAdapter != null) {
            submitparam.nodeUsers = mNodeListAdapter.getOptionNodeUsers();
        }

        // Deadline and comment are filled last, from the fixed rows, after the fields taken from
        // the detail.
        getSubmitParam(submitparam);

        param.param = submitparam;
        param.moduleType = mModuleType;

        return param;
    }

    /**
     * Scans the untagged deadline and remark rows. A non-zero time is written as its decimal
     * string, so 86400000 becomes "86400000", and a non-empty remark becomes the comment. A zero
     * time or empty remark leaves the field as it was, and with no rows nothing changes.
     */
    public void getSubmitParam(SecurityInspectEvent.ReformProcessSubmitParam submitparam) {

        if (CollectionUtils.isEmpty(mProcessDetailRv.getItemData())) {
            return;
        }

        for (final Object entity : mProcessDetailRv.getItemData()) {
            if (entity instanceof DateItem) {
                DateItem date = (DateItem) entity;
                if ("整改期限".equals(date.key) && date.tag == null && date.time != 0) {//整改期限
                    submitparam.deadline = "" + date.time;
                }
            }
            if (entity instanceof MultipleTextItem) {
                MultipleTextItem multipleText = (MultipleTextItem) entity;
                if ("备注".equals(multipleText.key) && multipleText.tag == null && !TextUtils.isEmpty(multipleText.text)) { //备注
                    submitparam.comment = multipleText.text;
                }
            }
        }

    }

    @Override
    protected void clickSubmit() {
        // Collects the same parameters as resubmit and hands them to AddOpinionActivity with
        // request code 103; the page's result triggers a reload in onActivityResult.
        mProcessDetailRv.setShouldHint(true);

        SecurityInspectEvent.ReformProcessSubmitLocalParam param = getSubmitLocalParam();
        if (param != null) {
            AddOpinionActivity.launch(this, 103, AddOpinionActivity.PageType.REFORM_COMMIT,
                    param, null);
        }
    }

    @Override
    protected void processSubmitSucc() {
        // Adds 0, 1 and 2 to the shared AppConfig set that other screens read, then scrolls up and
        // reloads this detail.
        AppConfig.getInstance().refreshListTypes.add(0);
        AppConfig.getInstance().refreshListTypes.add(1);
        AppConfig.getInstance().refreshListTypes.add(2);
        mReformDetailNsv.fullScroll(View.FOCUS_UP);
        startRefresh();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void processDeleteSucc() {
        // Marks the same three list types but does not reload, since the form was deleted.
        AppConfig.getInstance().refreshListTypes.add(0);
        AppConfig.getInstance().refreshListTypes.add(1);
        AppConfig.getInstance().refreshListTypes.add(2);
    }

    @Override
    protected void cancelSucc() {
        // Same marking and reload as a successful submit.
        AppConfig.getInstance().refreshListTypes.add(0);
        AppConfig.getInstance().refreshListTypes.add(1);
        AppConfig.getInstance().refreshListTypes.add(2);
        mReformDetailNsv.fullScroll(View.FOCUS_UP);
        startRefresh();
    }

    @Override
    protected void commentSucc() {
        // A comment marks only type 3 before the reload, leaving 0, 1 and 2 untouched.
        AppConfig.getInstance().refreshListTypes.add(3);
        mReformDetailNsv.fullScroll(View.FOCUS_UP);
        startRefresh();
    }

    // 日志由 SecurityGroup 切面在此方法执行时采集
    @LoggerProxy(SecurityGroup.class)
    private void collectOperateLog(String function, String type) {
    }
}
