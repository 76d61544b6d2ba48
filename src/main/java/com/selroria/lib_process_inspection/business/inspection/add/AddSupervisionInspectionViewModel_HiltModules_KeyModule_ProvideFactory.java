/*
 * Exposes the AddSupervisionInspectionViewModel key string as a Provider, delegating to
 * KeyModule.provide and passing the result through Dagger's null check before returning it.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands back a single stateless instance, which the holder class builds lazily the first time
    // it is loaded.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AddSupervisionInspectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddSupervisionInspectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
