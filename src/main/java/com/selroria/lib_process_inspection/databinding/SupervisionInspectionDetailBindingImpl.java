/*
 * Concrete binding for the supervision inspection detail screen: it maps nine views out of the
 * inflated hierarchy, then applies two variables to them when the framework runs executeBindings.
 * The adapter goes to the untagged RecyclerView in bindings[1], and the Boolean flag decides
 * whether the supervision data view is VISIBLE or GONE. Setters and invalidateAll record change
 * bits under the object's lock and request a rebind. executeBindings then snapshots and clears
 * those bits and touches only the views whose bits are set.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;
import binding.BindingVariables;

public class SupervisionInspectionDetailBindingImpl extends SupervisionInspectionDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views that have only an id fill slots 3 to 8, after the three tagged ones. These indices
        // must line up with the casts in the private constructor.
        sViewsWithIds.put(R.id.top_bar_supervision_inspection_detail, 3);
        sViewsWithIds.put(R.id.refresh_supervision_inspection_detail, 4);
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.header_supervision_inspection_detail, 6);
        sViewsWithIds.put(R.id.group_form, 7);
        sViewsWithIds.put(R.id.status_view, 8);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public SupervisionInspectionDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // In the nine-slot array, slot 0 is the root ConstraintLayout, slot 1 is the RecyclerView
        // that receives the adapter, and slot 2 is the supervision data view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SupervisionInspectionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[7]
            , (com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView) bindings[6]
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[4]
            , (com.selroria.lib_common.widget.StatusView) bindings[8]
            , (com.selroria.lib_common.widget.TopBar) bindings[3]
            , (com.selroria.lib_process_inspection.business.inspection.SupervisionDataView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // This list has no public field, so it is reached only through the adapter binding in
        // executeBindings.
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.viewSupervisionData.setTag(null);
        // Records this binding on the root after the mapping tags are cleared, so DataBindingUtil
        // can find the binding from the root view.
        setRootTag(root);
        // Bit 0x4 makes the first pass apply both the adapter and the visibility, even when
        // neither variable has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 falls inside both masks, 0x5 and 0x6, so this one bit stands for every
                // view update.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false, and a value of the wrong type fails at the cast.
        if (BindingVariables.IS_EXIST_SUPERVISION_DATA == variableId) {
            setIsExistSupervisionData((Boolean) variable);
        }
        else if (BindingVariables.ADAPTER == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsExistSupervisionData(@Nullable Boolean IsExistSupervisionData) {
        this.mIsExistSupervisionData = IsExistSupervisionData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies any property-change listeners on this binding before the rebind is queued.
        notifyPropertyChanged(BindingVariables.IS_EXIST_SUPERVISION_DATA);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter Adapter) {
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
        // The flags are copied to a local and cleared under the lock, so bits set by a setter
        // running during this pass are kept for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean isExistSupervisionData = mIsExistSupervisionData;
        com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter adapter = mAdapter;
        int isExistSupervisionDataViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x5L) != 0) {
            // safeUnbox turns null into false, so an unset flag hides the view. Example:
            // setIsExistSupervisionData(null) leaves dirtyFlags at 0x1. Since 0x1 & 0x5 is
            // nonzero, the view becomes GONE; since 0x1 & 0x6 is 0, the adapter is left as it is.
            boolean isExistSupervisionDataBoolean = androidx.databinding.ViewDataBinding.safeUnbox(isExistSupervisionData);
            if ((dirtyFlags & 0x5L) != 0) {
                if (isExistSupervisionDataBoolean) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // read isExistSupervisionData ? (View.VISIBLE) : (View.GONE)
            isExistSupervisionDataViewVISIBLEViewGONE = ((isExistSupervisionDataBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // Runs when bit 0x2 or 0x4 is set. A null adapter clears the list's adapter.
            this.mboundView1.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Applies the visibility computed above, under the same 0x5 mask that guarded its
            // computation, so the default value of 0 is never written.
            this.viewSupervisionData.setVisibility(isExistSupervisionDataViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isExistSupervisionData
        flag 1 (0x2L): adapter
        flag 2 (0x4L): all bindings
        flag 3 (0x8L): isExistSupervisionData is false
        flag 4 (0x10L): isExistSupervisionData is true
    flag mapping end*/
}
