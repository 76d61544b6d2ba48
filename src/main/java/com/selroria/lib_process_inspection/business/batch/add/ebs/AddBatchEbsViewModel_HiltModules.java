/*
 * Groups the two Hilt modules for AddBatchEbsViewModel: a key module and an abstract binding
 * module.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs;

import androidx.lifecycle.ViewModel;

/**
 * A container of nested static classes carrying Hilt Modules for {@link AddBatchEbsViewModel}.
 */
public final class AddBatchEbsViewModel_HiltModules {
  private AddBatchEbsViewModel_HiltModules() {
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned string is the ViewModel's fully qualified class name, used as its key.
     */
    public static String provide() {
      return "com.selroria.lib_process_inspection.business.batch.add.ebs.AddBatchEbsViewModel";
    }
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Declares that an AddBatchEbsViewModel may be supplied where a ViewModel is requested.
     */
    public abstract ViewModel binds(AddBatchEbsViewModel vm);
  }
}
