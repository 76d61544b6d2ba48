/*
 * Fetches the problem types for one product id from the feedback server. It posts the result,
 * which holds the list on success, back through the job's event type.
 */
package com.selroria.lbcommon.ui.feedback;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.GetFeedbackTypeListResult;
import com.selroria.lbcommon.ui.feedback.FeedbackEvent.ProblemTypeInfo;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class GetFeedbackTypeListJob extends ParamJob<GetFeedbackTypeListResult> {

    /**
     * The method name here must match the string passed to RestMethod.getMethod in doExecute.
     */
    public interface GetFeedbackTypeList {

        @ServerName("feedback")
        @GET("rest/feedback/pdsclient/problem/type/{productId}")
        Call<List<ProblemTypeInfo>> getFeedbackProblemTypeList(
                @Path("productId") Integer productId) throws Exception;
    }

    public GetFeedbackTypeListJob(Object eventType) {
        super(eventType);
    }

    @Override
    protected GetFeedbackTypeListResult doExecute(Object arg) throws Throwable {
        // The job argument must be the Integer product id; any other type fails this cast.
        Integer productId = (Integer) arg;
        GetFeedbackTypeListResult result = new GetFeedbackTypeListResult();
        Method method = RestMethod.getMethod(GetFeedbackTypeList.class,
                "getFeedbackProblemTypeList", productId);
        RestMethod.RestResult netResult = LbRestMethodProxy.callMethodV2(GetFeedbackTypeList.class, method,
                productId);
        result.fill(netResult);
        // On failure typeList stays null; the screen reads it only when isSucc is true.
        if (netResult.isSucc) {
            result.typeList = (List<ProblemTypeInfo>) netResult.result;
        }
        return result;
    }
}
