/*
 * Supplies DocPreviewService from the shared DocPreviewModule.INSTANCE. Unlike the module-instance
 * factories, it holds no module object. Only the Retrofit provider is stored, and it is read on
 * every get().
 */
package com.selroria.lib_common.business.doc;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import retrofit2.Retrofit;

public final class DocPreviewModule_ProviderDocPreviewServiceFactory implements Provider<DocPreviewService> {
  private final Provider<Retrofit> retrofitProvider;

  public DocPreviewModule_ProviderDocPreviewServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DocPreviewService get() {
    return providerDocPreviewService(retrofitProvider.get());
  }

  public static DocPreviewModule_ProviderDocPreviewServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new DocPreviewModule_ProviderDocPreviewServiceFactory(retrofitProvider);
  }

  public static DocPreviewService providerDocPreviewService(Retrofit retrofit) {
    // A null service from the module makes the not-null check throw.
    return Preconditions.checkNotNullFromProvides(DocPreviewModule.INSTANCE.providerDocPreviewService(retrofit));
  }
}
