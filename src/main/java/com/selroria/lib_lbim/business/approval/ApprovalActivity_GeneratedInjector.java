/*
 * Declares the hook the activity component uses to inject an ApprovalActivity's members.
 */
package com.selroria.lib_lbim.business.approval;

public interface ApprovalActivity_GeneratedInjector {
  void injectApprovalActivity(ApprovalActivity approvalActivity);
}
