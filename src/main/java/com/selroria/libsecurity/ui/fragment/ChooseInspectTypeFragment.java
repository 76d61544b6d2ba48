/*
 * Shows the inspection types for a module in a two-column grid and returns the one tapped to the
 * calling activity. The list comes either from a background job whose result arrives as an event
 * on the main thread, or straight from offline data chosen by module type. Module type and the
 * online flag are stored as fragment arguments by newInstance and read back in initViews before
 * the first refresh.
 */
package com.selroria.libsecurity.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.chad.library2.adapter.base.BaseViewHolder;
import com.cjj.MaterialRefreshLayout;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.GetInspectTypeListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment;

import java.util.List;

public class ChooseInspectTypeFragment extends CommonRecyclerBaseFragment<SecurityInspectEvent.InspectTypeEntity> {

    private static final String BUNDLE_KEY_MODULETYPE = "moduleType";
    public static final String INTENT_KEY_ISONLINE = "ChooseInspectTypeFragment.isOnline";
    private String moduleType;
    private boolean isOnline;

    /**
     * Grid layout and item layout are set on the instance here, while moduleType and isOnline go
     * into the arguments bundle so they can be read after the fragment is attached.
     */
    public static ChooseInspectTypeFragment newInstance(Activity activity, String moduleType, boolean isOnline) {
        ChooseInspectTypeFragment fragment = new ChooseInspectTypeFragment();
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        fragment.setListItemLayoutId(R.layout.rvitem_inspect_type_list);
        fragment.setLayoutManager(layoutManager);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_MODULETYPE, moduleType);
        bundle.putBoolean(INTENT_KEY_ISONLINE, isOnline);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();

        Bundle bundle = getArguments();
        // Without arguments isOnline stays false and moduleType null, so the offline branch runs
        // and picks the non-security data source.
        if (bundle != null) {
            isOnline = bundle.getBoolean(INTENT_KEY_ISONLINE);
            moduleType = bundle.getString(BUNDLE_KEY_MODULETYPE);
        }

        // Starts the first load only after the arguments are read, because onRefresh branches on
        // them.
        startRefresh();
    }

    @Override
    protected void onRefresh(MaterialRefreshLayout refreshLayout) {
        if (isOnline) {
            startGetInspectTypeJob();
        } else {
            List<SecurityInspectEvent.InspectTypeEntity> typeList;
            // Only the exact name of the security category selects the SI offline store; every
            // other value, null included, uses the QI store.
            if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
                typeList = SIOfflineResDataMgr.Instance().asyGetCheckTypeList();
            } else {
                typeList = QIOfflineResDataMgr.Instance().asyGetCheckTypeList();
            }
            setAdapterData(typeList, "暂无检查类型");
            // The offline path ends the refresh here, since no event will arrive to do it.
            finishRefresh();
        }

    }

    private void startGetInspectTypeJob() {
        GetInspectTypeListJob getInspectTypeListJob = new GetInspectTypeListJob(moduleType);
        startJob(getInspectTypeListJob);
    }

    /**
     * Delivered because shouldRegisterEventBus returns true; the refresh indicator is stopped
     * before checking success so it never stays spinning after a failure.
     */
    public void onEventMainThread(SecurityInspectEvent.GetInspectTypeListResult event) {
        finishRefresh();
        if (event.isSucc) {
            setAdapterData(event.typeList, "暂无检查类型");

        } else if (!event.isExceptionHandled) {
            showErrorMsg(event.getErrMsg());
        }
    }

    @Override
    protected void bindListItem(BaseViewHolder holder, SecurityInspectEvent.InspectTypeEntity item) {
        holder.setText(R.id.tv_name, item.name);
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SecurityInspectEvent.InspectTypeEntity typeEntity = (SecurityInspectEvent.InspectTypeEntity) adapter.getItem(position);

        Intent intent = new Intent();
        // The caller reads the chosen type from the "inspecttype" extra under result code 201, and
        // the activity closes straight away.
        intent.putExtra("inspecttype", typeEntity);

        FragmentActivity activity = requireActivity();
        activity.setResult(201, intent);
        activity.finish();
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

}
