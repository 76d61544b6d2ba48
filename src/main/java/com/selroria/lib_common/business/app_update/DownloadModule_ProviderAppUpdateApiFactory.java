/*
 * Supplies the AppUpdateApi that a given DownloadModule instance produces from a Retrofit. The
 * module object is fixed at construction. The Retrofit is pulled from its provider on each get(),
 * so one factory serves repeated requests with whatever Retrofit that provider yields.
 */
package com.selroria.lib_common.business.app_update;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class DownloadModule_ProviderAppUpdateApiFactory implements Provider<AppUpdateApi> {
  private final DownloadModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DownloadModule_ProviderAppUpdateApiFactory(DownloadModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppUpdateApi get() {
    return providerAppUpdateApi(module, retrofitProvider.get());
  }

  public static DownloadModule_ProviderAppUpdateApiFactory create(DownloadModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DownloadModule_ProviderAppUpdateApiFactory(module, retrofitProvider);
  }

  public static AppUpdateApi providerAppUpdateApi(DownloadModule instance, Retrofit retrofit) {
    // A null return from the module throws here.
    return Preconditions.checkNotNullFromProvides(instance.providerAppUpdateApi(retrofit));
  }
}
