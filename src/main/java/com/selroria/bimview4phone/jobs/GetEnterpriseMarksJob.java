/*
 * Loads the enterprise-wide patrol marks from the LBBV server. When the call succeeds with a
 * non-null list, the marks are stored in the PatrolMarkCache singleton so later readers see the
 * latest set. The constructor's parameter goes to ParamJob but is never used in the request.
 */
package com.selroria.bimview4phone.jobs;

import app.datacache.PatrolMarkCache;
import com.selroria.bimview4phone.events.PatrolEntity;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public class GetEnterpriseMarksJob extends ParamJob<PatrolEntity.GetEnterpriseMarksResult> {

    public interface GetEnterpriseMarks {
        @GET("rs/bvm/routinginspectionpoint/enterprisersmarks")
        @ServerName("LBBV")
        Call<List<PatrolEntity.RSMarkVoBase>> getEnterpriseMarks() throws Exception;
    }

    public GetEnterpriseMarksJob(Object param) {
        super(param);
    }

    @Override
    protected PatrolEntity.GetEnterpriseMarksResult doExecute(Object param) throws Throwable {
        PatrolEntity.GetEnterpriseMarksResult netResult = new PatrolEntity.GetEnterpriseMarksResult();
        // null is passed as the argument because getEnterpriseMarks takes none, and callMethodV2
        // is likewise called with only the interface and the method.
        Method method = RestMethod.getMethod(GetEnterpriseMarks.class, "getEnterpriseMarks", null);
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(GetEnterpriseMarks.class, method);
        netResult.fill(res);
        if (res.isSucc) {
            netResult.marks = (List<PatrolEntity.RSMarkVoBase>) res.result;
            // keep the fetched marks in the local cache
            if (netResult.marks != null) {
                PatrolMarkCache.getInstance().saveMarks(netResult.marks);
            }
        }
        return netResult;
    }
}
