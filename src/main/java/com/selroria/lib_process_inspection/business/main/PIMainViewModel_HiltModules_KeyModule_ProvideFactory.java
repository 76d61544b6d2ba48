/*
 * Exposes the PIMainViewModel key string through one shared provider instance.
 */
package com.selroria.lib_process_inspection.business.main;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PIMainViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PIMainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The instance is created once, when InstanceHolder is first initialized.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide returns null.
    return Preconditions.checkNotNullFromProvides(PIMainViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PIMainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PIMainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
