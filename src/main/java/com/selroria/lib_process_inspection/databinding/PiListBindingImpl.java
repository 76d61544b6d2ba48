/*
 * Implements PiListBinding by showing the path variable in tvPiListPath. setPath and invalidateAll
 * mark bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under
 * the lock, then passes the current path to TextViewBindingAdapter.setText. The root and the path
 * text view fill slots 0 and 1 of the mapped array; the top bar, tabs and pager fill slots 2 to 4
 * from the ID table.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class PiListBindingImpl extends PiListBinding {

  @androidx.annotation.Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @androidx.annotation.Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.top_bar_pi_list, 2);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tab_pi_list, 3);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.vp_pi_list, 4);
  }
  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public PiListBindingImpl(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private PiListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.tabs.TabLayout) bindings[3]
        , (com.selroria.lib_common.widget.TopBar) bindings[2]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        , (androidx.viewpager2.widget.ViewPager2) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Only the root and the path view are bound by expression, so only their lookup tags are
    // cleared; the other views are found by ID.
    this.tvPiListPath.setTag(null);
    setRootTag(root);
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
        // Accepts only the PATH id and casts the value to String, so a non-String value throws
        // ClassCastException. Any other id returns false and nothing changes.
        if (binding.BindingVariables.PATH == variableId) {
            setPath((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
    return variableSet;
  }

  @Override
  public void setPath(@androidx.annotation.Nullable java.lang.String Path) {
    this.mPath = Path;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(binding.BindingVariables.PATH);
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
    java.lang.String path = mPath;
    // Example: setPath("A") on a bound binding sets the flags to 0x1, and 0x1 & 0x3 is non-zero,
    // so the text view gets "A". Afterwards the flags are 0 and hasPendingBindings returns false.
    if ((dirtyFlags & 0x3L) != 0) {
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvPiListPath, path);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
  flag 0 (0x1L): path
  flag 1 (0x2L): null
  flag mapping end*/
}
