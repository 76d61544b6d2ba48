/*
 * Implements ISecurityService mostly by forwarding each call to this module's activities,
 * fragments, caches, offline data managers and helpers. The navigation methods read the top
 * activity from AppContext and do nothing when it is null. Creating an inspection first checks
 * network reachability asynchronously, then opens either the online or the offline add screen. The
 * two offline list fragments are built fresh on every get call and kept in fields, so a refresh
 * call only reaches the most recently returned instance and does nothing before any get. Counts
 * and async lookups go straight to the singleton offline business and resource managers.
 */
package com.selroria.libsecurity.include;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.selroria.libmodulebridge.events.ProcessCommonEvent;
import com.selroria.libmodulebridge.module.service.ISecurityService;
import com.selroria.libsecurity.cache.SecurityCache;
import com.selroria.libsecurity.job.ReformProcessSubmitJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam;
import com.selroria.libsecurity.offline.QIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.QIOfflineResDataMgr;
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr;
import com.selroria.libsecurity.offline.SIOfflineResDataMgr;
import com.selroria.libsecurity.tools.GradeTool;
import com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity;
import com.selroria.libsecurity.ui.activity.ReformFormDetailActivity;
import com.selroria.libsecurity.ui.activity.SecurityInspectDetailActivity;
import com.selroria.libsecurity.ui.fragment.OfflineQIListFragment;
import com.selroria.libsecurity.ui.fragment.OfflineSIListFragment;
import com.selroria.lubanmobile.job.ParamJob;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import core.AppContext;
import app.charts.ChartHelper;

public class ISecurityServiceImpl implements ISecurityService {

    /**
     * Last fragment handed out by getOfflineSIListFragment; it stays null until that method runs,
     * and only this instance receives refreshOfflineSIList.
     */
    private OfflineSIListFragment mOfflineSIListFragment;
    /**
     * Same role as the field above, for the QI list and refreshOfflineQIList.
     */
    private OfflineQIListFragment mOfflineQIListFragment;

    @Override
    public void enterInspectDetailActivity(Context context, String moduleType, String id) {
        SecurityInspectDetailActivity.enter(context, moduleType, id);
    }


    @Override
    public void clearSecurityCache() {
        SecurityCache.INSTANCE.free();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void enterCreateInspectActivity(String moduleType) {
        final Activity curActivity = AppContext.getInstance().getTopActivity();
        if (curActivity != null) {

            // The check completes later on a callback, so the screen opens afterwards on the
            // activity captured above, even if another activity has come to the top in the
            // meantime.
            NetworkUtils.isAvailableAsync(isAvailable -> {
                //根据网络是否可用，跳转到不同的新增页面
                if (isAvailable) {
                    OnlineAddSecurityInspectActivity.onlineAdd(curActivity, moduleType);
                } else {
                    OfflineAddSecurityInspectActivity.offlineAdd(curActivity, moduleType);
                }
            });
        }
    }

    @Override
    public void enterReformDetailActivity(String serialNum, String name, String moduleType) {
        final Activity curActivity = AppContext.getInstance().getTopActivity();
        if (curActivity != null) {
            // ReformFormDetailActivity.enter takes name before serialNum, the reverse of this
            // method's parameter order.
            ReformFormDetailActivity.enter(curActivity, name, serialNum, moduleType);
        }
    }

    @Override
    public ParamJob getReformProcessSubmitJob(ProcessCommonEvent.LocalBaseApprovalOperParam param) {
        // Only a reform submit param from SecurityInspectEvent yields a job; any other subtype,
        // and null, returns null, so callers must handle a missing job.
        if (param instanceof SecurityInspectEvent.ReformProcessSubmitLocalParam) {
            return new ReformProcessSubmitJob((SecurityInspectEvent.ReformProcessSubmitLocalParam) param);
        }

        return null;
    }

    @Override
    public Fragment getOfflineSIListFragment() {
        // Each call replaces the stored reference, so a fragment returned earlier no longer
        // receives refreshOfflineSIList.
        mOfflineSIListFragment = new OfflineSIListFragment();
        return mOfflineSIListFragment;
    }


    @Override
    public void refreshOfflineSIList() {
        if (mOfflineSIListFragment != null) mOfflineSIListFragment.refreshList();

    }

    @Override
    public Fragment getOfflineQIListFragment() {
        mOfflineQIListFragment = new OfflineQIListFragment();
        return mOfflineQIListFragment;
    }

    @Override
    public void refreshOfflineQIList() {
        if (mOfflineQIListFragment != null) mOfflineQIListFragment.refreshList();

    }

    @Override
    public int getOfflineSIListSize() {
        List<OfflineSecurityInspectParam> offlineSecurityInspectParams = SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE);
        // A null list from the manager is reported as a count of 0.
        return offlineSecurityInspectParams == null ? 0 : offlineSecurityInspectParams.size();
    }

    @Override
    public int getOfflineQIListSize() {
        List<OfflineSecurityInspectParam> offlineSecurityInspectParams = QIOfflineBusiDataMgr.Instance().getAllRecrod(QIOfflineBusiDataMgr.TYPE);
        return offlineSecurityInspectParams == null ? 0 : offlineSecurityInspectParams.size();
    }


    @Override
    public void init(Context context) {
        // The context argument is unused; initialization only sets up the chart status colors for
        // both the light and dark palettes.
        ChartHelper.initStatusColors();
        ChartHelper.initDarkStatusColors();
    }

    @Override
    public void asyGetSecurityCheckItems(Handler.Callback cb) {
        // Results arrive through the Handler.Callback, not a return value; the other async lookups
        // below work the same way.
        SIOfflineResDataMgr.Instance().asyGetCheckItems(cb);
    }

    @Override
    public void asyGetSecurityCheckRules(List<String> ids, Handler.Callback cb) {
        SIOfflineResDataMgr.Instance().asyGetCheckRules(ids, cb);
    }

    @Override
    public void asyGetQualityCheckItems(Handler.Callback cb) {
        QIOfflineResDataMgr.Instance().asyGetCheckItems(cb);
    }

    @Override
    public void asyGetQualityReferencen(List<String> ids, Handler.Callback cb) {
        QIOfflineResDataMgr.Instance().asyGetReferences(ids, cb);
    }

    @Override
    public List<Integer> getProjectPackageParam() {
        Integer tempType = GradeTool.Companion.getCreatingTempType();
        // The null check must come first, because the following == 1 and == 2 comparisons unbox
        // tempType. So 1 gives [1], 2 gives [1, 2], and any other value gives null.
        if (tempType == null) return null;
        if(tempType == 1) return Collections.singletonList(1);
        if(tempType == 2) return Arrays.asList(1, 2);
        return null;
    }
}
