/*
 * Shows the detail page for one approval, identified by the serial number passed in the launch
 * Intent. Each pull-to-refresh starts a GetProcessDetailJob, and its GetProcessDetailResult
 * rebuilds the header and component list, the history list and, when allowed, the operation bar,
 * or shows one of several error states. Operations run through the base class, which calls back
 * into the *Succ hooks. Those hooks put tab indexes into AppConfig.processRefreshTypes so the list
 * screen reloads those tabs, and most of them also reload this page. A soft-keyboard listener
 * hides the operation bar while typing and later moves focus back to the parent layout.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.permission.AppConfig;
import app.permission.ChatConstants;
import app.useraudit.CoLogAspect;
import app.util.SoftKeyboardHelper;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;
import core.AppContext;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.libco.job.GetProcessDetailJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.jobparam.ProcessEvent;
import com.selroria.libmodulebridge.view.rich.GroupItem;
import com.selroria.libmodulebridge.view.rich.SelectListItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.mylubancommon.cache.OrgInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description:审批详情
 */
public class ProcessDetailActivity extends BaseProcessDetailActivity {

    private TopBar topBar;
    private MaterialRefreshLayout refreshLayout;
    private NestedScrollView scrollView;
    private LinearLayout parentLayout;
    private LinearLayout errorLayout;
    private String processName;
    private String serialNum;
    /**
     * Read from the Intent with a default of true, so a page opened through launchForResult always
     * shows the operation bar.
     */
    private boolean isEnableOperate;
    /**
     * Set by the keyboard listener and read by the 500 ms delayed task, so focus is not reset if
     * the keyboard was reopened within that delay.
     */
    private boolean isKeyboardShown;

    /**
     * Builds the static join-point descriptors for the two logging methods; it runs from the
     * static initializer, so they exist before any instance can log.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ProcessDetailActivity.java", ProcessDetailActivity.class);
        collectOperateLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectOperateLog", "com.selroria.libco.ui.activity.ProcessDetailActivity", "java.lang.String", "function", "", "void"), 421);
        collectFlowChartLogJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectFlowChartLog", "com.selroria.libco.ui.activity.ProcessDetailActivity", "java.lang.String", "function", "", "void"), 424);
    }

    /**
     * Description: 跳转至此
     * @param context 上下文
     * @param processName 审批标题
     * @param serialNum 审批编号
     * @param isEnableOpera 操作
     */
    public static void launch(Activity context, String processName, String serialNum, boolean isEnableOpera) {
        // A null or empty serial number shows a toast and opens nothing, because the detail job is
        // keyed only on it.
        if (TextUtils.isEmpty(serialNum)) {
            Toast.makeText(context, "审批编号异常！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, ProcessDetailActivity.class);
        intent.putExtra("ProcessDetailActivity.processName", processName);
        intent.putExtra("ProcessDetailActivity.serialNum", serialNum);
        intent.putExtra("ProcessDetailActivity.isEnableOperate", isEnableOpera);
        context.startActivity(intent);
    }

    /**
     * Same checks as launch, but it omits the operate flag, so operations stay enabled. It starts
     * with request code 1 so the caller can receive the deletion result set in processDeleteSucc.
     */
    public static void launchForResult(Activity context, String processName, String serialNum) {
        if (TextUtils.isEmpty(serialNum)) {
            Toast.makeText(context, "审批编号异常！", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(context, ProcessDetailActivity.class);
        intent.putExtra("ProcessDetailActivity.processName", processName);
        intent.putExtra("ProcessDetailActivity.serialNum", serialNum);
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colouring the status bar needs the Lollipop window API; older versions keep the theme's
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.common_top_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshLayout is null until bindView has run. The flag is cleared after use, so one
        // change causes only one reload.
        if (AppConfig.getInstance().processListChanged && refreshLayout != null) {
            scrollView.fullScroll(View.FOCUS_UP);
            refreshLayout.autoRefresh();
            AppConfig.getInstance().processListChanged = false;
        }
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_process_detail);

        processName = getIntent().getStringExtra("ProcessDetailActivity.processName");
        serialNum = getIntent().getStringExtra("ProcessDetailActivity.serialNum");
        // Any launch without this extra gets operations enabled.
        isEnableOperate = getIntent().getBooleanExtra("ProcessDetailActivity.isEnableOperate", true);

        topBar = getViewById(R.id.topbar_process_detail);
        refreshLayout = getViewById(R.id.mrl_process_detail);
        parentLayout = getViewById(R.id.llyt_parent);
        scrollView = getViewById(R.id.nsv_process_detail);
        // These three views are fields of the base class; its operation and history code uses them
        // after bindView assigns them.
        mProcessDetailRv = getViewById(R.id.rrv_process_detail);
        mHistoryRv = getViewById(R.id.rv_process_history);
        mOperateLlyt = getViewById(R.id.llyt_process_detail_operate);
        errorLayout = getViewById(R.id.error_view);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, processName, R.drawable.topbar_bg2);
        topBar.hideTopView();
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                pressBack();
            }
        });
        topBar.setTextBtnContent("查看流程图");
        topBar.setTextBtnClickListener(new TopBar.TextBtnClickListener() {
            @Override
            public void onTextClick() {
                skipFlowChart();
            }
        });
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Every refresh starts a new job with the same serial number; its result comes
                // back through onEventMainThread.
                startJob(new GetProcessDetailJob(serialNum));
            }
        });
        // Starts the first load as soon as the view is set up, which also shows the refresh
        // spinner.
        refreshLayout.autoRefresh();

        mProcessDetailRv.setBimSelectType(7);
        /*软键盘弹出与隐藏事件处理*/
        SoftKeyboardHelper.getInstance().registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int heightDiff) {
                // The operation bar would otherwise sit above the keyboard and cover the input
                // field.
                mOperateLlyt.setVisibility(View.GONE);
                isKeyboardShown = true;
            }

            @Override
            public void onKeyboardHide(int heightDiff) {
                isKeyboardShown = false;
                // Showing the bar again is delayed 100 ms, apparently so it does not flash while
                // the layout is still resizing.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOperateLlyt.setVisibility(View.VISIBLE);
                    }
                }, 100);
                // 重置父布局焦点
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs only if the keyboard stayed hidden for the full 500 ms. Focus then
                        // moves to parentLayout, unless it already has it, so the edited field
                        // loses focus.
                        if (!isKeyboardShown) {
                            View view = getCurrentFocus();
                            if (!parentLayout.equals(view)) {
                                parentLayout.requestFocus();
                                parentLayout.setFocusable(true);
                                parentLayout.setFocusableInTouchMode(true);
                            }
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * <p>description:跳转至流程图h5页 </p>
     */
    private void skipFlowChart() {
        // detailData is null before the first successful load and after error branches that clear
        // it; in those cases the click does nothing.
        if (detailData == null) {
            return;
        }
        ProcessEvent.GetFlowCharForwardUrlParam param = new ProcessEvent.GetFlowCharForwardUrlParam(detailData.approvalTypeId, detailData.serialNum);
        FlowCharWebActivity.start(this, param);
        collectFlowChartLog(ChatConstants.ApproveAction.LOOK_FLOWCHART.getValue());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK matter. Request codes 102, 103 and 104 scroll to the top and
        // reload the detail; any other code is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 103:
            case 102:
            case 104:
                /*滑动到顶部*/
                scrollView.fullScroll(View.FOCUS_UP);
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * Builds a "项目" group with three read-only rows (project, type, serial number), then a "详情"
     * group. It hands these rows and the component JSON to mProcessDetailRv. If that view reports
     * it cannot render them, it shows an upgrade dialog and returns false.
     */
    private boolean initDetailList(ProcessEntity.ProcessDetail data) {

        List<MultiItemEntity> dataList = new ArrayList<>();

        // >>> group Item 分组
        dataList.add(new GroupItem("项目"));

        // >>> OrgInfo Item 项目名称
        SelectListItem projectItem = new SelectListItem();
        projectItem.key = "项目名称";
        // For nodeType 3, the department and node names are joined with ">", and a missing part
        // becomes empty: dept "A", node "B" gives "A>B"; no dept gives ">B". Any other type uses
        // nodeName alone, which may be null.
        String projectName = data.nodeType == 3 ? (TextUtils.isEmpty(data.deptName) ? "" : data.deptName) + ">" + ((TextUtils.isEmpty(data.nodeName) ? "" : data.nodeName)) : data.nodeName;
        // A null or empty name or id becomes "", so the OrgInfo never holds null for these two
        // fields.
        OrgInfo projectOrgInfo = new OrgInfo(TextUtils.isEmpty(projectName) ? "" : projectName,
                !TextUtils.isEmpty(data.nodeId) ? data.nodeId : "",
                "", 2, 0, null, null);
        projectItem.value = projectOrgInfo;
        projectItem.editable = false;
        dataList.add(projectItem);


        // >>> SingleTextItem Item 审批类型
        SingleTextItem typeItem = new SingleTextItem();
        typeItem.key = "审批类型";
        typeItem.text = data.approvalTypeName;
        typeItem.editable = false;
        dataList.add(typeItem);

        // >>> SingleTextItem Item 审批编号
        SingleTextItem idItem = new SingleTextItem();
        idItem.key = "审批编号";
        idItem.text = data.serialNum;
        idItem.editable = false;
        dataList.add(idItem);

        // >>> group Item 分组
        dataList.add(new GroupItem("详情"));

        // >>> Component Items
        if (!mProcessDetailRv.initDataForDetail(dataList, data.componentJsonsForApp, data)) {
            showAppUpdateDialog("审批功能升级，请下载最新版本");
            return false;
        }

        return true;
    }

    @Override
    protected void clickOperateTv(String operate) {
        // Dispatches on the button label text; an unmatched label does nothing. Only the back, CC,
        // revoke and comment actions write an operation log here.
        switch (operate) {
            case "退回":
                clickBackProcess(AddOpinionActivity.PageType.SEND_BACK);
                collectOperateLog(ChatConstants.ApproveAction.APPROVE_BACK.getValue());
                break;
            case "抄送":
                clickCopy(AddOpinionActivity.PageType.CC);
                collectOperateLog(ChatConstants.ApproveAction.APPROVE_COPYTO.getValue());
                break;
            case "提交":
                clickSubmit();
                break;
            case "撤销":
                clickCancel(AddOpinionActivity.PageType.REVOCATION);
                collectOperateLog(ChatConstants.ApproveAction.APPROVE_REVOCATION.getValue());
                break;
            case "删除":
                clickDelete();
                break;
            case "再次提交":
                clickResubmit();
                break;
            case "评论":
                clickComment(AddOpinionActivity.PageType.COMMENT);
                collectOperateLog(ChatConstants.ApproveAction.APPROVE_COMMENT.getValue());
                break;
            case "转交":
                clickTransfer(AddOpinionActivity.PageType.TRANSFER);
                break;
        }
    }

    @Override
    protected void processSubmitSucc() {
        // Marks list tabs 0, 1 and 2 for reload in ProcessListActivity, then reloads this page
        // from the top.
        AppConfig.getInstance().processRefreshTypes.add(0);
        AppConfig.getInstance().processRefreshTypes.add(1);
        AppConfig.getInstance().processRefreshTypes.add(2);
        scrollView.fullScroll(View.FOCUS_UP);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void processDeleteSucc() {
        AppConfig.getInstance().processRefreshTypes.add(0);
        AppConfig.getInstance().processRefreshTypes.add(1);
        AppConfig.getInstance().processRefreshTypes.add(2);
        Intent intent = new Intent();
        intent.putExtra("processIsDeleted", true);
        // Returns result code 104 with processIsDeleted=true to a caller that used
        // launchForResult; the activity is not finished here.
        setResult(104, intent);
    }

    @Override
    protected void cancelSucc() {
        AppConfig.getInstance().processRefreshTypes.add(0);
        AppConfig.getInstance().processRefreshTypes.add(1);
        AppConfig.getInstance().processRefreshTypes.add(2);
        scrollView.fullScroll(View.FOCUS_UP);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void commentSucc() {
        // Marks only tab 3 for reload.
        AppConfig.getInstance().processRefreshTypes.add(3);
        scrollView.fullScroll(View.FOCUS_UP);
        refreshLayout.autoRefresh();
    }

    /**
     * The spinner is stopped first in every branch. A success with no detail shows the
     * empty-content state and hides the page and operations. A handled failure returns without UI
     * changes.
     */
    public void onEventMainThread(ProcessEntity.GetProcessDetailResult result) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (result.isSucc) {
            if (result.detail == null) {
                detailData = null;
                scrollView.setVisibility(View.GONE);
                mOperateLlyt.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                ImageView emptyImage = errorLayout.findViewById(R.id.error_view_image);
                TextView errorMsg = errorLayout.findViewById(R.id.error_view_text);
                Button button = errorLayout.findViewById(R.id.error_view_retry_btn);
                emptyImage.setImageResource(R.drawable.hint_content_empty);
                errorMsg.setText(result.getErrMsg());
                button.setVisibility(View.GONE);
                return;
            }
            detailData = result.detail;
            // Builds the list first, because a failed list must hide the operation bar after
            // setProcessOperate may have filled it.
            boolean isListSucc = initDetailList(result.detail);
            initHistoryRv(result.detail);
            if (isEnableOperate) {
                setProcessOperate(result.detail, mHistoryRv, mOperateLlyt);
            }
            scrollView.setVisibility(isListSucc ? View.VISIBLE : View.GONE);
            errorLayout.setVisibility(View.GONE);
            if (!isListSucc) {
                mOperateLlyt.setVisibility(View.GONE);
            }
        } else {
            if (result.isExceptionHandled) {
                return;
            }
            // Error code 1013 shows the server's message in the upgrade dialog and leaves the page
            // as it is.
            if (result.errCode == 1013) {
                showAppUpdateDialog(result.errMsg);
            } else if (result.errCode == 1032) {
                // For error code 1032, the data and operation buttons are cleared, the empty-data
                // state is shown, and all four list tabs are marked for reload.
                detailData = null;
                mOperateLlyt.removeAllViews();
                errorLayout.setVisibility(View.VISIBLE);
                ImageView emptyImage = errorLayout.findViewById(R.id.error_view_image);
                TextView errorMsg = errorLayout.findViewById(R.id.error_view_text);
                Button button = errorLayout.findViewById(R.id.error_view_retry_btn);
                emptyImage.setImageResource(R.drawable.hint_data_empty);
                errorMsg.setText(result.getErrMsg());
                button.setVisibility(View.GONE);
                AppConfig.getInstance().processRefreshTypes.add(0);
                AppConfig.getInstance().processRefreshTypes.add(1);
                AppConfig.getInstance().processRefreshTypes.add(2);
                AppConfig.getInstance().processRefreshTypes.add(3);
            } else if (detailData == null) {
                errorLayout.setVisibility(View.VISIBLE);
                ImageView emptyImage = errorLayout.findViewById(R.id.error_view_image);
                TextView errorMsg = errorLayout.findViewById(R.id.error_view_text);
                Button button = errorLayout.findViewById(R.id.error_view_retry_btn);
                emptyImage.setImageResource(R.drawable.hint_net_error);
                errorMsg.setText(result.getErrMsg());
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorLayout.setVisibility(View.GONE);
                        refreshLayout.autoRefresh();
                    }
                });
            } else {
                // A failure after a successful load keeps the old content and only shows a toast.
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * Declared without initializers, so the static block below is the only place that assigns
     * them.
     */
    private static JoinPoint.StaticPart collectOperateLogJoinPoint;
    private static JoinPoint.StaticPart collectFlowChartLogJoinPoint;

    static {
        ajc$preClinit();
    }

    private void collectOperateLog(String function) {
        // Wraps the call as a method-execution join point, with this activity as this and target
        // and the action value as argument. It passes the join point to the audit aspect's
        // approval log.
        JoinPoint joinPoint = Factory.makeJP(collectOperateLogJoinPoint, this, this, function);
        CoLogAspect.getInstance().logApprovalThird(joinPoint, function);
    }

    private void collectFlowChartLog(String function) {
        // Builds the same kind of join point for the flow-chart log and hands it to the aspect's
        // flowchart logger.
        JoinPoint joinPoint = Factory.makeJP(collectFlowChartLogJoinPoint, this, this, function);
        CoLogAspect.getInstance().logFlowchart(joinPoint, function);
    }
}
