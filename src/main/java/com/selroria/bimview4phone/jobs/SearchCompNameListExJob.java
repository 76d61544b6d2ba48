/*
 * Runs the same component-name search as SearchCompNameListJob, tags the result with this job's
 * tag and the requested floor list, and wraps it in a SearchFloorCompNameResEx, a result type
 * separate from the plain job's. The request itself goes through
 * SearchCompNameListJob.searchCompNameList.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lubanmobile.job.ParamJob;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 查询构件款号
 *
 */
public class SearchCompNameListExJob extends ParamJob<CompSearchEvent.SearchFloorCompNameResEx> {

    /**
     * Service interface
     */
    public interface ICompSearchAPI {
        /**
         * 查询构件款号
         */
        @POST("rs/bvm/compnameSearch/searchCompnames")
        Call<List<CompSearchEvent.CompnameInfoResult>> searchCompnameInfos(@Body CompSearchEvent.SearchFloorCompNameArg arg);

    }

    /* public */

    public SearchCompNameListExJob(CompSearchEvent.SearchFloorCompNameArg inputParam) {
        super(inputParam);
    }


    /* extends */

    @Override
    protected CompSearchEvent.SearchFloorCompNameResEx doExecute(Object inputParam) throws Throwable {
        CompSearchEvent.SearchFloorCompNameArg queryCompNameArg = (CompSearchEvent.SearchFloorCompNameArg) inputParam;

        CompSearchEvent.SearchFloorCompNameRes queryCompNameRes = SearchCompNameListJob.searchCompNameList(queryCompNameArg);
        // The job tag and floor list are copied onto the result so a receiver can match the
        // response to the request and floors that produced it.
        queryCompNameRes.jobTag = getTag();
        queryCompNameRes.floorList = queryCompNameArg.floorList;

        CompSearchEvent.SearchFloorCompNameResEx resEx = new CompSearchEvent.SearchFloorCompNameResEx();
        // resEx gets no fill of its own, so the search status is read from the wrapped result
        // whether the search succeeded or not.
        resEx.result = queryCompNameRes;

        return resEx;
    }

}
