/*
 * Lists project categories for a module and returns the one tapped to the calling activity with
 * RESULT_OK. In online mode a job fetches the list and its result event fills the adapter on the
 * main thread; offline mode reads the list at once from the SI or QI offline store picked by
 * module type. The arguments set in newInstance must be read in initViews before refreshing, since
 * the refresh branches on them.
 */
package com.selroria.libsecurity.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetProjectCategoryJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import java.util.List;

public class ChooseProjectCategoryFragment extends CommonRecyclerBaseFragment<SecurityInspectEvent.ProjCategory> {

    /**
     * Keys carry the class name as a prefix so they do not clash with other entries in the same
     * bundle.
     */
    private static final String KEY_MODULE_TYPE = "ChooseProjectCategoryFragment.moduleType";
    private static final String KEY_IS_ONLINE = "ChooseProjectCategoryFragment.isOnline";
    private String moduleType;
    private boolean isOnline;

    public static ChooseProjectCategoryFragment newInstance(String moduleType, boolean isOnline) {
        ChooseProjectCategoryFragment fragment = new ChooseProjectCategoryFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MODULE_TYPE, moduleType);
        args.putBoolean(KEY_IS_ONLINE, isOnline);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected boolean shouldRegisterEventBus() {
        // Required for the GetProjectCategoryResult handler below to receive anything.
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();

        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleType = arguments.getString(KEY_MODULE_TYPE);
            isOnline = arguments.getBoolean(KEY_IS_ONLINE);
        }

        // Called after the fields are set; a fragment without arguments falls back to offline mode
        // with a null module type.
        startRefresh();
    }

    @Override
    protected void onRefresh(MaterialRefreshLayout refreshLayout) {
        if (isOnline) {
            GetProjectCategoryJob job = new GetProjectCategoryJob(moduleType);
            startJob(job);
        } else {
            List<SecurityInspectEvent.ProjCategory> projCategories;
            // Any module type other than the security category name, including null, reads from
            // the QI store.
            if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
                projCategories = SIOfflineResDataMgr.Instance().asyGetProjCategoryList();
            } else {
                projCategories = QIOfflineResDataMgr.Instance().asyGetProjCategoryList();
            }
            setAdapterData(projCategories, "暂无工程类别");
            // Only the offline branch finishes the refresh here; the online branch waits for the
            // result event.
            finishRefresh();
        }

    }

    public void onEventMainThread(SecurityInspectEvent.GetProjectCategoryResult event) {
        // Finishing first means the indicator stops whether the fetch succeeded or failed.
        finishRefresh();

        if (event.isSucc) {
            setAdapterData(event.categoryList, "暂无工程类别");
        } else if (!event.isExceptionHandled) {
            showErrorMsg(event.getErrMsg());
        }
    }

    @Override
    protected void bindListItem(BaseViewHolder holder, SecurityInspectEvent.ProjCategory projCategory) {
        holder.setText(R.id.tv_common_list, projCategory.name);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SecurityInspectEvent.ProjCategory category = (SecurityInspectEvent.ProjCategory) adapter.getItem(position);
        Intent intent = new Intent();
        // The extra key is the contract with the caller, which must read the category under this
        // exact string.
        intent.putExtra("ChooseInspectTypeActivity.projectCategory", category);
        requireActivity().setResult(Activity.RESULT_OK, intent);
        requireActivity().finish();
    }

}
