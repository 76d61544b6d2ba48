/*
 * Concrete binding for activity_person_manager_main that finds its 26 views once and passes them
 * to PersonManagerMainBinding. A static table maps each view id to a slot in a 27-slot array
 * filled by ViewDataBinding.mapBindings, slot 0 being the root ConstraintLayout, and the private
 * constructor casts each slot into the superclass arguments. No variable or observed field is
 * handled, so the dirty-flag methods only set and clear a pending-rebind bit under a lock on this.
 */
package com.selroria.lib_person.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_person.R;

public class PersonManagerMainBindingImpl extends PersonManagerMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the mapBindings array; slot 0 is reserved for the root,
        // so numbering starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar_person_manager_main, 1);
        sViewsWithIds.put(R.id.tv_choose_dept, 2);
        sViewsWithIds.put(R.id.tv_choose_classification, 3);
        sViewsWithIds.put(R.id.tv_choose_section, 4);
        sViewsWithIds.put(R.id.view_divider_middle, 5);
        sViewsWithIds.put(R.id.view_divider_bottom, 6);
        sViewsWithIds.put(R.id.refresh_person_manager_main, 7);
        sViewsWithIds.put(R.id.view_main_top, 8);
        sViewsWithIds.put(R.id.tv_main_top_person_info, 9);
        sViewsWithIds.put(R.id.tv_main_top_exam, 10);
        sViewsWithIds.put(R.id.tv_main_top_point_assessment, 11);
        sViewsWithIds.put(R.id.tv_group_person_info, 12);
        sViewsWithIds.put(R.id.pie_chat_person_info, 13);
        sViewsWithIds.put(R.id.group_exam_rank, 14);
        sViewsWithIds.put(R.id.view_exam_rank_bg, 15);
        sViewsWithIds.put(R.id.tv_group_exam_rank, 16);
        sViewsWithIds.put(R.id.iv_exam_rank_tip, 17);
        sViewsWithIds.put(R.id.view_exam_rank_divider, 18);
        sViewsWithIds.put(R.id.rv_exam_rank, 19);
        sViewsWithIds.put(R.id.tv_exam_rank_type, 20);
        sViewsWithIds.put(R.id.group_deduction_statistics, 21);
        sViewsWithIds.put(R.id.tv_group_deduction_statistics, 22);
        sViewsWithIds.put(R.id.view_deduction_statistics_divider, 23);
        sViewsWithIds.put(R.id.bar_chat_deduction_info, 24);
        sViewsWithIds.put(R.id.tv_deduction_type, 25);
        sViewsWithIds.put(R.id.view_status, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * 27 is one slot for the root plus the 26 ids in sViewsWithIds; mapBindings walks the tree
     * under root and puts each view into the slot its id maps to.
     */
    public PersonManagerMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private PersonManagerMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type of its parameter, e.g. R.id.rv_exam_rank maps to 19, so
        // bindings[19] becomes the RecyclerView for rvExamRank; 0 is the count of observed local
        // fields.
        super(bindingComponent, root, 0
            , (com.github.mikephil.charting.charts.HorizontalBarChart) bindings[24]
            , (androidx.constraintlayout.widget.Group) bindings[21]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (com.github.mikephil.charting.charts.PieChart) bindings[13]
            , (com.selroria.lib_basic.widget.RefreshLayout) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (com.selroria.lbcommon.ui.view.TopBar) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[8]
            , (com.selroria.lib_common.widget.StatusView) bindings[26]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, so looking up the binding from that view finds this
        // instance.
        setRootTag(root);
        // Requests the first rebind and replaces the all-ones initial mDirtyFlags with the single
        // bit 0x1.
        invalidateAll();
    }

    /**
     * The lock on this keeps the write from racing with executeBindings, which reads and clears
     * mDirtyFlags under the same lock.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True only while mDirtyFlags is nonzero, from invalidateAll until executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for any variableId and keeps nothing from variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Always false: no observed field exists to report a change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets mDirtyFlags to 0 under the lock; no view properties are set.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
