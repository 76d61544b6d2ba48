/*
 * Dagger-style provider of WorkspaceApi: each get() takes a Retrofit from its provider and asks
 * the module to build the API from it. This factory caches nothing between calls.
 */
package app.workspace.di;

import com.selroria.myluban.workspace.WorkspaceApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class WorkspaceApiFactory implements Provider<WorkspaceApi> {
  private final WorkspaceModule module;
  private final Provider<Retrofit> retrofitProvider;

  private WorkspaceApiFactory(WorkspaceModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public WorkspaceApi get() {
    return provideWorkspaceApi(this.module, this.retrofitProvider.get());
  }

  public static WorkspaceApi provideWorkspaceApi(WorkspaceModule instance, Retrofit retrofit) {
    // Throws if the module returns null instead of handing null to the injection target.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createApi(retrofit));
  }
}
