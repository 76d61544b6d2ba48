/*
 * Process-wide registry and dispatcher for offline data: one eagerly created instance keeps
 * business-data and resource-data managers keyed by integer type, plus a list of observers. Each
 * resource manager added gets this instance registered as its observer, and the four
 * IOfflineDataNotify callbacks pass each event on to every registered observer, so listeners
 * attach here rather than to each manager. The check, sync and cache operations act on the manager
 * for the given type, or on every resource manager when the type is null; a type with no manager
 * does nothing.
 */
package com.selroria.mylubancommon.offline.data;

import com.selroria.mylubancommon.offline.data.IFace.IOfflineBusiDataMgr;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResDataMgr;
import com.selroria.mylubancommon.offline.data.IFace.TypeDef;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import core.AppContext;

public class OfflineDataMgr implements IOfflineDataNotify {
    protected static final String LOG_TAG = OfflineDataMgr.class.getSimpleName();

    /**
     * Kept in registration order; addObserver keeps out an observer equal to one already present.
     */
    protected List<IOfflineDataNotify> observers; //维护观察者
    protected Map<Integer, IOfflineBusiDataMgr> mapBusiDataMgr; //业务数据管理者
    protected Map<Integer, IOfflineResDataMgr> mapResDataMgr; // 资源数据
    protected static OfflineDataMgr _instance = new OfflineDataMgr();

    protected OfflineDataMgr(){
        observers = new LinkedList<>();
        mapBusiDataMgr = new HashMap<>();
        mapResDataMgr = new HashMap<>();
    }

    public static OfflineDataMgr Instance() {
        return _instance;
    }

    /**
     * Skips notify when an equal observer is already registered, so the same observer is not added
     * twice.
     */
    public void addObserver(IOfflineDataNotify notify) {
        if (!observers.contains(notify)) {
            observers.add(notify);
        }
    }

    public void removeObserver(IOfflineDataNotify notify) {
        if (observers.contains(notify)) {
            observers.remove(notify);
        }
    }

    public void addOfflineBusiDataMgr(Integer type, IOfflineBusiDataMgr pBusiDataMgr) {
        if (type == null || pBusiDataMgr == null)
            return;
        mapBusiDataMgr.put(type, pBusiDataMgr);

    }

    public IOfflineBusiDataMgr getOfflineBusiDataMgr(Integer type) {
        return mapBusiDataMgr.get(type);
    }

    /**
     * A null type or manager is ignored. Registering this instance as the manager's observer is
     * what routes that manager's events to this class's observers. A later add for the same type
     * replaces the map entry.
     */
    public void addOfflineResDataMgr(Integer type, IOfflineResDataMgr pResDataMgr) {
        if (type == null || pResDataMgr == null)
            return;

        pResDataMgr.addObserver(this);
        mapResDataMgr.put(type, pResDataMgr);
    }

    public IOfflineResDataMgr getOfflineResDataMgr(Integer type) {
        return mapResDataMgr.get(type);
    }

    /**
     * 检查所有数据的更新情况
     */
    public void syncCheckAllResDataUpdate(Integer type, EventBus eventBus) {
        if(type != null) {
            IOfflineResDataMgr pResMgr = getOfflineResDataMgr(type);
            if(pResMgr != null) {
                Map<Integer, IOfflineResDataMgr> mgrs = new HashMap<>();
                mgrs.put(type, pResMgr);
                CheckResDataUpdateJob.CheckResUpdateParam param = new CheckResDataUpdateJob.CheckResUpdateParam(mgrs);
                CheckResDataUpdateJob job = new CheckResDataUpdateJob(param);

                job.setEventBus(eventBus);
                AppContext.getJobManager().addJobInBackground(job);
            }
        } else {
            CheckResDataUpdateJob.CheckResUpdateParam param = new CheckResDataUpdateJob.CheckResUpdateParam(mapResDataMgr);
            CheckResDataUpdateJob job = new CheckResDataUpdateJob(param);

            job.setEventBus(eventBus);
            AppContext.getJobManager().addJobInBackground(job);
        }
    }

    public void asyCheckAllResDataUpdate(Integer type) {
        if (type != null) {
            IOfflineResDataMgr pResMgr = getOfflineResDataMgr(type);
            if (pResMgr != null) {
                pResMgr.asyCheckAllResItemUpdate();
            }
        } else {
            // Values are non-null here because addOfflineResDataMgr, the only writer of this map
            // in this class, rejects null managers.
            for (IOfflineResDataMgr pResMgr : mapResDataMgr.values()) {
                pResMgr.asyCheckAllResItemUpdate();
            }
        }
    }

    public TypeDef.UPDATE_STATUS getUpdateStatus(Integer type) {
        // A type with no registered manager yields US_UNKNOW.
        TypeDef.UPDATE_STATUS status = TypeDef.UPDATE_STATUS.US_UNKNOW;
        if (type != null) {
            IOfflineResDataMgr pResMgr = getOfflineResDataMgr(type);
            if (pResMgr != null) {
                status = pResMgr.getUpdateStatus(); // 获取更新状态
            }
        } else {
            // Combines all managers: any US_SERVER_HAS_UPGRADE wins and ends the loop, otherwise
            // any US_UNKNOW wins, otherwise the status of the last manager visited in HashMap
            // order. An empty map gives US_UNKNOW. Example: known X, unknown, known Y gives
            // US_UNKNOW; X and Y alone give Y.
            int hasUpdateCount, unknowCount;
            hasUpdateCount = unknowCount = 0;
            TypeDef.UPDATE_STATUS knownStatus = TypeDef.UPDATE_STATUS.US_UNKNOW;
            for (IOfflineResDataMgr pResMgr : mapResDataMgr.values()) {
                if (pResMgr.getUpdateStatus() == TypeDef.UPDATE_STATUS.US_SERVER_HAS_UPGRADE) {
                    hasUpdateCount++;
                    break;
                } else if (pResMgr.getUpdateStatus() == TypeDef.UPDATE_STATUS.US_UNKNOW) {
                    unknowCount++;
                } else {
                    knownStatus = pResMgr.getUpdateStatus();
                }
            }

            status = (hasUpdateCount > 0)?TypeDef.UPDATE_STATUS.US_SERVER_HAS_UPGRADE:
                    ((unknowCount>0)?TypeDef.UPDATE_STATUS.US_UNKNOW:knownStatus);
        }

        return status;
    }

    /**
     * 开始同步所有的数据
     */
    public void startSyncAllResData(Integer type) {
        if (type != null) {
            IOfflineResDataMgr pResMgr = getOfflineResDataMgr(type);
            if (pResMgr != null) {
                pResMgr.startSyncAllResItem();
            }
        } else {
            for (IOfflineResDataMgr resMgr : mapResDataMgr.values()) {
                if (resMgr != null) {
                    resMgr.startSyncAllResItem();
                }
            }
        }
    }

    public void clearCache(Integer type) {
        if (type != null) {
            IOfflineResDataMgr pResMgr = getOfflineResDataMgr(type);
            if (pResMgr != null) {
                pResMgr.clearCache();
            }
        } else {
            for (IOfflineResDataMgr resMgr : mapResDataMgr.values()) {
                if (resMgr != null) {
                    resMgr.clearCache();
                }
            }
        }
    }

    @Override
    public void onOfflineResUpdateTip(int resType, boolean hasUpdate) {
        for (IOfflineDataNotify notify : observers) {
            notify.onOfflineResUpdateTip(resType, hasUpdate);
        }
    }

    @Override
    public void onOfflineResSyncProgress(int resType, int progress) {
        for (IOfflineDataNotify notify : observers) {
            notify.onOfflineResSyncProgress(resType, progress);
        }
    }

    @Override
    public void onOfflineResSyncFaild(int resType, String errMsg) {
        for (IOfflineDataNotify notify : observers) {
            notify.onOfflineResSyncFaild(resType, errMsg);
        }
    }

    @Override
    public void onOfflineResSyncFinish(int resType) {
        for (IOfflineDataNotify notify : observers) {
            notify.onOfflineResSyncFinish(resType);
        }
    }
}
