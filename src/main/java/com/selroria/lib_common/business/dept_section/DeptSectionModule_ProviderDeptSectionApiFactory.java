/*
 * Supplies DeptSectionApi from a DeptSectionModule instance given at construction. It combines
 * that module with a Retrofit taken from the provider each time get() runs. The static create and
 * providerDeptSectionApi methods mirror this path so callers can pass the module and Retrofit
 * directly.
 */
package com.selroria.lib_common.business.dept_section;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class DeptSectionModule_ProviderDeptSectionApiFactory implements Provider<DeptSectionApi> {
  private final DeptSectionModule module;

  private final Provider<Retrofit> retrofitProvider;

  public DeptSectionModule_ProviderDeptSectionApiFactory(DeptSectionModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DeptSectionApi get() {
    return providerDeptSectionApi(module, retrofitProvider.get());
  }

  public static DeptSectionModule_ProviderDeptSectionApiFactory create(DeptSectionModule module,
      Provider<Retrofit> retrofitProvider) {
    return new DeptSectionModule_ProviderDeptSectionApiFactory(module, retrofitProvider);
  }

  public static DeptSectionApi providerDeptSectionApi(DeptSectionModule instance,
      Retrofit retrofit) {
    // A null return from the module fails here with an exception rather than reaching consumers.
    return Preconditions.checkNotNullFromProvides(instance.providerDeptSectionApi(retrofit));
  }
}
