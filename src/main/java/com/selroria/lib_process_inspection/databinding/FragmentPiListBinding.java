/*
 * Binds the PI list fragment layout, a refresh-layout root holding one RecyclerView, with a single
 * adapter variable; the view fields and the binding logic sit together in this one class.
 * setAdapter, reached directly or through setVariable, stores the adapter, sets bit 0x1 and
 * requests a rebind, while invalidateAll sets 0x2. executeBindings takes and clears the bits under
 * the lock and hands the adapter to the list if either bit is set.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_process_inspection.R;
import com.selroria.lib_process_inspection.business.list.PIListAdapter;

import binding.BR;

/**
 * Binding of R.layout.fragment_pi_list: the refresh layout (the root) around the list, whose
 * adapter is the one bound variable.
 */
public class FragmentPiListBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list has an id and takes slot 1; the root refresh layout is slot 0, so mapBindings
        // needs two slots.
        sViewsWithIds.put(R.id.rv_pi_list, 1);
    }

    @NonNull
    public final RefreshLayout refreshPiList;
    @NonNull
    public final RecyclerView rvPiList;

    @Nullable
    protected PIListAdapter mAdapter;

    public FragmentPiListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentPiListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.refreshPiList = (RefreshLayout) bindings[0];
        // Clears the root's binding-lookup tag.
        this.refreshPiList.setTag(null);
        this.rvPiList = (RecyclerView) bindings[1];
        setRootTag(root);
        // Sets the full-rebind bit so the first pass applies the adapter, even while it is still
        // null.
        invalidateAll();
    }

    @Nullable
    public PIListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(@Nullable PIListAdapter adapter) {
        this.mAdapter = adapter;
        synchronized (this) {
            // The field is set before the flag, so a pass that sees 0x1 also sees the new adapter.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.adapter);
        // Schedules executeBindings rather than updating the list here, so several setter calls
        // before the pass collapse into one update.
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads under the same lock as the writers, so the result matches the bits a pass
            // would take.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.adapter == variableId) {
            // The cast throws ClassCastException for a value of another type; null passes and
            // clears the list's adapter on the next pass.
            setAdapter((PIListAdapter) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: invalidateAll gives 0x2, and 0x2 & 0x3 = 0x2, so the list gets mAdapter; a
        // setAdapter that races this pass raises 0x1 again and requests its own rebind.
        if ((dirtyFlags & 0x3L) != 0) {
            this.rvPiList.setAdapter(mAdapter);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
}
