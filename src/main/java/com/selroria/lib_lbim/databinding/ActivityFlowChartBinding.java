/*
 * Data-binding base for the flow chart screen, exposing its recycler view, refresh layout and top
 * bar as typed fields, plus a bindable adapter variable. The static inflate and bind methods go
 * through ViewDataBinding, which picks the concrete binding for activity_lbim_flow_chart. The
 * overloads without a component use DataBindingUtil's default component. setAdapter is abstract so
 * the concrete binding can store the value and schedule a rebind.
 */
package com.selroria.lib_lbim.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_lbim.R;
import com.selroria.lib_lbim.business.todo.FlowChartAdapter;

public abstract class ActivityFlowChartBinding extends ViewDataBinding {
  public final RecyclerView rvFlowChart;

  public final RefreshLayout srlFlowChart;

  public final TopBar topBarFlowChart;

  /**
   * The last adapter passed to setAdapter; getAdapter returns it, and the concrete binding reads
   * it when it applies its bindings.
   */
  protected FlowChartAdapter mAdapter;

  protected ActivityFlowChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvFlowChart, RefreshLayout srlFlowChart, TopBar topBarFlowChart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFlowChart = rvFlowChart;
    this.srlFlowChart = srlFlowChart;
    this.topBarFlowChart = topBarFlowChart;
  }

  public abstract void setAdapter(FlowChartAdapter adapter);

  public FlowChartAdapter getAdapter() {
    return mAdapter;
  }

  public static ActivityFlowChartBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed through, so with true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFlowChartBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ActivityFlowChartBinding>inflateInternal(inflater, R.layout.activity_lbim_flow_chart, root, attachToRoot, component);
  }

  public static ActivityFlowChartBinding inflate(LayoutInflater inflater) {
    // Inflates detached, with no parent, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFlowChartBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ActivityFlowChartBinding>inflateInternal(inflater, R.layout.activity_lbim_flow_chart, null, false, component);
  }

  public static ActivityFlowChartBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFlowChartBinding bind(View view, Object component) {
    // Binds an existing view of this layout; the cast holds because the lookup is keyed to
    // activity_lbim_flow_chart.
    return (ActivityFlowChartBinding)bind(component, view, R.layout.activity_lbim_flow_chart);
  }
}
