/*
 * Builds a DocPreviewViewModel from a DocPreviewRepository taken from the injected provider. This
 * completes the chain from Retrofit to service to repository to view model. Each get() constructs
 * a new view model, and the factory itself keeps no instance.
 */
package com.selroria.lib_common.business.doc;

import javax.inject.Provider;

public final class DocPreviewViewModel_Factory implements Provider<DocPreviewViewModel> {
  private final Provider<DocPreviewRepository> repositoryProvider;

  public DocPreviewViewModel_Factory(Provider<DocPreviewRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DocPreviewViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DocPreviewViewModel_Factory create(
      Provider<DocPreviewRepository> repositoryProvider) {
    return new DocPreviewViewModel_Factory(repositoryProvider);
  }

  public static DocPreviewViewModel newInstance(DocPreviewRepository repository) {
    return new DocPreviewViewModel(repository);
  }
}
