/*
 * Declares the one method through which a component injects EditInspectionActivity's fields.
 */
package com.selroria.lib_process_inspection.business.inspection.edit;

public interface EditInspectionActivity_GeneratedInjector {
    void injectEditInspectionActivity(EditInspectionActivity editInspectionActivity);
}
