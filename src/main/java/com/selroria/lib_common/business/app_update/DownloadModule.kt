/*
 * Builds an AppUpdateApi implementation from a Retrofit instance that the caller supplies.
 */
package com.selroria.lib_common.business.app_update

import retrofit2.Retrofit

class DownloadModule {

    fun providerAppUpdateApi(retrofit: Retrofit): AppUpdateApi {
        return retrofit.create(AppUpdateApi::class.java)
    }
}
