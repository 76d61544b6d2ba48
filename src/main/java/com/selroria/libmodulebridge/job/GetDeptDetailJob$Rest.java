/*
 * Retrofit interface with one GET call that returns department details for the department id put
 * into the URL path.
 */
package com.selroria.libmodulebridge.job;

import com.selroria.libmodulebridge.events.GetDeptDetailEvent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetDeptDetailJob$Rest {
    /**
     * 获取部门详情
     */
    @GET("rs/sl/project/getDeptDetails/{deptId}")
    Call<GetDeptDetailEvent.DeptDetails> getDeptDetails(@Path("deptId") String deptId) throws Exception;
}
