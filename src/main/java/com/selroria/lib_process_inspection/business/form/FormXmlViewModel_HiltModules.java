/*
 * Pairs FormXmlViewModel with the ViewModel type through BindsModule. KeyModule supplies the view
 * model's fully qualified class name as its lookup key.
 */
package com.selroria.lib_process_inspection.business.form;

import androidx.lifecycle.ViewModel;

public final class FormXmlViewModel_HiltModules {
  private FormXmlViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(FormXmlViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_process_inspection.business.form.FormXmlViewModel";
    }
  }
}
