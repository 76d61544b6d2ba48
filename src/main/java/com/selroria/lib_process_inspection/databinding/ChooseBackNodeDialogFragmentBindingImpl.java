/*
 * Concrete binding for the choose-back-node dialog layout: it locates the views once, keeps a bit
 * set of which inputs changed, and applies only the affected view updates when the framework later
 * runs executeBindings. Setting the adapter pushes it into rvContent. The close icon gets a single
 * click listener, whose callback looks up the current dialog fragment at tap time and dismisses
 * it. Every setter and invalidateAll marks bits under the object's lock and then requests a
 * rebind, so several calls can be merged into one pass.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.listener2.ClickListenerWrapper;
import com.selroria.lib_process_inspection.R;
import binding.BindingVariables;

public class ChooseBackNodeDialogFragmentBindingImpl extends ChooseBackNodeDialogFragmentBinding implements ClickListenerWrapper.InternalClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have an id but no binding expression get fixed slots after the tagged ones.
        // tv_title lands in bindings[3] and view_divider in bindings[4], and these indices must
        // match the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.view_divider, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    private final View.OnClickListener mCallback5;

    public ChooseBackNodeDialogFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array: slot 0 is the root layout, slots 1 and 2 are the
        // close icon and the list, and slots 3 and 4 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ChooseBackNodeDialogFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.view.View) bindings[4]
            );
        // The tags that mapBindings relied on are cleared once mapping is done. setRootTag then
        // records this binding on the root view, so DataBindingUtil can find the binding from that
        // view.
        this.ivClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rvContent.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new ClickListenerWrapper(this, 1);
        // Bit 0x4 forces the first pass to attach the close listener and to set the adapter, even
        // if the adapter is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags rather than ORing into them. Bit 0x4 already covers both
                // view updates, so any earlier variable bits would add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work to do. The lock pairs with the
            // writes made in the setters.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes the generic variable ids to the typed setters. An unknown id returns false, and an
     * object of the wrong type fails at the cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BindingVariables.DIALOG_FRAGMENT == variableId) {
            setDialogFragment((com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment) variable);
        }
        else if (BindingVariables.ADAPTER == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment.BackNodeAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialogFragment(@Nullable com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment DialogFragment) {
        // Bit 0x1 drives no view update in executeBindings. The close callback reads
        // mDialogFragment only when the icon is tapped, so a new fragment takes effect without
        // rebinding the listener.
        this.mDialogFragment = DialogFragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.DIALOG_FRAGMENT);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment.BackNodeAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.ADAPTER);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies the flags and clears them under the lock. A setter that runs during this pass
        // therefore marks bits for a fresh rebind instead of having them wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment dialogFragment = mDialogFragment;
        com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment.BackNodeAdapter adapter = mAdapter;

        // Only the initial pass or an invalidateAll pass attaches the listener, and the same
        // wrapper instance is reused each time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivClose.setOnClickListener(mCallback5);
        }
        // Example: after setAdapter alone, dirtyFlags is 0x2. Since 0x2 & 0x4 is 0, the listener
        // is left alone; since 0x2 & 0x6 is nonzero, rvContent receives the adapter.
        if ((dirtyFlags & 0x6L) != 0) {
            this.rvContent.setAdapter(adapter);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // dialogFragment != null
        boolean dialogFragmentJavaLangObjectNull = false;
        // dialogFragment
        com.selroria.lib_process_inspection.business.approval.ChooseBackNodeDialogFragment dialogFragment = mDialogFragment;

        // When no fragment has been set, a tap on the close icon does nothing. sourceId is not
        // checked because this binding creates only one wrapper, with id 1.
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
