/*
 * Declares the typed view holder for the dialog_fragment_choose_back_node layout, with four public
 * final view references and two bindable variables: the dialog fragment and its BackNodeAdapter.
 * The static inflate and bind factories all forward to ViewDataBinding, which builds the concrete
 * subclass for this layout. Callers then pass in the fragment and adapter through the abstract
 * setters, whose implementation marks each value as changed and schedules a rebind. The getters
 * return the last value set, which is null until a setter runs.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment;

public abstract class ChooseBackNodeDialogFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View viewDivider;

  /**
   * Holds the last fragment passed to setDialogFragment and stays null until then;
   * getDialogFragment returns this same reference.
   */
  @Bindable
  protected ChooseBackNodeDialogFragment mDialogFragment;

  @Bindable
  protected ChooseBackNodeDialogFragment.BackNodeAdapter mAdapter;

  /**
   * The subclass has already located every view before it calls this constructor, so each view
   * field is assigned exactly once. _localFieldCount goes straight to ViewDataBinding, which sizes
   * its observable tracking from it.
   */
  protected ChooseBackNodeDialogFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivClose, RecyclerView rvContent,
      AppCompatTextView tvTitle, View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rvContent = rvContent;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  public abstract void setDialogFragment(
      @Nullable ChooseBackNodeDialogFragment dialogFragment);

  @Nullable
  public ChooseBackNodeDialogFragment getDialogFragment() {
    return mDialogFragment;
  }

  public abstract void setAdapter(@Nullable ChooseBackNodeDialogFragment.BackNodeAdapter adapter);

  @Nullable
  public ChooseBackNodeDialogFragment.BackNodeAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Uses the process-wide default DataBindingComponent. When attachToRoot is true the inflated
   * root is added to root; when it is false, root only supplies layout parameters.
   */
  public static ChooseBackNodeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseBackNodeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChooseBackNodeDialogFragmentBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_back_node, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so no container layout parameters apply until the caller adds the
   * root view somewhere.
   */
  public static ChooseBackNodeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseBackNodeDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChooseBackNodeDialogFragmentBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_back_node, null, false, component);
  }

  /**
   * Wraps a view that is already inflated. The layout id passed on to ViewDataBinding selects
   * which binding class is built, so the view must come from dialog_fragment_choose_back_node.
   */
  public static ChooseBackNodeDialogFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChooseBackNodeDialogFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ChooseBackNodeDialogFragmentBinding)bind(component, view, R.layout.dialog_fragment_choose_back_node);
  }
}
