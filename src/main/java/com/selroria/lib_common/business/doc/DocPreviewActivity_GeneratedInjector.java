/*
 * Declares the single entry point that fills a DocPreviewActivity's injected members.
 */
package com.selroria.lib_common.business.doc;

public interface DocPreviewActivity_GeneratedInjector {
  void injectDocPreviewActivity(DocPreviewActivity docPreviewActivity);
}
