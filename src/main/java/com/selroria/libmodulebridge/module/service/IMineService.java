package com.selroria.libmodulebridge.module.service;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.mylubancommon.offline.data.OfflineManageEntity;
import com.selroria.mylubancommon.ui.fragment.MyLubanSearchFragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * Refresh, offline jobs, search fragments and offline record deletion.
 */
public interface IMineService extends IProvider {
    void refreshMine();

    /**
     * The isAttention flag is passed with the dept ids; the job is returned, not run.
     */
    ParamJob createOfflineJob(List<String> deptIds, boolean isAttention);

    MyLubanSearchFragment createSearchFragment(String keyword);

    void deleteOfflineRecords(OfflineManageEntity.OFFLINE_RECORD_TYPE type);
}
