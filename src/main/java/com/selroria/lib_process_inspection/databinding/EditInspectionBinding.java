/*
 * Holds references to the four views of the activity_edit_inspection layout: the top bar, the
 * header view, the media view and the save button. It declares no bindable variables, so the
 * binding serves only as a typed view lookup. The static inflate and bind factories forward to
 * ViewDataBinding with this layout's id, and ViewDataBinding supplies the matching concrete
 * subclass.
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

public abstract class EditInspectionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final InspectionHeaderView headerEditInspection;

  @NonNull
  public final TopBar topBarEditInspection;

  @NonNull
  public final MediaView viewMediaEdit;

  /**
   * Each view arrives already located and is stored in a final field, so these references never
   * change for the life of the binding.
   */
  protected EditInspectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnSave, InspectionHeaderView headerEditInspection, TopBar topBarEditInspection,
      MediaView viewMediaEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.headerEditInspection = headerEditInspection;
    this.topBarEditInspection = topBarEditInspection;
    this.viewMediaEdit = viewMediaEdit;
  }

  public static EditInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default DataBindingComponent. When attachToRoot is true the
    // inflated root is added to root; when it is false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument replaces the default DataBindingComponent for this one inflation, and
    // the annotation allows it to be null.
    return ViewDataBinding.<EditInspectionBinding>inflateInternal(inflater, R.layout.activity_edit_inspection, root, attachToRoot, component);
  }

  public static EditInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no container layout parameters until the
    // caller attaches it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditInspectionBinding>inflateInternal(inflater, R.layout.activity_edit_inspection, null, false, component);
  }

  public static EditInspectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditInspectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built, so the view passed in must come from
    // activity_edit_inspection.
    return (EditInspectionBinding)bind(component, view, R.layout.activity_edit_inspection);
  }
}
