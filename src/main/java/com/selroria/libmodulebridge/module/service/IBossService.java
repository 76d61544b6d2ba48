package com.selroria.libmodulebridge.module.service;

import android.widget.ImageView;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Calls that return a job, a status or a problem list instead of void.
 */
public interface IBossService extends IProvider {
    void refreshBoss();

    /**
     * period is boxed and may be null. The raw ParamJob gives no compile-time result type.
     */
    ParamJob createProblemJob(boolean changeBiz, String id, boolean first, Integer period);

    /**
     * Returned directly, not through a job or callback.
     */
    RestMethod.RestResult getJobStatus();

    LibBossCommonEvent.GetProblemListResult getProblemList();

    void submitProblem(String imgUrl, int imgType, String content);

    void deleteProblem(String id, int type);

    void showProblemImage(LibBossCommonEvent.Problem item, ImageView ivAttachMent, boolean isAllBiz);

    void resetBoss();
}
