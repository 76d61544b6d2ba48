/*
 * Shows a process's approval detail and builds the operation bar of buttons for the current user,
 * leaving the header, the button handling and the success reactions to subclasses through abstract
 * hooks. setProcessOperate turns the detail's approval roles, status and start-node flag into
 * button labels and routes each tap to clickOperateTv, where a subclass calls one of the click*
 * helpers. Those helpers open an opinion or chooser screen, or start a job whose result comes back
 * on the event bus to an onEventMainThread handler. The handlers then call the matching subclass
 * hook. Many helpers read detailData and do nothing while it is null.
 */
package com.selroria.libco.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.libco.R;
import com.selroria.libco.job.ProcessDeleteJob;
import com.selroria.libco.job.ProcessSubmitJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.adapter.ProcessCommentAdapter;
import com.selroria.libco.ui.view.ProcessRecyclerView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.util2.DensityUtils;
import app.session.UserSession;
import util.CollectionUtils;
import app.util.ProjectHelper;

/**
 * 审批详情基类，审批详情头和审批操作基类，审批详情头不同的地方由子类继承
 */

public abstract class BaseProcessDetailActivity extends MyLubanBaseActivity {

    /**
     * Bar of operation buttons; its contents are rebuilt on every setProcessOperate call.
     */
    protected LinearLayout mOperateLlyt;
    protected RecyclerView mHistoryRv;
    /**
     * Detail view that receives new intents, activity results and back presses, and supplies the
     * submit parameters.
     */
    protected ProcessRecyclerView mProcessDetailRv;

    /**
     * Process being shown; the delete, withdraw, comment, return, copy and transfer helpers take
     * serialNum, formTaskId and node fields from it.
     */
    protected ProcessEntity.ProcessDetail detailData;

    /**
     * Passes the new intent on to the detail view so it can update its own state.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mProcessDetailRv != null) {
            mProcessDetailRv.onNewIntent(intent);
        }
    }

    /**
     * Forwards every result to the detail view after the base class handles it, so results from
     * pages opened by the view reach it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mProcessDetailRv != null) {
            mProcessDetailRv.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back key is consumed here and sent through pressBack, so leaving with unsaved content
     * goes through the same confirmation as the top-bar back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void pressBack() {
        // back() returning false means there is unsaved content, so leaving needs confirmation;
        // true finishes at once.
        if (!mProcessDetailRv.back()) {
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
        } else {
            finish();
        }
    }

    /**
     * The bar is shown only when there is at least one approval role and the status is non-empty
     * and not "passed". The role set and status then choose the button labels, and each label
     * becomes an equal-width button that passes that label to clickOperateTv.
     */
    protected void setProcessOperate(ProcessEntity.ProcessDetail detail, RecyclerView historyRv, LinearLayout operateLlyt){
        List<String> operateList = new ArrayList<>();
        if(detail.approvalRoles != null && !detail.approvalRoles.isEmpty() && !TextUtils.isEmpty(detail.processStatus)
                && !detail.processStatus.equals("passed")){
            // Bottom padding of 56dp keeps the last history entries from sitting under the visible
            // operation bar; every path that hides the bar resets it to 0.
            historyRv.setPadding(0, 0, 0, DensityUtils.dp2px(this, 56.0f));
            operateLlyt.setVisibility(View.VISIBLE);
            // With a single role, role 1 picks withdraw or resubmit/delete from the status and the
            // start-node flag, role 2 gives submit/return/copy, and role 3 gives comment only. Any
            // other single role hides the bar.
            if(detail.approvalRoles.size() == 1){
                if(detail.approvalRoles.contains(1)){
                    if(detail.processStatus.equals("in-progress") || (detail.processStatus.equals("backed") && !detail.startFlowNode)){
                        operateList.add("撤销");
                    } else if(detail.processStatus.equals("canceled") || (detail.processStatus.equals("backed") && detail.startFlowNode)){
                        operateList.add("再次提交");
                        operateList.add("删除");
                    }
                } else if(detail.approvalRoles.contains(2)){
                    operateList.add("提交");
                    operateList.add("退回");
                    operateList.add("抄送");
                } else if(detail.approvalRoles.contains(3)){
                    operateList.add("评论");
                } else {
                    historyRv.setPadding(0, 0, 0, 0);
                    operateLlyt.setVisibility(View.GONE);
                    return;
                }
            } else if(detail.approvalRoles.size() == 2) {
                // Roles 1 and 2 together pick their buttons from the status. For example, "backed"
                // on the start node gives resubmit and delete, and "backed" elsewhere gives the
                // full submit/return/copy/withdraw set.
                if(detail.approvalRoles.contains(1) && detail.approvalRoles.contains(2)){
                    switch (detail.processStatus){
                        case "in-progress": {
                            operateList.add("提交");
                            operateList.add("退回");
                            operateList.add("抄送");
                            operateList.add("撤销");
                            break;
                        }
                        case "canceled": {
                            operateList.add("再次提交");
                            operateList.add("删除");
                            break;
                        }
                        case "backed": {
                            if(detail.startFlowNode){
                                operateList.add("再次提交");
                                operateList.add("删除");
                            } else {
                                operateList.add("提交");
                                operateList.add("退回");
                                operateList.add("抄送");
                                operateList.add("撤销");
                            }
                            break;
                        }
                    }
                } else if(detail.approvalRoles.contains(2) && detail.approvalRoles.contains(3)){
                    operateList.add("提交");
                    operateList.add("退回");
                    operateList.add("抄送");
                } else if(detail.approvalRoles.contains(1) && detail.approvalRoles.contains(3)){
                    if(detail.startFlowNode){
                        operateList.add("再次提交");
                        operateList.add("删除");
                        operateList.add("评论");
                    } else {
                        operateList.add("撤销");
                        operateList.add("评论");
                    }
                } else {
                    historyRv.setPadding(0, 0, 0, 0);
                    operateLlyt.setVisibility(View.GONE);
                    return;
                }
            } else {
                // Three or more roles skip the per-role checks and choose only by the start-node
                // flag.
                if(detail.startFlowNode){
                    operateList.add("再次提交");
                    operateList.add("删除");
                    operateList.add("评论");
                } else {
                    operateList.add("提交");
                    operateList.add("退回");
                    operateList.add("抄送");
                    operateList.add("撤销");
                }
            }

            // Transfer is added after the other buttons whenever role 2 is held off the start
            // node. For example, roles {1,2} with "in-progress" give submit, return, copy,
            // withdraw and transfer: five buttons and four dividers.
            if(!CollectionUtils.isEmpty(detail.approvalRoles) && detail.approvalRoles.contains(2) && !detail.startFlowNode) {
                operateList.add("转交");
            }

            // Old buttons are removed first so that repeated calls replace the bar instead of
            // adding to it.
            operateLlyt.removeAllViews();
            for(int i = 0; i < operateList.size(); i++){
                // A final copy of the label is kept for the click listener, so each button reports
                // its own operation.
                final String operation = operateList.get(i);
                TextView optTv = createOperateTv(operateList.get(i));
                optTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickOperateTv(operation);
                    }
                });
                operateLlyt.addView(optTv);
                // Dividers go only between buttons, so n buttons get n-1 dividers.
                if(i != operateList.size() - 1){
                    operateLlyt.addView(createOperateDivider());
                }
            }
        } else {
            historyRv.setPadding(0, 0, 0, 0);
            operateLlyt.setVisibility(View.GONE);
        }
    }

    protected abstract void clickOperateTv(String operation);

    /**
     * Fills the history list from the detail's comments and status. It does nothing if either the
     * detail or the list view is null.
     */
    protected void initHistoryRv(ProcessEntity.ProcessDetail detail){
        if(detail == null || mHistoryRv == null){
            return;
        }
        // The layout manager turns off vertical scrolling for this list.
        mHistoryRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ProcessCommentAdapter adapter = new ProcessCommentAdapter(R.layout.process_history_recycle_item, detail.comments, detail.processStatus);
        mHistoryRv.setAdapter(adapter);
    }

    //*****************************************处理「提交」操作***************************************

    protected void clickSubmit(){
        // A null parameter from the detail view means nothing can be submitted, so the opinion
        // page is not opened.
        ProcessEntity.ProcessSubmitLocalParam param = mProcessDetailRv.getSubmitLocalParam();
        if(param == null){
            return;
        }

        // Submitting goes through the opinion page with request code 103 in COMMIT mode, so the
        // user can add an opinion before sending.
        AddOpinionActivity.launch(this, 103, AddOpinionActivity.PageType.COMMIT, param, null);
    }

    /**
     * Resubmission skips the opinion page and sends the parameters right away. The busy indicator
     * stays up until the ProcessSubmitResult event arrives.
     */
    protected void clickResubmit(){
        if(mProcessDetailRv == null){
            return;
        }
        ProcessEntity.ProcessSubmitLocalParam param = mProcessDetailRv.getSubmitLocalParam();
        if(param == null){
            return;
        }
        ProcessSubmitJob job = new ProcessSubmitJob(param);
        startJobWithBusyIndicator(job, "正在提交...");
    }

    /**
     * Receives the result of submit jobs from the event bus on the main thread. On failure an
     * error toast appears only when no other handler has dealt with the error.
     */
    public void onEventMainThread(ProcessEntity.ProcessSubmitResult result){
        dismissBusyIndicator();
        if(result.isSucc){
            showToast("提交成功");
            processSubmitSucc();
        } else {
            if(!result.isExceptionHandled){
                showToast(result.getErrMsg());
            }
        }
    }

    protected abstract void processSubmitSucc();

    //*****************************************处理「删除」操作***************************************

    protected void clickDelete(){
        // Deleting needs confirmation; touching outside the dialog or pressing cancel leaves the
        // process unchanged.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要删除当前审批流程吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startProcessDeleteJob();
                    }
                })
                .setNegativeButton("取消", null)
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void startProcessDeleteJob(){
        if(detailData == null){
            return;
        }
        // The process is deleted by its serial number.
        ProcessDeleteJob job = new ProcessDeleteJob(detailData.serialNum);
        startJobWithBusyIndicator(job, "正在删除...");
    }

    public void onEventMainThread(ProcessEntity.ProcessDeleteResult result){
        dismissBusyIndicator();
        if(result.isSucc){
            showToast("删除成功");
            // The subclass hook runs before finish, so it can still act on this screen once the
            // delete succeeds.
            processDeleteSucc();
            finish();
        } else {
            if(!result.isExceptionHandled){
                showToast(result.getErrMsg());
            }
        }
    }

    protected abstract void processDeleteSucc();

    //*********************************************处理App升级逻辑****************************************

    protected void showAppUpdateDialog(String errMsg){
        // Shows the given message with an upgrade option. Choosing "not now" closes this screen
        // rather than staying on it.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(errMsg)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startCheckAppUpdateJob();
                    }
                })
                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show()
                .setCanceledOnTouchOutside(true);
    }

    private void startCheckAppUpdateJob(){
        // The update check uses the argument built by ProjectHelper, and its result arrives as a
        // CheckAppUpdateResV2 event.
        CheckAppUpdateParam.CheckAppUpdatArg arg = ProjectHelper.buildUpdateArg();
        CheckAppUpdateJob job = new CheckAppUpdateJob(arg);
        startJobWithBusyIndicator(job, "正在检查版本更新");
    }

    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 result) {
        dismissBusyIndicator();
        if(result.success) {
            // 更新有没有升级的标记
            UserSession.getInstance().setUpgradeFlag(result.data != null);
            if(result.data != null) {
                ProjectHelper.doAppUpgrade(result.data);
            } else {
                showToast("当前已是最新版本");
            }
        } else {
            showToast(result.errMsg);
        }
    }

    //***********************************************处理「撤销」操作*************************************

    protected void clickCancel(AddOpinionActivity.PageType pageType){
        // Withdrawal needs the process serial number, so without a detail nothing opens.
        if(detailData == null){
            return;
        }

        ProcessEntity.LocalProcessCancelParam param = new ProcessEntity.LocalProcessCancelParam();
        param.serialNum = detailData.serialNum;

        // Opens the opinion page with request code 102. The result comes back as a
        // ProcessCancelResult event.
        AddOpinionActivity.launch(this, 102, pageType, param, null);
    }

    public void onEventMainThread(ProcessEntity.ProcessCancelResult result){
        dismissBusyIndicator();
        if(result.isSucc){
            showToast("撤销成功");
            cancelSucc();
        } else {
            if(!result.isExceptionHandled){
                showToast(result.getErrMsg());
            }
        }
    }

    protected abstract void cancelSucc();

    //********************************************处理「评论」操作************************************

    protected void clickComment(AddOpinionActivity.PageType pageType){
        // Comments are tied to the form task, so the detail must be present.
        if(detailData == null){
            return;
        }

        ProcessEntity.LocalProcessCommentParam localParam = new ProcessEntity.LocalProcessCommentParam();
        localParam.formTaskId = detailData.formTaskId;

        // Opens the opinion page with request code 104. The result comes back as a
        // ProcessCommentResult event.
        AddOpinionActivity.launch(this, 104, pageType, localParam, null);
    }

    public void onEventMainThread(ProcessEntity.ProcessCommentResult result){
        dismissBusyIndicator();
        if(result.isSucc){
            showToast("提交成功");
            commentSucc();
        } else {
            if(!result.isExceptionHandled){
                showToast(result.getErrMsg());
            }
        }
    }

    protected abstract void commentSucc();

    //*******************************************处理「退回」逻辑*************************************

    protected void clickBackProcess(AddOpinionActivity.PageType pageType){
        if(detailData == null){
            return;
        }
        // Opens node selection with the serial number, approval type, form task and current node.
        // That screen uses the current node to limit which earlier nodes can be chosen.
        ChooseBackProcessNodeActivity.launch(this, detailData.serialNum, detailData.approvalTypeId, detailData.formTaskId,
                detailData.currentFlowNodeId, pageType);
    }

    //*************************************************处理「抄送」操作**********************************

    protected void clickCopy(AddOpinionActivity.PageType pageType){
        if(detailData == null){
            return;
        }
        // Opens CC person selection for the current form task, department and node.
        ChooseCcPersonActivity.start(this, detailData.formTaskId, detailData.deptId, pageType, detailData.nodeId,
                detailData.nodeType);
    }

    //*********************************************处理「转交」操作********************************************

    protected void clickTransfer(AddOpinionActivity.PageType pageType){
        if(detailData == null){
            return;
        }
        // Opens transfer person selection. It also passes the serial number, which CC selection
        // does not receive.
        ChooseTransferPersonActivity.start(this, detailData.formTaskId, detailData.serialNum, detailData.deptId,
                pageType, detailData.nodeId, detailData.nodeType);
    }

    //**********************************************Utils**************************************************

    protected TextView createOperateTv(String optName){
        TextView optTv = new TextView(this);
        // Width 0 with weight 1 makes every button take an equal share of the bar's width.
        optTv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        optTv.setGravity(Gravity.CENTER);
        optTv.setText(optName);
        optTv.setTextColor(Color.WHITE);
        optTv.setTextSize(16);
        optTv.setBackgroundResource(R.drawable.common_btn_selector);
        return optTv;
    }

    protected View createOperateDivider(){
        View dividerView = new View(this);
        // A 1px-wide white strip spanning the bar's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        dividerView.setLayoutParams(lp);
        dividerView.setBackgroundColor(Color.WHITE);
        return dividerView;
    }

    /**
     * Event-bus registration is needed for the onEventMainThread result handlers to receive job
     * results.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }
}
