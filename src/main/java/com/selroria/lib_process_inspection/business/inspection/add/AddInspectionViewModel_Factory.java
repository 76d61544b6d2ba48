/*
 * Builds AddInspectionViewModel objects for Dagger from two providers, one for
 * InspectionRepository and one for UploadMgrForQ. The create method only stores the providers, and
 * get resolves both and hands them to newInstance, which calls the ViewModel constructor.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import com.selroria.lib_common.network.upload.UploadMgrForQ;
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;

import javax.inject.Provider;

public final class AddInspectionViewModel_Factory implements Provider<AddInspectionViewModel> {
  private final Provider<InspectionRepository> repositoryProvider;

  private final Provider<UploadMgrForQ> uploadMgrForQProvider;

  public AddInspectionViewModel_Factory(Provider<InspectionRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    this.repositoryProvider = repositoryProvider;
    this.uploadMgrForQProvider = uploadMgrForQProvider;
  }

  @Override
  public AddInspectionViewModel get() {
    // Resolves both providers on each call, repository first, so any reuse of either dependency
    // across ViewModels rests on the providers' own scoping.
    return newInstance(repositoryProvider.get(), uploadMgrForQProvider.get());
  }

  public static AddInspectionViewModel_Factory create(
      Provider<InspectionRepository> repositoryProvider,
      Provider<UploadMgrForQ> uploadMgrForQProvider) {
    return new AddInspectionViewModel_Factory(repositoryProvider, uploadMgrForQProvider);
  }

  public static AddInspectionViewModel newInstance(InspectionRepository repository,
      UploadMgrForQ uploadMgrForQ) {
    // Lets callers that already hold both dependencies build the ViewModel without going through
    // the providers.
    return new AddInspectionViewModel(repository, uploadMgrForQ);
  }
}
