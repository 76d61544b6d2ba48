/*
 * Builds InspectionDetailViewModel objects for Dagger from two providers, one for
 * InspectionRepository and one for PIFormXmlRepository. The create method only stores the
 * providers, and get resolves both, repository first, and passes them to newInstance, which calls
 * the ViewModel constructor.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import com.selroria.lib_process_inspection.business.form.PIFormXmlRepository;
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;

import javax.inject.Provider;

public final class InspectionDetailViewModel_Factory implements Provider<InspectionDetailViewModel> {
  private final Provider<InspectionRepository> repositoryProvider;

  private final Provider<PIFormXmlRepository> piFormXmlRepositoryProvider;

  public InspectionDetailViewModel_Factory(Provider<InspectionRepository> repositoryProvider,
      Provider<PIFormXmlRepository> piFormXmlRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.piFormXmlRepositoryProvider = piFormXmlRepositoryProvider;
  }

  @Override
  public InspectionDetailViewModel get() {
    // Both providers are queried on every call, so whether two ViewModels share a repository
    // depends entirely on the providers' scoping.
    return newInstance(repositoryProvider.get(), piFormXmlRepositoryProvider.get());
  }

  public static InspectionDetailViewModel_Factory create(
      Provider<InspectionRepository> repositoryProvider,
      Provider<PIFormXmlRepository> piFormXmlRepositoryProvider) {
    return new InspectionDetailViewModel_Factory(repositoryProvider, piFormXmlRepositoryProvider);
  }

  public static InspectionDetailViewModel newInstance(InspectionRepository repository,
      PIFormXmlRepository piFormXmlRepository) {
    // Static path lets callers that already hold both repositories build the ViewModel without
    // providers.
    return new InspectionDetailViewModel(repository, piFormXmlRepository);
  }
}
