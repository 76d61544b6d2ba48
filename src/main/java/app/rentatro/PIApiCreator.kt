/*
 * Builds a Retrofit implementation of the PIApi interface.
 */
package app.rentatro

import com.selroria.lib_process_inspection.api.PIApi
import retrofit2.Retrofit

class PIApiCreator {

    fun createPIApi(retrofit: Retrofit): PIApi {
        return retrofit.create(PIApi::class.java)
    }

}
