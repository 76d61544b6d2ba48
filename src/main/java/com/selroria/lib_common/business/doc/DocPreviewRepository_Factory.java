/*
 * Builds a DocPreviewRepository around the DocPreviewService from its provider. It is the link
 * between the service factory and the view model factory in this package. Every get() creates a
 * new repository. newInstance takes a service that is already resolved.
 */
package com.selroria.lib_common.business.doc;

import javax.inject.Provider;

public final class DocPreviewRepository_Factory implements Provider<DocPreviewRepository> {
  private final Provider<DocPreviewService> serviceProvider;

  public DocPreviewRepository_Factory(Provider<DocPreviewService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public DocPreviewRepository get() {
    return newInstance(serviceProvider.get());
  }

  public static DocPreviewRepository_Factory create(Provider<DocPreviewService> serviceProvider) {
    return new DocPreviewRepository_Factory(serviceProvider);
  }

  public static DocPreviewRepository newInstance(DocPreviewService service) {
    return new DocPreviewRepository(service);
  }
}
