/*
 * Declares the one call a component uses to inject the fields of an
 * AddSupervisionInspectionActivity.
 */
package com.selroria.lib_process_inspection.business.inspection.add;

public interface AddSupervisionInspectionActivity_GeneratedInjector {
  void injectAddSupervisionInspectionActivity(
      AddSupervisionInspectionActivity addSupervisionInspectionActivity);
}
