/*
 * Binds the supervision-data layout to typed fields inherited from ViewSupervisionDataBinding: a
 * linear layout holding a date view, two group views, and photo and video attachment views. No
 * variables are declared, so the dirty-flag cycle only marks the layout for a first pass. The
 * constructor maps the views, invalidateAll sets the single flag and requests a rebind, and
 * executeBindings clears that flag without touching any view.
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

/**
 * Binding of view_supervision_data (supervisor arrival date and site photos/videos); views with ids only.
 */
public class ActualTimeMediaBindingImpl extends ViewSupervisionDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each view id maps to its slot in the bindings array; slot 0 is the root, so ids start at
        // 1 and mapBindings is asked for six slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.date_view_actual_time, 1);
        sViewsWithIds.put(R.id.tv_group_actual_time, 2);
        sViewsWithIds.put(R.id.tv_group_media, 3);
        sViewsWithIds.put(R.id.view_attachment_photo, 4);
        sViewsWithIds.put(R.id.view_attachment_video, 5);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActualTimeMediaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActualTimeMediaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 1 to 5 are passed to the base class in the order of sViewsWithIds; a layout whose
        // views are not these types fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (com.selroria.lib_common.ui.rich.DateView) bindings[1]
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[2]
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[3]
            , (com.selroria.lib_common.ui.attachment.AttachmentView) bindings[4]
            , (com.selroria.lib_common.ui.attachment.AttachmentView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the layout put on the root for binding lookup.
        this.mboundView0.setTag(null);
        // setRootTag links the root view to this binding so the binding can be found again from
        // the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only flag this class uses; it stands for a full rebind.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero only between construction or invalidateAll and the next executeBindings
            // pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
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
            // Taking and clearing the flags under the lock makes hasPendingBindings report false
            // once this pass has run.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x1; field
     * initializers run after the super constructor returns.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
