/*
 * Serves the FormXmlViewModel key string through one shared Provider instance. Both get() and the
 * static provide() return KeyModule's value after a null check.
 */
package com.selroria.lib_process_inspection.business.form;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class FormXmlViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static FormXmlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * get() and provide() return the same value: the class-name key passed through Preconditions.c.
   */
  public static String provide() {
    // The string literal from KeyModule is never null, so checkNotNullFromProvides, which would
    // otherwise throw NullPointerException, always returns it unchanged.
    return Preconditions.checkNotNullFromProvides(FormXmlViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FormXmlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FormXmlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
