/*
 * Declares the component method that injects dependencies into a PIApprovalActivity instance.
 */
package com.selroria.lib_process_inspection.business.approval;

public interface PIApprovalActivity_GeneratedInjector {
  void injectPIApprovalActivity(PIApprovalActivity piApprovalActivity);
}
