/*
 * Background job that asks each offline resource manager in a map whether updates exist and
 * whether its local data is complete, and turns the two answers into a DownloadState for that key.
 * The result holds this per-key map plus one flag that is true when at least one manager has both
 * an update and full local data.
 */
package com.selroria.mylubancommon.offline.data;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.offline.data.IFace.IOfflineResDataMgr;

import app.download.DownloadState;

import java.util.HashMap;
import java.util.Map;

public class CheckResDataUpdateJob extends ParamJob<CheckResDataUpdateJob.CheckResUpdateRes> {

    public CheckResDataUpdateJob(CheckResUpdateParam param) {
        super(param);
    }

    @Override
    protected CheckResUpdateRes doExecute(Object param) throws Throwable {
        CheckResUpdateParam arg = (CheckResUpdateParam)param;
        CheckResUpdateRes res = new CheckResUpdateRes();
        // A null param, null map or empty map returns a result with hasResUpdate false and
        // resHasUpdateMap null.
        if (arg != null && arg.mgrMap != null && !arg.mgrMap.isEmpty()) {
            Map<Integer, DownloadState> map = new HashMap<>();
            boolean hasUpdateData = false;
            for (Map.Entry<Integer, IOfflineResDataMgr> entry : arg.mgrMap.entrySet()) {
                IOfflineResDataMgr tmpMgr = entry.getValue();
                // Null managers are skipped, so their keys get no entry in the map.
                if (tmpMgr != null) {
                    CheckUpdateJob.CheckUpdateRes tmpRes = tmpMgr.syncCheckAllResItemUpdate();
                    boolean localDataFull = tmpMgr.isLocalAllOfflinResItemFull();
                    // Only the update-plus-full case raises the overall flag; incomplete local
                    // data maps to ENABLE_DOWNLOAD whether or not an update exists. For example, A
                    // with an update and full data gives HAS_UPDATE, and B with no update and full
                    // data gives EXIST, so hasResUpdate ends true.
                    if (tmpRes.hasUpdateData) {
                        if (localDataFull) {
                            hasUpdateData = true;
                            map.put(entry.getKey(), DownloadState.HAS_UPDATE);
                        } else {
                            map.put(entry.getKey(), DownloadState.ENABLE_DOWNLOAD);
                        }
                    } else {
                        if (localDataFull) {
                            map.put(entry.getKey(), DownloadState.EXIST);
                        } else {
                            map.put(entry.getKey(), DownloadState.ENABLE_DOWNLOAD);
                        }
                    }

                }
            }

            res.hasResUpdate = hasUpdateData;
            res.resHasUpdateMap = map;
            return res;
        }

        return res;
    }

    public static class CheckResUpdateParam {
        public Map<Integer, IOfflineResDataMgr> mgrMap;
        public CheckResUpdateParam(Map<Integer, IOfflineResDataMgr> mgrMap) {
            this.mgrMap = mgrMap;
        }
    }

    public static class  CheckResUpdateRes extends RestMethod.RestResult {

        public boolean hasResUpdate;
        public Map<Integer, DownloadState> resHasUpdateMap; //是否能更新
    }
}
