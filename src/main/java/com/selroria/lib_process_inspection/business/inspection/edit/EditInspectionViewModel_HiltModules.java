/*
 * Holds the two Hilt modules for EditInspectionViewModel. BindsModule maps the view model to the
 * ViewModel type, and KeyModule supplies its fully qualified class name as the lookup key.
 */
package com.selroria.lib_process_inspection.business.inspection.edit;

import androidx.lifecycle.ViewModel;

public final class EditInspectionViewModel_HiltModules {
    private EditInspectionViewModel_HiltModules() {
    }

    public abstract static class BindsModule {
        private BindsModule() {
        }

        public abstract ViewModel binds(EditInspectionViewModel vm);
    }

    public static final class KeyModule {
        private KeyModule() {
        }

        public static String provide() {
            return "com.selroria.lib_process_inspection.business.inspection.edit.EditInspectionViewModel";
        }
    }
}
