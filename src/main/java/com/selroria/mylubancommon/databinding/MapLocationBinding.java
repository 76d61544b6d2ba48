/*
 * Declares the data-binding class for activity_map_location, exposing an AppCompatImageView, a
 * MapView from the com.baidu.mapapi SDK, a TopBar and an AppCompatTextView as final fields. The
 * class is abstract: every inflate and bind method delegates to ViewDataBinding, which produces
 * the concrete instance for this layout id and fills these fields through the protected
 * constructor. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). They then funnel into the deprecated ones that take the
 * component explicitly.
 */
package com.selroria.mylubancommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.baidu.mapapi.map.MapView;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.R;

public abstract class MapLocationBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivLocation;

  @NonNull
  public final MapView mapViewMapLocation;

  @NonNull
  public final TopBar topBarMapLocation;

  @NonNull
  public final AppCompatTextView tvCurrentLocation;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and the four views are stored exactly as
   * given.
   */
  protected MapLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivLocation, MapView mapViewMapLocation, TopBar topBarMapLocation,
      AppCompatTextView tvCurrentLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLocation = ivLocation;
    this.mapViewMapLocation = mapViewMapLocation;
    this.topBarMapLocation = topBarMapLocation;
    this.tvCurrentLocation = tvCurrentLocation;
  }

  @NonNull
  public static MapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed on to inflateInternal, which both inflates the layout by id and
    // attaches it, instead of the manual addView the view-binding classes use.
    return ViewDataBinding.<MapLocationBinding>inflateInternal(inflater, R.layout.activity_map_location, root, attachToRoot, component);
  }

  @NonNull
  public static MapLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MapLocationBinding>inflateInternal(inflater, R.layout.activity_map_location, null, false, component);
  }

  public static MapLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind builds the binding for the given layout id; the cast is needed because
    // it returns the base type.
    return (MapLocationBinding)bind(component, view, R.layout.activity_map_location);
  }
}
