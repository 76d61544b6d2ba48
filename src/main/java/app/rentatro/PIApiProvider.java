package app.rentatro;

import dagger.internal.Preconditions;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PIApiProvider implements Provider<PIApi> {
  private final PIApiCreator module;

  private final Provider<Retrofit> retrofitProvider;

  public PIApiProvider(PIApiCreator module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PIApi get() {
    return providePIApi(module, retrofitProvider.get());
  }

  public static PIApi providePIApi(PIApiCreator piApiCreator, Retrofit retrofit) {
    // Static factory with no state; the Retrofit instance always comes from the caller.
    return Preconditions.checkNotNullFromProvides(piApiCreator.createPIApi(retrofit));
  }
}
