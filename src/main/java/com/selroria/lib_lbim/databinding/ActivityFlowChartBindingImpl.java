/*
 * Concrete flow chart binding that pushes the adapter variable into the RecyclerView. Changes are
 * tracked in mDirtyFlags, where bit 0x1 marks a new adapter and bit 0x2 marks a full invalidation.
 * setAdapter and invalidateAll each set a bit and request a rebind. executeBindings later reads
 * and clears the flags under the lock, then sets the recycler view's adapter if either bit was
 * set.
 */
package com.selroria.lib_lbim.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.selroria.lib_basic.widget.RefreshLayout;
import com.selroria.lib_common.widget.TopBar;
import com.selroria.lib_lbim.R;
import com.selroria.lib_lbim.business.todo.FlowChartAdapter;

import lbim.BR;

public class ActivityFlowChartBindingImpl extends ActivityFlowChartBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  private final ConstraintLayout mboundView0;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x2 straight
   * away.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Slots 2 and 3 hold the top bar and refresh layout, which are found by ID; the root at slot 0
    // and the recycler view at slot 1 are found by the tags the constructor then clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.top_bar_flow_chart, 2);
    sViewsWithIds.put(R.id.srl_flow_chart, 3);
  }

  public ActivityFlowChartBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The 4 is the slot count, matching indices 0 to 3 read in the next constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ActivityFlowChartBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (RecyclerView) bindings[1]
        , (RefreshLayout) bindings[3]
        , (TopBar) bindings[2]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvFlowChart.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first pass applies the current adapter, even while it is still
    // null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, since 0x2 alone makes executeBindings apply every binding.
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
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only the adapter variable is handled; any other ID returns false so the caller knows it was
    // not set.
    if (BR.adapter == variableId) {
      setAdapter((FlowChartAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAdapter(FlowChartAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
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
      // Clearing under the same lock the setters use means a change made during a binding pass
      // sets a fresh flag and is not lost.
      mDirtyFlags = 0;
    }
    FlowChartAdapter adapter = mAdapter;

    // The 0x3 mask covers both bits. For example, after invalidateAll, 0x2 & 0x3 = 0x2, which is
    // nonzero, so the current adapter is applied.
    if ((dirtyFlags & 0x3L) != 0) {
      this.rvFlowChart.setAdapter(adapter);
    }
  }
}
