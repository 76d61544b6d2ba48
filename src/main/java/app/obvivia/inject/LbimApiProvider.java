package app.obvivia.inject;

import com.selroria.lib_lbim.api.LBIMApi;

import javax.inject.Provider;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;

/**
 * Static factory; the given Retrofit instance is passed to RetrofitServiceFactory.
 */
public final class LbimApiProvider implements Provider {
  public static LBIMApi provideLbimApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(RetrofitServiceFactory.instance.createService(retrofit));
  }

}
