/*
 * Concrete binding for activity_choose_media. mapBindings gathers 7 views into an array: slots 2
 * to 6 are found through sViewsWithIds, while slot 0 is the root and slot 1 is rvPhoto. The
 * constructor hands those views to the parent and marks everything dirty. A two-bit dirty mask
 * then drives executeBindings, whose only job is to set rvPhoto's adapter when mediaAdapter has
 * changed or everything has been invalidated.
 */
package com.selroria.lib_basic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.R;

import app.media2.MediaAdapter;

public class ActivityChooseMediaBindingImpl extends ActivityChooseMediaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only views without binding expressions are mapped by id here. The root and rvPhoto fill
        // slots 0 and 1, and the constructor clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_view, 2);
        sViewsWithIds.put(R.id.btn_back, 3);
        sViewsWithIds.put(R.id.tv_title, 4);
        sViewsWithIds.put(R.id.tv_done, 5);
        sViewsWithIds.put(R.id.tv_choose_folder, 6);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityChooseMediaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the size of the bindings array, covering slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityChooseMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[3]
            , (RecyclerView) bindings[1]
            , (View) bindings[2]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Tags are nulled once mapping is done, and setRootTag then records this binding on the
        // root view.
        this.mboundView0.setTag(null);
        this.rvPhoto.setTag(null);
        setRootTag(root);
        // Invalidating at construction makes the first binding pass apply the current adapter,
        // even if that adapter is null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the "everything" bit. Together with 0x1 for mediaAdapter it forms the 0x3
                // mask tested in executeBindings.
                mDirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the mediaAdapter id is accepted. Any other id leaves the binding unchanged and
        // returns false.
        if (binding.BR.mediaAdapter == variableId) {
            setMediaAdapter((MediaAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMediaAdapter(@Nullable MediaAdapter MediaAdapter) {
        this.mMediaAdapter = MediaAdapter;
        synchronized(this) {
            // Sets flag 0, then notifies observers and requests a rebind. The adapter reaches the
            // RecyclerView only when executeBindings runs.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(binding.BR.mediaAdapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so a setter call after this point sets a
        // fresh bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MediaAdapter mediaAdapter = mMediaAdapter;
        // Example: after setMediaAdapter the flags are 0x1, and 0x1 & 0x3 is non-zero, so the
        // adapter is set. A null adapter is passed through as null.
        if ((dirtyFlags & 0x3L) != 0) {

            this.rvPhoto.setAdapter(mediaAdapter);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mediaAdapter
        flag 1 (0x2L): null
    flag mapping end*/
}
