/*
 * Supplies the OkHttpClient built by NetworkModule.INSTANCE as a Provider. The factory is
 * stateless, so create() returns one shared instance held in a nested class. Each get() asks the
 * module again.
 */
package com.selroria.lib_basic.network;

import javax.inject.Provider;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProviderOKHttpClientFactory implements Provider<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return providerOKHttpClient();
  }

  public static NetworkModule_ProviderOKHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient providerOKHttpClient() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // client.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providerOKHttpClient());
  }

  private static final class InstanceHolder {
    private static final NetworkModule_ProviderOKHttpClientFactory INSTANCE = new NetworkModule_ProviderOKHttpClientFactory();
  }
}
