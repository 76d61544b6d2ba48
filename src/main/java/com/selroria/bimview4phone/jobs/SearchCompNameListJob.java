/*
 * Posts a SearchFloorCompNameArg to the searchCompnames endpoint and returns the matching
 * component name entries in a SearchFloorCompNameRes. The static searchCompNameList makes the
 * request and is shared with SearchCompFloorListJob and SearchCompNameListExJob, while doExecute
 * adds the job tag and the requested floor list on top of its result.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 查询构件款号
 *
 */
public class SearchCompNameListJob extends ParamJob<CompSearchEvent.SearchFloorCompNameRes> {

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
    public SearchCompNameListJob(CompSearchEvent.SearchFloorCompNameArg inputParam) {
        super(inputParam);
    }

    /**
     * Static so that other jobs can run the search inline in their own doExecute without creating
     * this job. fill runs before the success check, so a failed result carries its status while
     * list stays unset.
     */
    public static CompSearchEvent.SearchFloorCompNameRes searchCompNameList(CompSearchEvent.SearchFloorCompNameArg arg) {
        Method method = RestMethod.getMethod(ICompSearchAPI.class, "searchCompnameInfos", arg);
        RestMethod.RestResult rr = LbRestMethodProxy.callMethodV2(ICompSearchAPI.class, method, arg);

        CompSearchEvent.SearchFloorCompNameRes result = new CompSearchEvent.SearchFloorCompNameRes();
        result.fill(rr);

        if (rr.isSucc) {
            result.list = (List<CompSearchEvent.CompnameInfoResult>) rr.result;
        }
        return result;
    }


    /* extends */

    @Override
    protected CompSearchEvent.SearchFloorCompNameRes doExecute(Object inputParam) throws Throwable {
        CompSearchEvent.SearchFloorCompNameArg queryCompNameArg = (CompSearchEvent.SearchFloorCompNameArg) inputParam;

        CompSearchEvent.SearchFloorCompNameRes result = searchCompNameList(queryCompNameArg);
        // The tag and floor list are added only on this job path, not in searchCompNameList, so
        // direct callers such as SearchCompFloorListJob get results without them.
        result.jobTag = getTag();
        result.floorList = queryCompNameArg.floorList;

        return result;
    }

}
