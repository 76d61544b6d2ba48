/*
 * Builds DeptSectionDetailInfoViewModel instances from a repository provider. create wraps a
 * provider in a new factory, and newInstance builds the view model from a given repository.
 */
package com.selroria.libmodulebridge.business.dept_section;

import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoRepository;

import javax.inject.Provider;

public final class DeptSectionDetailInfoViewModel_Factory implements Provider {
  private final Provider<DeptSectionDetailInfoRepository> repositoryProvider;

  public DeptSectionDetailInfoViewModel_Factory(
      Provider<DeptSectionDetailInfoRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeptSectionDetailInfoViewModel get() {
    // Each get() fetches a repository from the provider and returns a new view model around it.
    return newInstance(repositoryProvider.get());
  }

  public static DeptSectionDetailInfoViewModel_Factory create(
      Provider<DeptSectionDetailInfoRepository> repositoryProvider) {
    return new DeptSectionDetailInfoViewModel_Factory(repositoryProvider);
  }

  public static DeptSectionDetailInfoViewModel newInstance(
      DeptSectionDetailInfoRepository repository) {
    return new DeptSectionDetailInfoViewModel(repository);
  }
}
