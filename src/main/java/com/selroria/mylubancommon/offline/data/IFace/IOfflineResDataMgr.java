/*
 * Contract for a manager of offline resource data. It reports the server update status and whether
 * the local copy is complete, hands out sub items by integer type, checks for updates
 * synchronously or asynchronously, syncs and clears the local cache, and keeps observers for
 * progress events.
 */
package com.selroria.mylubancommon.offline.data.IFace;

import com.selroria.mylubancommon.offline.data.CheckUpdateJob;
import com.selroria.mylubancommon.offline.data.IOfflineDataNotify;

public interface IOfflineResDataMgr {

    public TypeDef.UPDATE_STATUS getUpdateStatus();

    public boolean  isLocalAllOfflinResItemFull();


    /**
     *  获得指定子类型的离线资源项
     */
    IOfflineResSubItem getOfflineResSubItem(Integer nSubResItem);

    /**
     * 异步检测所有子类型资源文件是否需要更新，即资源文件在服务器端有最新的。
     */
    public void         asyCheckAllResItemUpdate();

    /**
     *  同步检测所有子类型资源文件是否需要更新，即资源文件在服务器端有最新的。
     */
    public CheckUpdateJob.CheckUpdateRes syncCheckAllResItemUpdate() throws Throwable;


    public void addObserver(IOfflineDataNotify observer);

    public void removeObserver(IOfflineDataNotify observer);

    /**
     * 更新本地存储的离线资源数据。
     */
    public void         startSyncAllResItem();

    /**
     * 清除本地已缓存的离线资源数据
     */
    public void         clearCache();


}
