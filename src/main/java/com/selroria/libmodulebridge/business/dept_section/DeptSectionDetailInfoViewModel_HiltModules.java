/*
 * Groups two holders for DeptSectionDetailInfoViewModel. BindsModule declares the view model as a
 * ViewModel, and KeyModule returns the view model's fully qualified class name as its key.
 */
package com.selroria.libmodulebridge.business.dept_section;

import androidx.lifecycle.ViewModel;

public final class DeptSectionDetailInfoViewModel_HiltModules {
  private DeptSectionDetailInfoViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(DeptSectionDetailInfoViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoViewModel";
    }
  }
}
