/*
 * Gives typed access to the views of the activity_add_inspection layout: the save and next
 * buttons, the inspection header, the top bar and the media view. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and bind looks up the binding for a view
 * that is already inflated. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward to their deprecated counterparts.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView;
import com.selroria.lib_process_inspection.business.inspection.MediaView;

public abstract class AddInspectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final InspectionHeaderView headerAddInspection;

  @NonNull
  public final TopBar topBarAddInspection;

  @NonNull
  public final MediaView viewMedia;

  /**
   * Only stores the view references handed in by a concrete subclass; the component, root and
   * local field count go to ViewDataBinding unchanged.
   */
  protected AddInspectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnNext, AppCompatButton btnSave, InspectionHeaderView headerAddInspection,
      TopBar topBarAddInspection, MediaView viewMedia) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.btnSave = btnSave;
    this.headerAddInspection = headerAddInspection;
    this.topBarAddInspection = topBarAddInspection;
    this.viewMedia = viewMedia;
  }

  @NonNull
  public static AddInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component, so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AddInspectionBinding>inflateInternal(inflater, R.layout.activity_add_inspection, root, attachToRoot, component);
  }

  @NonNull
  public static AddInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is not added to any
    // view group.
    return ViewDataBinding.<AddInspectionBinding>inflateInternal(inflater, R.layout.activity_add_inspection, null, false, component);
  }

  @NonNull
  public static AddInspectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AddInspectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is keyed on the layout id and returns ViewDataBinding, hence the cast to this
    // type.
    return (AddInspectionBinding)bind(component, view, R.layout.activity_add_inspection);
  }
}
