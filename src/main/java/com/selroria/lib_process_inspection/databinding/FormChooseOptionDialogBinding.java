/*
 * Binds the dialog_fragment_form_choose_option layout to typed fields for the close icon, the
 * list, the hint text and the divider. It also declares two bindable variables: a
 * FormChooseOptionDialogFragment and its OptionAdapter. The static inflate and bind methods pass
 * this layout id to ViewDataBinding, which returns the subclass that implements the abstract
 * setters. The getters read back what those setters stored in mDialogFragment and mAdapter.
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
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment;

public abstract class FormChooseOptionDialogBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivClose;
    @NonNull
    public final RecyclerView rvDept;
    @NonNull
    public final AppCompatTextView tvHint;
    @NonNull
    public final View viewDivider;
    /**
     * Stays null until setDialogFragment is called, and getDialogFragment returns it unchanged.
     */
    protected FormChooseOptionDialogFragment mDialogFragment;
    /**
     * Stays null until setAdapter is called. The subclass decides how it reaches rvDept.
     */
    protected FormChooseOptionDialogFragment.OptionAdapter mAdapter;
    /**
     * Stores the views already found in the inflated hierarchy. _localFieldCount goes to
     * ViewDataBinding for observable-field tracking.
     */
    protected FormChooseOptionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView ivClose, RecyclerView rvDept, AppCompatTextView tvHint, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
        this.rvDept = rvDept;
        this.tvHint = tvHint;
        this.viewDivider = viewDivider;
    }
    public abstract void setDialogFragment(@Nullable FormChooseOptionDialogFragment dialogFragment);
    @Nullable
    public FormChooseOptionDialogFragment getDialogFragment() {
        return mDialogFragment;
    }
    public abstract void setAdapter(@Nullable FormChooseOptionDialogFragment.OptionAdapter adapter);
    @Nullable
    public FormChooseOptionDialogFragment.OptionAdapter getAdapter() {
        return mAdapter;
    }
    @NonNull
    public static FormChooseOptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent when the caller supplies none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FormChooseOptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and wraps it in the binding registered for this
        // layout id. When attachToRoot is false, root only lends layout params.
        return ViewDataBinding.<FormChooseOptionDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_form_choose_option, root, attachToRoot, component);
    }
    @NonNull
    public static FormChooseOptionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FormChooseOptionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the root comes back detached and has no parent layout
        // params.
        return ViewDataBinding.<FormChooseOptionDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_form_choose_option, null, false, component);
    }
    @NonNull
    public static FormChooseOptionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FormChooseOptionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view. The cast only holds for a view from
        // dialog_fragment_form_choose_option.
        return (FormChooseOptionDialogBinding)bind(component, view, R.layout.dialog_fragment_form_choose_option);
    }
}
