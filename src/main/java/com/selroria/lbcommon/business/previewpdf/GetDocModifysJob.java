/*
 * Fetches the list of marks on a PDF from the "bimco" server with a GET whose path holds coid and
 * uuid. The static reqDocMidifys does the work, so InitPDFInfoJob calls it inline without queueing
 * a job.
 */
package com.selroria.lbcommon.business.previewpdf;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetDocModifysJob extends ParamJob<GetDocModifysEvent> {

    public GetDocModifysJob(Object jobParam) {
        super(jobParam);
    }

    @Override
    protected GetDocModifysEvent doExecute(Object jobParam) throws Throwable {
        GetDocModifysEvent.Arg arg = (GetDocModifysEvent.Arg) jobParam;
        return reqDocMidifys(arg);
    }

    public static GetDocModifysEvent reqDocMidifys(GetDocModifysEvent.Arg arg) {
        GetDocModifysEvent event = new GetDocModifysEvent();
        // The parameter types come from the argument values, both String to match the interface. A
        // null coid or uuid throws here.
        Method m = RestMethod.getMethodEx(Rest.class, "getDocModifys", arg.coid.getClass(), arg.uuid.getClass());
        RestMethod.RestResult res = LbRestMethodProxy.callMethodV2(Rest.class, m, arg.coid, arg.uuid);
        event.fill(res);
        if (event.isSucc) {
            // The list is assigned only on success. On failure result stays null and the status
            // fields carry the error.
            event.result = (List<GetDocModifysEvent.CoDocModifyResult>) res.result;
        }
        return event;
    }


    /**
     * 获取文档所有的打字，签名，文字结果
     */
    public interface Rest {
        @ServerName("bimco")
        @GET("rs/co/docModifys/{coid}/{uuid}")
        Call<List<GetDocModifysEvent.CoDocModifyResult>> getDocModifys(@Path("coid") String coid,
                @Path("uuid") String uuid) throws Exception;
    }

}
