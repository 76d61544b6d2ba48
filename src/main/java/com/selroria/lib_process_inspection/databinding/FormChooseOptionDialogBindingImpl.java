/*
 * Binds the choose-option dialog layout: a close icon, an option RecyclerView, a hint and a
 * divider. Two variables drive it. The adapter is applied to the list in executeBindings, and the
 * dialog fragment is read by no view but is used by the close icon's click callback. Setters
 * record a dirty bit and request a rebind, and executeBindings applies only the parts whose bits
 * are set; the click listener is attached on the full pass that the constructor's invalidateAll
 * requests.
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
import app.listener2.ClickListenerWrapper;

/**
 * Binding of dialog_fragment_form_choose_option: the option list takes the adapter and the close icon dismisses the dialog.
 */
public class FormChooseOptionDialogBindingImpl extends FormChooseOptionDialogBinding implements ClickListenerWrapper.InternalClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The hint and divider take slots 3 and 4; the close icon and list at slots 1 and 2 have
        // no ids and are located by binding tags, which the constructor then clears.
        sViewsWithIds.put(R.id.tv_hint, 3);
        sViewsWithIds.put(R.id.view_divider, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * A single listener built in the constructor and reused; it forwards clicks with source id 1
     * to _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback1;

    public FormChooseOptionDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FormChooseOptionDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        ((androidx.appcompat.widget.AppCompatImageView) bindings[1]).setTag(null);
        ((androidx.recyclerview.widget.RecyclerView) bindings[2]).setTag(null);
        setRootTag(root);
        // Passing this makes the wrapper call back into _internalCallbackOnClick; id 1 identifies
        // the close-icon callback.
        mCallback1 = new ClickListenerWrapper(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit layout: 0x1 dialog fragment, 0x2 adapter, 0x4 full rebind.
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
        // Variables are matched by their BR id; an unknown id changes nothing and returns false.
        if (BR.dialogFragment == variableId) {
            setDialogFragment((com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment) variable);
        }
        else if (BR.adapter == variableId) {
            // A value of another type fails this cast with ClassCastException rather than
            // returning false.
            setAdapter((com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment.OptionAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialogFragment(@Nullable com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment dialogFragment) {
        // Only bit 0x1 is set, and no mask in executeBindings includes it, so a new fragment
        // changes no view; the click callback reads it at click time.
        this.mDialogFragment = dialogFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogFragment);
        super.requestRebind();
    }

    @Override
    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment.OptionAdapter adapter) {
        // Stored before the flag is raised, so the pass that sees 0x2 reads this adapter.
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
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
        com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment dialogFragment = mDialogFragment;
        com.selroria.lib_process_inspection.business.form.FormChooseOptionDialogFragment.OptionAdapter adapter = mAdapter;
        // 0x6 selects adapter changes and full passes: setAdapter gives 0x2, and 0x2 & 0x6 = 0x2,
        // so the list is updated; setDialogFragment alone gives 0x1 and skips it.
        if ((dirtyFlags & 0x6L) != 0) {
            this.rvDept.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The listener depends on no variable, so it is attached on full passes.
            this.ivClose.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The close view dismisses the bound dialog fragment, if one is set.
        if (mDialogFragment != null) {
            mDialogFragment.dismiss();
        }
    }

    /**
     * Holds every bit until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
