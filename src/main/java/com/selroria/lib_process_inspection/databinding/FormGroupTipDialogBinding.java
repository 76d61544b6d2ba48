/*
 * Declares the group-tip dialog's view fields (a close icon, tip text, hint text and a divider)
 * and two variables, the dialog fragment and the tip string. The generated subclass implements the
 * two setters to mark the variables dirty and rebind. Static inflate and bind build the binding
 * for dialog_fragment_form_group_tip through the default binding component.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.form.FormGroupTipDialogFragment;

/**
 * Base binding for dialog_fragment_form_group_tip: a close icon, a title and the tip text, with the
 * dialog fragment and the tip as variables.
 */
public abstract class FormGroupTipDialogBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final View viewDivider;

  /**
   * Stored for the close action; the getter returns whatever the subclass last set, possibly null.
   */
  protected FormGroupTipDialogFragment mDialogFragment;

  /**
   * Shown in tvTip after the next binding pass, not at the moment it is set.
   */
  protected String mTip;

  /**
   * The views arrive already cast from the subclass's bindings array; this constructor only stores
   * them.
   */
  protected FormGroupTipDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivClose, AppCompatTextView tvTip, AppCompatTextView tvHint, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvTip = tvTip;
    this.tvHint = tvHint;
    this.viewDivider = viewDivider;
  }

  public abstract void setDialogFragment(@Nullable FormGroupTipDialogFragment dialogFragment);

  @Nullable
  public FormGroupTipDialogFragment getDialogFragment() {
    return mDialogFragment;
  }

  public abstract void setTip(@Nullable String tip);

  @Nullable
  public String getTip() {
    return mTip;
  }

  @NonNull
  public static FormGroupTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the group-tip dialog layout and returns its binding in one call.
    return ViewDataBinding.<FormGroupTipDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_form_group_tip, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FormGroupTipDialogBinding bind(@NonNull View view) {
    // The view must come from dialog_fragment_form_group_tip for the cast to this type to succeed.
    return (FormGroupTipDialogBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.dialog_fragment_form_group_tip);
  }
}
