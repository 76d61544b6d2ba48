/*
 * Builds DocDownloadViewModel instances for the dependency graph. Each get call fetches a
 * DownloadMgr from the held provider and passes it to the view model's constructor through
 * newInstance.
 */
package com.selroria.lib_common.business.doc.download;

import com.selroria.lib_common.network.download.DownloadMgr;

import javax.inject.Provider;

public final class DocDownloadViewModel_Factory implements Provider {
  private final Provider<DownloadMgr> downloadMgrProvider;

  public DocDownloadViewModel_Factory(Provider<DownloadMgr> downloadMgrProvider) {
    this.downloadMgrProvider = downloadMgrProvider;
  }

  @Override
  public DocDownloadViewModel get() {
    return newInstance(downloadMgrProvider.get());
  }

  public static DocDownloadViewModel_Factory create(Provider<DownloadMgr> downloadMgrProvider) {
    return new DocDownloadViewModel_Factory(downloadMgrProvider);
  }

  /**
   * Direct construction path for callers that already hold a DownloadMgr, so no provider is
   * consulted.
   */
  public static DocDownloadViewModel newInstance(DownloadMgr downloadMgr) {
    return new DocDownloadViewModel(downloadMgr);
  }
}
