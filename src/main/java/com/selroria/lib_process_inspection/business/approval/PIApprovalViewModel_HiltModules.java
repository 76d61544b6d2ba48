/*
 * Holds the Hilt modules for PIApprovalViewModel. KeyModule supplies its fully qualified class
 * name as a key, and BindsModule binds the ViewModel under the ViewModel type.
 */
package com.selroria.lib_process_inspection.business.approval;

import androidx.lifecycle.ViewModel;

/**
 * A container of nested static classes carrying Hilt Modules for {@link PIApprovalViewModel}.
 */
public final class PIApprovalViewModel_HiltModules {
  private PIApprovalViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.approval.PIApprovalViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PIApprovalViewModel vm);
  }
}
