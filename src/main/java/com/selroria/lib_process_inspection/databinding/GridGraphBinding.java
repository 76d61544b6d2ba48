/*
 * Typed view holder for the activity_grid_graph layout, exposing the status view, the graph
 * surface, the top bar and the two choose labels. Three bindable observables describe the screen
 * state: whether the floor popup is showing, the chosen floor and the chosen grid name. Callers
 * pass the observables through the abstract setters, which a concrete subclass implements, and the
 * getters return whatever was last set, or null before any set. The inflate and bind factories
 * forward to ViewDataBinding with the activity_grid_graph layout id.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ObservableField;

import com.selroria.lib_common.widget.StatusView;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;

public abstract class GridGraphBinding extends ViewDataBinding {
  @NonNull
  public final StatusView statusView;

  @NonNull
  public final BIMGraphSurfaceView surfaceGridGraph;

  @NonNull
  public final TopBar topBarGridGraph;

  @NonNull
  public final AppCompatTextView tvChooseFloor;

  @NonNull
  public final AppCompatTextView tvChooseGridName;

  /**
   * Stays null until setFloorPopWinShowing runs; getFloorPopWinShowing returns this same
   * reference.
   */
  @Bindable
  protected ObservableBoolean mFloorPopWinShowing;

  /**
   * mChosenFloor and mChosenGridName share the type ObservableField and are set independently of each other.
   */
  @Bindable
  protected ObservableField mChosenFloor;

  /**
   * A raw ObservableField, so the compiler checks no element type, and whatever the caller stores
   * is read back as Object.
   */
  @Bindable
  protected ObservableField mChosenGridName;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its observable tracking from
   * it. The five views arrive already located and are stored in final fields.
   */
  protected GridGraphBinding(Object _bindingComponent, View _root, int _localFieldCount,
      StatusView statusView, BIMGraphSurfaceView surfaceGridGraph, TopBar topBarGridGraph,
      AppCompatTextView tvChooseFloor, AppCompatTextView tvChooseGridName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusView = statusView;
    this.surfaceGridGraph = surfaceGridGraph;
    this.topBarGridGraph = topBarGridGraph;
    this.tvChooseFloor = tvChooseFloor;
    this.tvChooseGridName = tvChooseGridName;
  }

  /**
   * Abstract so that the layout-specific subclass can record the change and schedule a rebind;
   * writing the field directly would skip that step.
   */
  public abstract void setFloorPopWinShowing(@Nullable ObservableBoolean floorPopWinShowing);

  @Nullable
  public ObservableBoolean getFloorPopWinShowing() {
    return mFloorPopWinShowing;
  }

  public abstract void setChosenFloor(@Nullable ObservableField chosenFloor);

  @Nullable
  public ObservableField getChosenFloor() {
    return mChosenFloor;
  }

  public abstract void setChosenGridName(@Nullable ObservableField chosenGridName);

  @Nullable
  public ObservableField getChosenGridName() {
    return mChosenGridName;
  }

  public static GridGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GridGraphBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated root is added to root; when it is false, root only
    // supplies layout parameters.
    return ViewDataBinding.<GridGraphBinding>inflateInternal(inflater, R.layout.activity_grid_graph, root, attachToRoot, component);
  }

  public static GridGraphBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GridGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GridGraphBinding>inflateInternal(inflater, R.layout.activity_grid_graph, null, false, component);
  }

  public static GridGraphBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GridGraphBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built, so the view must come from
    // activity_grid_graph.
    return (GridGraphBinding)bind(component, view, R.layout.activity_grid_graph);
  }
}
