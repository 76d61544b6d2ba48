/*
 * Fetches the collaborations linked to a PDF drawing from the bimco server. doExecute delegates to
 * the static queryCoList. That method posts the nested arg object, fills a new result from the
 * call and echoes isFirst and isEdited. On success it also exposes the response's list.
 */
package com.selroria.drawings.job;

import com.selroria.drawings.jobparam.PdfDrawingEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GetPdfDrawingCoListJob extends ParamJob<PdfDrawingEvent.GetPdfDrawingCoListResult> {

    public GetPdfDrawingCoListJob(Object param) {
        super(param);
    }

    @Override
    protected PdfDrawingEvent.GetPdfDrawingCoListResult doExecute(Object param) {

        PdfDrawingEvent.GetPdfDrawingCoListParam arg = (PdfDrawingEvent.GetPdfDrawingCoListParam) param;

        return queryCoList(arg);
    }


    public static PdfDrawingEvent.GetPdfDrawingCoListResult queryCoList(PdfDrawingEvent.GetPdfDrawingCoListParam arg) {

        PdfDrawingEvent.GetPdfDrawingCoListResult result = new PdfDrawingEvent.GetPdfDrawingCoListResult();

        // A null parameter returns a new result with no request made and no fill, so its status
        // fields keep their defaults.
        if (arg == null)
            return result;

        Method method = RestMethod.getMethodEx(Rest.class, "getPdfDrawingCoList", PdfDrawingEvent.GetPdfDrawingCoListArg.class);
        // Only the inner arg field is sent as the body; isFirst and isEdited stay local and are
        // copied into the result below.
        RestMethod.RestResult netResult = LbRestMethodProxy.callMethodV2(Rest.class, method, arg.arg);
        result.fill(netResult);
        result.isFirst = arg.isFirst;
        result.isEdited = arg.isEdited;

        if (result.isSucc) {
            PdfDrawingEvent.PdfDrawingRelevanceCo pdfDrawingRelevanceCo = (PdfDrawingEvent.PdfDrawingRelevanceCo) netResult.result;
            // A null response body leaves pdfDrawingCoInfos unassigned even when the call
            // succeeded.
            if (pdfDrawingRelevanceCo != null) {
                result.pdfDrawingCoInfos = pdfDrawingRelevanceCo.list;
            }
        }

        return result;
    }

    private interface Rest {
        @ServerName("bimco")
        @POST("rs/co/listCollaborationByDrawing")
        Call<PdfDrawingEvent.PdfDrawingRelevanceCo> getPdfDrawingCoList(@Body PdfDrawingEvent.GetPdfDrawingCoListArg arg) throws Exception;
    }
}
