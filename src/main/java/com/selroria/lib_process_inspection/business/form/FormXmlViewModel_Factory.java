/*
 * Builds FormXmlViewModel instances for the injection graph. Each get() asks the two held
 * providers for a PIFormXmlRepository and an UploadMgrForQ and hands both to the constructor, so
 * every call makes a new view model.
 */
package com.selroria.lib_process_inspection.business.form;

import com.selroria.lib_common.network.upload.UploadMgrForQ;

import javax.inject.Provider;

public final class FormXmlViewModel_Factory implements Provider {
  private final Provider<PIFormXmlRepository> repositoryProvider;

  private final Provider<UploadMgrForQ> uploadMgrForQProvider;

  public FormXmlViewModel_Factory(Provider<PIFormXmlRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    this.repositoryProvider = repositoryProvider;
    this.uploadMgrForQProvider = uploadMgrForQProvider;
  }

  @Override
  public FormXmlViewModel get() {
    // Arguments follow the constructor's order, repository first. newInstance lets callers that
    // already hold both dependencies build the view model without providers.
    return newInstance(repositoryProvider.get(), uploadMgrForQProvider.get());
  }

  public static FormXmlViewModel_Factory create(Provider<PIFormXmlRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    return new FormXmlViewModel_Factory(repositoryProvider, uploadMgrForQProvider);
  }

  public static FormXmlViewModel newInstance(PIFormXmlRepository repository,
      UploadMgrForQ uploadMgrForQ) {
    return new FormXmlViewModel(repository, uploadMgrForQ);
  }
}
