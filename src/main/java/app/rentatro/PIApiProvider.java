/*
 * Supplies the PIApi built by the creator from Retrofit, throwing if the creator returns null.
 */
package app.rentatro;

import dagger.internal.Preconditions;

import com.selroria.lib_process_inspection.api.PIApi;


import retrofit2.Retrofit;

public final class PIApiProvider {
  public static PIApi providePIApi(PIApiCreator piApiCreator, Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(piApiCreator.createPIApi(retrofit));
  }
}
