/*
 * Declares the hook the activity component uses to inject a FlowChartActivity's members.
 */
package com.selroria.lib_lbim.business.todo;

public interface FlowChartActivity_GeneratedInjector {
  void injectFlowChartActivity(FlowChartActivity flowChartActivity);
}
