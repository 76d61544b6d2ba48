/*
 * Builds a Retrofit from NetworkModule.INSTANCE, using whatever OkHttpClient the injected client
 * provider yields at call time. Each get() fetches a client and asks the module again; nothing is
 * cached here.
 */
package com.selroria.lib_basic.network;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProviderRetrofitFactory implements Provider<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  public NetworkModule_ProviderRetrofitFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return providerRetrofit(clientProvider.get());
  }

  public static NetworkModule_ProviderRetrofitFactory create(
      Provider<OkHttpClient> clientProvider) {
    return new NetworkModule_ProviderRetrofitFactory(clientProvider);
  }

  /**
   * Callers that already hold a client can use this static path and skip the provider. A null
   * result from the module fails the not-null check.
   */
  public static Retrofit providerRetrofit(OkHttpClient client) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providerRetrofit(client));
  }
}
