/*
 * Creates a DeptSectionDetailInfoRepository by constructor injection, passing it the
 * DeptSectionApi its provider yields. Each get() builds a new repository. newInstance serves
 * callers that already hold an api and want to skip the provider.
 */
package com.selroria.lib_common.business.dept_section;

import javax.inject.Provider;

public final class DeptSectionDetailInfoRepository_Factory implements Provider<DeptSectionDetailInfoRepository> {
  private final Provider<DeptSectionApi> deptSectionApiProvider;

  public DeptSectionDetailInfoRepository_Factory(Provider<DeptSectionApi> deptSectionApiProvider) {
    this.deptSectionApiProvider = deptSectionApiProvider;
  }

  @Override
  public DeptSectionDetailInfoRepository get() {
    return newInstance(deptSectionApiProvider.get());
  }

  public static DeptSectionDetailInfoRepository_Factory create(
      Provider<DeptSectionApi> deptSectionApiProvider) {
    return new DeptSectionDetailInfoRepository_Factory(deptSectionApiProvider);
  }

  public static DeptSectionDetailInfoRepository newInstance(DeptSectionApi deptSectionApi) {
    return new DeptSectionDetailInfoRepository(deptSectionApi);
  }
}
