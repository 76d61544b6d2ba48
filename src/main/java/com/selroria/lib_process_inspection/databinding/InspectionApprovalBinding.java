/*
 * Connects the approval screen's inflated views to ActivityPiApprovalBinding. mapBindings finds
 * the root and eight views by id, and the constructor hands those eight to the superclass
 * constructor in its parameter order. No variables or observable fields are bound. As a result,
 * the dirty-flag cycle here only sets and clears a single bit and updates no view.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;

public class InspectionApprovalBinding extends ActivityPiApprovalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot from 1 to 8 in the bindings array. Slot 0 holds the root
        // ConstraintLayout.
        sViewsWithIds.put(R.id.top_bar_approval, 1);
        sViewsWithIds.put(R.id.tv_group_approval_info, 2);
        sViewsWithIds.put(R.id.toggle_view_status, 3);
        sViewsWithIds.put(R.id.option_view_back_node, 4);
        sViewsWithIds.put(R.id.date_view_end_time, 5);
        sViewsWithIds.put(R.id.mtv_message, 6);
        sViewsWithIds.put(R.id.view_supervision_data, 7);
        sViewsWithIds.put(R.id.btn_approval, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public InspectionApprovalBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the length of the bindings array, one slot for the root and one for each of the
        // eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private InspectionApprovalBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order rather than the index order. For
        // example, the button at index 8 comes first and the top bar at index 1 comes sixth.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (com.selroria.lib_common.ui.rich.DateView) bindings[5]
            , (com.selroria.lib_common.ui.rich.MultipleTextView) bindings[6]
            , (com.selroria.lib_common.ui.rich.OptionView) bindings[4]
            , (com.selroria.lib_common.ui.rich.ToggleView) bindings[3]
            , (com.selroria.lib_common.widget.TopBar) bindings[1]
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[2]
            , (com.selroria.lib_process_inspection.business.inspection.SupervisionDataView) bindings[7]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root is the only view without an id entry. Its tag is cleared, and setRootTag then
        // ties this binding to the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The one flag bit makes hasPendingBindings report true until the first
                // executeBindings clears it.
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // Has no cases because the constructor declared 0 observable fields.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock, but nothing is applied. Afterwards
        // hasPendingBindings returns false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
