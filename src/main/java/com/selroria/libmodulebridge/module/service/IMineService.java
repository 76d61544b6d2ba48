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
     * The download flag is passed with the paths; the job is returned, not run.
     */
    ParamJob createOfflineJob(List<String> path, boolean download);

    MyLubanSearchFragment createSearchFragment(String s);

    void deleteOfflineRecords(OfflineManageEntity.OFFLINE_RECORD_TYPE bim);
}
