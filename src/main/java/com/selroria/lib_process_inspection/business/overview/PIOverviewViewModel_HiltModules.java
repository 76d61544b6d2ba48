/*
 * Hilt modules for PIOverviewViewModel. BindsModule exposes it as a ViewModel, and KeyModule
 * supplies its fully qualified class name as a string key.
 */
package com.selroria.lib_process_inspection.business.overview;

import androidx.lifecycle.ViewModel;

public final class PIOverviewViewModel_HiltModules {
  private PIOverviewViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PIOverviewViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.overview.PIOverviewViewModel";
    }
  }
}
