/*
 * Creates PIListRepository instances for injection from a provider of PIApi. get fetches the API
 * and passes it to newInstance, while create wraps a provider into a factory.
 */
package com.selroria.lib_process_inspection.business.list;

import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class PIListRepository_Factory implements Provider {
    private final Provider<PIApi> piApiProvider;

    public PIListRepository_Factory(Provider<PIApi> piApiProvider) {
        this.piApiProvider = piApiProvider;
    }

    @Override
    public PIListRepository get() {
        // Every call builds a new repository. Whether the PIApi is shared depends on
        // piApiProvider.
        return newInstance(piApiProvider.get());
    }

    public static PIListRepository_Factory create(
            javax.inject.Provider<PIApi> piApiProvider) {
        return new PIListRepository_Factory(piApiProvider);
    }

    public static PIListRepository newInstance(PIApi piApi) {
        return new PIListRepository(piApi);
    }
}
