/*
 * Builds EditInspectionViewModel instances for dependency injection. The get method pulls one
 * repository and one upload manager from the stored providers and passes them to newInstance, so
 * every call yields a new view model. The static create method wraps two providers into a factory,
 * and newInstance lets a caller that already holds both dependencies build the view model
 * directly.
 */
package com.selroria.lib_process_inspection.business.inspection.edit;

import com.selroria.lib_common.network.upload.UploadMgrForQ;
import com.selroria.lib_process_inspection.business.inspection.InspectionRepository;

import javax.inject.Provider;

public final class EditInspectionViewModel_Factory implements Provider {
    private final Provider<InspectionRepository> repositoryProvider;

    private final Provider<UploadMgrForQ> uploadMgrForQProvider;

    public EditInspectionViewModel_Factory(Provider<InspectionRepository> repositoryProvider,
            Provider<UploadMgrForQ> uploadMgrForQProvider) {
        this.repositoryProvider = repositoryProvider;
        this.uploadMgrForQProvider = uploadMgrForQProvider;
    }

    @Override
    public EditInspectionViewModel get() {
        // The providers are queried on each call, so any scoping of the repository or upload
        // manager is decided by those providers, not here.
        return newInstance(repositoryProvider.get(), uploadMgrForQProvider.get());
    }

    public static EditInspectionViewModel_Factory create(
            javax.inject.Provider<InspectionRepository> repositoryProvider,
            javax.inject.Provider<UploadMgrForQ> uploadMgrForQProvider) {
        return new EditInspectionViewModel_Factory(repositoryProvider, uploadMgrForQProvider);
    }

    public static EditInspectionViewModel newInstance(InspectionRepository repository,
            UploadMgrForQ uploadMgrForQ) {
        return new EditInspectionViewModel(repository, uploadMgrForQ);
    }
}
