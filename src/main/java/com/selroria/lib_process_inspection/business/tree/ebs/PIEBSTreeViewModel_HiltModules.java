/*
 * Hilt modules for PIEBSTreeViewModel. BindsModule exposes it as a ViewModel, and KeyModule
 * supplies its fully qualified class name as a string key.
 */
package com.selroria.lib_process_inspection.business.tree.ebs;

import androidx.lifecycle.ViewModel;

public final class PIEBSTreeViewModel_HiltModules {
  private PIEBSTreeViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PIEBSTreeViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModel";
    }
  }
}
