/*
 * Job that polls a list of network resource handles and reports whether any of them has an
 * upgrade. reqData is static, so callers can also run the same check directly without queueing the
 * job.
 */
package com.selroria.mylubancommon.offline.data;

import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.offline.data.IFace.InnerFace;

import java.util.List;

import util.CollectionUtils;

public class CheckUpdateJob extends ParamJob<CheckUpdateJob.CheckUpdateRes> {
    public CheckUpdateJob(CheckUpdateParam param) {
        super(param);
    }

    @Override
    protected CheckUpdateRes doExecute(Object param) throws Throwable {
        return reqData((CheckUpdateParam)param);
    }

    public static CheckUpdateRes reqData(CheckUpdateParam param) throws Throwable {
        CheckUpdateRes res = new CheckUpdateRes();
        if (param != null && !CollectionUtils.isEmpty(param.handles)) {
            // Stops at the first handle whose checkUpgrade returns true, so later handles are not
            // queried. Null handles are skipped, and an exception from checkUpgrade propagates
            // out. A null param or an empty list yields hasUpdateData false.
            for (InnerFace.INetResDataHandle handle : param.handles) {
                if (handle != null) {
                    boolean hasUpdate = handle.checkUpgrade();
                    if (hasUpdate) {
                        res.hasUpdateData = true;
                        break;
                    }
                }
            }

            return res;
        }

        return res;
    }

    public static class CheckUpdateParam {
        public List<InnerFace.INetResDataHandle> handles;
    }

    public static class CheckUpdateRes extends RestMethod.RestResult {
        public boolean hasUpdateData = false;
    }
}
