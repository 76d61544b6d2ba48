/*
 * Coordinates the security-inspection offline resources. A shared instance keeps one content sub
 * item under resource type 1, checks the server for updates, runs a full sync, and answers
 * check-item and check-rule requests from the local cache or through background jobs. Background
 * work runs as jobs on the application job manager and reports back through EventBus, whose
 * onEventMainThread handlers run on the main thread. Each call that starts such work first calls
 * registerEventBus, and each result handler calls unregisterEventBus, so the two must stay paired.
 * Results reach observers through the inherited notify methods, or reach callers as a Message on
 * their Handler.Callback.
 */
package com.selroria.libsecurity.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.selroria.libsecurity.job.GetCheckItemListJob;
import com.selroria.libsecurity.job.GetSatuteGistListJob;
import com.selroria.libsecurity.jobparam.SecurityInspectEvent;
import com.selroria.libsecurity.offline.datadef.SICData;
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

public class SIOfflineResDataMgr extends OfflineResMgrBase
  implements IOfflineResDataMgr
{
  protected static final String LOG_TAG = SIOfflineResDataMgr.class.getSimpleName();
  protected static SIOfflineResDataMgr _instance = new SIOfflineResDataMgr();
  /**
   * Count of requests still waiting for an EventBus result; the manager stays registered while it
   * is above zero.
   */
  private int pendingEvents;
  /**
   * Built on the main looper, so progress messages that the sync job sends are handled on the main
   * thread.
   */
  protected Handler uiHandler = new InnerFace.NHandler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Only messages whose what is 1 carry progress, which is read from arg1 and reported for
      // resource type 1.
      if (msg.what == 1)
      {
        int progress = msg.arg1;
        SIOfflineResDataMgr.this.onOfflineResSyncProgress(1, progress);
      }
    }
  };

  public static SIOfflineResDataMgr Instance()
  {
    return _instance;
  }

  @Override
  public boolean isLocalAllOfflinResItemFull()
  {
    // Returns true for an empty map, since no item then fails the check.
    for (IOfflineResSubItem item : this.mapOfflineResItems.values())
    {
      if (!item.isLocalCacheValid())
        return false;
    }
    return true;
  }

  @Override
  public IOfflineResSubItem getOfflineResSubItem(Integer resType)
  {
    return this.mapOfflineResItems.get(resType);
  }

  @Override
  public void addObserver(IOfflineDataNotify notify)
  {
    super.addObserver(notify);
  }

  @Override
  public void removeObserver(IOfflineDataNotify notify)
  {
    super.removeObserver(notify);
  }

  @Override
  public CheckUpdateJob.CheckUpdateRes syncCheckAllResItemUpdate()
    throws Throwable
  {
    CheckUpdateJob.CheckUpdateParam param = createCheckUpdateParam();
    // Runs the check on the calling thread and returns its result directly, without EventBus.
    return CheckUpdateJob.reqData(param);
  }

  @Override
  public void asyCheckAllResItemUpdate()
  {
    // Registering before the job is queued ensures that the CheckUpdateRes event cannot arrive
    // before this manager is listening.
    registerEventBus();
    CheckUpdateJob.CheckUpdateParam param = createCheckUpdateParam();
    CheckUpdateJob job = new CheckUpdateJob(param);
    AppContext.getJobManager().addJobInBackground(job);
  }

  private CheckUpdateJob.CheckUpdateParam createCheckUpdateParam()
  {
    CheckUpdateJob.CheckUpdateParam param = new CheckUpdateJob.CheckUpdateParam();
    param.handles = new ArrayList();
    for (IOfflineResSubItem item : this.mapOfflineResItems.values())
    {
      // Only items that implement IOfflineResAssist can supply a network handle, and all others
      // are left out.
      if ((item instanceof InnerFace.IOfflineResAssist))
      {
        InnerFace.INetResDataHandle handle = ((InnerFace.IOfflineResAssist)item).createNetDataHandle();
        param.handles.add(handle);
      }
    }
    return param;
  }

  public void onEventMainThread(CheckUpdateJob.CheckUpdateRes result)
  {
    // Balances the registerEventBus call made by asyCheckAllResItemUpdate.
    unregisterEventBus();
    TypeDef.UPDATE_STATUS status;
    if (result.hasUpdateData)
      status = TypeDef.UPDATE_STATUS.US_SERVER_HAS_UPGRADE;
    else
      status = TypeDef.UPDATE_STATUS.US_SERVER_NO_UPGRADE;
    super.setUpdateStatus(status);
    notifyResUpdate(1, result.hasUpdateData);
  }

  @Override
  public TypeDef.UPDATE_STATUS getUpdateStatus()
  {
    return super.getUpdateStatus();
  }

  @Override
  public void startSyncAllResItem()
  {
    registerEventBus();
    SyncDataJob.SyncDataParam param = new SyncDataJob.SyncDataParam();
    param.handles = new ArrayList();
    for (IOfflineResSubItem item : this.mapOfflineResItems.values())
    {
      if ((item instanceof InnerFace.IOfflineResAssist))
      {
        InnerFace.INetResDataHandle handle = ((InnerFace.IOfflineResAssist)item).createNetDataHandle();
        param.handles.add(handle);
      }
    }
    // The job reports progress through uiHandler, which forwards it to onOfflineResSyncProgress.
    param.uiNotify = this.uiHandler;
    SyncDataJob job = new SyncDataJob(param);
    AppContext.getJobManager().addJobInBackground(job);
  }

  @Override
  public void clearCache()
  {
    for (IOfflineResSubItem item : this.mapOfflineResItems.values())
    {
      if (item != null)
        item.clearCache();
    }
  }

  public void onEventMainThread(SyncDataJob.SyncDataRes result)
  {
    unregisterEventBus();
    if (result.isSucc)
    {
      // After a successful sync, the sub items' caches are dropped so the next read loads the
      // newly stored data.
      clearCache();
      notifyResSyncCompleted(1, true, null);
      return;
    }
    notifyResSyncCompleted(1, false, result.errMsg);
  }

  public List<SecurityInspectEvent.InspectTypeEntity> asyGetCheckTypeList()
  {
    // Type 1 is the key that init uses for the content sub item; after clearup the lookup returns
    // null, and so does this method.
    SIOfflineContentResSubItem offlineRes = (SIOfflineContentResSubItem)getOfflineResSubItem(1);
    if (offlineRes == null)
      return null;
    SICData data = offlineRes.getData(true);
    if ((data != null) && (data.isValid()))
      return data.typeList;
    return null;
  }

  public List<SecurityInspectEvent.ProjCategory> asyGetProjCategoryList()
  {
    SIOfflineContentResSubItem offlineRes = (SIOfflineContentResSubItem)getOfflineResSubItem(1);
    if (offlineRes == null)
      return null;
    SICData data = offlineRes.getData(true);
    if ((data != null) && (data.isValid()))
      return data.projCategoryList;
    return null;
  }

  public void asyGetCheckItems(Handler.Callback callback)
  {
    // Registered in both branches because the offline branch also answers through an EventBus
    // post, which the handler below must receive and balance with unregisterEventBus.
    registerEventBus();
    if (this.isOfflineMode)
    {
      SIOfflineContentResSubItem offlineRes = (SIOfflineContentResSubItem)getOfflineResSubItem(1);
      SICData data = offlineRes == null ? null : offlineRes.getData(true);
      SecurityInspectEvent.GetCheckItemListResult res = new SecurityInspectEvent.GetCheckItemListResult();
      if ((data != null) && (data.isValid()))
      {
        res.isSucc = true;
        // Only the category in this.projectCategoryId is looked up; a category missing from the
        // cache still reports success, with a null list.
        res.checkItemList = offlineRes.getCheckItemsList(this.projectCategoryId);
      }
      else
      {
        res.isSucc = false;
        res.errMsg = "暂无离线包";
      }
      res.cb = callback;
      EventBus.getDefault().post(res);
      return;
    }
    SecurityInspectEvent.GetCheckItemListParam param = new SecurityInspectEvent.GetCheckItemListParam();
    param.cb = callback;
    param.projectCategoryId = this.projectCategoryId;
    GetCheckItemListJob job = new GetCheckItemListJob(param);
    AppContext.getJobManager().addJobInBackground(job);
  }

  public void onEventMainThread(SecurityInspectEvent.GetCheckItemListResult result)
  {
    unregisterEventBus();
    if (result.cb == null)
      return;
    Message message = new Message();
    // arg1 is 1 on success, with obj holding the check items as JSON, and 0 on failure, with obj
    // holding the error text.
    message.arg1 = result.isSucc ? 1 : 0;
    if (message.arg1 != 0)
      message.obj = new Gson().toJson(result.checkItemList);
    else
      message.obj = result.errMsg;
    result.cb.handleMessage(message);
  }

  public void asyGetCheckRules(List<String> ids, Handler.Callback callback)
  {
    registerEventBus();
    if (this.isOfflineMode)
    {
      SIOfflineContentResSubItem offlineRes = (SIOfflineContentResSubItem)getOfflineResSubItem(1);
      List<SecurityInspectEvent.SatuteGistItem> ruleItems = offlineRes == null ? null : offlineRes.getSatuteGistItem(this.projectCategoryId, ids);
      SecurityInspectEvent.GetSatuteGistListResult res = new SecurityInspectEvent.GetSatuteGistListResult();
      res.cb = callback;
      // Success is reported even when the sub item or the matching rules are missing, in which
      // case the list is null and the callback receives Gson's JSON text for null.
      res.isSucc = true;
      res.satuteGistItems = ruleItems;
      EventBus.getDefault().post(res);
      return;
    }
    SecurityInspectEvent.GetSatuteGistListParam param = new SecurityInspectEvent.GetSatuteGistListParam(ids);
    param.cb = callback;
    GetSatuteGistListJob job = new GetSatuteGistListJob(param);
    AppContext.getJobManager().addJobInBackground(job);
  }

  public void onEventMainThread(SecurityInspectEvent.GetSatuteGistListResult result)
  {
    unregisterEventBus();
    if (result.cb == null)
      return;
    Message message = new Message();
    message.arg1 = result.isSucc ? 1 : 0;
    if (message.arg1 != 0)
      message.obj = new Gson().toJson(result.satuteGistItems);
    else
      message.obj = result.errMsg;
    result.cb.handleMessage(message);
  }

  private synchronized void registerEventBus()
  {
    // The first pending request registers and later ones only raise the count. With two requests
    // in flight the count is 2; the first result lowers it to 1 and keeps the subscription, and
    // the second lowers it to 0 and unregisters.
    if (this.pendingEvents++ > 0)
      return;
    try
    {
      EventBus.getDefault().register(this);
      return;
    }
    catch (Exception e)
    {
      Logger.logException(LOG_TAG, e);
    }
  }

  private synchronized void unregisterEventBus()
  {
    if (--this.pendingEvents > 0)
      return;
    try
    {
      EventBus.getDefault().unregister(this);
      return;
    }
    catch (Exception e)
    {
      Logger.logException(LOG_TAG, e);
    }
  }

  protected SIOfflineResDataMgr()
  {
    // init runs in the constructor, so the content sub item exists as soon as the shared instance
    // is created.
    init();
  }

  protected void init()
  {
    this.mapOfflineResItems.clear();
    // The 100 is handed to the sub item, which passes it to each update handle it creates.
    this.mapOfflineResItems.put(1, new SIOfflineContentResSubItem(100));
  }

  public void clearup()
  {
    this.mapOfflineResItems.clear();
  }
}
