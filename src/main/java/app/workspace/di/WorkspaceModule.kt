/*
 * Hilt module in the singleton component that builds WorkspaceApi from the injected Retrofit
 * instance.
 */
package app.workspace.di

import com.selroria.myluban.workspace.WorkspaceApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

/**
 * 工作台接口：由全局 Retrofit 创建 WorkspaceApi（WorkspaceApiFactory 调用 createApi）。
 */
@Module
@InstallIn(SingletonComponent::class)
class WorkspaceModule {
    /**
     * No scope annotation, so each injection gets a new proxy from retrofit.create.
     */
    @Provides
    fun createApi(retrofit: Retrofit): WorkspaceApi {
        return retrofit.create(WorkspaceApi::class.java)
    }
}
