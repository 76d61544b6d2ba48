/*
 * Binds the media attachment layout to the fields declared by ViewMediaBinding; its root is a
 * LinearLayout holding a group view and two attachment views. The constructor maps the view tree
 * into a four-slot array, hands slots 1 to 3 to the superclass and keeps slot 0 as the root. It
 * then marks everything dirty so that a rebind is requested.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selroria.lib_process_inspection.R;

public class MediaAttachmentBinding extends ViewMediaBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These are indexes into the bindings array from mapBindings; index 0 is left for the
        // root, which is why the array size passed below is 4.
        sViewsWithIds.put(R.id.tv_group_media, 1);
        sViewsWithIds.put(R.id.view_attachment_photo, 2);
        sViewsWithIds.put(R.id.view_attachment_video, 3);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    private final LinearLayout boundView0;

    public MediaAttachmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MediaAttachmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[1]
            , (com.selroria.lib_common.ui.attachment.AttachmentView) bindings[2]
            , (com.selroria.lib_common.ui.attachment.AttachmentView) bindings[3]
            );
        this.boundView0 = (LinearLayout) bindings[0];
        this.boundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this binding uses; any non-zero value makes
                // hasPendingBindings return true.
                mDirtyFlags = 0x1L;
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
        // Nothing is stored for any variable id, and the call still returns true.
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
            // Resetting the flags is all the work done: there are no expressions to apply, so a
            // rebind only clears the pending state.
            mDirtyFlags = 0;
        }
    }
}
