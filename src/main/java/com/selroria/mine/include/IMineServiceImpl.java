/*
 * Implements the module's outward service interface by handing out a fragment and a job, and by
 * starting screens on the top activity taken from AppContext. Both screen-launching methods return
 * without effect when no top activity is known.
 */
package com.selroria.mine.include;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selroria.libmodulebridge.module.service.IMineService;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mine.events.MineAttentionEvent;
import com.selroria.mine.job.SetAttentionDeptJob;
import com.selroria.mine.ui.activity.MineCustomerServiceCharActivity;
import com.selroria.mine.ui.activity.OfflineRecordActivity;
import com.selroria.mine.ui.fragment.MineAttentionDeptFragment;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;
import com.selroria.mylubancommon.ui.fragment.MyLubanSearchFragment;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;

/**
 * 组件对外接口实现
 *
 */
public class IMineServiceImpl implements IMineService {
    @Override
    public void init(Context context) {

    }

    @Override
    public MyLubanSearchFragment createSearchFragment(String keyword) {
        // Returns the attention department fragment built with true, a fresh empty list and the
        // keyword; how those arguments are used is decided inside newInstance.
        return MineAttentionDeptFragment.newInstance(true, new ArrayList<>(), keyword);
    }

    @Override
    public ParamJob createOfflineJob(List<String> deptIds, boolean isAttention) {
        // The job is only built here, not run; once executed and successful it also updates the
        // local attention flags for deptIds.
        MineAttentionEvent.SetAttentionParam param = new MineAttentionEvent.SetAttentionParam(deptIds, isAttention);
        return new SetAttentionDeptJob(param);
    }

    @Override
    public void refreshMine() {
        Activity activity = AppContext.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MineCustomerServiceCharActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void deleteOfflineRecords(final OfflineManageEntity.OFFLINE_RECORD_TYPE type) {

        final Activity activity = AppContext.getInstance().getTopActivity();
        if (activity != null) {
            OfflineRecordActivity.start(activity, type);
        }
    }
}
