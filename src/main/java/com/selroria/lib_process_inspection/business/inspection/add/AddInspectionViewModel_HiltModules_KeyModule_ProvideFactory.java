/*
 * Exposes the AddInspectionViewModel key string as a Provider, delegating to KeyModule.provide and
 * passing the result through Dagger's Preconditions null check.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the one shared instance, which the holder class creates lazily on first access;
    // sharing it works because the factory holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddInspectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddInspectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
