/*
 * Binds the procedure detail layout as a HeaderInspectionBinding that has no variables. It only
 * supplies the base class with its twenty child views and never updates them itself. The
 * constructor maps the view tree into a 21-slot array, with slot 0 as the root and slots 1 to 20
 * filled from the ID table. It then passes the slots to the base constructor in that constructor's
 * parameter order. invalidateAll, hasPendingBindings and executeBindings still keep the dirty-flag
 * cycle, but a rebind only clears the flag.
 */
package com.selroria.lib_process_inspection.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ProcedureDetailBinding extends HeaderInspectionBinding {

  @androidx.annotation.Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @androidx.annotation.Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Each index here is the array slot the constructor reads. Changing an index means changing
    // the matching cast below; a mismatch hands the wrong view to the base class or fails its
    // cast.
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_bind1, 1);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.single_text_view_bind1, 2);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_group_procedure, 3);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_key_procedure_name, 4);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_check_items, 5);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_group_batch, 6);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.single_text_view_batch_name, 7);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_bind2, 8);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.single_text_view_bind2, 9);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_part_percentage, 10);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_inspected_percentage, 11);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.single_text_view_inspected_percentage, 12);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_inspected_percentage_unit, 13);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_part, 14);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.single_text_view_part, 15);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.group_current_percentage, 16);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.number_view_current_percentage, 17);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_current_percentage_unit, 18);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.tv_group_ought_to_date, 19);
    sViewsWithIds.put(com.selroria.lib_process_inspection.R.id.date_view_ought_to_date, 20);
  }
  // views
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ProcedureDetailBinding(@androidx.annotation.NonNull DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
    // 21 is the number of slots: one for the root plus one for each index up to 20.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ProcedureDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order. For example, the
    // DateView in slot 20 comes first and the GroupView in slot 1 comes second.
    super(bindingComponent, root, 0
        , (com.selroria.lib_common.ui.rich.DateView) bindings[20]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[1]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[8]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[16]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[11]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[14]
        , (androidx.constraintlayout.widget.Group) bindings[10]
        , (com.selroria.lib_common.ui.rich.NumberView) bindings[17]
        , (com.selroria.lib_common.ui.rich.SingleTextView) bindings[7]
        , (com.selroria.lib_common.ui.rich.SingleTextView) bindings[2]
        , (com.selroria.lib_common.ui.rich.SingleTextView) bindings[9]
        , (com.selroria.lib_common.ui.rich.SingleTextView) bindings[12]
        , (com.selroria.lib_common.ui.rich.SingleTextView) bindings[15]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[6]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[19]
        , (com.selroria.lib_common.ui.rich.GroupView) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Only the root has its lookup tag cleared; all other views are found by ID.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // With no variables, the single flag 0x1 stands for a full rebind.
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
  public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
    // No variables exist in this layout, so nothing is stored and every id, known or not, returns
    // true.
    boolean variableSet = true;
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
        dirtyFlags = mDirtyFlags;
        // Clearing the bits is the whole pass, since no view depends on a variable. After a
        // rebind, hasPendingBindings returns false until invalidateAll runs again.
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
