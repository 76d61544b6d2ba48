/*
 * Supplies the view model's key string. get() and provide() both return KeyModule.provide() after
 * a non-null check, and create() returns one shared instance that InstanceHolder builds on first
 * use.
 */
package com.selroria.libmodulebridge.business.dept_section;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DeptSectionDetailInfoViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeptSectionDetailInfoViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
