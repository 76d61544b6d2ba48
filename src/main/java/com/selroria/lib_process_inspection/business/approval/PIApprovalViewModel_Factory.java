/*
 * Builds PIApprovalViewModel instances from two providers, one for a PIApprovalRepository and one
 * for an UploadMgrForQ. Each get() resolves both and passes them to the constructor through
 * newInstance.
 */
package com.selroria.lib_process_inspection.business.approval;

import com.selroria.lib_common.network.upload.UploadMgrForQ;

import javax.inject.Provider;

public final class PIApprovalViewModel_Factory implements Provider {
  private final Provider<PIApprovalRepository> repositoryProvider;

  private final Provider<UploadMgrForQ> uploadMgrForQProvider;

  public PIApprovalViewModel_Factory(Provider<PIApprovalRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    this.repositoryProvider = repositoryProvider;
    this.uploadMgrForQProvider = uploadMgrForQProvider;
  }

  /**
   * The repository is pulled first, then the upload manager, matching the constructor's parameter
   * order. Whether each object is new or shared depends on its own provider.
   */
  @Override
  public PIApprovalViewModel get() {
    return newInstance(repositoryProvider.get(), uploadMgrForQProvider.get());
  }

  public static PIApprovalViewModel_Factory create(
      Provider<PIApprovalRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    return new PIApprovalViewModel_Factory(repositoryProvider, uploadMgrForQProvider);
  }

  public static PIApprovalViewModel newInstance(PIApprovalRepository repository,
      UploadMgrForQ uploadMgrForQ) {
    return new PIApprovalViewModel(repository, uploadMgrForQ);
  }
}
