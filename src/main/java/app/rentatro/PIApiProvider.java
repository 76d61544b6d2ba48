package app.rentatro;

import app.inject.Preconditions;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PIApiProvider implements Provider {
  public static PIApi providePIApi(PIApiCreator piApiCreator, Retrofit retrofit) {
    // Static factory with no state; the Retrofit instance always comes from the caller.
    return Preconditions.requireProvided(piApiCreator.createPIApi(retrofit));
  }
}
