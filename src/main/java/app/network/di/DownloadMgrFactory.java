/*
 * Dagger provider for DownloadMgr: each get fetches a DownloadService from its provider and asks
 * DownloadServiceModule to build the manager from it.
 */
package app.network.di;

import com.selroria.lib_common.network.download.DownloadMgr;
import com.selroria.lib_common.network.download.DownloadService;

import javax.inject.Provider;
import network.DownloadServiceModule;

import dagger.internal.Preconditions;

public final class DownloadMgrFactory implements Provider<DownloadMgr> {
 private final DownloadServiceModule module;

 private final Provider<DownloadService> downloadServiceProvider;

 public DownloadMgrFactory(DownloadServiceModule module,
     Provider<DownloadService> downloadServiceProvider) {
  this.module = module;
  this.downloadServiceProvider = downloadServiceProvider;
 }

 @Override
 public DownloadMgr get() {
  // A fresh service lookup happens on every call.
  return provideDownloadMgr(module, downloadServiceProvider.get());
 }

 public static DownloadMgr provideDownloadMgr(DownloadServiceModule instance,
     DownloadService downloadService) {
  // checkNotNullFromProvides throws if the module method returns null, so get never hands out
  // null.
  return Preconditions.checkNotNullFromProvides(instance.provideDownloadMgr(downloadService));
 }
}
