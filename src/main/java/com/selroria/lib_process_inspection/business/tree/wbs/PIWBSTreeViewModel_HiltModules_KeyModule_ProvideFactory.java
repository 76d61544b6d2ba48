/*
 * Provider for the KeyModule string, which is null-checked through Dagger's Preconditions.
 */
package com.selroria.lib_process_inspection.business.tree.wbs;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns one shared instance. InstanceHolder is initialized only on the first call, so
    // creation is lazy and thread-safe under class-loading rules.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PIWBSTreeViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PIWBSTreeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
