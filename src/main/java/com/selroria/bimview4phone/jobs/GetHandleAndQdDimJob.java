/*
 * Fetches all component handles for a floor and, when asked, the list dimensions as well, and
 * merges both into one result. The dimension query runs only after the handle query succeeds.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ComLocationEvent;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

/**
 * 获取构件句柄及清单维度
 */
public class GetHandleAndQdDimJob extends ParamJob<ConsumptionEntity.GetHandleAndQdDimResult> {

    public GetHandleAndQdDimJob(ConsumptionEntity.GetHandleAndQdDimArg param) {
        super(param);
    }

    @Override
    protected ConsumptionEntity.GetHandleAndQdDimResult doExecute(Object arg) throws Throwable {
        ConsumptionEntity.GetHandleAndQdDimArg param = (ConsumptionEntity.GetHandleAndQdDimArg) arg;
        ConsumptionEntity.GetHandleAndQdDimResult result = new ConsumptionEntity.GetHandleAndQdDimResult();
        RestMethod.RestResult netRes = GetCompHandleJob.fetchAllCompHandles(param.compHandleArg);
        result.fill(netRes);
        if (netRes.isSucc) {
            // The floor and the class are taken from the request, not from the response.
            result.compHandleResult = (ComLocationEvent.CompHandleResult) netRes.result;
            Common.FloorCompname floorCompname = param.compHandleArg.floorCompname;
            result.floor = floorCompname.floor;
            // Only the first component name's class is used, so compNames must hold at least one
            // entry or get(0) throws.
            result.compClass = floorCompname.compNames.get(0).compClass;
            if (!param.needQdDim) {
                // When needQdDim is false, the result leaves here with qdDimList unset.
                return result;
            }
            ConsumptionEntity.GetQdDimResult qdDimResult = GetTjQdDimJob.queryQdDim(param.qdDimArg);
            // The handle data set above stays in the result whatever this second call returns.
            result.fill(qdDimResult);
            if (qdDimResult.isSucc) {
                result.qdDimList = qdDimResult.qdDimList;
            }
        }
        return result;
    }
}
