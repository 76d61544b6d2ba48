/*
 * Provider of the PIOverviewViewModel key string. provide() reads it from KeyModule and passes it
 * through Dagger's not-null check, and get() delegates to provide().
 */
package com.selroria.lib_process_inspection.business.overview;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance, since the provider holds no state.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PIOverviewViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class defers creating the instance until create() first runs, relying on the JVM's
   * thread-safe class initialisation.
   */
  private static final class InstanceHolder {
    private static final PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PIOverviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
