/*
 * Fetches tree components for a list of requests one after another, reusing the single-request
 * fetch of GetBuweiTreeCompJob, and gathers the successful answers in one batch result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lubanmobile.job.ParamJob;

import java.util.List;

/**
 * 批量获取构件
 */
public class GetBuweiTreeCompBatchJob extends ParamJob<CompSearchEvent.GetBuweiTreeCompBatchResult> {

    public GetBuweiTreeCompBatchJob(List<CompSearchEvent.GetBuweiTreeCompBatchParam> params) {
        super(params);
    }

    @Override
    protected CompSearchEvent.GetBuweiTreeCompBatchResult doExecute(Object arg) throws Throwable {
        CompSearchEvent.GetBuweiTreeCompBatchResult result = new CompSearchEvent.GetBuweiTreeCompBatchResult();
        List<CompSearchEvent.GetBuweiTreeCompBatchParam> params = (List<CompSearchEvent.GetBuweiTreeCompBatchParam>) arg;
        // An empty list skips the loop and returns a new result into which nothing has been
        // filled.
        for (CompSearchEvent.GetBuweiTreeCompBatchParam param : params) {
            CompSearchEvent.GetBuweiTreeCompParam compParam = new CompSearchEvent.GetBuweiTreeCompParam();
            compParam.ppid = param.ppid;
            compParam.path = param.path;
            CompSearchEvent.GetBuweiTreeCompResult compResult = GetBuweiTreeCompJob.fetchBuweiTreeComp(compParam, param.node);
            result.fill(compResult);
            if (compResult.isSucc) {
                result.list.add(compResult);
            } else {
                // Stops at the first failed request, so later requests are never sent and the list
                // keeps only the successes before it. For example, with three requests where the
                // second fails, the list holds one entry.
                break;
            }
        }
        return result;
    }
}
