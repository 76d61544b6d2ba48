/*
 * Keeps the choose-batch RecyclerView's adapter in step with the adapter variable. setAdapter,
 * reached directly or through setVariable, stores the value, sets dirty bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2 for a full pass. executeBindings snapshots and clears
 * the bits under the lock, then hands the stored adapter to the list when either bit is set. The
 * top bar and refresh layout are exposed as fields but not bound.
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
 * Binding of activity_choose_batch: the batch list takes the adapter.
 */
public class ChooseBatchListBindingImpl extends ChooseBatchListBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the top bar and refresh layout have ids here; the RecyclerView at slot 1 has no id
        // and is located through its binding tag.
        sViewsWithIds.put(R.id.top_bar_choose_batch_list, 2);
        sViewsWithIds.put(R.id.refresh_layout, 3);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public ChooseBatchListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ChooseBatchListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[3]
            , (com.selroria.lib_common.widget.TopBar) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The list has no public field; it is reached through this private one in executeBindings.
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 means rebind everything; it replaces any pending 0x1 because a full pass applies
            // the adapter too.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell the variable was not taken.
        if (BR.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.batch.list.ChooseBatchAdapter) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.batch.list.ChooseBatchAdapter adapter) {
        // The field is written before the flag is raised, so a pass that sees bit 0x1 also reads
        // the new adapter.
        this.mAdapter = adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers registered on this binding that the adapter property changed.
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
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.batch.list.ChooseBatchAdapter adapter = mAdapter;
        // Mask 0x3 covers both bits: after only setAdapter the flags are 0x1, and 0x1 & 0x3 = 0x1,
        // so the list receives the adapter, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView1.setAdapter(adapter);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
