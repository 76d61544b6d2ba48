/*
 * Makes the AddBatchWbsViewModel key string available as a Provider. A single factory instance is
 * held in a holder class that is initialised on first use.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the key module returns null, so get() never yields a null key.
    return Preconditions.checkNotNullFromProvides(AddBatchWbsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddBatchWbsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
