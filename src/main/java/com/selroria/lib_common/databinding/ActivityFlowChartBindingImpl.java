/*
 * Implements the flow-chart binding by pushing the adapter variable into the RecyclerView.
 * setAdapter and setVariable record the change as a dirty bit and request a rebind.
 * executeBindings then snapshots and clears the flags under the instance lock, and calls
 * RecyclerView.setAdapter whenever either the adapter bit or the full-rebind bit was set. No
 * observable fields are tracked, so onFieldChange never schedules any work.
 */
package com.selroria.lib_common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selroria.lib_common.R;

import binding.BR;

public class ActivityFlowChartBindingImpl extends ActivityFlowChartBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Maps view IDs to slots in the bindings array: the top bar goes to index 2 and the refresh
    // layout to index 3, matching the casts in the private constructor. Slots 0 and 1 are not
    // listed here.
    sViewsWithIds.put(R.id.top_bar_flow_chart, 2);
    sViewsWithIds.put(R.id.srl_flow_chart, 3);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  // bit 0: adapter changed, bit 1: full rebind requested
  private long mDirtyFlags = -1L;

  public ActivityFlowChartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 4 sizes the array that mapBindings fills, covering the indices 0 to 3 read by the
    // private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityFlowChartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count is 0 because this binding observes no fields.
    super(bindingComponent, root, 0
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        , (com.selroria.lib_basic.widget.RefreshLayout) bindings[3]
        , (com.selroria.lib_common.widget.TopBar) bindings[2]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tags on the root and the RecyclerView after mapping, then marks the root so
    // ViewDataBinding can find this binding from it.
    this.mboundView0.setTag(null);
    this.rvFlowChart.setTag(null);
    setRootTag(root);
    // Invalidating here makes the first executeBindings apply mAdapter, even when it is still
    // null, so the RecyclerView starts out in sync with the variable.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flags are overwritten rather than ORed. Any earlier adapter bit is dropped, but 0x2
        // alone still passes the 0x3 mask in executeBindings.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // A nonzero value means a change has been recorded that executeBindings has not yet
      // consumed.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.adapter is handled, and any other ID returns false. A value that is not a
    // FlowChartAdapter throws ClassCastException in the cast.
    if (BR.adapter == variableId) {
      setAdapter((com.selroria.lib_common.business.flow_chart.FlowChartAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAdapter(@Nullable com.selroria.lib_common.business.flow_chart.FlowChartAdapter Adapter) {
    // The field is written before the flag is set. executeBindings reads mAdapter after clearing
    // the flags, so it always applies the newest adapter present at that moment.
    this.mAdapter = Adapter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Notifies any registered property-change callbacks that the adapter property changed,
    // separately from the view update that is scheduled next.
    notifyPropertyChanged(BR.adapter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized(this) {
      // Flags are read and cleared under the same lock that setAdapter uses. A setAdapter arriving
      // mid-binding therefore sets a fresh bit and is picked up by the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.selroria.lib_common.business.flow_chart.FlowChartAdapter adapter = mAdapter;
    // Example: after setAdapter the flags are 0x1, and 0x1 & 0x3 = 1, so the adapter is applied.
    // After invalidateAll they are 0x2, which also applies. With 0 the view is left untouched.
    if ((dirtyFlags & 0x3L) != 0) {
      this.rvFlowChart.setAdapter(adapter);
    }
  }
}
