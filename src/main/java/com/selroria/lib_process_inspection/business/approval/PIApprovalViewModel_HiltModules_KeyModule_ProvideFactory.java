/*
 * Exposes the PIApprovalViewModel key string as a Provider. One shared instance of this factory is
 * kept in a holder class that loads lazily.
 */
package com.selroria.lib_process_inspection.business.approval;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * checkNotNullFromProvides throws if KeyModule.provide() returns null, so callers never receive
   * a null key.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PIApprovalViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PIApprovalViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
