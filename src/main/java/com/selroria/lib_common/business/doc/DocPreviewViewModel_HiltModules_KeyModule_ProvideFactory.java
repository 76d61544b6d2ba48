/*
 * Exposes the DocPreviewViewModel key string from DocPreviewViewModel_HiltModules.KeyModule as a
 * Provider<String>. The factory is stateless, so create() hands back one shared instance. That
 * instance sits in a nested class the JVM initialises only on first use.
 */
package com.selroria.lib_common.business.doc;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DocPreviewViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DocPreviewViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
