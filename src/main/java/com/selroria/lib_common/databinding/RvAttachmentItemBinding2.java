/*
 * Binds the swipeable attachment row's views, which carry no data. mapBindings puts the
 * SwipeItemLayout root in slot 0 and the six views with ids in slots 1 to 6, and the constructor
 * hands them to the superclass fields. The dirty flag is set when the binding is built and cleared
 * by the empty executeBindings.
 */
package com.selroria.lib_common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_common.R;
import com.selroria.lib_common.ui.swipe.SwipeItemLayout;

/**
 * Generated-form implementation of {@link RvAttachmentItemBinding}: the root (slot 0) is the
 * SwipeItemLayout, slots 1-6 are the views with ids. No variables, nothing to rebind.
 */
public class RvAttachmentItemBinding2 extends RvAttachmentItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbers follow the order of these puts.
        sViewsWithIds.put(R.id.item_attachment, 1);
        sViewsWithIds.put(R.id.iv_thumb, 2);
        sViewsWithIds.put(R.id.tv_name, 3);
        sViewsWithIds.put(R.id.tv_size, 4);
        sViewsWithIds.put(R.id.tv_rename, 5);
        sViewsWithIds.put(R.id.tv_delete, 6);
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public RvAttachmentItemBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus six ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RvAttachmentItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor, not the slot order. The root from slot
        // 0 comes third, and tv_delete from slot 6 comes before tv_name from slot 3.
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (SwipeItemLayout) bindings[0]
            , (AppCompatTextView) bindings[6]
            , (AppCompatTextView) bindings[3]
            , (AppCompatTextView) bindings[5]
            , (AppCompatTextView) bindings[4]
            );
        // Clears the root's tag before setRootTag attaches this binding to it.
        this.swipeItemLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Marks the binding dirty; requestRebind then schedules executeBindings.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until executeBindings clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every variable is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to bind, only the flag is reset.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
