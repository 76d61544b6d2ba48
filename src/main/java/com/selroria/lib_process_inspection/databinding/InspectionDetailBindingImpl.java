/*
 * Binds the inspection detail screen: a list adapter goes to the RecyclerView at slot 1, and a
 * Boolean flag decides whether the supervision data view is shown. The two setters mark dirty bits
 * and request a rebind, and executeBindings applies only the changes those bits select. The other
 * views (top bar, refresh layout, scroll content, header, media view, form group and status view)
 * are only referenced; no values are bound to them here.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import binding.BR;

import com.selroria.lib_process_inspection.R;

public class InspectionDetailBindingImpl extends InspectionDetailBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 9 are views found by id. Slots 0 to 2 (the root, the list and the supervision
        // view) carry binding tags.
        sViewsWithIds.put(R.id.top_bar_inspection_detail, 3);
        sViewsWithIds.put(R.id.refresh_inspection_detail, 4);
        sViewsWithIds.put(R.id.content_view, 5);
        sViewsWithIds.put(R.id.header_inspection_detail, 6);
        sViewsWithIds.put(R.id.view_inspection_media, 7);
        sViewsWithIds.put(R.id.group_form, 8);
        sViewsWithIds.put(R.id.status_view, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Held privately because the parent binding takes no field for this list; it is reached only
     * through the adapter binding.
     */
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    // constructor
    public InspectionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private InspectionDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[5]
            , (com.selroria.lib_common.ui.rich.GroupView) bindings[8]
            , (com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView) bindings[6]
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[4]
            , (com.selroria.lib_common.widget.StatusView) bindings[9]
            , (com.selroria.lib_common.widget.TopBar) bindings[3]
            , (com.selroria.lib_process_inspection.business.inspection.MediaView) bindings[7]
            , (com.selroria.lib_process_inspection.business.inspection.SupervisionDataView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        this.viewSupervisionData.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 2 (0x4). Both masks, 0x5 and 0x6, include it, so a full pass sets
                // both the visibility and the adapter.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (BR.isExistSupervisionData == variableId) {
            // The cast accepts null; a null flag later unboxes to false and hides the view.
            setIsExistSupervisionData((java.lang.Boolean) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsExistSupervisionData(java.lang.Boolean isExistSupervisionData) {
        this.mIsExistSupervisionData = isExistSupervisionData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Schedules executeBindings rather than running it, so setting both variables in a row
        // gives one pass.
        notifyPropertyChanged(BR.isExistSupervisionData);
        super.requestRebind();
    }
    @Override
    public void setAdapter(com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so setter calls made during this pass are
            // kept for the next one.
            mDirtyFlags = 0;
        }
        java.lang.Boolean isExistSupervisionOpt = mIsExistSupervisionData;
        boolean isExistSupervisionOptJavaLangBooleanUnboxed = false;
        com.selroria.lib_process_inspection.business.inspection.detail.DetailFormAdapter adapter = mAdapter;
        int viewSupervisionDataViewGoneGONE = 0;

        // Mask 0x5 covers the flag (0x1) or a full pass (0x4). Example:
        // setIsExistSupervisionData(true) leaves flags at 0x1, so the view becomes VISIBLE while
        // the adapter block (0x6) is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                    // isExistSupervisionOpt == true
                    isExistSupervisionOptJavaLangBooleanUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(isExistSupervisionOpt);
            if((dirtyFlags & 0x5L) != 0) {
                if(isExistSupervisionOptJavaLangBooleanUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // safeUnbox maps null to false, so an unset or null flag gives GONE rather than
                // INVISIBLE, and the view takes no layout space.
                viewSupervisionDataViewGoneGONE = ((isExistSupervisionOptJavaLangBooleanUnboxed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 covers the adapter (0x2) or a full pass; a null adapter empties the list.
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView1.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.viewSupervisionData.setVisibility(viewSupervisionDataViewGoneGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isExistSupervisionData
        flag 1 (0x2L): adapter
        flag 2 (0x4L): null
        flag 3 (0x8L): isExistSupervisionData is false
        flag 4 (0x10L): isExistSupervisionData is true
    flag mapping end*/
}
