/*
 * Registers FlowChartViewModel with Hilt: BindsModule binds it as a ViewModel, and KeyModule
 * supplies its fully qualified class name as the lookup key.
 */
package com.selroria.lib_common.business.flow_chart;

import androidx.lifecycle.ViewModel;

public final class FlowChartViewModel_HiltModules {
  private FlowChartViewModel_HiltModules() {
  }

  public abstract static class BindsModule {
    private BindsModule() {
    }

    public abstract ViewModel binds(FlowChartViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {
    }

    public static String provide() {
      return "com.selroria.lib_common.business.flow_chart.FlowChartViewModel";
    }
  }
}
