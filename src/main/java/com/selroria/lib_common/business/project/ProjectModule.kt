/*
 * Builds a ProjectApi implementation from a supplied Retrofit instance through retrofit.create.
 */
package com.selroria.lib_common.business.project

import retrofit2.Retrofit

class ProjectModule {

    fun providerProjectApi(retrofit: Retrofit): ProjectApi {
        return retrofit.create(ProjectApi::class.java)
    }
}
