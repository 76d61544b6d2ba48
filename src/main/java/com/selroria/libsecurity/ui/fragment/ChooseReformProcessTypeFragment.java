/*
 * Lets the user pick a reform approval process type and then opens AddReformProcessActivity with
 * the chosen template. Loading the type list, fetching the template for the tapped type and
 * checking for an app update each run as jobs whose results come back as events handled on the
 * main thread. The AddReformProcessParam passed to newInstance is kept for the whole flow:
 * onRefresh reads its module type and it is forwarded to the next screen. A failure with error
 * code 1013 offers an update check instead of a plain toast.
 */
package com.selroria.libsecurity.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam.CheckAppUpdatArg;
import com.selroria.libco.job.InitProcessJob;
import com.selroria.libco.jobparam.ProcessEntity.InitProcessParam;
import com.selroria.libco.jobparam.ProcessEntity.InitProcessResult;
import com.selroria.libco.jobparam.ProcessEntity.ProcessType;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetReformProcessTypeListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.GetReformProcessTypeListParam;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent.GetReformProcessTypeListResult;
import com.selroria.libsecurity.ui.activity.AddReformProcessActivity;
import com.selroria.libsecurity.ui.activity.AddReformProcessActivity.AddReformProcessParam;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import app.session.UserSession;
import app.util.ProjectHelper;

public class ChooseReformProcessTypeFragment extends CommonRecyclerBaseFragment<ProcessType> {

    private static final String BUNDLE_KEY_ADDREFORMPROCESSPARAM = "AddReformProcessActivity.AddReformProcessParam";

    /**
     * Must be set from the arguments before any refresh, since onRefresh reads its moduleType
     * without a null check.
     */
    private AddReformProcessParam mAddReformParam;

    public static ChooseReformProcessTypeFragment newInstance(AddReformProcessParam param) {
        ChooseReformProcessTypeFragment fragment = new ChooseReformProcessTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ADDREFORMPROCESSPARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reading the parameter in bindViews before startRefresh ensures onRefresh finds it
            // set.
            mAddReformParam = (AddReformProcessParam)bundle.getSerializable(BUNDLE_KEY_ADDREFORMPROCESSPARAM);
        }
        startRefresh();
    }

    @Override
    protected void bindListItem(BaseViewHolder holder, ProcessType item) {
        holder.setText(R.id.tv_common_list, item.typeName);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        ProcessType processType = (ProcessType)adapter.getItem(position);
        // isSupportEmpty is set to true on every request, and the busy indicator stays up until
        // the InitProcessResult event dismisses it.
        InitProcessParam param = new InitProcessParam();
        param.processType = processType;
        param.isSupportEmpty = true;

        InitProcessJob initProcessJob = new InitProcessJob(param);
        startJobWithBusyIndicator(initProcessJob, "获取审批模板中...");
    }

    /**
     * Success passes the returned type and form detail, together with the original parameter, to
     * the add screen, then closes this activity so going back skips the picker.
     */
    public void onEventMainThread(InitProcessResult event) {
        dismissBusyIndicator();

        if (event.isSucc) {
            AddReformProcessActivity.enter(requireActivity(), event.processType,
                    event.formDetail, mAddReformParam);
            requireActivity().finish();
        } else if (!event.isExceptionHandled) {
            // Error code 1013 shows the server message in a dialog whose positive button starts an
            // update check; the negative button only closes it, and tapping outside also dismisses
            // it.
            if (event.errCode == 1013) {
                new AlertDialog.Builder(requireActivity())
                        .setTitle("提示").setMessage(event.errMsg)
                        .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CheckAppUpdatArg arg = ProjectHelper.buildUpdateArg();
                                CheckAppUpdateJob job = new CheckAppUpdateJob(arg);
                                startJobWithBusyIndicator(job, "正在检查版本更新");
                            }
                        }).setNegativeButton("暂不升级", null).show()
                        .setCanceledOnTouchOutside(true);
            } else {
                showToast(event.getErrMsg());
            }
        }

    }

    /**
     * Answers the update check started from the 1013 dialog. A non-null data payload both sets the
     * session upgrade flag and starts the upgrade; null data clears the flag and reports that the
     * app is current.
     */
    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 event) {
        dismissBusyIndicator();
        if (event.success) {
            UserSession.getInstance().setUpgradeFlag(event.data != null);
            //显示检查结果
            if (event.data != null) {
                ProjectHelper.doAppUpgrade(event.data);
            } else {
                showToast("当前已是最新版本");
            }
        } else {
            // A failed check always shows its message, with no isExceptionHandled test as in the
            // other handlers.
            Toast.makeText(requireActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRefresh(MaterialRefreshLayout refreshLayout) {
        // A default parameter object is sent, so only the module type from the stored parameter
        // narrows the request.
        GetReformProcessTypeListParam param = new GetReformProcessTypeListParam();
        GetReformProcessTypeListJob job = new GetReformProcessTypeListJob(param,
                mAddReformParam.moduleType);
        startJob(job);
    }

    public void onEventMainThread(GetReformProcessTypeListResult event) {
        finishRefresh();

        if (event.isSucc) {
            // An empty result shows the message asking the user to have an administrator add
            // templates.
            setAdapterData(event.typeList, "无整改审批模板，请联系管理员添加");
        } else if (!event.isExceptionHandled) {
            showErrorMsg(event.getErrMsg());
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // All three onEventMainThread handlers depend on this registration; returning false would
        // leave every job result undelivered.
        return true;
    }
}
