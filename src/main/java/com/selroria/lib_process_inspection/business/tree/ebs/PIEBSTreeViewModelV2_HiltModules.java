/*
 * Hilt modules for PIEBSTreeViewModelV2. BindsModule exposes it as a ViewModel, and KeyModule
 * returns its fully qualified class name as the string key.
 */
package com.selroria.lib_process_inspection.business.tree.ebs;

import androidx.lifecycle.ViewModel;

public final class PIEBSTreeViewModelV2_HiltModules {
  private PIEBSTreeViewModelV2_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(PIEBSTreeViewModelV2 vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.tree.ebs.PIEBSTreeViewModelV2";
    }
  }
}
