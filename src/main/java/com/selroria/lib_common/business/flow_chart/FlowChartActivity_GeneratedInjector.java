/*
 * Lets the activity component inject dependencies into a FlowChartActivity instance.
 */
package com.selroria.lib_common.business.flow_chart;

public interface FlowChartActivity_GeneratedInjector {
  void injectFlowChartActivity(FlowChartActivity flowChartActivity);
}
