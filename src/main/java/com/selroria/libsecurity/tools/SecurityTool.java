/*
 * Starts a full offline resource sync only when the device is on WiFi, mapping the module type to
 * a numeric resource type first.
 */
package com.selroria.libsecurity.tools;

import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.offline.data.OfflineDataMgr;

import core.AppContext;

import app.util2.NetworkUtil2;

public class SecurityTool {
    /**
     * 仅在WiFi网络下同步全部资源数据
     */
    public static void startDownloadResData(String moduleType) {
        boolean isWifyNetwork = NetworkUtil2.isWifiConnected(AppContext.getContext());
        if (isWifyNetwork) {
            int resType;
            // The security category name maps to 1, and any other value maps to 2, including null,
            // since equals on the name is false for null.
            if (ModuleManager.ModuleCategory.security.name().equals(moduleType)) {
                resType = 1;
            } else {
                resType = 2;
            }
            OfflineDataMgr.Instance().startSyncAllResData(resType);
        }
    }


}
