/*
 * Exposes FlowChartViewModel's string key as a Provider, delegating to KeyModule.provide() and
 * rejecting a null result.
 */
package com.selroria.lib_lbim.business.todo;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class FlowChartViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
    @Override
    public String get() {
        return provide();
    }

    public static FlowChartViewModel_HiltModules_KeyModule_ProvideFactory create() {
        // Returns the same stateless instance on every call; it is created when InstanceHolder is
        // first loaded.
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, and otherwise passes the key through.
        return Preconditions.checkNotNullFromProvides(FlowChartViewModel_HiltModules.KeyModule.provide());
    }

    private static final class InstanceHolder {
        private static final FlowChartViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FlowChartViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
