/*
 * Exposes the ChooseBatchViewModel key string as a Provider backed by one shared instance. Both
 * get() and the static provide() read KeyModule.provide() and pass the result through a null
 * check.
 */
package com.selroria.lib_process_inspection.business.batch.list;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * get() and provide() return the same value: the class-name key passed through Preconditions.c.
   */
  public static String provide() {
    // checkNotNullFromProvides throws NullPointerException on a null result; KeyModule returns a
    // string literal here, so the check always passes.
    return Preconditions.checkNotNullFromProvides(ChooseBatchViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The nested holder delays building the single instance until create() first touches
     * InstanceHolder, and class initialization makes that creation thread-safe.
     */
    private static final ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChooseBatchViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
