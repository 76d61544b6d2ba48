/*
 * Searches for the floors that hold matching components, then runs a component-name search over
 * the first five floors at most, so that a first page of items is ready for each. The floor search
 * goes through callMethodV2. The second step reuses SearchCompNameListJob.searchCompNameList with
 * an argument filled from the original floor search. The floors and the per-floor first-page items
 * are returned together in one SearchFloorRes.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.bimview4phone.events.CompSearchEvent;
import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lubanmobile.job.ParamJob;
import com.selroria.lubanmobile.job.RestMethod;
import com.selroria.mylubancommon.events.Common;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Description: 查询楼层信息
 *
 */
public class SearchCompFloorListJob extends ParamJob<CompSearchEvent.SearchFloorRes> {

    /**
     * Service interface
     * 搜索构件楼层
     */
    public interface ICompSearchAPI {
        /**
         * 查询构件楼层
         */
        @POST("rs/bvm/compnameSearch/searchCompFloors")
        Call<List<CompSearchEvent.CompnameFloorResult>> searchCompFloorInfos(@Body CompSearchEvent.SearchFloorArg arg);

    }



    /* public */
    public SearchCompFloorListJob(CompSearchEvent.SearchFloorArg inputParam) {
        super(inputParam);
    }


    /* extends */

    @Override
    protected CompSearchEvent.SearchFloorRes doExecute(Object inputParam) throws Throwable {
        CompSearchEvent.SearchFloorRes result = new CompSearchEvent.SearchFloorRes();

        Method method = RestMethod.getMethod(ICompSearchAPI.class, "searchCompFloorInfos", inputParam);
        RestMethod.RestResult rr = LbRestMethodProxy.callMethodV2(ICompSearchAPI.class, method, inputParam);

        // A successful call with a null body skips this block and goes to fill below, so it is not
        // treated as an empty result.
        if (rr.isSucc && null != rr.result) {
            result.floors = (List<CompSearchEvent.CompnameFloorResult>) rr.result;

            // Checked after the floor search and before the second request, so a cancelled job
            // returns its floors without firstPageSubitems.
            if (isCancelled()) {
                return result;
            }

            // An empty floor list is reported as error 1005 with a no-component message, and
            // isSucc is not set on this path.
            if (result.floors.isEmpty()) {
                result.errCode = 1005;
                result.errMsg = "没有搜索到相应构件";
                return result;
            }

            // Caps the preview search at five floors; for example 8 floors give a limit of 5, and
            // 3 floors give 3.
            int limit = Math.min(result.floors.size(), 5);

            CompSearchEvent.SearchFloorCompNameArg queryCompNameArg = new CompSearchEvent.SearchFloorCompNameArg();
            queryCompNameArg.fill((CompSearchEvent.SearchFloorArg) inputParam);

            // A fixed BasicPage(1, 20) is used for the preview, whatever paging the incoming
            // argument had.
            queryCompNameArg.page = new Common.BasicPage(1, 20);
            queryCompNameArg.floorList = new ArrayList<>(limit);
            for (int i = 0; i < limit; i++) {
                queryCompNameArg.floorList.add(result.floors.get(i).floor);
            }
            CompSearchEvent.SearchFloorCompNameRes queryCompNameRes = SearchCompNameListJob.searchCompNameList(queryCompNameArg);
            // A failed name search copies only errMsg; floors stay set and isSucc keeps its
            // default.
            if (!queryCompNameRes.isSucc) {
                result.errMsg = queryCompNameRes.errMsg;
                return result;
            }

            result.isSucc = true;
            // This assigns the same list that was already stored above.
            result.floors = (List<CompSearchEvent.CompnameFloorResult>) rr.result;
            result.firstPageSubitems = new HashMap<>();

            for (CompSearchEvent.CompnameInfoResult item : queryCompNameRes.list) {
                // Keyed by floor, so if several items share a floor only the last one is kept.
                result.firstPageSubitems.put(item.floor, item);
            }

            return result;
        }

        result.fill(rr);
        return result;
    }

}
