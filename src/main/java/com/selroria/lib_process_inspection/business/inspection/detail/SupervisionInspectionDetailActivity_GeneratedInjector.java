/*
 * Declares the one call a component uses to inject the fields of a
 * SupervisionInspectionDetailActivity.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

public interface SupervisionInspectionDetailActivity_GeneratedInjector {
  void injectSupervisionInspectionDetailActivity(
      SupervisionInspectionDetailActivity supervisionInspectionDetailActivity);
}
