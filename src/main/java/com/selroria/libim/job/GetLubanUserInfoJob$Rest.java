/*
 * Declares a Retrofit GET that fetches one user's organization info by enterprise id and username.
 */
package com.selroria.libim.job;

import com.selroria.libim.jobparam.IMEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GetLubanUserInfoJob$Rest {
    /**
     * Both path values are substituted into the URL.
     */
    @GET("rs/bvm/projectinfo/getOrgUserInfo/{epid}/-1/{username}")
    Call<IMEntity.LubanUserInfo> getOrgUserInfo(@Path("epid") Integer epid,
                                                @Path("username") String username)
            throws Exception;

}
