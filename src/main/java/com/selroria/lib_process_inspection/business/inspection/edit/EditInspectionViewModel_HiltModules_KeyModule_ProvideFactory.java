/*
 * Exposes the EditInspectionViewModel key string as a provider backed by a single shared instance.
 */
package com.selroria.lib_process_inspection.business.inspection.edit;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder's class initialization creates the shared instance once, the first time
    // create is called.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws instead of returning null if KeyModule.provide ever yields null.
    return Preconditions.checkNotNullFromProvides(EditInspectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditInspectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
