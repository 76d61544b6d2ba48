/*
 * Typed view holder for the header_inspection layout. It declares no bindable variables and no
 * setters, so every field is a plain view reference that outside code fills directly. The
 * constructor stores each view once. The shorter inflate and bind overloads supply
 * DataBindingUtil's default component and delegate to the overloads that call ViewDataBinding with
 * R.layout.header_inspection.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.ui.rich.DateView;
import com.selroria.lib_common.ui.rich.GroupView;
import com.selroria.lib_common.ui.rich.NumberView;
import com.selroria.lib_common.ui.rich.SingleTextView;
import com.selroria.lib_process_inspection.R;

/**
 * Abstract: the concrete binding supplies the views, and callers get an instance only through
 * inflate or bind.
 */
public abstract class HeaderInspectionBinding extends ViewDataBinding {
  @NonNull
  public final DateView dateViewOughtToDate;

  @NonNull
  public final GroupView groupBind1;

  @NonNull
  public final GroupView groupBind2;

  @NonNull
  public final GroupView groupCurrentPercentage;

  @NonNull
  public final GroupView groupInspectedPercentage;

  @NonNull
  public final GroupView groupPart;

  /**
   * A ConstraintLayout Group, unlike the GroupView fields: setting its visibility changes every
   * view it references in the layout, not just one view.
   */
  @NonNull
  public final Group groupPartPercentage;

  /**
   * A NumberView; tvCurrentPercentageUnit beside it is a plain AppCompatTextView.
   */
  @NonNull
  public final NumberView numberViewCurrentPercentage;

  @NonNull
  public final SingleTextView singleTextViewBatchName;

  @NonNull
  public final SingleTextView singleTextViewBind1;

  @NonNull
  public final SingleTextView singleTextViewBind2;

  @NonNull
  public final SingleTextView singleTextViewInspectedPercentage;

  @NonNull
  public final SingleTextView singleTextViewPart;

  @NonNull
  public final AppCompatTextView tvCheckItems;

  @NonNull
  public final AppCompatTextView tvCurrentPercentageUnit;

  /**
   * Despite the tv prefix, this field and the next two are GroupView, not text views.
   */
  @NonNull
  public final GroupView tvGroupBatch;

  @NonNull
  public final GroupView tvGroupOughtToDate;

  @NonNull
  public final GroupView tvGroupProcedure;

  @NonNull
  public final AppCompatTextView tvInspectedPercentageUnit;

  @NonNull
  public final AppCompatTextView tvKeyProcedureName;

  /**
   * Several parameters share a type (the GroupView and SingleTextView runs), so swapping two in a
   * call would still compile but store the wrong view in a field.
   */
  protected HeaderInspectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DateView dateViewOughtToDate, GroupView groupBind1, GroupView groupBind2,
      GroupView groupCurrentPercentage, GroupView groupInspectedPercentage, GroupView groupPart,
      Group groupPartPercentage, NumberView numberViewCurrentPercentage,
      SingleTextView singleTextViewBatchName, SingleTextView singleTextViewBind1,
      SingleTextView singleTextViewBind2, SingleTextView singleTextViewInspectedPercentage,
      SingleTextView singleTextViewPart, AppCompatTextView tvCheckItems,
      AppCompatTextView tvCurrentPercentageUnit, GroupView tvGroupBatch,
      GroupView tvGroupOughtToDate, GroupView tvGroupProcedure,
      AppCompatTextView tvInspectedPercentageUnit, AppCompatTextView tvKeyProcedureName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dateViewOughtToDate = dateViewOughtToDate;
    this.groupBind1 = groupBind1;
    this.groupBind2 = groupBind2;
    this.groupCurrentPercentage = groupCurrentPercentage;
    this.groupInspectedPercentage = groupInspectedPercentage;
    this.groupPart = groupPart;
    this.groupPartPercentage = groupPartPercentage;
    this.numberViewCurrentPercentage = numberViewCurrentPercentage;
    this.singleTextViewBatchName = singleTextViewBatchName;
    this.singleTextViewBind1 = singleTextViewBind1;
    this.singleTextViewBind2 = singleTextViewBind2;
    this.singleTextViewInspectedPercentage = singleTextViewInspectedPercentage;
    this.singleTextViewPart = singleTextViewPart;
    this.tvCheckItems = tvCheckItems;
    this.tvCurrentPercentageUnit = tvCurrentPercentageUnit;
    this.tvGroupBatch = tvGroupBatch;
    this.tvGroupOughtToDate = tvGroupOughtToDate;
    this.tvGroupProcedure = tvGroupProcedure;
    this.tvInspectedPercentageUnit = tvInspectedPercentageUnit;
    this.tvKeyProcedureName = tvKeyProcedureName;
  }

  @NonNull
  public static HeaderInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached header with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HeaderInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeaderInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.header_inspection and returns its binding; the component may be null.
    return (HeaderInspectionBinding)ViewDataBinding.<HeaderInspectionBinding>inflateInternal(inflater, R.layout.header_inspection, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static HeaderInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument overload with root null and attachToRoot false.
    return (HeaderInspectionBinding)ViewDataBinding.<HeaderInspectionBinding>inflateInternal(inflater, R.layout.header_inspection, null, false, component);
  }

  @NonNull
  public static HeaderInspectionBinding bind(@NonNull View view) {
    // Attaches a binding to a view already inflated from header_inspection rather than inflating a
    // new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HeaderInspectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (HeaderInspectionBinding)bind(component, view, R.layout.header_inspection);
  }
}
