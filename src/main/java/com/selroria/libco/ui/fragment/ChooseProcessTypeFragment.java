/*
 * Loads process types through GetProcessTypeJob and lists them; tapping one starts InitProcessJob
 * for that type, and on success opens AddProcessActivity and finishes the host. Job results arrive
 * through the event bus in three onEventMainThread handlers. When a drawing parameter is passed,
 * the type request is limited to one component type and the parameter is forwarded to the add
 * screen. An init failure with error code 1013 offers an app update check, and the third handler
 * processes that check's result.
 */
package com.selroria.libco.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.session.UserSession;
import app.util.ProjectHelper;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.selroria.lbcommon.business.login.AccountSetEvent;
import com.selroria.lbcommon.business.update.CheckAppUpdateJob;
import com.selroria.lbcommon.business.update.CheckAppUpdateParam;
import com.selroria.libco.R;
import com.selroria.libco.job.GetProcessTypeJob;
import com.selroria.libco.job.InitProcessJob;
import com.selroria.libco.jobparam.ProcessEntity;
import com.selroria.libco.ui.activity.AddProcessActivity;
import com.selroria.mylubancommon.events.AddDwgCoEvent.DrawingToOtherParam;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import java.util.ArrayList;

public class ChooseProcessTypeFragment extends CommonRecyclerBaseFragment<ProcessEntity.ProcessType>
{
    private static final String ARG_DWG_TO_DWG = "ChooseProcessTypeFragment.dwgToCoParam";

    /**
     * False until the first type request has started; each GetProcessTypeJob receives its current
     * value.
     */
    private boolean requested;

    private DrawingToOtherParam drawingParam;

    public static ChooseProcessTypeFragment newInstance(DrawingToOtherParam drawingParam)
    {
        ChooseProcessTypeFragment fragment = new ChooseProcessTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_DWG_TO_DWG, drawingParam);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected boolean shouldRegisterEventBus()
    {
        // Needed so that the result handlers below receive job results.
        return true;
    }


    @Override
    protected void bindViews(View containerView)
    {
        super.bindViews(containerView);
        Bundle arguments = getArguments();
        if (arguments != null)
        {
            drawingParam = (DrawingToOtherParam) arguments.getSerializable(ARG_DWG_TO_DWG);
        }
        // The arguments are read before startRefresh because onRefresh uses drawingParam.
        startRefresh();
    }


    @Override
    protected void onRefresh(MaterialRefreshLayout refreshLayout)
    {
        ProcessEntity.GetProcessTypeParam req = new ProcessEntity.GetProcessTypeParam();
        if (drawingParam != null)
        {
            // With a drawing parameter, only REF_BIM types are requested.
            req.types = new ArrayList<>();
            req.types.add(ProcessEntity.ComponentType.REF_BIM.name());
        }
        // The first request passes false and later ones pass true, because the flag is set only
        // after the job starts.
        GetProcessTypeJob job = new GetProcessTypeJob(req, requested);
        startJob(job);
        requested = true;
    }


    @Override
    protected void bindListItem(BaseViewHolder helper, ProcessEntity.ProcessType processType)
    {
        helper.setText(R.id.tv_common_list, processType.typeName);
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        ProcessEntity.ProcessType processType = (ProcessEntity.ProcessType) adapter.getItem(position);
        ProcessEntity.InitProcessParam initProcessParam = new ProcessEntity.InitProcessParam();
        initProcessParam.processType = processType;
        // isSupportEmpty is always false here; the busy indicator stays until InitProcessResult
        // arrives.
        initProcessParam.isSupportEmpty = false;
        InitProcessJob job = new InitProcessJob(initProcessParam);
        startJobWithBusyIndicator(job, "获取审批模板中...");
    }


    public void onEventMainThread(ProcessEntity.GetProcessTypeResult res)
    {
        finishRefresh();
        if (res.isSucc)
        {
            // An empty type list shows the hint message.
            setAdapterData(res.typeList, "无审批模板，请联系管理员添加");
        }
        else if (!res.isExceptionHandled)
        {
            showErrorMsg(res.getErrMsg());
        }
    }


    public void onEventMainThread(ProcessEntity.InitProcessResult res)
    {
        dismissBusyIndicator();
        if (res.isSucc)
        {
            // The chosen type, the form detail and drawingParam go to the add screen; finishing
            // the host means back does not return to this chooser.
            AddProcessActivity.start(requireActivity(), res.processType, res.formDetail, drawingParam);
            requireActivity().finish();
        }
        else if (!res.isExceptionHandled)
        {
            // Error code 1013 gets a dialog whose upgrade button starts an app update check; other
            // errors show a toast.
            if (res.errCode == 1013)
            {
                new android.app.AlertDialog.Builder(requireActivity())
                        .setTitle("提示")
                        .setMessage(res.errMsg)
                        .setPositiveButton("升级", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                CheckAppUpdateParam.CheckAppUpdatArg checkAppUpdatArg = ProjectHelper.buildUpdateArg();
                                // The result comes back as CheckAppUpdateResV2 in the handler
                                // below.
                                startJobWithBusyIndicator(new CheckAppUpdateJob(checkAppUpdatArg), "正在检查版本更新");
                            }
                        })
                        .setNegativeButton("暂不升级", null)
                        .show()
                        .setCanceledOnTouchOutside(true);
            }
            else
            {
                Toast.makeText(requireActivity(), res.getErrMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void onEventMainThread(AccountSetEvent.CheckAppUpdateResV2 res)
    {
        dismissBusyIndicator();
        if (res.success)
        {
            // The upgrade flag records whether update data came back; non-null data starts the
            // upgrade, and null data shows a toast that the app is already current.
            UserSession.getInstance().setUpgradeFlag(res.data != null);
            if (res.data != null)
            {
                ProjectHelper.doAppUpgrade(res.data);
            }
            else
            {
                Toast.makeText(requireActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(requireActivity(), res.errMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
