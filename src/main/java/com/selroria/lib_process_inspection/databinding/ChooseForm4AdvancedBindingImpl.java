/*
 * Binds the advanced form chooser dialog: the adapter goes to the department list, and the close
 * icon dismisses the dialog fragment. There are no observable fields, so changes come only from
 * the two setters, which set a dirty bit and request a rebind. executeBindings then updates just
 * the affected view. The click listener is installed once, on the first full pass, and looks up
 * the current fragment at click time, so a later fragment needs no new listener.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import binding.BR;
import app.listener2.ClickListenerWrapper;

import com.selroria.lib_process_inspection.R;

public class ChooseForm4AdvancedBindingImpl extends ChooseForm4AdvancedBinding implements ClickListenerWrapper.InternalClickCallback {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // tvHint and viewDivider take slots 3 and 4. Slots 0 to 2 hold the root, the close icon
        // and the list, which are found by their binding tags.
        sViewsWithIds.put(R.id.tv_hint, 3);
        sViewsWithIds.put(R.id.view_divider, 4);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback4;

    // constructor
    public ChooseForm4AdvancedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChooseForm4AdvancedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing observable is tracked, which is why onFieldChange has no
        // cases.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvDept.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new ClickListenerWrapper(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 (0x4) is set, and both masks in executeBindings include it, so a
                // full pass installs both the listener and the adapter.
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
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any id other than dialogFragment or adapter.
        boolean variableSet = true;
        if (BR.dialogFragment == variableId) {
            setDialogFragment((com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment.ChooseFormAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogFragment(com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment DialogFragment) {
        this.mDialogFragment = DialogFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // The fragment's bit (0x1) appears in no mask in executeBindings, so setting it refreshes
        // no view; the click handler reads mDialogFragment directly.
        notifyPropertyChanged(BR.dialogFragment);
        super.requestRebind();
    }
    @Override
    public void setAdapter(com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment.ChooseFormAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set by a setter during this pass wait for
            // the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment dialogFragment = mDialogFragment;
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment.ChooseFormAdapter adapter = mAdapter;

        if ((dirtyFlags & 0x4L) != 0) {

            this.ivClose.setOnClickListener(mCallback4);
        }
        // Mask 0x6 covers the adapter (0x2) or a full pass (0x4). Example: setAdapter leaves flags
        // at 0x2. Then 0x2 & 0x4 is 0, so the listener is left alone, and 0x2 & 0x6 is 0x2, so the
        // list gets the new adapter.
        if ((dirtyFlags & 0x6L) != 0) {

            this.rvDept.setAdapter(adapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // dialogFragment
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4AdvancedDialogFragment dialogFragment = mDialogFragment;
        // dialogFragment != null
        boolean dialogFragmentJavaLangObjectNull = false;



        // A click before setDialogFragment, or after the fragment is set to null, is ignored.
        dialogFragmentJavaLangObjectNull = (dialogFragment) != (null);
        if (dialogFragmentJavaLangObjectNull) {



            dialogFragment.dismiss();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialogFragment
        flag 1 (0x2L): adapter
        flag 2 (0x4L): null
    flag mapping end*/
}
