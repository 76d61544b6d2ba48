/*
 * Binds the add-batch layout's RecyclerView to a WbsAdapter. The constructor maps the inflated
 * tree into a five-slot array, passes the refresh layout, top bar and title to
 * ActivityAddBatchEbsBinding, and keeps the root and list itself. setAdapter and invalidateAll set
 * bits in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under
 * the lock and pushes the adapter to the list.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class AddBatchEbsBinding extends ActivityAddBatchEbsBinding {

  @androidx.annotation.Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @androidx.annotation.Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slots 0 and 1 are the root and the RecyclerView, so views found by ID start at index 2. Each
    // index here must match a cast in the private constructor.
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.top_bar_add_batch_ebs, 2);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_title, 3);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.refresh_add_batch_ebs, 4);
  }
  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  @androidx.annotation.NonNull
  private final androidx.recyclerview.widget.RecyclerView mboundView1;

  public AddBatchEbsBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private AddBatchEbsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.selroria.lib_basic.widget.RefreshLayout) bindings[4]
        , (com.selroria.lib_common.widget.TopBar) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
    this.mboundView1.setTag(null);
    setRootTag(root);
    // Starting with a full rebind makes the first pass apply the adapter, even a null one.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
    boolean variableSet = true;
        // Only the ADAPTER id is accepted; any other id changes nothing and returns false.
        if (binding.BindingVariables.ADAPTER == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.batch.add.ebs.WbsAdapter) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setAdapter(@androidx.annotation.Nullable com.selroria.lib_process_inspection.business.batch.add.ebs.WbsAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized(this) {
        // Example: from 0 the flags become 0x1, and executeBindings sees 0x1 & 0x3 = 0x1, so the
        // list gets the adapter.
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(binding.BindingVariables.ADAPTER);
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
        // Reading and clearing in one locked step means a setAdapter call that lands mid-pass sets
        // its bit again for the next pass rather than being lost.
        mDirtyFlags = 0;
    }
    com.selroria.lib_process_inspection.business.batch.add.ebs.WbsAdapter adapter = mAdapter;
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView1.setAdapter(adapter);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
  flag 0 (0x1L): adapter
  flag 1 (0x2L): null
  flag mapping end*/
}
