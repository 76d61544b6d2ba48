/*
 * Declares the LBBV request that returns a list of Long counts for a project over a time range,
 * given as ppId and the start and end times in milliseconds.
 */
package com.selroria.bimview4phone.jobs;

import com.selroria.lbcommon.network.UnifiedAuth.ServerName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Description : 巡检进度服务
 *
 */

public interface GetPatrolTaskProgressJob$Rest {
    @ServerName("LBBV")
    @GET("rs/bvm/routinginspectiontask/countrstaskday/{ppId}/{startDateMillis}/{endDateMillis}")
    Call<List<Long>> countrstaskperiod(@Path("ppId") Integer ppId, @Path("startDateMillis") Long startDateMillis, @Path("endDateMillis") Long endDateMillis) throws Exception;
}
