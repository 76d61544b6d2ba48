/*
 * Lets the activity component inject dependencies into a DocDownloadActivity instance.
 */
package com.selroria.lib_common.business.doc.download;

public interface DocDownloadActivity_GeneratedInjector {
  void injectDocDownloadActivity(DocDownloadActivity docDownloadActivity);
}
