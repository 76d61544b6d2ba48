/*
 * Builds AddSupervisionInspectionViewModel objects for Dagger from a single InspectionRepository
 * provider; create stores the provider, and get resolves it and passes the repository to
 * newInstance.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;

import javax.inject.Provider;

public final class AddSupervisionInspectionViewModel_Factory implements Provider<AddSupervisionInspectionViewModel> {
  private final Provider<InspectionRepository> repositoryProvider;

  public AddSupervisionInspectionViewModel_Factory(
      Provider<InspectionRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddSupervisionInspectionViewModel get() {
    // Looks up the repository again on each call, so whether ViewModels share one repository
    // depends on that provider's scoping.
    return newInstance(repositoryProvider.get());
  }

  public static AddSupervisionInspectionViewModel_Factory create(
      Provider<InspectionRepository> repositoryProvider) {
    return new AddSupervisionInspectionViewModel_Factory(repositoryProvider);
  }

  public static AddSupervisionInspectionViewModel newInstance(InspectionRepository repository) {
    return new AddSupervisionInspectionViewModel(repository);
  }
}
