/*
 * Groups the two Hilt modules for AddBatchWbsViewModel: a key module and an abstract binding
 * module.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs;

import androidx.lifecycle.ViewModel;

/**
 * A container of nested static classes carrying Hilt Modules for {@link AddBatchWbsViewModel}.
 */
public final class AddBatchWbsViewModel_HiltModules {
  private AddBatchWbsViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Returns the ViewModel's fully qualified class name, which serves as its key.
     */
    public static String provide() {
      return "com.selroria.lib_process_inspection.business.batch.add.wbs.AddBatchWbsViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Declares that an AddBatchWbsViewModel may be supplied wherever a ViewModel is requested.
     */
    public abstract ViewModel binds(AddBatchWbsViewModel vm);
  }
}
