/*
 * Singleton manager for quality-inspection offline resources, holding one content sub-item under
 * key 1. Update checks and full syncs collect a network handle from each sub-item that offers one
 * and run CheckUpdateJob or SyncDataJob in the background. Their results arrive as EventBus events
 * on the main thread, where the update status is set and observers are notified. Check-item and
 * reference queries are answered from the offline cache or by network jobs, depending on
 * isOfflineMode. Either way they finish in an event handler that passes a Message to the caller's
 * callback. Each request that waits for an event registers this object with EventBus, and each
 * handled event unregisters it, balanced by a counter.
 */
package com.selroria.libsecurity.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.selroria.libsecurity.job.GetQualityCheckItemListJob;
import com.selroria.libsecurity.job.GetQualityReferenceListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.QICData;
import com.selroria.libsecurity.offline.job.SyncDataJob;
import com.selroria.mylubancommon.offline.data.CheckUpdateJob;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResDataMgr;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResSubItem;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;
import com.selroria.mylubancommon.offline.data.IFace.TypeDef;
import com.selroria.mylubancommon.offline.data.IOfflineDataNotify;
import com.selroria.mylubancommon.offline.data.impl.OfflineResMgrBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;

import app.util2.Logger;

public class QIOfflineResDataMgr extends OfflineResMgrBase implements IOfflineResDataMgr {
    protected final static String LOG_TAG = QIOfflineResDataMgr.class.getSimpleName();
    /**
     * The instance is created eagerly in the static block, so Instance does not return null.
     */
    protected static QIOfflineResDataMgr _instance;

    static
    {
        _instance = new QIOfflineResDataMgr();
    }

    public static QIOfflineResDataMgr Instance() {
        return _instance;
    }


    @Override
    public boolean isLocalAllOfflinResItemFull() {
        // With no sub-items registered, for example after clearup, this returns true.
        for (IOfflineResSubItem SubItem : mapOfflineResItems.values()) {
            if (!SubItem.isLocalCacheValid()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public IOfflineResSubItem getOfflineResSubItem(Integer Key) {
        return mapOfflineResItems.get(Key);
    }

    @Override
    public void addObserver(IOfflineDataNotify pNotify) {
        super.addObserver(pNotify);

    }

    @Override
    public void removeObserver(IOfflineDataNotify pNotify)  {
        super.removeObserver(pNotify);
    }

    @Override
    public CheckUpdateJob.CheckUpdateRes syncCheckAllResItemUpdate() throws Throwable {
        CheckUpdateJob.CheckUpdateParam param = createCheckUpdateParam();
        return CheckUpdateJob.reqData(param);
    }

    @Override
    public void asyCheckAllResItemUpdate() {
        // Registration comes before the job is queued so the result event cannot arrive
        // unobserved. Overlapping requests share one registration, counted by the wrapper, so
        // overlapping requests still proceed.
        registerEventBus();
        CheckUpdateJob.CheckUpdateParam param = createCheckUpdateParam();
        CheckUpdateJob job = new CheckUpdateJob(param);
        AppContext.getJobManager().addJobInBackground(job);
    }

    /**
     * Only sub-items implementing IOfflineResAssist contribute a handle. With the map empty, the
     * handle list is empty but a param is still returned.
     */
    private CheckUpdateJob.CheckUpdateParam createCheckUpdateParam()
    {
        CheckUpdateJob.CheckUpdateParam param = new CheckUpdateJob.CheckUpdateParam();
        param.handles = new ArrayList<>();
        for (IOfflineResSubItem item : mapOfflineResItems.values())
        {
            if (item instanceof InnerFace.IOfflineResAssist) {
                param.handles.add(((InnerFace.IOfflineResAssist)item).createNetDataHandle());
            }
        }
        return  param;
    }



    public void onEventMainThread(CheckUpdateJob.CheckUpdateRes result)
    {
        // Unregistering comes first, so every result releases one registration regardless of its
        // content.
        unregisterEventBus();
        TypeDef.UPDATE_STATUS tmpStatus;
        // hasUpdateData chooses between the two server statuses, and observers then receive the
        // same flag.
        if (result.hasUpdateData)
        {
            tmpStatus = TypeDef.UPDATE_STATUS.US_SERVER_HAS_UPGRADE;
        }
        else
        {
            tmpStatus = TypeDef.UPDATE_STATUS.US_SERVER_NO_UPGRADE;
        }
        super.setUpdateStatus(tmpStatus);
        notifyResUpdate(2, result.hasUpdateData);
    }

    @Override
    public TypeDef.UPDATE_STATUS getUpdateStatus() {
        return super.getUpdateStatus();
    }

    @Override
    public void startSyncAllResItem() {
        // Registration happens before queuing so the SyncDataRes event reaches onEventMainThread.
        registerEventBus();
        SyncDataJob.SyncDataParam param = new SyncDataJob.SyncDataParam();
        param.handles = new ArrayList<>();
        for (IOfflineResSubItem item : mapOfflineResItems.values())
        {
            if (item instanceof InnerFace.IOfflineResAssist) {
                param.handles.add( ((InnerFace.IOfflineResAssist)item).createNetDataHandle());
            }
        }
        // Sync progress reaches the main thread through this handler; uiHandler forwards messages
        // whose what is 1.
        param.uiNotify = uiHandler;
        SyncDataJob job = new SyncDataJob(param);
        AppContext.getJobManager().addJobInBackground(job);
    }

    @Override
    public void clearCache() {
        // Each sub-item drops its in-memory data, so its next read reloads from storage.
        for (IOfflineResSubItem item : mapOfflineResItems.values())
        {
            if (item != null) {
                item.clearCache();
            }
        }
    }

    public void onEventMainThread(SyncDataJob.SyncDataRes result)
    {
        unregisterEventBus();
        if (result.isSucc)  {
            // Clearing on success makes later reads reload from storage instead of returning a
            // copy cached before the sync.
            clearCache();
            notifyResSyncCompleted(2, true, null);
        } else {
            notifyResSyncCompleted(2, false, result.errMsg);
        }
    }

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread and ignores
     * other message codes. arg1 carries the progress value, so arg1 40 is forwarded as 40.
     */
    protected Handler uiHandler = new InnerFace.NHandler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int progress = msg.arg1;
                onOfflineResSyncProgress(2, progress);
            }
        }
    };

    /**
     * Reads the inspection type list synchronously from the cached offline content. Returns null
     * when the sub-item is missing or its data is absent or invalid.
     */
    public List<SecurityInspectEvent.InspectTypeEntity> asyGetCheckTypeList()
    {
        // init puts a QIOfflineContentResSubItem under key 1, which the cast relies on. After
        // clearup the lookup returns null.
        QIOfflineContentResSubItem pOfflineRes = (QIOfflineContentResSubItem)getOfflineResSubItem(1);
        if (null == pOfflineRes)
            return null;
        QICData data = pOfflineRes.getData(true);
        if (null == data || !data.isValid())
            return null;

        return data.typeList;
    }

    /**
     * Same lookup as asyGetCheckTypeList, but returns the project category list.
     */
    public List<SecurityInspectEvent.ProjCategory> asyGetProjCategoryList()
    {
        QIOfflineContentResSubItem pOfflineRes = (QIOfflineContentResSubItem)getOfflineResSubItem(1);
        if (null == pOfflineRes)
            return null;
        QICData data = pOfflineRes.getData(true);
        if (null == data || !data.isValid())
            return null;

        return data.projCategoryList;
    }

    /**
     * Registration comes before either branch because both end in a GetQCheckItemListResult event
     * handled below. Offline, the result is built from the cache and posted at once; online,
     * GetQualityCheckItemListJob is queued. projectCategoryId is read from a field, not passed in.
     */
    public void asyGetCheckItems(Handler.Callback cb)
    {
        registerEventBus();
        if (isOfflineMode)
        {
            QIOfflineContentResSubItem pOfflineRes = (QIOfflineContentResSubItem)getOfflineResSubItem(1);
            QICData data = (null == pOfflineRes) ? null : pOfflineRes.getData(true);
            SecurityInspectEvent.GetQCheckItemListResult res = new SecurityInspectEvent.GetQCheckItemListResult();
            // Missing or invalid data produces a failed result with a fixed message rather than an
            // empty list.
            if (null == data || !data.isValid())
            {
                res.isSucc = false;
                res.errMsg = "暂无离线包";
            }
            else {
                res.isSucc = true;
                // A category with no indexed check items still reports success, with a null list.
                res.checkItemList = pOfflineRes.getCheckItemsList(projectCategoryId);
            }
            res.cb = cb;
            EventBus.getDefault().post(res);
        }
        else {
            SecurityInspectEvent.GetCheckItemListParam param = new SecurityInspectEvent.GetCheckItemListParam();
            param.cb = cb;
            param.projectCategoryId = projectCategoryId;
            GetQualityCheckItemListJob job = new GetQualityCheckItemListJob(param);
            AppContext.getJobManager().addJobInBackground(job);
        }
    }

    /**
     * Converts the result into a Message for the caller. On success arg1 is 1 and obj holds the
     * check items serialized to JSON by Gson; on failure arg1 is 0 and obj holds the error
     * message. A null callback still releases the EventBus registration, because unregistering
     * runs first.
     */
    public void onEventMainThread(SecurityInspectEvent.GetQCheckItemListResult result)
    {
        unregisterEventBus();
        if (null == result.cb)
            return;
        Message msg = new Message();
        msg.arg1 = (result.isSucc ? 1 : 0);
        if (msg.arg1 != 0)
        {
            msg.obj = new Gson().toJson(result.checkItemList);
        }
        else {
            msg.obj = result.errMsg;
        }
        result.cb.handleMessage(msg);
    }

    /**
     * Uses the same offline/online split as asyGetCheckItems, this time for the references of the
     * given check item ids.
     */
    public void asyGetReferences(List<String> checkItemIdList, Handler.Callback cb)
    {
        registerEventBus();
        if (isOfflineMode)
        {
            QIOfflineContentResSubItem pOfflineRes = (QIOfflineContentResSubItem)getOfflineResSubItem(1);
            List<SecurityInspectEvent.QReference> ruleItems = (null == pOfflineRes) ? null : pOfflineRes.getReferenceList(projectCategoryId, checkItemIdList);
            SecurityInspectEvent.GetReferenceListResult res = new SecurityInspectEvent.GetReferenceListResult();
            res.cb = cb;
            // The offline lookup always reports success, even when the sub-item is missing; a null
            // list is passed through as it is.
            res.isSucc = true;

            res.referenceList = ruleItems;
            EventBus.getDefault().post(res);
        }
        else {
            // Online, only the check item ids are sent, and projectCategoryId is not part of the
            // request.
            SecurityInspectEvent.GetQReferenceListParam param = new SecurityInspectEvent.GetQReferenceListParam(checkItemIdList);
            param.cb = cb;
            GetQualityReferenceListJob job = new GetQualityReferenceListJob(param);
            AppContext.getJobManager().addJobInBackground(job);
        }
    }

    /**
     * Mirrors the check-item handler; on success obj holds the serialized reference list.
     */
    public void onEventMainThread(SecurityInspectEvent.GetReferenceListResult result)
    {
        unregisterEventBus();
        if (null == result.cb)
            return;
        Message msg = new Message();
        msg.arg1 = (result.isSucc ? 1 : 0);
        if (msg.arg1 != 0)
        {
            msg.obj = new Gson().toJson(result.referenceList);
        }
        else {
            msg.obj = result.errMsg;
        }
        result.cb.handleMessage(msg);
    }

    /**
     * Counts outstanding requests. Only the step from 0 registers, and only the step back to 0
     * unregisters.
     */
    private int eventBusRefCount = 0;

    /**
     * Both counter methods lock this instance, so calls from background and main threads update
     * the count consistently.
     */
    private synchronized void registerEventBus()  {
        // The post-increment tests the old value: 0 becomes 1 and registers, while 1 becomes 2 and
        // returns. If registration fails, the exception is logged and the count still rises.
        if (eventBusRefCount++ > 0)
            return;
        try
        {
            EventBus.getDefault().register(this);
        }
        catch (Exception ex)
        {
            Logger.logException(LOG_TAG, ex);
        }
    }

    private synchronized void unregisterEventBus()  {
        // A count of 2 becomes 1 and returns, while 1 becomes 0 and unregisters. At 0 the count
        // stays 0, unregister is still attempted, and any exception is logged.
        if (eventBusRefCount > 0 && --eventBusRefCount > 0)
            return;
        try
        {
            EventBus.getDefault().unregister(this);
        }
        catch (Exception ex)
        {
            Logger.logException(LOG_TAG, ex);
        }
    }

    protected QIOfflineResDataMgr() {
        // init runs during construction, so the sub-item exists before Instance can hand the
        // object out.
        init();
    }

    protected void init() {
        mapOfflineResItems.clear();
        // Key 1 is the key that every query method above looks up, and 100 gives this item the
        // full sync progress share.
        mapOfflineResItems.put(1, new QIOfflineContentResSubItem(100));
    }

    /**
     * Empties the sub-item map without clearing the items' caches. Afterwards, lookups by key
     * return null and isLocalAllOfflinResItemFull returns true.
     */
    public void clearup() {
        mapOfflineResItems.clear();
    }
}
