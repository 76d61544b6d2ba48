/*
 * Network handle for the security-inspection offline library. checkUpgrade and syncData both fetch
 * the server's library status for check type 1, a count plus a last update time. They compare it
 * with the SICData stored under a fixed key, and a missing, invalid or differing copy means an
 * upgrade is needed. syncData then downloads project categories, inspection types, each category's
 * check items and their rule items, and saves them as a new SICData. Progress runs from 0 to 100
 * within this handle and is scaled by syncSubPercent in publishProgress before reaching the
 * notifier.
 */
package com.selroria.libsecurity.offline;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.libsecurity.job.GetCheckItemListJob;
import com.selroria.libsecurity.job.GetInspectTypeListJob;
import com.selroria.libsecurity.job.GetProjectCategoryJob;
import com.selroria.libsecurity.job.GetSatuteGistListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.ProjCategorySIData;
import com.selroria.libsecurity.offline.datadef.SICData;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;
import com.selroria.mylubancommon.offline.data.impl.OfflineResDBHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import util.CollectionUtils;

public class SICheckContentUpdateHandle implements InnerFace.INetResDataHandle {
    protected static final String TAG = SICheckContentUpdateHandle.class.getSimpleName();
    /**
     * This is the share of overall progress this handle fills; with 100, local progress maps one
     * to one.
     */
    protected int syncSubPercent;

    public SICheckContentUpdateHandle(int syncSubPer) {
        syncSubPercent = syncSubPer;
    }

    @Override
    public int getSyncSubPercent() {
        return syncSubPercent;
    }

    @Override
    public boolean checkUpgrade() throws Exception {
        // A failed or empty status response reports no upgrade instead of throwing.
        RestMethod.RestResult netRes = getServerDataUpdateStatus();
        if (null == netRes || !netRes.isSucc) return false;
        Object objres = netRes.result;
        if (objres == null) return false;
        CheckUpdateRes serverStatus = (CheckUpdateRes) objres;
        // Holds the copy stored by syncData, loaded so it can be compared with the server status.
        SICData serverData = OfflineResDBHelper.getJavaObj("d245d2b1-11df-421f-872d-3f13db24a671", SICData.class);
        // An upgrade is needed when no valid copy exists, or when either the rule count or the
        // last update time differs.
        return (null == serverData || !serverData.isValid()) ||
                (!serverData.RuleCount.equals(serverStatus.count) ||
                        !serverData.lastUpdateTime.equals(serverStatus.lastUpdateTime)
                );
    }

    @Override
    public boolean syncData(InnerFace.ISyncProgressNotify notify) throws Exception {
        boolean bSucc = false;
        int curProgressValue = 0;
        // Progress 0 is published before any network call. Any failed step returns false without
        // publishing 100.
        publishProgress(notify, curProgressValue);
        RestMethod.RestResult netRes = getServerDataUpdateStatus();
        if (null == netRes || !netRes.isSucc) return false;
        Object objres = netRes.result;
        if (objres == null) return false;
        CheckUpdateRes serverStatus = (CheckUpdateRes) objres;
        SICData serverData = OfflineResDBHelper.getJavaObj("d245d2b1-11df-421f-872d-3f13db24a671", SICData.class);
        // This is the same test as checkUpgrade. When the copy is current, nothing is downloaded,
        // and the method still succeeds and publishes 100.
        if ((null == serverData || !serverData.isValid()) ||
                (!serverData.RuleCount.equals(serverStatus.count) ||
                        !serverData.lastUpdateTime.equals(serverStatus.lastUpdateTime))) {

            curProgressValue += 10;
            publishProgress(notify, curProgressValue);
            // Both the category request and the type request are scoped by the security module
            // category name.
            final String category = ModuleManager.ModuleCategory.security.name();

            SecurityInspectEvent.GetProjectCategoryResult projCategoryRes = GetProjectCategoryJob.reqData(category);
            if (!projCategoryRes.isSucc)    return bSucc;

            curProgressValue += 10;
            publishProgress(notify, curProgressValue);
            SecurityInspectEvent.GetInspectTypeListResult inspectTypeRes = GetInspectTypeListJob.reqData(category);

            if (!inspectTypeRes.isSucc)    return bSucc;

            curProgressValue += 10;
            publishProgress(notify, curProgressValue);
            SecurityInspectEvent.GetCheckItemListResult checkItemNetRes;
            SecurityInspectEvent.GetSatuteGistListResult checkRuleNetRes;
            ProjCategorySIData tmpCheckItemAndRuleItem = null;
            List<ProjCategorySIData> dataList;
            String sProjCategoryId;
            if (CollectionUtils.isEmpty(projCategoryRes.categoryList))
                return bSucc;
            dataList = new ArrayList<>();
            // The loop spreads 60 points across categories, taking progress from 30 to about 90.
            // With 4 categories, (int)(1.0/4*60) = 15, so each adds 7.5 in two halves, truncated
            // to int each time. With more than 60 categories the share truncates to 0 and the loop
            // shows no advance.
            int singePercent = (int)(1.0 / projCategoryRes.categoryList.size() * 60);
            for (int i = 0; i < projCategoryRes.categoryList.size(); i++) {
                SecurityInspectEvent.ProjCategory cell = projCategoryRes.categoryList.get(i);
                // Null entries are skipped, but their share is still counted in singePercent, so
                // progress then stops short of 90.
                if (null == cell) {
                    continue;
                }
                sProjCategoryId = cell.id;
                checkItemNetRes = GetCheckItemListJob.reqData(sProjCategoryId);

                if (!checkItemNetRes.isSucc)    return bSucc;
                // This is the first half of the category's share, added after its check items
                // arrive. The second half is the range passed to getAllRuleItems, which publishes
                // its own steps starting from this value, e.g. 30 becomes (int)(30+7.5) = 37.
                curProgressValue = (int) (curProgressValue + singePercent / 2.0);
                publishProgress(notify, curProgressValue);
                checkRuleNetRes = getAllRuleItems(notify, checkItemNetRes.checkItemList, curProgressValue, (int) (singePercent / 2.0));

                if (!checkRuleNetRes.isSucc)    return bSucc;
                tmpCheckItemAndRuleItem = new ProjCategorySIData();
                tmpCheckItemAndRuleItem.projectCategoryId = sProjCategoryId;
                tmpCheckItemAndRuleItem.checkItemsList = checkItemNetRes.checkItemList;
                tmpCheckItemAndRuleItem.checkRuleList = checkRuleNetRes.satuteGistItems;

                dataList.add(tmpCheckItemAndRuleItem);
                // getAllRuleItems does not update curProgressValue, so this adds the second half
                // to the value from before the rule fetch, e.g. 37 becomes 44.
                curProgressValue = (int) (curProgressValue + singePercent / 2.0);
                publishProgress(notify, curProgressValue);
            }

            // The saved copy carries the server's count and time, so the next checkUpgrade finds
            // it current if the server has not changed.
            SICData savedata = new SICData();
            savedata.lastUpdateTime = serverStatus.lastUpdateTime;
            savedata.RuleCount = serverStatus.count;
            savedata.typeList = inspectTypeRes.typeList;
            savedata.projCategoryList = projCategoryRes.categoryList;

            savedata.dataList = dataList;
            OfflineResDBHelper.saveJavaObj("d245d2b1-11df-421f-872d-3f13db24a671", savedata, 1);
            // Progress is set to 95 after saving, whatever value the loop's rounding reached.
            curProgressValue = 95;
            publishProgress(notify, curProgressValue);
            bSucc = true;
        } else {
            bSucc = true;
        }
        publishProgress(notify, 100);

        return bSucc;
    }

    /**
     * Collects the ids of every hidden danger point under every subentry of every item, in order
     * and keeping duplicates. Null or empty subentry and point lists are skipped. items itself
     * must not be null, which getAllRuleItems checks before calling.
     */
    public static List<String> getRuleIds(List<SecurityInspectEvent.SecurityCheckItem> items)   {
        List<String> result = new ArrayList<>();
        for (SecurityInspectEvent.SecurityCheckItem cell : items)   {
            List<SecurityInspectEvent.CheckSubentriesBean> subItems = cell.checkSubentries;
            if (subItems == null || subItems.isEmpty()) continue;
            for (SecurityInspectEvent.CheckSubentriesBean subItem : cell.checkSubentries) {
                List<SecurityInspectEvent.HiddenDangerPointsBean> ruleitems = subItem.hiddenDangerPoints;
                if (ruleitems == null || ruleitems.isEmpty()) continue;
                for (SecurityInspectEvent.HiddenDangerPointsBean vo : subItem.hiddenDangerPoints)
                    result.add(vo.id);
            }
        }
        return result;
    }

    /**
     * Fetches rule items for the given check items in batches and concatenates them in id order.
     * progress is the starting value and andPercent is the range spread over the batches. An empty
     * item list, or one with no rule ids, succeeds with an empty list and makes no request.
     */
    protected SecurityInspectEvent.GetSatuteGistListResult getAllRuleItems(InnerFace.ISyncProgressNotify notify, List<SecurityInspectEvent.SecurityCheckItem> items , int progress, int andPercent)    {
        SecurityInspectEvent.GetSatuteGistListResult netRes = new SecurityInspectEvent.GetSatuteGistListResult();
        if (CollectionUtils.isEmpty(items))   {
            netRes.isSucc = true;
            netRes.satuteGistItems = new ArrayList<>();
            return netRes;
        }

        List<String> ruleIds = getRuleIds(items);
        if (CollectionUtils.isEmpty(ruleIds)) {
            netRes.isSucc = true;
            netRes.satuteGistItems = new ArrayList<>();
            return netRes;
        }

        // rule ids are requested in batches of at most 200
        int bound = 200;
        // Ceiling division: 450 ids give 450/200 = 2, plus 1 for the remainder, so 3 batches.
        int batch_count = ruleIds.size() / bound + (ruleIds.size() % bound != 0 ? 1 : 0);
        SecurityInspectEvent.GetSatuteGistListResult batchRes;
        List<SecurityInspectEvent.SatuteGistItem> ruleItem = new ArrayList<>(ruleIds.size());
        SecurityInspectEvent.GetSatuteGistListParam reqParam;
        List<String> iditems;
        int curProgress = progress;
        // Each batch gets an integer share. For example, andPercent 7 over 3 batches gives 2, so
        // progress moves 37, 39, 41, 43.
        int singlePercent = (int) ((double)andPercent / batch_count);
        for (int i = 0; i < batch_count; ++i) {
            iditems = new ArrayList<>(bound);
            int curBound;
            if (i != batch_count - 1)
                curBound = bound;
            else
                curBound = ruleIds.size() - i * bound;
            for (int j = 0; j < curBound; j++) {
                int pos = i * bound + j;
                iditems.add(ruleIds.get(pos));
            }
            reqParam = new SecurityInspectEvent.GetSatuteGistListParam(iditems);
            batchRes = GetSatuteGistListJob.reqData(reqParam);
            if (!batchRes.isSucc) {
                // On a failed batch, the result object is returned with isSucc not set here and no
                // items, and earlier batches are discarded; syncData then stops.
                return netRes;
            }
            ruleItem.addAll(batchRes.satuteGistItems);
            curProgress += singlePercent;
            publishProgress(notify, curProgress);
        }
        netRes.isSucc = true;
        netRes.satuteGistItems = ruleItem;
        return netRes;
    }

    /**
     * Server status body. count is compared with the stored RuleCount, and lastUpdateTime with the
     * stored time.
     */
    public static class CheckUpdateRes {
        public String lastUpdateTime;
        public Integer count;
    }

    protected void publishProgress(InnerFace.ISyncProgressNotify notify, int value) {
        // The value is scaled in float: with syncSubPercent 50, a local value of 37 reports 18.5.
        float valueSub = (float) syncSubPercent * value / 100;
        notify.onSubProgressNotify(1, valueSub);
    }

    /**
     * Calls GetCheckLibStatus through the proxy with checkType 1; callers cast the result field to
     * CheckUpdateRes.
     */
    protected RestMethod.RestResult getServerDataUpdateStatus() {
        return LbRestMethodProxy.callMLCenterMethod(
                GetCheckLibStatus.class,
                RestMethod.getMethod(GetCheckLibStatus.class, "getSecurityCheckLibLastStatus", Integer.class),
                1
        );
    }

    public interface GetCheckLibStatus {
        /**
         * Retrofit fills the checkType path segment from the method argument.
         */
        @GET("rs/check/lib/status/last/{checkType}")
        @ServerName("BuilderCommonBusinessdata")
        Call<CheckUpdateRes> getSecurityCheckLibLastStatus(@Path("checkType") Integer checkType) throws Exception;
    }

}
