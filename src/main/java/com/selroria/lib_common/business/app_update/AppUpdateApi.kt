/*
 * Retrofit call that posts the update-check arguments as the request body and returns a result
 * that may be null.
 */
package com.selroria.lib_common.business.app_update

import com.selroria.lbcommon.business.update.CheckAppUpdateParam
import retrofit2.http.Body
import retrofit2.http.POST

interface AppUpdateApi {

    @POST("pdscommon/rs/common/clientupdate/checkAppUpdate")
    suspend fun checkUpdate(@Body param: CheckAppUpdateParam.CheckAppUpdatArg): CheckAppUpdateParam.CheckAppUpdateRes?
}
