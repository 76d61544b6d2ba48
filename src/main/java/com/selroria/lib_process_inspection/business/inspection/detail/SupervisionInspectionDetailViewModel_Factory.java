/*
 * Builds SupervisionInspectionDetailViewModel objects for Dagger from two providers, one for
 * InspectionRepository and one for PIFormXmlRepository. The create method wraps the providers in a
 * new factory. On each get, the factory resolves both providers and passes the two results to
 * newInstance, which invokes the ViewModel constructor in the same parameter order.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import com.selroria.lib_process_inspection.business.form.PIFormXmlRepository;
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;

import javax.inject.Provider;

public final class SupervisionInspectionDetailViewModel_Factory implements Provider<SupervisionInspectionDetailViewModel> {
  private final Provider<InspectionRepository> repositoryProvider;

  private final Provider<PIFormXmlRepository> piFormXmlRepositoryProvider;

  public SupervisionInspectionDetailViewModel_Factory(
      Provider<InspectionRepository> repositoryProvider,
      Provider<PIFormXmlRepository> piFormXmlRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.piFormXmlRepositoryProvider = piFormXmlRepositoryProvider;
  }

  @Override
  public SupervisionInspectionDetailViewModel get() {
    // Resolves the repository and then the form XML repository on every call, so any sharing of
    // either across ViewModels comes from the providers' own scoping.
    return newInstance(repositoryProvider.get(), piFormXmlRepositoryProvider.get());
  }

  public static SupervisionInspectionDetailViewModel_Factory create(
      Provider<InspectionRepository> repositoryProvider,
      Provider<PIFormXmlRepository> piFormXmlRepositoryProvider) {
    return new SupervisionInspectionDetailViewModel_Factory(repositoryProvider, piFormXmlRepositoryProvider);
  }

  public static SupervisionInspectionDetailViewModel newInstance(
      InspectionRepository repository, PIFormXmlRepository piFormXmlRepository) {
    // Static entry point for callers that already hold both repositories and want a ViewModel
    // without going through providers.
    return new SupervisionInspectionDetailViewModel(repository, piFormXmlRepository);
  }
}
