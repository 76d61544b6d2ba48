/*
 * Dagger provider for DownloadService: each get takes a Retrofit instance from its provider and
 * lets DownloadServiceModule create the service.
 */
package app.network.di;

import com.selroria.lib_common.network.download.DownloadService;

import javax.inject.Provider;
import network.DownloadServiceModule;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class DownloadServiceFactory implements Provider<DownloadService> {
 private final DownloadServiceModule module;

 private final Provider<Retrofit> retrofitProvider;

 public DownloadServiceFactory(DownloadServiceModule module, Provider<Retrofit> retrofitProvider) {
  this.module = module;
  this.retrofitProvider = retrofitProvider;
 }

 @Override
 public DownloadService get() {
  // Retrofit is resolved again on each call.
  return provideDownloadService(module, retrofitProvider.get());
 }

 public static DownloadService provideDownloadService(DownloadServiceModule instance,
     Retrofit retrofit) {
  // A null from the module method makes checkNotNullFromProvides throw instead of returning null.
  return Preconditions.checkNotNullFromProvides(instance.provideDownloadService(retrofit));
 }
}
