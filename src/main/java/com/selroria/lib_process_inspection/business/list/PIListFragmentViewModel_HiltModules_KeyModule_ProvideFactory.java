/*
 * Exposes the PIListFragmentViewModel key string through a single shared provider instance.
 */
package com.selroria.lib_process_inspection.business.list;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on first use, so the shared instance is created once and
    // lazily.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws rather than passing on a null key from KeyModule.provide.
    return Preconditions.checkNotNullFromProvides(PIListFragmentViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PIListFragmentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
