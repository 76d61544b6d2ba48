/*
 * Injects an LBIMApi into an ApprovalActivity by taking a value from the held provider on each
 * injectMembers call and writing it straight into the activity's api field through the static
 * injectApi method.
 */
package com.selroria.lib_lbim.business.approval;

import com.selroria.lib_lbim.api.LBIMApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApprovalActivity_MembersInjector implements MembersInjector<ApprovalActivity> {
    private final Provider<LBIMApi> apiProvider;

    public ApprovalActivity_MembersInjector(Provider<LBIMApi> apiProvider) {
        this.apiProvider = apiProvider;
    }

    public static MembersInjector<ApprovalActivity> create(Provider<LBIMApi> apiProvider) {
        return new ApprovalActivity_MembersInjector(apiProvider);
    }

    @Override
    public void injectMembers(ApprovalActivity instance) {
        // The provider is asked again on each call, so whether the same LBIMApi instance is reused
        // depends on that provider's scope.
        injectApi(instance, apiProvider.get());
    }

    /**
     * 注入 api 到 [ApprovalActivity] 对象中
     */
    public static void injectApi(ApprovalActivity instance, LBIMApi api) {
        // The field is assigned directly, so api must stay non-private and visible from this
        // package for this line to compile.
        instance.api = api;
    }
}
