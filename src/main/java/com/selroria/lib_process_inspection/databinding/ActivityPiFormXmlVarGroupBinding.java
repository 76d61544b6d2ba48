/*
 * Binds activity_pi_form_xml_var_group with two variables, an adapter for the variable list and a
 * reference-value string for the tip. Each setter stores its value, sets its own dirty bit (0x1
 * adapter, 0x2 reference value) and requests a rebind, while invalidateAll sets 0x4 for
 * everything. executeBindings takes and clears the bits under the lock, then updates only the
 * views whose masks match. The button group, top bar and two buttons are exposed without bound
 * values.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BR;
import com.selroria.lib_process_inspection.R;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;

/**
 * Binding of activity_pi_form_xml_var_group: the variable list takes the adapter; the tip shows the reference value, hidden when empty.
 */
public class ActivityPiFormXmlVarGroupBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the id'd views bound to no variable get entries, taking slots 3 to 6; the tip and
        // the list fill slots 1 and 2 without an entry here.
        sViewsWithIds.put(R.id.group_btn, 3);
        sViewsWithIds.put(R.id.top_bar_xml_var_group, 4);
        sViewsWithIds.put(R.id.btn_clear, 5);
        sViewsWithIds.put(R.id.btn_done, 6);
    }
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView tvXmlVarGroupTip;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvXmlVarGroup;
    @NonNull
    public final androidx.constraintlayout.widget.Group groupBtn;
    @NonNull
    public final com.selroria.lib_common.widget.TopBar topBarXmlVarGroup;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton btnClear;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton btnDone;
    @Nullable
    protected com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupAdapter mAdapter;
    @Nullable
    protected java.lang.String mReferenceValue;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityPiFormXmlVarGroupBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the two bound views and the four id'd views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityPiFormXmlVarGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tvXmlVarGroupTip = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.rvXmlVarGroup = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.groupBtn = (androidx.constraintlayout.widget.Group) bindings[3];
        this.topBarXmlVarGroup = (com.selroria.lib_common.widget.TopBar) bindings[4];
        this.btnClear = (androidx.appcompat.widget.AppCompatButton) bindings[5];
        this.btnDone = (androidx.appcompat.widget.AppCompatButton) bindings[6];
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        ((androidx.appcompat.widget.AppCompatTextView) bindings[1]).setTag(null);
        ((androidx.recyclerview.widget.RecyclerView) bindings[2]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variables are matched by BR id; any other id leaves variableSet false so the caller
        // learns this layout lacks that variable, and a value of the wrong class throws in the
        // cast.
        if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupAdapter) variable);
        }
        else if (BR.referenceValue == variableId) {
            setReferenceValue((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }


    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupAdapter adapter) {
        this.mAdapter = adapter;
        synchronized(this) {
            // The bit is only ORed in, so setting both variables before a rebind leaves 0x3 and
            // one executeBindings handles both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        // The views do not change here; they change when the requested rebind runs
        // executeBindings.
        super.requestRebind();
    }

    @Nullable
    public com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupAdapter getAdapter() {
        return mAdapter;
    }


    public void setReferenceValue(@Nullable java.lang.String referenceValue) {
        this.mReferenceValue = referenceValue;
        synchronized(this) {
            // 0x2 marks the reference value; it reaches the tip only through the 0x6 mask in
            // executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.referenceValue);
        super.requestRebind();
    }

    @Nullable
    public java.lang.String getReferenceValue() {
        return mReferenceValue;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both values are read after the lock is released, so each view gets the value current at
        // that moment.
        com.selroria.lib_process_inspection.business.form.PIFormXmlVarGroupAdapter adapter = mAdapter;
        java.lang.String referenceValue = mReferenceValue;
        // 0x5 means adapter or everything: after only setReferenceValue the flags are 0x2, 0x2 &
        // 0x5 is 0, and the list keeps its adapter.
        if ((dirtyFlags & 0x5L) != 0) {
            this.rvXmlVarGroup.setAdapter(adapter);
        }
        // 0x6 means reference value or everything: with flags 0x2 and a value of "12.5" the tip
        // shows 12.5 and becomes visible, while null or an empty string hides it.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXmlVarGroupTip, referenceValue);
            this.tvXmlVarGroupTip.setVisibility(referenceValue != null && !referenceValue.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    public static ActivityPiFormXmlVarGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityPiFormXmlVarGroupBinding>inflateInternal(inflater, R.layout.activity_pi_form_xml_var_group, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityPiFormXmlVarGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPiFormXmlVarGroupBinding bind(@NonNull View view) {
        return (ActivityPiFormXmlVarGroupBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_pi_form_xml_var_group);
    }

    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x4, so the first
     * executeBindings applies both the adapter and the tip, hiding the tip while the reference
     * value is still null.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
