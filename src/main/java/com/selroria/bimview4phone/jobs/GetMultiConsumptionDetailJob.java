/*
 * Fetches consumption details for several projects in one POST and prepares each detail for
 * display. Every custom item gets a fresh random UUID as consumptionId and a plain decimal text of
 * its quantity. Every detail gets a ProjInfo built from the constructor's ProjInfo and the
 * detail's own ppid and projName. The list stored in consumptionDetails is the same list that is
 * then edited, so the edits show through the result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.ProjInfo;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetMultiConsumptionDetailJob extends ParamJob<ConsumptionEntity.MultiConsumptionDetailResult> {

    /**
     * Project context from the caller; it may be null, and whether its ppid is set decides if it
     * is shared as is or used only for department data.
     */
    private ProjInfo projInfo;

    public interface GetMultiConsumptionDetail {
        @POST("rs/bvm/consumption/multiQueryConsumeDetail")
        Call<List<ConsumptionEntity.ConsumptionDetail>> getMultiConsumptionDetail(@Body ConsumptionEntity.MultiConsumptionDetailParam mParam) throws Exception;
    }

    public GetMultiConsumptionDetailJob(ConsumptionEntity.MultiConsumptionDetailParam param, ProjInfo projInfo) {
        super(param);
        this.projInfo = projInfo;
    }

    @Override
    protected ConsumptionEntity.MultiConsumptionDetailResult doExecute(Object param) throws Throwable {
        ConsumptionEntity.MultiConsumptionDetailResult netResult = new ConsumptionEntity.MultiConsumptionDetailResult();
        ConsumptionEntity.MultiConsumptionDetailParam detailParam = (ConsumptionEntity.MultiConsumptionDetailParam) param;
        Method method = RestMethod.getMethod(GetMultiConsumptionDetail.class, "getMultiConsumptionDetail", detailParam);
        RestMethod.RestResult res = LbRestMethodProxy.callMethod(GetMultiConsumptionDetail.class, method, detailParam);
        netResult.fill(res);
        if (res.isSucc) {
            netResult.consumptionDetails = (ArrayList<ConsumptionEntity.ConsumptionDetail>) res.result;
            ArrayList<ConsumptionEntity.ConsumptionDetail> multiConsumptionDetails = (ArrayList<ConsumptionEntity.ConsumptionDetail>) res.result;
            if (multiConsumptionDetails != null) {
                for (ConsumptionEntity.ConsumptionDetail consumptionDetail : multiConsumptionDetails) {
                    ArrayList<ConsumptionEntity.ConsumptionCustomItem> consumptionItemList = consumptionDetail.consumptionItemList;
                    if (consumptionItemList != null) {
                        for (ConsumptionEntity.ConsumptionCustomItem item : consumptionItemList) {
                            // A new UUID is drawn on every run, so the same item gets a different
                            // consumptionId each time the job executes.
                            item.consumptionId = UUID.randomUUID().toString();
                            // The pattern prints up to eleven fraction digits, with no grouping
                            // and no trailing zeros. In a locale using a dot, 1234.50 shows as
                            // 1234.5 and 3.0 as 3.
                            DecimalFormat df = new DecimalFormat("###################.###########");
                            item.quantityStr = df.format(item.quantity);
                        }
                    }
                    if (projInfo != null) {
                        // With a ppid set, the caller's ProjInfo describes one project, and the
                        // same instance is shared by every detail.
                        if (projInfo.ppid != null) {
                            consumptionDetail.projInfo = projInfo;
                        } else {
                            // Without a ppid, the caller's info supplies only the department, and
                            // each detail gets its own ProjInfo named after its own project.
                            consumptionDetail.projInfo = new ProjInfo();
                            consumptionDetail.projInfo.deptId = projInfo.deptId;
                            consumptionDetail.projInfo.deptName = projInfo.deptName;
                            consumptionDetail.projInfo.ppid = consumptionDetail.ppid;
                            consumptionDetail.projInfo.projName = consumptionDetail.projName;
                        }
                    } else {
                        // With no caller context, the ProjInfo holds only the detail's ppid and
                        // projName, and the department fields stay unset.
                        consumptionDetail.projInfo = new ProjInfo();
                        consumptionDetail.projInfo.ppid = consumptionDetail.ppid;
                        consumptionDetail.projInfo.projName = consumptionDetail.projName;
                    }
                }
            }
        }
        return netResult;
    }

}
