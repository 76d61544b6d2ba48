/*
 * Groups the Hilt module halves for SupervisionInspectionDetailViewModel: BindsModule exposes it
 * as a ViewModel, and KeyModule returns its fully qualified class name for use as its lookup key.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

import androidx.lifecycle.ViewModel;

public final class SupervisionInspectionDetailViewModel_HiltModules {
  private SupervisionInspectionDetailViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(SupervisionInspectionDetailViewModel viewModel);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.inspection.detail.SupervisionInspectionDetailViewModel";
    }
  }
}
