/*
 * Declares the one call a component uses to inject the fields of an AddInspectionActivity.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

public interface AddInspectionActivity_GeneratedInjector {
  void injectAddInspectionActivity(AddInspectionActivity addInspectionActivity);
}
