/*
 * Binds the dept-section detail layout. The constructor maps the layout's views into seven slots,
 * passes five of them to the base class and keeps the root ConstraintLayout and a RecyclerView for
 * itself. Pending work is a bit mask guarded by synchronized(this): setAdapter sets 0x1,
 * invalidateAll sets 0x2, and both request a rebind. executeBindings then takes and clears the
 * mask under the lock and, when either bit is set, hands the current adapter to the RecyclerView.
 * setVariable accepts only the adapter variable.
 */
package com.selroria.libmodulebridge.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.selroria.libmodulebridge.R;

import binding.BR;

public class ActivityDeptSectionDetailInfoBindingImpl extends ActivityDeptSectionDetailInfoBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array, so slots 2 to 6 land in the
        // matching constructor arguments. Slots 0 and 1 have no id entry here; they are the two
        // bound views whose tags the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_dept_section_detail_info, 2);
        sViewsWithIds.put(R.id.refresh_dept_section_detail_info, 3);
        sViewsWithIds.put(R.id.attachment_pic, 4);
        sViewsWithIds.put(R.id.attachment_file, 5);
        sViewsWithIds.put(R.id.status_view, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public ActivityDeptSectionDetailInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the slot count: the root, the RecyclerView and the five views with ids, in
        // slots 2 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityDeptSectionDetailInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange below returns
        // false for every call.
        super(bindingComponent, root, 0
            , (com.selroria.libmodulebridge.view.rich.view.AttachmentView) bindings[5]
            , (com.selroria.libmodulebridge.view.rich.view.AttachmentView) bindings[4]
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[3]
            , (com.selroria.lib_common.widget.StatusView) bindings[6]
            , (com.selroria.lib_common.widget.TopBar) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that was used to locate this view while mapping, once the view is stored
        // in the field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so later lookups through that view find it.
        setRootTag(root);
        // Marks everything dirty, so the first executeBindings applies the adapter, which is still
        // null at this point, to the RecyclerView.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping a pending 0x1. executeBindings tests 0x3, so
                // either bit alone triggers the same rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; there are no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.adapter returns false, so the caller knows the value was not
        // applied.
        if (BR.adapter == variableId) {
            setAdapter((com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setAdapter(@Nullable com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoAdapter Adapter) {
        // The field is written before the flag is raised. A rebind already running then either
        // sees the new value, or sees the flag later and runs again.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // notifyPropertyChanged tells listeners the adapter property changed. requestRebind
        // schedules executeBindings instead of running it inline.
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
            // Clearing inside the lock means a setAdapter call racing with this pass sets 0x1
            // again and gets a pass of its own. Example: after construction the mask is 0x2, and
            // setAdapter makes it 0x3; 0x3 & 0x3 is nonzero, so the adapter is set on the
            // RecyclerView and the mask returns to 0.
            mDirtyFlags = 0;
        }
        // Read after leaving the lock, so it picks up the latest value assigned.
        com.selroria.libmodulebridge.business.dept_section.DeptSectionDetailInfoAdapter adapter = mAdapter;
        if ((dirtyFlags & 0x3L) != 0) {

            mboundView1.setAdapter(adapter);
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1): adapter
        flag 1 (0x2): null
    flag mapping end*/
}
