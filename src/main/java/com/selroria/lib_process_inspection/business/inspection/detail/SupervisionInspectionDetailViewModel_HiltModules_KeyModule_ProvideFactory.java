/*
 * Exposes the SupervisionInspectionDetailViewModel key string as a Provider, delegating to
 * KeyModule.provide and running the result through Dagger's null check before returning it.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Hands back a single stateless instance, which the holder class creates lazily the first time
    // it is loaded.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SupervisionInspectionDetailViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SupervisionInspectionDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
