/*
 * Holds the module pair that registers FlowChartViewModel with Hilt's ViewModel support:
 * BindsModule binds it as a ViewModel and KeyModule supplies its string key.
 */
package com.selroria.lib_lbim.business.todo;

import androidx.lifecycle.ViewModel;

public final class FlowChartViewModel_HiltModules {
    private FlowChartViewModel_HiltModules() {
    }

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(FlowChartViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static String provide() {
            // The key is the view model's fully qualified class name.
            return "com.selroria.lib_lbim.business.todo.FlowChartViewModel";
        }
    }
}
