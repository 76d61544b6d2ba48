/*
 * The Boss module's ARouter provider contract. It covers problem-list jobs and results, submitting
 * and deleting problems, showing a problem image in an ImageView the caller supplies, and refresh
 * and reset calls.
 */
package com.selroria.libmodulebridge.module.service;

import android.widget.ImageView;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.LibBossCommonEvent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IBossService extends IProvider {
    void refreshBoss();

    /**
     * markerid is boxed and may be null. The raw ParamJob gives no compile-time result type.
     */
    ParamJob createProblemJob(boolean jump, String coid, boolean follow, Integer markerid);

    RestMethod.RestResult getJobStatus();

    LibBossCommonEvent.GetProblemListResult getProblemList();

    void submitProblem(String parNodeId, int nodeTypeId, String nodeName);

    /**
     * coid is a String and markerId a primitive int here, unlike createProblemJob, where markerid
     * is a nullable Integer.
     */
    void deleteProblem(String coid, int markerId);

    void showProblemImage(LibBossCommonEvent.Problem problem, ImageView photoIv, boolean isMine);

    void resetBoss();
}
