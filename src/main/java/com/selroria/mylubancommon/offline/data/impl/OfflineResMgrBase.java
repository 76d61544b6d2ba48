/*
 * Holds the shared state of an offline resource manager: the current update status, the observer
 * list, a map of sub items keyed by integer, an offline flag and a project category id. The notify
 * methods pass each event to every registered observer in the order they were added. On sync
 * completion, observers get the finish callback on success and the failure callback with the error
 * text otherwise.
 */
package com.selroria.mylubancommon.offline.data.impl;

import com.selroria.mylubancommon.offline.data.IFace.IOfflineResSubItem;
import com.selroria.mylubancommon.offline.data.IFace.TypeDef;
import com.selroria.mylubancommon.offline.data.IOfflineDataNotify;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class OfflineResMgrBase {
    protected String    projectCategoryId;  //当前工程类别号

    /**
     * Starts as US_UNKNOW and changes only through setUpdateStatus.
     */
    protected TypeDef.UPDATE_STATUS updateStatus = TypeDef.UPDATE_STATUS.US_UNKNOW;
    protected List<IOfflineDataNotify> observers = new LinkedList<>();//同步数据进度变化监听
    protected Map<Integer, IOfflineResSubItem> mapOfflineResItems = new HashMap<>();

    protected boolean isOfflineMode = false;                //是否离线模式

    //添加监听进度的观察者
    public void addObserver(IOfflineDataNotify observer){
        // The contains check keeps each observer in the list at most once, so it is notified once
        // per event even if it is added twice.
        if(!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(IOfflineDataNotify observer) {
        if(observers.contains(observer))
            observers.remove(observer);
    }

    //获得现有的是否需要更新状态
    public TypeDef.UPDATE_STATUS getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(TypeDef.UPDATE_STATUS updateStatus) {
        this.updateStatus = updateStatus;
    }

    public boolean isOfflineMode() {
        return isOfflineMode;
    }

    public void setOfflineMode(boolean isOfflineMode) {
        this.isOfflineMode = isOfflineMode;
    }

    public void setProjectCategoryId(String projectCategoryId) {
        this.projectCategoryId = projectCategoryId;
    }

    public void notifyResUpdate(int resType, boolean hasUpdate){
        for(IOfflineDataNotify notify : observers) {
            notify.onOfflineResUpdateTip(resType, hasUpdate);
        }
    }

    public void notifyResSyncCompleted(int resType, boolean isSuccess, String errorTip){
        for(IOfflineDataNotify notify : observers) {
            if(isSuccess) {
                notify.onOfflineResSyncFinish(resType);
            }else {
                notify.onOfflineResSyncFaild(resType, errorTip);
            }
        }
    }

    public void onOfflineResSyncProgress(int resType, int process) {
        for(IOfflineDataNotify notify : observers) {
            notify.onOfflineResSyncProgress(resType, process);
        }
    }
}
