/*
 * Holds the Hilt modules for PIListFragmentViewModel. BindsModule maps it to ViewModel, and
 * KeyModule returns its fully qualified class name as the key.
 */
package com.selroria.lib_process_inspection.business.list;

import androidx.lifecycle.ViewModel;

public final class PIListFragmentViewModel_HiltModules {
    private PIListFragmentViewModel_HiltModules() {
    }

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(PIListFragmentViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static String provide() {
            return "com.selroria.lib_process_inspection.business.list.PIListFragmentViewModel";
        }
    }
}
