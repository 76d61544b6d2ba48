/*
 * Retrofit declaration for a POST that sends an MlUploadUrlArg body and returns an
 * UploadUrlResult. It is tagged with the server name "myluban".
 */
package com.selroria.mylubancommon.jobs;

import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.mylubancommon.events.MlUploadUrlEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MlUploadUrlJob$MlUploadUrl {
    // region 上传路径

    @ServerName("myluban")
    @POST("rest/document/uploadUrl/get")
    Call<MlUploadUrlEvent.UploadUrlResult> applyMlUploadUrl(@Body MlUploadUrlEvent.MlUploadUrlArg body) throws Exception;

    // endregion

}
