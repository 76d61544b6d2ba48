/*
 * Holds typed references to the root ConstraintLayout and four views of
 * activity_add_supervision_inspection: two buttons, the inspection header and the top bar. The
 * static id table tells mapBindings which slot of the bindings array each view lands in, and the
 * private constructor casts those slots into the fields. With no variables to bind, the dirty-flag
 * cycle only records that a rebind is pending and clears it in executeBindings. Callers get an
 * instance from inflate or bind.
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
import android.view.LayoutInflater;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;

/**
 * Binding of activity_add_supervision_inspection (the supervision spot-check add screen); views with ids only.
 */
public class ActivityAddSupervisionInspectionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Values are slot indexes; slot 0 is the root, so the ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.btn_next, 1);
        sViewsWithIds.put(R.id.btn_save, 2);
        sViewsWithIds.put(R.id.header_add_supervision_inspection, 3);
        sViewsWithIds.put(R.id.top_bar_add_supervision_inspection, 4);
    }
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton btnNext;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton btnSave;
    @NonNull
    public final com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView headerAddSupervisionInspection;
    @NonNull
    public final com.selroria.lib_common.widget.TopBar topBarAddSupervisionInspection;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAddSupervisionInspectionBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the slot count: the root plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityAddSupervisionInspectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.btnNext = (androidx.appcompat.widget.AppCompatButton) bindings[1];
        this.btnSave = (androidx.appcompat.widget.AppCompatButton) bindings[2];
        this.headerAddSupervisionInspection = (com.selroria.lib_process_inspection.business.inspection.InspectionHeaderView) bindings[3];
        this.topBarAddSupervisionInspection = (com.selroria.lib_common.widget.TopBar) bindings[4];
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x1 is the only bit this class uses, and it stands for everything.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Every variable id is reported as set and nothing is stored.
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
            // The flags are read and cleared together under the lock, so a flag set after this
            // point stays set for the next pass; no view update follows because no view takes a
            // bound value.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityAddSupervisionInspectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityAddSupervisionInspectionBinding>inflateInternal(inflater, R.layout.activity_add_supervision_inspection, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddSupervisionInspectionBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no layout params from a parent and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAddSupervisionInspectionBinding bind(@NonNull View view) {
        return (ActivityAddSupervisionInspectionBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_add_supervision_inspection);
    }

    /**
     * The all-ones start is overwritten with 0x1 by invalidateAll in the constructor, so a new
     * binding reports pending bindings until executeBindings runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
