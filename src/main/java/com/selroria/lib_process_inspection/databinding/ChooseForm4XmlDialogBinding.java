/*
 * Binds the dialog_fragment_choose_form4xml layout to typed view fields and to two bindable
 * variables: a ChooseForm4XmlDialogFragment and its ChooseFormAdapter. Callers get an instance
 * through one of the static inflate or bind methods. These pass the layout id to ViewDataBinding,
 * which returns the subclass that implements the abstract setters. The getters here read back
 * whatever those setters stored.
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
import com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment;

public abstract class ChooseForm4XmlDialogBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivClose;
    @NonNull
    public final RecyclerView rvDept;
    @NonNull
    public final AppCompatTextView tvHint;
    @NonNull
    public final View viewDivider;
    /**
     * Stays null until setDialogFragment runs in the subclass, and getDialogFragment returns it as
     * is.
     */
    protected ChooseForm4XmlDialogFragment mDialogFragment;
    /**
     * Stays null until setAdapter is called; the subclass reads this field when it rebinds.
     */
    protected ChooseForm4XmlDialogFragment.ChooseFormAdapter mAdapter;
    /**
     * Receives views that were already found in the inflated hierarchy and keeps them as final
     * fields. _localFieldCount goes to ViewDataBinding, which uses it to size its tracking of
     * observable fields.
     */
    protected ChooseForm4XmlDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatImageView ivClose, RecyclerView rvDept, AppCompatTextView tvHint, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivClose = ivClose;
        this.rvDept = rvDept;
        this.tvHint = tvHint;
        this.viewDivider = viewDivider;
    }
    public abstract void setDialogFragment(@Nullable ChooseForm4XmlDialogFragment dialogFragment);
    @Nullable
    public ChooseForm4XmlDialogFragment getDialogFragment() {
        return mDialogFragment;
    }
    public abstract void setAdapter(@Nullable ChooseForm4XmlDialogFragment.ChooseFormAdapter adapter);
    @Nullable
    public ChooseForm4XmlDialogFragment.ChooseFormAdapter getAdapter() {
        return mAdapter;
    }
    @NonNull
    public static ChooseForm4XmlDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the process-wide default DataBindingComponent, so callers that supply none get
        // the same component DataBindingUtil would use.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChooseForm4XmlDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout resource and wraps the result in the binding
        // registered for this layout id. When attachToRoot is false, root only supplies layout
        // parameters.
        return ViewDataBinding.<ChooseForm4XmlDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_form4xml, root, attachToRoot, component);
    }
    @NonNull
    public static ChooseForm4XmlDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChooseForm4XmlDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null parent and false, the returned root view is detached and has no parent
        // layout params.
        return ViewDataBinding.<ChooseForm4XmlDialogBinding>inflateInternal(inflater, R.layout.dialog_fragment_choose_form4xml, null, false, component);
    }
    @NonNull
    public static ChooseForm4XmlDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ChooseForm4XmlDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view that is already inflated. The cast to this type only holds if the view came
        // from dialog_fragment_choose_form4xml.
        return (ChooseForm4XmlDialogBinding)bind(component, view, R.layout.dialog_fragment_choose_form4xml);
    }
}
