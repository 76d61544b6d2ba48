/*
 * Dagger provider for UploadService: each get takes a Retrofit instance from its provider and has
 * UploadModule create the service from it.
 */
package app.network.di;

import com.selroria.lib_common.network.upload.UploadService;

import javax.inject.Provider;
import network.UploadModule;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class UploadServiceFactory implements Provider<UploadService> {
 private final UploadModule module;

 private final Provider<Retrofit> retrofitProvider;

 public UploadServiceFactory(UploadModule module, Provider<Retrofit> retrofitProvider) {
  this.module = module;
  this.retrofitProvider = retrofitProvider;
 }

 @Override
 public UploadService get() {
  return provideUploadService(module, retrofitProvider.get());
 }

 public static UploadService provideUploadService(UploadModule instance, Retrofit retrofit) {
  // A null result from the module method makes checkNotNullFromProvides throw.
  return Preconditions.checkNotNullFromProvides(instance.provideUploadService(retrofit));
 }
}
