/*
 * Creates PIMainRepository instances for injection from three providers: department section API,
 * project API and PIApi. get fetches one value from each provider and passes them to newInstance
 * in constructor order. create wraps the three providers into a factory, and newInstance builds a
 * repository directly from APIs the caller already holds.
 */
package com.selroria.lib_process_inspection.business.main;

import com.selroria.lib_common.business.dept_section.DeptSectionApi;
import com.selroria.lib_common.business.project.ProjectApi;
import com.selroria.lib_process_inspection.api.PIApi;

import javax.inject.Provider;

public final class PIMainRepository_Factory implements Provider {
    private final Provider<DeptSectionApi> deptSectionApiProvider;

    private final Provider<ProjectApi> projectApiProvider;

    private final Provider<PIApi> piApiProvider;

    public PIMainRepository_Factory(Provider<DeptSectionApi> deptSectionApiProvider,
            Provider<ProjectApi> projectApiProvider, Provider<PIApi> piApiProvider) {
        this.deptSectionApiProvider = deptSectionApiProvider;
        this.projectApiProvider = projectApiProvider;
        this.piApiProvider = piApiProvider;
    }

    @Override
    public PIMainRepository get() {
        // The argument order matches the PIMainRepository constructor in newInstance: department
        // section, then project, then PIApi.
        return newInstance(deptSectionApiProvider.get(), projectApiProvider.get(), piApiProvider.get());
    }

    public static PIMainRepository_Factory create(
            javax.inject.Provider<DeptSectionApi> deptSectionApiProvider,
            javax.inject.Provider<ProjectApi> projectApiProvider,
            javax.inject.Provider<PIApi> piApiProvider) {
        return new PIMainRepository_Factory(deptSectionApiProvider, projectApiProvider, piApiProvider);
    }

    /**
     * Each call constructs a new repository, with no caching here.
     */
    public static PIMainRepository newInstance(DeptSectionApi deptSectionApi, ProjectApi projectApi,
            PIApi piApi) {
        return new PIMainRepository(deptSectionApi, projectApi, piApi);
    }
}
