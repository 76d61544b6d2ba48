/*
 * Turns ProjectModule's providerProjectApi method into a provider. Each get pulls a Retrofit from
 * the held provider and passes it, with the module, to the static providerProjectApi. That method
 * checks that the module's result is non-null before returning it.
 */
package com.selroria.lib_common.business.project;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class ProjectModule_ProviderProjectApiFactory implements Provider {
  private final ProjectModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ProjectModule_ProviderProjectApiFactory(ProjectModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProjectApi get() {
    return providerProjectApi(module, retrofitProvider.get());
  }

  public static ProjectModule_ProviderProjectApiFactory create(ProjectModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ProjectModule_ProviderProjectApiFactory(module, retrofitProvider);
  }

  public static ProjectApi providerProjectApi(ProjectModule instance, Retrofit retrofit) {
    // A null returned by the module method throws a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providerProjectApi(retrofit));
  }
}
