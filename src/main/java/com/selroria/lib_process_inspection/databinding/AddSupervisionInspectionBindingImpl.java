/*
 * Binds the add-inspection screen layout to the typed fields of AddInspectionBinding: a constraint
 * layout with next and save buttons, a header view, a top bar and a media view. With no variables
 * declared, binding is only dirty-flag bookkeeping. Construction maps the views and calls
 * invalidateAll, which sets the one full-rebind flag and requests a pass, and executeBindings
 * consumes that flag.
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
 * Binding of activity_add_inspection (the self-check add screen); it binds no variables, only the views with ids.
 */
public class AddSupervisionInspectionBindingImpl extends AddInspectionBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five views with ids take slots 1 to 5 and the root takes slot 0, which is why
        // mapBindings is asked for six.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_next, 1);
        sViewsWithIds.put(R.id.btn_save, 2);
        sViewsWithIds.put(R.id.header_add_inspection, 3);
        sViewsWithIds.put(R.id.top_bar_add_inspection, 4);
        sViewsWithIds.put(R.id.view_media, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AddSupervisionInspectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AddSupervisionInspectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts rely on slot order matching sViewsWithIds: 1 btn_next, 2 btn_save, 3 the
        // header, 4 the top bar, 5 the media view; a layout with other view types fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView) bindings[3]
            , (com.selroria.lib_common.widget.TopBar) bindings[4]
            , (com.selroria.lib_process_inspection.business.inspection.MediaView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment rather than OR, because 0x1 is the only meaningful bit when there
            // are no variables.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, then false until
            // invalidateAll runs again.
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
            // Clearing under the same lock that invalidateAll writes under means a rebind
            // requested during this pass leaves its bit set for the next one.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
