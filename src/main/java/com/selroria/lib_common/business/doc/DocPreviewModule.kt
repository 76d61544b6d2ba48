/*
 * Gives Hilt's singleton graph the Retrofit-built preview service; being unscoped, each injection
 * calls create again.
 */
package com.selroria.lib_common.business.doc

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object DocPreviewModule {

    @Provides
    fun providerDocPreviewService(retrofit: Retrofit): DocPreviewService =
        retrofit.create(DocPreviewService::class.java)
}
