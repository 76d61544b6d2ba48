/*
 * Exposes the key string from DocDownloadViewModel_HiltModules.KeyModule as a provider. Both get
 * and the static provide return that string after a non-null check, and create hands out one
 * shared instance.
 */
package com.selroria.lib_common.business.doc.download;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(DocDownloadViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazy holder, so the JVM builds INSTANCE on the first call to create.
   */
  private static final class InstanceHolder {
    private static final DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DocDownloadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
