/*
 * Reads two overall money totals for the general output view by reusing
 * GetOutTypeDataJob.queryOutputData with fixed arguments. From the returned map it takes the list
 * under key 6 and copies allPlanMoney and allFaceMoney from the first entry whose itemType is 1.
 * On success the info object is always attached, even when no entry matches; its totals then keep
 * their defaults. On failure outPutGeneralInfo stays null and only the copied status tells why.
 */
package com.selroria.libboss.job;

import com.selroria.libboss.events.OutPutGeneralEvent;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.lubanmobile.job.ParamJob;

import java.util.List;

/**
 * 综合产出
 */
public class OutPutGeneralDataJob extends ParamJob<OutPutGeneralEvent.GetOutPutGeneralDataResult> {

    public OutPutGeneralDataJob(Object o) {
        super(o);
    }

    @Override
    protected OutPutGeneralEvent.GetOutPutGeneralDataResult doExecute(Object o) throws Throwable {
        OutPutGeneralEvent.GetOutPutGeneralDataResult getOutPutGeneralDataResult = new OutPutGeneralEvent.GetOutPutGeneralDataResult();
        SpecificOutputParam.Arg arg = new SpecificOutputParam.Arg(-2, "-1");
        SpecificOutputParam.SpecificOutputRes specificOutputRes = GetOutTypeDataJob.queryOutputData(arg);
        // The status is copied before any parsing, so a failed query returns with
        // outPutGeneralInfo unset.
        getOutPutGeneralDataResult.fill(specificOutputRes);
        if (specificOutputRes.isSucc) {
            OutPutGeneralEvent.OutPutGeneralInfo outPutGeneralInfo = new OutPutGeneralEvent.OutPutGeneralInfo();
            // A null or empty map, a missing key 6 or an empty list each skip the scan, and the
            // result still succeeds with an empty info object.
            if (specificOutputRes.listMap != null && !specificOutputRes.listMap.isEmpty()) {
                List<SpecificOutputParam.MnodeFundsInfo> list = specificOutputRes.listMap.get(6);
                if (list != null && !list.isEmpty()) {
                    // The loop stops at the first entry with itemType 1, so any later entries of
                    // that type are ignored.
                    for (int i = 0; i < list.size(); i++) {
                        SpecificOutputParam.MnodeFundsInfo mnodeFundsInfo = list.get(i);
                        if (mnodeFundsInfo.itemType == 1) {
                            outPutGeneralInfo.allPlanMoney = mnodeFundsInfo.allPlanMoney;
                            outPutGeneralInfo.allFaceMoney = mnodeFundsInfo.allFaceMoney;
                            break;
                        }
                    }
                }
            }
            getOutPutGeneralDataResult.outPutGeneralInfo = outPutGeneralInfo;
        }
        return getOutPutGeneralDataResult;
    }
}
