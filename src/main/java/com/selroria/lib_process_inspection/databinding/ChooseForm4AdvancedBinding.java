/*
 * Declares the typed view references and two bound variables, a dialog fragment and an adapter,
 * for the advanced form chooser dialog layout. Subclasses implement the setters to store each
 * variable and schedule a rebind, and the getters here return whatever was last stored. Every
 * inflate and bind overload resolves to the dialog_fragment_choose_form4advanced layout, using the
 * default binding component unless one is passed.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment;
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment.ChooseFormAdapter;

public abstract class ChooseForm4AdvancedBinding extends ViewDataBinding {
  /**
   * Protected so subclass setters can write these fields and executeBindings can read them; both
   * stay null until set.
   */
  protected ChooseForm4AdvancedDialogFragment mDialogFragment;

  protected ChooseFormAdapter mAdapter;

  public final AppCompatImageView ivClose;

  public final RecyclerView rvDept;

  public final AppCompatTextView tvHint;

  public final View viewDivider;

  /**
   * The subclass supplies these views from its mapped bindings array, and they stay fixed for the
   * life of the binding.
   */
  protected ChooseForm4AdvancedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView ivClose, RecyclerView rvDept, AppCompatTextView tvHint,
      View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rvDept = rvDept;
    this.tvHint = tvHint;
    this.viewDivider = viewDivider;
  }

  /**
   * Implementations store the fragment and request a rebind; getDialogFragment returns the stored
   * value.
   */
  public abstract void setDialogFragment(ChooseForm4AdvancedDialogFragment DialogFragment);

  public ChooseForm4AdvancedDialogFragment getDialogFragment() {
    return mDialogFragment;
  }

  /**
   * Implementations store the adapter and request a rebind; getAdapter returns the stored value.
   */
  public abstract void setAdapter(ChooseFormAdapter Adapter);

  public ChooseFormAdapter getAdapter() {
    return mAdapter;
  }

  public static ChooseForm4AdvancedBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseForm4AdvancedBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ChooseForm4AdvancedBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_form4advanced, root, attachToRoot, component);
  }

  public static ChooseForm4AdvancedBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseForm4AdvancedBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates without a parent and without attaching, so the caller must place getRoot() itself.
    return ViewDataBinding.<ChooseForm4AdvancedBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_form4advanced, null, false, component);
  }

  public static com.selroria.lib_process_inspection.databinding.ChooseForm4AdvancedBinding bind(
      View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static com.selroria.lib_process_inspection.databinding.ChooseForm4AdvancedBinding bind(
      View view, Object component) {
    return (com.selroria.lib_process_inspection.databinding.ChooseForm4AdvancedBinding)bind(component, view, R.layout.dialog_fragment_choose_form4advanced);
  }
}
