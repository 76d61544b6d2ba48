/*
 * Declares the one call a component uses to inject an InspectionDetailActivity's fields.
 */
package com.selroria.lib_process_inspection.business.inspection.detail;

public interface InspectionDetailActivity_GeneratedInjector {
  void injectInspectionDetailActivity(InspectionDetailActivity inspectionDetailActivity);
}
