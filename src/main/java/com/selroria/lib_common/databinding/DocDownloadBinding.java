/*
 * Binds the download screen's layout, which carries no data. The constructor lets mapBindings
 * gather the root and the nine views with ids into slots, hands slots 1 to 9 to the superclass
 * fields and marks the binding dirty. Because there are no variables, a rebind only clears the
 * dirty flag.
 */
package com.selroria.lib_common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selroria.lib_common.R;

/**
 * Binding for R.layout.activity_doc_download. The layout declares no variables, so there is
 * nothing to bind beyond finding the nine views by id.
 */
public class DocDownloadBinding extends ActivityDocDownloadBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each id maps to its slot in the bindings array. Slot 0 belongs to the root, so the ids take
    // slots 1 to 9.
    sViewsWithIds.put(R.id.group_downloading, 1);
    sViewsWithIds.put(R.id.iv_doc_type, 2);
    sViewsWithIds.put(R.id.progress_download, 3);
    sViewsWithIds.put(R.id.top_bar_doc_download, 4);
    sViewsWithIds.put(R.id.tv_cancel_download, 5);
    sViewsWithIds.put(R.id.tv_doc_download, 6);
    sViewsWithIds.put(R.id.tv_doc_name, 7);
    sViewsWithIds.put(R.id.tv_doc_online_preview, 8);
    sViewsWithIds.put(R.id.tv_download_info, 9);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;
  // bit 0: full rebind requested
  private long mDirtyFlags = -1L;

  public DocDownloadBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 bindings: the root at 0, then the views in the order of the ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private DocDownloadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are passed in the order of the superclass constructor, which here matches the
    // order of the ids.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Group) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (android.widget.ProgressBar) bindings[3]
        , (com.selroria.lib_common.widget.TopBar) bindings[4]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag; setRootTag then records this binding on the root view so it can be
    // found from that view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first, empty, pass of executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is read and written only under this object's lock: here, in hasPendingBindings and
    // in executeBindings.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Stays true from invalidateAll until executeBindings has run.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * The layout has no variables, so every variable is refused.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variables in this layout.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, executing only marks the binding clean.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
