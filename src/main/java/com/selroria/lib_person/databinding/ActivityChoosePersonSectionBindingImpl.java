/*
 * Concrete binding for activity_choose_person_section that feeds a PersonSectionAdapter to the
 * section list. Construction maps four views, passes three of them to the base class, clears the
 * tags on the root and list, and invalidates everything so the first pass runs. Later changes only
 * set bits in mDirtyFlags under a lock. executeBindings takes a snapshot of those bits, resets
 * them and sets the list's adapter when bit 0x1 or 0x2 is present.
 */
package com.selroria.lib_person.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_person.R;

import app.attachment2.PersonSectionAdapter;
import binding.BR;

public class ActivityChoosePersonSectionBindingImpl extends ActivityChoosePersonSectionBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only slots 2 and 3 are located by id; slot 0 is the root LinearLayout and slot 1 the
    // RecyclerView.
    sViewsWithIds.put(R.id.top_bar_choose_person_section, 2);
    sViewsWithIds.put(R.id.refresh_choose_person_section, 3);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityChoosePersonSectionBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array has four slots, indices 0 to 3, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityChoosePersonSectionBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (com.selroria.lib_basic.widget.RefreshLayout) bindings[3]
      , (androidx.recyclerview.widget.RecyclerView) bindings[1]
      , (com.selroria.lbcommon.ui.view.TopBar) bindings[2]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.rvChoosePersonSection.setTag(null);
    // Stores this binding on the root view after the per-view tags are cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the flags with 0x2 rather than adding to them; bit 0x1 is not needed because
        // executeBindings tests the mask 0x3.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Any variable id other than BR.adapter returns false, and a value of the wrong type throws
    // ClassCastException on the cast.
    if (BR.adapter == variableId) {
      setAdapter((PersonSectionAdapter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setAdapter(@Nullable PersonSectionAdapter Adapter) {
    this.mAdapter = Adapter;
    synchronized(this) {
      // Example: setAdapter(s) sets bit 0x1, so the next pass finds 0x1 & 0x3 non-zero and calls
      // rvChoosePersonSection.setAdapter(s).
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.adapter);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so field changes never cause a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and reset share one lock with the setters, so a bit set after this point
      // waits for the following pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    PersonSectionAdapter adapter = mAdapter;

    if ((dirtyFlags & 0x3L) != 0) {
      this.rvChoosePersonSection.setAdapter(adapter);
    }
  }
}
