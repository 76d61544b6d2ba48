/*
 * Typed binding for the activity_pi_form_xml_var_title layout, holding two buttons, a Group, a
 * RecyclerView, a top bar and a tip text view. It declares two bindable variables, a
 * PIFormXmlVarTitleAdapter and a String reference value. PIFormXmlVarTitleBindingImpl implements
 * both setters: each marks its value dirty and schedules a rebind, which puts the adapter into the
 * RecyclerView and the reference value into the tip text. The static inflate and bind overloads
 * resolve to ViewDataBinding with that layout id.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.form.PIFormXmlVarTitleAdapter;

public abstract class PIFormXmlVarTitleBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnClear;

  @NonNull
  public final AppCompatButton btnDone;

  /**
   * A ConstraintLayout Group; changing its visibility affects every view it references in the
   * layout.
   */
  @NonNull
  public final Group groupBtn;

  @NonNull
  public final RecyclerView rvXmlVarTitle;

  @NonNull
  public final TopBar topBarXmlVarTitle;

  @NonNull
  public final AppCompatTextView tvXmlVarTitleTip;

  @Bindable
  protected PIFormXmlVarTitleAdapter mAdapter;

  /**
   * In PIFormXmlVarTitleBindingImpl, a null or empty value hides the tip view; any other value is
   * shown after a fixed prefix.
   */
  @Bindable
  protected String mReferenceValue;

  protected PIFormXmlVarTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnClear, AppCompatButton btnDone, Group groupBtn, RecyclerView rvXmlVarTitle,
      TopBar topBarXmlVarTitle, AppCompatTextView tvXmlVarTitleTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClear = btnClear;
    this.btnDone = btnDone;
    this.groupBtn = groupBtn;
    this.rvXmlVarTitle = rvXmlVarTitle;
    this.topBarXmlVarTitle = topBarXmlVarTitle;
    this.tvXmlVarTitleTip = tvXmlVarTitleTip;
  }

  /**
   * PIFormXmlVarTitleBindingImpl stores the adapter and flags a rebind; writing mAdapter directly
   * would not reach the RecyclerView until a rebind that covers the adapter.
   */
  public abstract void setAdapter(@Nullable PIFormXmlVarTitleAdapter adapter);

  @Nullable
  public PIFormXmlVarTitleAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setReferenceValue(@Nullable String referenceValue);

  /**
   * Returns the stored value, not the displayed text, which carries a prefix.
   */
  @Nullable
  public String getReferenceValue() {
    return mReferenceValue;
  }

  @NonNull
  public static PIFormXmlVarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PIFormXmlVarTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PIFormXmlVarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id differs from the class name; this always inflates the
    // activity_pi_form_xml_var_title hierarchy.
    return (PIFormXmlVarTitleBinding)ViewDataBinding.<PIFormXmlVarTitleBinding>inflateInternal(inflater, R.layout.activity_pi_form_xml_var_title, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PIFormXmlVarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (PIFormXmlVarTitleBinding)ViewDataBinding.<PIFormXmlVarTitleBinding>inflateInternal(inflater, R.layout.activity_pi_form_xml_var_title, null, false, component);
  }

  @NonNull
  public static PIFormXmlVarTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PIFormXmlVarTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (PIFormXmlVarTitleBinding)bind(component, view, R.layout.activity_pi_form_xml_var_title);
  }
}
