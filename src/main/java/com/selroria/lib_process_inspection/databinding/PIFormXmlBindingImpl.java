/*
 * Drives the form screen: the form RecyclerView gets the inspection adapter, and the save button
 * gets its enabled state and label. Each of the three setters stores its value, raises its own
 * dirty bit, notifies observers and requests a rebind. executeBindings snapshots and clears the
 * bits under the lock and updates only the views whose own bit or the full-rebind bit is set. The
 * status view and top bar are passed to the base class but not bound here.
 */
package com.selroria.lib_process_inspection.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import binding.BR;
import com.selroria.lib_process_inspection.R;

/**
 * Binding of activity_pi_fj_form_xml: the form list takes the adapter, the save button its text and enabled state.
 */
public class PIFormXmlBindingImpl extends FjFormXmlActivityBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The status view and top bar take slots 3 and 4; the list and save button at slots 1 and
        // 2 have no ids and are found by binding tags, which the constructor clears.
        sViewsWithIds.put(R.id.status_view, 3);
        sViewsWithIds.put(R.id.top_bar_fj_form_xml, 4);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public PIFormXmlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PIFormXmlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 becomes the base class's save button, which executeBindings reaches as btnSave.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (com.selroria.lib_common.widget.StatusView) bindings[3]
            , (com.selroria.lib_common.widget.TopBar) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        ((androidx.appcompat.widget.AppCompatButton) bindings[2]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit layout: 0x1 adapter, 0x2 save enabled, 0x4 save text, 0x8 full rebind.
            mDirtyFlags = 0x8L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variables are matched by BR id; an id not listed leaves all state unchanged and returns
        // false.
        if (BR.inspectionAdapter == variableId) {
            setInspectionAdapter((com.selroria.lib_process_inspection.business.form.PIFormXmlAdapter) variable);
        }
        else if (BR.isSaveEnabled == variableId) {
            setIsSaveEnabled((java.lang.Boolean) variable);
        }
        else if (BR.saveBtnText == variableId) {
            setSaveBtnText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setInspectionAdapter(@Nullable com.selroria.lib_process_inspection.business.form.PIFormXmlAdapter inspectionAdapter) {
        this.mInspectionAdapter = inspectionAdapter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.inspectionAdapter);
        super.requestRebind();
    }

    @Override
    public void setIsSaveEnabled(@Nullable java.lang.Boolean isSaveEnabled) {
        // Null is stored as is; executeBindings turns it into false when applying it.
        this.mIsSaveEnabled = isSaveEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.isSaveEnabled);
        super.requestRebind();
    }

    @Override
    public void setSaveBtnText(@Nullable java.lang.String saveBtnText) {
        // Stored before bit 0x4 is raised, so the pass that sees the bit reads this label.
        this.mSaveBtnText = saveBtnText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.saveBtnText);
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
            // Any setter that runs after this point raises its bit again, and that bit is handled
            // by the next pass.
            mDirtyFlags = 0;
        }
        com.selroria.lib_process_inspection.business.form.PIFormXmlAdapter inspectionAdapter = mInspectionAdapter;
        java.lang.Boolean isSaveEnabled = mIsSaveEnabled;
        java.lang.String saveBtnText = mSaveBtnText;
        // 0x9 is the adapter bit or a full pass; for example, after only setSaveBtnText the flags
        // are 0x4, and 0x4 & 0x9 = 0, so the list is not reset.
        if ((dirtyFlags & 0x9L) != 0) {
            this.mboundView1.setAdapter(inspectionAdapter);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // safeUnbox maps a null Boolean to false, so an unset isSaveEnabled disables the
            // button on the first full pass.
            this.btnSave.setEnabled(ViewDataBinding.safeUnbox(isSaveEnabled));
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // 0xc is the text bit or a full pass; a null label reaches TextView.setText, which
            // shows it as empty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnSave, saveBtnText);
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x8.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
