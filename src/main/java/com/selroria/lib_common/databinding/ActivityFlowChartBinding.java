/*
 * Declares the data-binding holder for activity_flow_chart, with a RecyclerView, a refresh layout
 * and a top bar, plus one bindable variable: the list adapter. setAdapter is left abstract so the
 * concrete binding can store the adapter and schedule applying it to the RecyclerView. getAdapter
 * returns whatever was last stored. Instances are created through the static inflate and bind
 * overloads, which delegate to ViewDataBinding using this layout's ID.
 */
package com.selroria.lib_common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.R;
import com.selroria.lib_common.business.flow_chart.FlowChartAdapter;
import com.selroria.lib_common.widget.TopBar;

public abstract class ActivityFlowChartBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvFlowChart;

  @NonNull
  public final RefreshLayout srlFlowChart;

  @NonNull
  public final TopBar topBarFlowChart;

  /**
   * Holds the adapter variable. It is protected so the concrete binding can write it in
   * setAdapter, and it is null until an adapter is set.
   */
  protected FlowChartAdapter mAdapter;

  protected ActivityFlowChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvFlowChart, RefreshLayout srlFlowChart, TopBar topBarFlowChart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvFlowChart = rvFlowChart;
    this.srlFlowChart = srlFlowChart;
    this.topBarFlowChart = topBarFlowChart;
  }

  /**
   * Implementations are expected to store the adapter in mAdapter and request a rebind. Passing
   * null is allowed by the annotation.
   */
  public abstract void setAdapter(@Nullable FlowChartAdapter adapter);

  /**
   * Returns the stored field without reading it back from the RecyclerView, so it reflects the
   * last value set even before the pending binding runs.
   */
  @Nullable
  public FlowChartAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ActivityFlowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the component from androidx.databinding.DataBindingUtil.getDefaultComponent(). The single-argument inflate
    // and bind follow the same pattern.
    return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFlowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The returned binding is cast to this abstract type. The layout-to-binding registry decides
    // which concrete class is created.
    return (ActivityFlowChartBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_flow_chart, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityFlowChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityFlowChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching. The caller must place getRoot() in the
    // hierarchy itself.
    return (ActivityFlowChartBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_flow_chart, null, false, component);
  }

  public static ActivityFlowChartBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFlowChartBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view tree of activity_flow_chart through the inherited
    // ViewDataBinding.bind, keyed by the layout ID.
    return (ActivityFlowChartBinding)bind(component, view, R.layout.activity_flow_chart);
  }
}
