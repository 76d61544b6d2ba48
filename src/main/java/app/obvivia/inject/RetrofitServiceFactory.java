package app.obvivia.inject;

import com.selroria.lib_lbim.api.LBIMApi;

import retrofit2.Retrofit;

/**
 * Module that builds the LBIM API on the shared Retrofit; one instance for the app.
 */
public final class RetrofitServiceFactory {
  public static final RetrofitServiceFactory instance = new RetrofitServiceFactory();

  private RetrofitServiceFactory() {
  }

  /**
   * Unscoped: each call makes a new LBIMApi from the interface's annotations.
   */
  public LBIMApi createService(Retrofit retrofit) {
    return retrofit.create(LBIMApi.class);
  }
}
