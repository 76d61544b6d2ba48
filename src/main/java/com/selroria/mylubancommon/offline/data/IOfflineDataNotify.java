/*
 * Callbacks for offline resource data keyed by resource type: update hints, sync progress, sync
 * failure with a message, and sync completion.
 */
package com.selroria.mylubancommon.offline.data;

public interface IOfflineDataNotify {

    /**
     * 异步更新提示
     */
    void onOfflineResUpdateTip(int resType, boolean hasUpdate);

    /**
     * 资源同步进度
     */
    void onOfflineResSyncProgress(int resType, int progress);

    void onOfflineResSyncFaild(int resType, String errMsg);

    void onOfflineResSyncFinish(int resType);
}
