/*
 * Supplies LBIMApi for injection: get takes a Retrofit from the injected provider and passes it to
 * provideLbimApi, which builds the service through the shared RetrofitServiceFactory instance.
 */
package app.obvivia.inject;

import com.selroria.lib_lbim.api.LBIMApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class LbimApiProvider implements Provider<LBIMApi> {
  private final Provider<Retrofit> retrofitProvider;

  public LbimApiProvider(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LBIMApi get() {
    return provideLbimApi(retrofitProvider.get());
  }

  public static LBIMApi provideLbimApi(Retrofit retrofit) {
    // Throws NullPointerException instead of returning a null service.
    return Preconditions.checkNotNullFromProvides(RetrofitServiceFactory.instance.createService(retrofit));
  }

}
