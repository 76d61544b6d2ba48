/*
 * The security module's ARouter provider contract. It covers offline quality and security
 * inspection lists, callback-based loading of check items and rules, a reform-approval submit job,
 * and entry points to the inspection and reform screens.
 */
package com.selroria.libmodulebridge.module.service;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.selroria.libmodulebridge.events.ProcessCommonEvent;
import com.selroria.lubanmobile.job.ParamJob;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface ISecurityService extends IProvider {
    void refreshOfflineQIList();

    void refreshOfflineSIList();

    Fragment getOfflineQIListFragment();

    Fragment getOfflineSIListFragment();

    int getOfflineQIListSize();

    int getOfflineSIListSize();

    /**
     * The asyGet methods return void and take an Android Handler.Callback, so any data must come
     * back through that callback's handleMessage.
     */
    void asyGetQualityCheckItems(Handler.Callback callback);

    void asyGetSecurityCheckItems(Handler.Callback callback);

    void asyGetQualityReferencen(List<String> ids, Handler.Callback callback);

    void asyGetSecurityCheckRules(List<String> ids, Handler.Callback callback);

    /**
     * Returns a raw ParamJob, so its result type is unchecked at compile time.
     */
    ParamJob getReformProcessSubmitJob(ProcessCommonEvent.LocalBaseApprovalOperParam param);

    List<Integer> getProjectPackageParam();

    void clearSecurityCache();

    void enterInspectDetailActivity(Context context, String moduleType, String id);

    void enterCreateInspectActivity(String moduleType);

    void enterReformDetailActivity(String serialNum, String name, String moduleType);
}
