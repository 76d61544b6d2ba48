/*
 * Exposes the InspectionDetailViewModel key string as a Provider, delegating to KeyModule.provide
 * and passing the value through Dagger's Preconditions null check.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance, built lazily by the holder class on first access; sharing works
    // because the factory keeps no fields.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(InspectionDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
