/*
 * Serves the AddBatchEbsViewModel key string through the Provider interface. A single instance of
 * this factory comes from a holder class that initialises lazily.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the key module returns null, so get() never yields null.
    return Preconditions.checkNotNullFromProvides(AddBatchEbsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddBatchEbsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
