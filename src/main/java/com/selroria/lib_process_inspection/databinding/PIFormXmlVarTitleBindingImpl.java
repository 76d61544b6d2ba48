/*
 * Concrete binding for activity_pi_form_xml_var_title that keeps the RecyclerView adapter and the
 * tip text in step with the two variables. Each setter stores its value, sets one bit in
 * mDirtyFlags, reports the property change and requests a rebind. executeBindings later takes and
 * clears the bits under the lock and updates only the views whose bits are set. Construction sets
 * the third bit, which every update step matches, so the first pass binds both values even if
 * neither setter was called.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.selroria.lib_process_inspection.R;

import binding.BindingVariables;

public class PIFormXmlVarTitleBindingImpl extends PIFormXmlVarTitleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no bindings are found by id and placed in slots 3 to 6; slots 0 to 2
        // hold the root, the tip view and the RecyclerView, which the bindings write to.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_btn, 3);
        sViewsWithIds.put(R.id.top_bar_xml_var_title, 4);
        sViewsWithIds.put(R.id.btn_clear, 5);
        sViewsWithIds.put(R.id.btn_done, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PIFormXmlVarTitleBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PIFormXmlVarTitleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.selroria.lib_common.widget.TopBar) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The bound views' tags are cleared after lookup, and setRootTag then links this binding
        // to the root.
        this.mboundView0.setTag(null);
        this.rvXmlVarTitle.setTag(null);
        this.tvXmlVarTitleTip.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: pending bits are replaced by the full-update bit 0x4, which
                // both masks in executeBindings match.
                mDirtyFlags = 0x4L;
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
        // Returns false for any id other than adapter and referenceValue, so callers can tell the
        // variable does not belong to this layout.
        boolean variableSet = true;
        if (BindingVariables.adapter == variableId) {
            setAdapter((com.selroria.lib_process_inspection.business.form.PIFormXmlVarTitleAdapter) variable);
        }
        else if (BindingVariables.referenceValue == variableId) {
            setReferenceValue((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAdapter(@Nullable com.selroria.lib_process_inspection.business.form.PIFormXmlVarTitleAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingVariables.adapter);
        super.requestRebind();
    }
    public void setReferenceValue(@Nullable java.lang.String ReferenceValue) {
        this.mReferenceValue = ReferenceValue;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BindingVariables.referenceValue);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the base was given zero local fields, so a
        // field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.form.PIFormXmlVarTitleAdapter adapter = mAdapter;
        java.lang.String referenceValue = mReferenceValue;
        java.lang.String referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibilityAndreferenceValueNullRefere = null;
        int referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibiltyReferenceValueIsNotEmptyVISIBLEGONE = 0;

        // Mask 0x6 covers the referenceValue bit and the full-update bit; 0x5 below covers the
        // adapter bit and full update. Example: if only setReferenceValue was called, flags are
        // 0x2, so 0x2 & 0x6 is nonzero and the tip is rewritten, while 0x2 & 0x5 is zero and the
        // adapter is left alone.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null value still concatenates to the prefix plus "null", but the visibility
                // step below hides the view in that case.
                referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibilityAndreferenceValueNullRefere = "参考值：" + referenceValue;
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // TextUtils.isEmpty treats null and "" alike, so both give GONE; any other string,
                // including whitespace, gives VISIBLE.
                referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibiltyReferenceValueIsNotEmptyVISIBLEGONE = android.text.TextUtils.isEmpty(referenceValue) ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.rvXmlVarTitle.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvXmlVarTitleTip, referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibilityAndreferenceValueNullRefere);
            this.tvXmlVarTitleTip.setVisibility(referenceValueGetStringDaggerHackTvXmlVarTitleTipVisibiltyReferenceValueIsNotEmptyVISIBLEGONE);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4 before
     * any binding pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): adapter
        flag 1 (0x2L): referenceValue
        flag 2 (0x4L): null
    flag mapping end*/
}
