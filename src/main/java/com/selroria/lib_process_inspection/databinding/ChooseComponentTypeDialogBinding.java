/*
 * Gives typed access to the views of the dialog_fragment_choose_component_type layout and holds
 * three layout variables: the dialog fragment, the list adapter and the view model. Callers get an
 * instance only through the static inflate or bind methods, which pass that layout id to
 * ViewDataBinding. The object returned is a concrete subclass that implements the abstract
 * setters. The getters return whatever that subclass last stored in the protected fields.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;

/**
 * Abstract, so a caller never constructs it directly; the factories below return the concrete
 * subclass tied to this layout.
 */
public abstract class ChooseComponentTypeDialogBinding extends ViewDataBinding {

    // views
    public final androidx.appcompat.widget.AppCompatEditText edtName;
    public final androidx.appcompat.widget.AppCompatImageView ivClose;
    public final androidx.recyclerview.widget.RecyclerView rvComponentType;
    public final com.selroria.lib_common.widget.StatusView statusView;
    public final androidx.appcompat.widget.AppCompatTextView tvConfirm;
    public final androidx.appcompat.widget.AppCompatTextView tvHint;
    public final androidx.appcompat.widget.AppCompatTextView tvNameEdit;
    public final androidx.appcompat.widget.AppCompatTextView tvNameKey;
    public final android.view.View viewDivider;
    public final android.view.View viewDividerComponentType;

    // variables
    protected com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment mDialogFragment;
    protected com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter mAdapter;
    protected com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel mViewModel;

    /**
     * Receives each view already found in the inflated tree, plus the number of observable fields
     * the subclass listens to. The base class uses that count to size its per-field listener
     * slots. Each view field is assigned once here and never changes.
     */
    protected ChooseComponentTypeDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.appcompat.widget.AppCompatEditText edtName, androidx.appcompat.widget.AppCompatImageView ivClose, androidx.recyclerview.widget.RecyclerView rvComponentType, com.selroria.lib_common.widget.StatusView statusView, androidx.appcompat.widget.AppCompatTextView tvConfirm, androidx.appcompat.widget.AppCompatTextView tvHint, androidx.appcompat.widget.AppCompatTextView tvNameEdit, androidx.appcompat.widget.AppCompatTextView tvNameKey, android.view.View viewDivider, android.view.View viewDividerComponentType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edtName = edtName;
        this.ivClose = ivClose;
        this.rvComponentType = rvComponentType;
        this.statusView = statusView;
        this.tvConfirm = tvConfirm;
        this.tvHint = tvHint;
        this.tvNameEdit = tvNameEdit;
        this.tvNameKey = tvNameKey;
        this.viewDivider = viewDivider;
        this.viewDividerComponentType = viewDividerComponentType;
    }
    /**
     * Only the subclass implements this; getDialogFragment reports only what that implementation
     * stored in mDialogFragment.
     */
    public abstract void setDialogFragment(@Nullable com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment DialogFragment);
    @Nullable
    public com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeDialogFragment getDialogFragment() {
        return mDialogFragment;
    }
    public abstract void setAdapter(@Nullable com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter Adapter);
    @Nullable
    public com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeAdapter getAdapter() {
        return mAdapter;
    }
    public abstract void setViewModel(@Nullable com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel ViewModel);
    @Nullable
    public com.selroria.lib_process_inspection.business.grid.ChooseComponentTypeViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static ChooseComponentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component. With attachToRoot true, the inflated tree
        // is added to root at once.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChooseComponentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChooseComponentTypeDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_component_type, root, attachToRoot, component);
    }
    @NonNull
    public static ChooseComponentTypeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChooseComponentTypeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false mean no parent layout params are applied, so the caller must add
        // getRoot() to a container itself.
        return ViewDataBinding.<ChooseComponentTypeDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_component_type, null, false, component);
    }
    public static ChooseComponentTypeDialogBinding bind(@NonNull View view) {
        // For a view that is already inflated; it must come from
        // dialog_fragment_choose_component_type for the cast below to succeed.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ChooseComponentTypeDialogBinding bind(@NonNull View view, @Nullable Object component) {
        return (ChooseComponentTypeDialogBinding)bind(component, view, R.layout.dialog_fragment_choose_component_type);
    }
}
