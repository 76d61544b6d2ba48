/*
 * Concrete binding for the choose-form dialog layout. It captures the inflated views, wires the
 * close icon to dismiss the dialog fragment, and puts the adapter on the RecyclerView. Setters
 * record each change as a bit in mDirtyFlags and request a rebind. executeBindings later copies
 * and clears those bits under the lock and applies only the view updates they cover. A click on
 * the close icon goes through a ClickListenerWrapper into _internalCallbackOnClick, which reads
 * the current fragment at click time.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BR;
import app.listener2.ClickListenerWrapper;

import com.selroria.lib_process_inspection.R;

public class ChooseForm4XmlDialogBindingImpl extends ChooseForm4XmlDialogBinding implements ClickListenerWrapper.InternalClickCallback {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to their index in the bindings array that mapBindings fills: tv_hint to 3
        // and view_divider to 4. Indexes 0 to 2 are filled without an entry here, and the
        // constructor clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_hint, 3);
        sViewsWithIds.put(R.id.view_divider, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback2;

    public ChooseForm4XmlDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the length of the bindings array, one slot for each index from 0 to 4 read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChooseForm4XmlDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields to track, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        // Tags are cleared on the views found at indexes 0 to 2 once they are captured. setRootTag
        // then tags the root with this binding.
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvDept.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new ClickListenerWrapper(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 is enough to rerun every update. The listener branch tests 0x4,
                // and the adapter branch tests 0x6, which includes 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.dialogFragment == variableId) {
            setDialogFragment((com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment.ChooseFormAdapter) variable);
        }
        else {
            // Returns false for unknown ids so callers can tell the variable does not belong to
            // this layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogFragment(@Nullable com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment DialogFragment) {
        this.mDialogFragment = DialogFragment;
        synchronized(this) {
            // Neither branch of executeBindings tests bit 0x1. The click handler reads
            // mDialogFragment directly when tapped, so a new fragment takes effect without a
            // rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialogFragment);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment.ChooseFormAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x6 mask, so the next executeBindings puts the new adapter
            // on rvDept. A null adapter is passed on as is.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means setters called during this pass
            // mark fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment dialogFragment = mDialogFragment;
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment.ChooseFormAdapter adapter = mAdapter;
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivClose.setOnClickListener(mCallback2);
        }
        // Example: after setAdapter alone the flags are 0x2. Then 0x2 & 0x4 is 0, so the listener
        // is left alone, while 0x2 & 0x6 is 0x2, so the adapter is applied again.
        if ((dirtyFlags & 0x6L) != 0) {

            this.rvDept.setAdapter(adapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // dialogFragment
        com.selroria.lib_process_inspection.business.inspection.detail.ChooseForm4XmlDialogFragment dialogFragment = mDialogFragment;
        // dialogFragment != null
        boolean dialogFragmentJavaLangObjectNull = false;



        // Reads the field once into a local. If no fragment has been set, a click does nothing.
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
