/*
 * Groups the Hilt module halves for AddSupervisionInspectionViewModel: BindsModule exposes it as a
 * ViewModel, and KeyModule returns its fully qualified class name as its lookup key.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

import androidx.lifecycle.ViewModel;

public final class AddSupervisionInspectionViewModel_HiltModules {
  private AddSupervisionInspectionViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(AddSupervisionInspectionViewModel viewModel);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.inspection.add.AddSupervisionInspectionViewModel";
    }
  }
}
