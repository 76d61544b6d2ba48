/*
 * Dagger provider for UploadMgrForQ: each get resolves an OkHttpClient and then an UploadService
 * from their providers and passes both to UploadModule to build the upload manager.
 */
package app.network.di;

import com.selroria.lib_common.network.upload.UploadMgrForQ;
import com.selroria.lib_common.network.upload.UploadService;

import javax.inject.Provider;
import network.UploadModule;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

public final class UploadMgrFactory implements Provider<UploadMgrForQ> {
 private final UploadModule module;

 private final Provider<OkHttpClient> okHttpClientProvider;

 private final Provider<UploadService> uploadServiceProvider;

 public UploadMgrFactory(UploadModule module, Provider<OkHttpClient> okHttpClientProvider,
     Provider<UploadService> uploadServiceProvider) {
  this.module = module;
  this.okHttpClientProvider = okHttpClientProvider;
  this.uploadServiceProvider = uploadServiceProvider;
 }

 @Override
 public UploadMgrForQ get() {
  return provideUploadMgr(module, okHttpClientProvider.get(), uploadServiceProvider.get());
 }

 public static UploadMgrForQ provideUploadMgr(UploadModule instance, OkHttpClient okHttpClient,
     UploadService uploadService) {
  // checkNotNullFromProvides throws if the module method returns null, so callers of get or of
  // this method never receive null.
  return Preconditions.checkNotNullFromProvides(instance.provideUploadMgr(okHttpClient, uploadService));
 }
}
